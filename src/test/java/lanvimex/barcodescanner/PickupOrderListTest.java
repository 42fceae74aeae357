/*
 * Tests the pickup order lists seen by a driver, whose screen is opened from the driver dashboard,
 * and by a warehouse user, whose home holds two pickup tab fragments. Rows are compared by their
 * first text using the ListTest helpers. awaitEquals waits because the backend answers arrive
 * later. filter2 switches a list to its second tab and filter1 switches back. rules runs one
 * search, day and time, reload and empty-tab sequence on any such list, changing backend orders
 * under the backend's lock. Other tests check which screens a row's buttons and clicks start.
 */
package lanvimex.barcodescanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lanvimex.barcodescanner.views.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PickupOrderListTest extends ListTest {

    /**
     * Expected first texts of the driver's first tab in order; only this list holds an SI order
     * next to the PU ones.
     */
    private static final List<String> DRIVER_206 = List.of("Order: PU-1001", "Order: PU-1002", "Order: PU-1003", "Order: SI-1004");
    private static final List<String> WAREHOUSE_206 = List.of("Order: PU-1101", "Order: PU-1102", "Order: PU-1103");

    /**
     * Clicks the dashboard's received tile and builds ReceiveActivity from that same intent, so
     * the screen gets exactly the status extra the dashboard passes.
     */
    private ReceiveActivity driverScreen() {
        session("driver1");
        Intent intent = opened(DealerDriverDashBoardactivity.class, R.id.received_layout);
        assertEquals("Delivered/Rejected", intent.getStringExtra("status"));
        return Robolectric.buildActivity(ReceiveActivity.class, intent).setup().get();
    }

    /** The warehouse home, whose two pickup tabs tab() finds. */
    private MainActivity home;

    /**
     * Needs home to be built first; returns the view of the first attached fragment of that class
     * and fails the test when none is attached.
     */
    private View tab(Class<? extends Fragment> tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Returns the backend's own order object, so reads see what the app saved and addProperty
     * changes what the server answers next.
     */
    private JsonObject order(String id) {
        for (JsonElement e : backend.state().getAsJsonArray("Orders")) {
            if (e.getAsJsonObject().get("OrderID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * The dialog's view is taken to be a group whose first child is the notes field. The dialog
     * must close on OK even when the text is refused.
     */
    private void notes(RecyclerView list, String row, String text) {
        row(list, row).findViewById(R.id.notes).performClick();
        AlertDialog dialog = awaitAlert(null);
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDriverListsBothTabsKeepsNotesAndOpensThePrintoutAndTheOrderMap() {
        ReceiveActivity screen = driverScreen();
        View root = screen.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.history_list);
        // The map extras are checked below as one joined string. Because it ends with "pickup|",
        // the SpecialCust extra must be an empty string, since a null one would add the word null.
        awaitEquals(DRIVER_206, () -> rows(list));
        // The driver screen hides the location filter, although layout space stays reserved
        // because it is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.locaton_filter_layout).getVisibility());
        View first = row(list, "Order: PU-1001");
        assertEquals("Order: PU-1001|Date: 03/11/2024 09:15:00|Blue Harbor Imports->Lopez Hardware|Qty: 3 Weight:120lbs|"
                + "Pickup address: 1200 Harbor Blvd, Long Beach, CA 90802|", texts(first));
        // The special marker separates PU-1001 from PU-1002 within the same list.
        assertEquals(View.VISIBLE, first.findViewById(R.id.booking_item_special_driver).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "Order: PU-1002").findViewById(R.id.booking_item_special_driver).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.notes).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.printer).getVisibility());

        // Clears earlier toasts so the next check reads the empty-notes message and not one left
        // from loading.
        ShadowToast.reset();
        notes(list, "Order: PU-1003", "");
        assertEquals("Please enter notes", ShadowToast.getTextOfLatestToast());
        notes(list, "Order: PU-1002", "Gate 2 & 3");
        // Saving answers later, so the test waits for the toast before reading the note from the
        // backend.
        await(() -> "Notes saved for order PU-1002".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Gate 2 & 3", order("PU-1002").get("Notes").getAsString());
        // PU-1003 keeps an empty note because the empty entry was refused without saving.
        assertEquals("", order("PU-1003").get("Notes").getAsString());
        // Saving a note must not reorder or reload away any row.
        assertEquals(DRIVER_206, rows(list));

        row(list, "Order: PU-1001").findViewById(R.id.printer).performClick();
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrintPdfFileActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("PU-1001", print.getStringExtra("pickupardernum"));
        assertEquals("1", print.getStringExtra("status"));

        row(list, "Order: PU-1003").findViewById(R.id.booking_item_scan).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDriverOrderMap.class.getName(), map.getComponent().getClassName());
        assertEquals("PU-1003|03/12/2024 10:05:00|78 Industrial Way, Carson, CA 90745|pickup|", map.getStringExtra("OrderId") + "|"
                + map.getStringExtra("OderTime") + "|" + map.getStringExtra("PickupAddress") + "|" + map.getStringExtra("type") + "|"
                + map.getStringExtra("SpecialCust"));

        // On the second tab a row shows no notes button, drops the printer from layout entirely
        // and shows its progress view instead.
        root.findViewById(R.id.filter2).performClick();
        awaitEquals(List.of("Order: PU-1005", "Order: PU-1006"), () -> rows(list));
        View billed = row(list, "Order: PU-1005");
        assertEquals(View.INVISIBLE, billed.findViewById(R.id.notes).getVisibility());
        assertEquals(View.GONE, billed.findViewById(R.id.printer).getVisibility());
        assertEquals(View.VISIBLE, billed.findViewById(R.id.booking_item_progress).getVisibility());
    }

    @Test
    public void theWarehouseTabsListTheirOrdersAndARowOpensTheScanner() {
        session("warehouse1");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Class<? extends Fragment> tab : List.of(ReceiveFragment.class, ReceivePreFragment.class)) {
            View root = tab(tab);
            RecyclerView list = root.findViewById(R.id.history_list);
            // Both warehouse tabs list the same orders, so one expected list serves each pass of
            // the loop.
            awaitEquals(WAREHOUSE_206, () -> rows(list));
            row(list, "Order: PU-1101").performClick();
            Intent scanner = shadowOf(home).getNextStartedActivity();
            assertEquals(ReceiveBarcodeActivity.class.getName(), scanner.getComponent().getClassName());
            assertEquals("PU-1101", scanner.getStringExtra("OrderID"));
            // Each default is the opposite of the expected value, so the check passes only if the
            // row put the IS_SPECIAL extra itself.
            assertEquals(true, scanner.getBooleanExtra(ReceiveBarcodeActivity.IS_SPECIAL, false));
            row(list, "Order: PU-1103").performClick();
            scanner = shadowOf(home).getNextStartedActivity();
            assertEquals("PU-1103", scanner.getStringExtra("OrderID"));
            assertEquals(false, scanner.getBooleanExtra(ReceiveBarcodeActivity.IS_SPECIAL, true));

            root.findViewById(R.id.filter2).performClick();
            awaitEquals(List.of("Order: PU-1104", "Order: PU-1105"), () -> rows(list));
        }
        // with no list loaded a day can be picked all the same
        backend.stop();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Class<? extends Fragment> tab : List.of(ReceiveFragment.class, ReceivePreFragment.class)) {
            pickDay(tab(tab), 2024, 3, 13);
            assertEquals("03/13/24", text(tab(tab), R.id.selectdays));
        }
    }

    /**
     * Search, the day + time filter and an empty tab on one pickup list showing all206 (tab 206);
     * tab 207 holds billed207, which are billed away before it is opened again.
     */
    private void rules(View root, String query, List<String> found, List<String> all206, int month, int day, int[] times,
                       List<String> inTimes, List<String> ofDay, String... billed207) {
        // The list starts on its first tab and is left there again at the end, so callers can run
        // this on several tabs in turn.
        RecyclerView list = root.findViewById(R.id.history_list);
        View empty = root.findViewById(R.id.list_empty);
        SwipeRefreshLayout refresh = root.findViewById(R.id.history_list_refresh);
        awaitEquals(all206, () -> rows(list));
        SearchView search = root.findViewById(R.id.search);
        // Passing false filters as the query is typed, without submitting it.
        search.setQuery(query, false);
        assertEquals(found, rows(list));
        assertEquals(View.GONE, empty.getVisibility());
        // A query that matches no row empties the list and must show the empty view.
        search.setQuery("XX", false);
        assertEquals(List.of(), rows(list));
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setQuery("", false);
        awaitEquals(all206, () -> rows(list));

        // Returns with day, start and end picked but the filter not applied. Applying below gives
        // the rows inside that window.
        pickDayAndTimes(root, 2024, month, day, times[0], times[1], times[2], times[3]);
        // The day shows as two-digit month, unpadded day and two-digit year: month 3, day 11 gives
        // 03/11/24.
        assertEquals(String.format("%02d/%d/24", month, day), text(root, R.id.selectdays));
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(inTimes, rows(list));
        // a start after the end and an end before the start are refused and leave the bounds
        pickTime(root, R.id.selectstart_time, times[2], times[3]);
        pickTime(root, R.id.selectend_time, times[0], times[1]);
        assertEquals(inTimes, rows(list));
        // the search narrows the filtered list, and a reload keeps the filter
        List<String> both = new ArrayList<>(found);
        both.retainAll(inTimes);
        search.setQuery(query, false);
        assertEquals(both, rows(list));
        search.setQuery("", false);
        // Clearing the query starts a reload; once it ends the rows are still the filtered ones,
        // so the filter survives a reload.
        await(() -> !refresh.isRefreshing());
        assertEquals(inTimes, rows(list));
        // A second click on apply clears the filter: the button reads apply filter again and day,
        // start and end are empty.
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(all206, rows(list));
        assertEquals("apply filter|||", text(root, R.id.applyfilter) + "|" + text(root, R.id.selectdays) + "|"
                + text(root, R.id.selectstart_time) + "|" + text(root, R.id.selectend_time));
        // A day with no times applied gives every order of that day.
        pickDay(root, 2024, month, day);
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(ofDay, rows(list));
        // Picking another day while the filter is applied refilters at once without a click. Day
        // 20 holds no orders, so the list is empty.
        pickDay(root, 2024, month, 20);
        assertEquals(List.of(), rows(list));
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(all206, rows(list));

        // Holds the backend's lock while changing orders, because the backend answers requests on
        // other threads.
        synchronized (backend) {
            // Setting List to Billed moves these orders out of the second tab, so it opens empty.
            for (String id : billed207) order(id).addProperty("List", "Billed");
        }
        root.findViewById(R.id.filter2).performClick();
        awaitEquals(List.of(), () -> rows(list));
        awaitEquals(View.VISIBLE, empty::getVisibility);
        // A search on an empty tab keeps it empty and does not bring back other tabs' rows.
        search.setQuery("PU", false);
        assertEquals(List.of(), rows(list));
        search.setQuery("", false);
        await(() -> !refresh.isRefreshing());
        root.findViewById(R.id.filter1).performClick();
        awaitEquals(all206, () -> rows(list));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theDriverListSearchesFiltersByDayAndTimeAndShowsAnEmptyTab() {
        // The times array holds start hour, start minute, end hour and end minute. Here that is
        // 09:15 to 15:00 on 03/11/24, which keeps only PU-1002 of that day's PU-1001 and PU-1002.
        // The query pu-100 is lower case yet matches, so the search ignores case.
        View root = driverScreen().getWindow().getDecorView();
        // 09:15 is PU-1001's time: the start bound leaves it out
        rules(root, "pu-100", List.of("Order: PU-1001", "Order: PU-1002", "Order: PU-1003"), DRIVER_206, 3, 11, new int[]{9, 15, 15, 0},
                List.of("Order: PU-1002"), List.of("Order: PU-1001", "Order: PU-1002"), "PU-1005", "PU-1006");
        // with no list loaded a day can be picked all the same
        backend.stop();
        // A fresh driver screen built after the stop has no list, so only the day picker is
        // exercised.
        View offline = driverScreen().getWindow().getDecorView();
        pickDay(offline, 2024, 3, 11);
        assertEquals("03/11/24", text(offline, R.id.selectdays));
    }

    @Test
    public void theWarehouseTabsSearchFilterByDayAndTimeAndShowAnEmptyTab() {
        session("warehouse1");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Class<? extends Fragment> tab : List.of(ReceiveFragment.class, ReceivePreFragment.class)) {
            // 13:10 is PU-1102's time: the end bound leaves it out
            rules(tab(tab), "u-1103", List.of("Order: PU-1103"), WAREHOUSE_206, 3, 13, new int[]{8, 0, 13, 10},
                    List.of("Order: PU-1101"), List.of("Order: PU-1101", "Order: PU-1102"), "PU-1104", "PU-1105");
        }
    }
}
