/*
 * Drives HistoryActivity, the booking list, after opening it through a MainActivity button in a
 * warehouse1 session against the seeded backend. The tests check how bookings are grouped under
 * headers with in-house receipt and warehouse receipt rows, and the scanned count and progress bar
 * of each header. They also check the scanner intent started from a header, the item location
 * popup of the Picked screen, the reload after a scanner result, and the search and the day and
 * time filter. Row and header lookups, waits and pickers come from ListTest and AppTest.
 */
package lanvimex.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import lanvimex.barcodescanner.views.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingListTest extends ListTest {

    private HistoryActivity screen;
    private RecyclerView list;

    /** Opens the bookings screen from the warehouse home's button, as a user does. */
    private void open(int button) {
        session("warehouse1");
        // setup() takes the activity through create, start and resume, so its first load starts
        // here and the tests then wait for it.
        screen = Robolectric.buildActivity(HistoryActivity.class, opened(MainActivity.class, button)).setup().get();
        list = screen.findViewById(R.id.history_list);
    }

    /**
     * Reads the progress bar of the header with that title.
     */
    private int progress(String title) {
        return ((ProgressBar) header(list, title).findViewById(R.id.booking_item_progress)).getProgress();
    }

    /**
     * An in-house receipt row counts as done when its status view is enabled.
     */
    private boolean done(String inHouseRow) {
        return row(list, inHouseRow).findViewById(R.id.house_receipt_status).isEnabled();
    }

    @Test
    public void thePickedScreenGroupsItsBookingUnderOneHeaderAndOpensTheScannerAndTheItemLocations() {
        open(R.id.picked);
        awaitEquals(List.of("Booking: BK-2001"), () -> titles(list));
        assertEquals("OrderList Records", text(screen.getWindow().getDecorView(), R.id.history_text));
        assertEquals("Booking: BK-2001|03/14/2024 08:00:00|Total items: 5|Picked: 1 scanned|", texts(header(list, "Booking: BK-2001")));
        // 1 scanned of 5 items gives 20.
        assertEquals(20, progress("Booking: BK-2001"));
        // IH-2101 has two bills and IH-2102 one, holding 2 + 1 + 2 = 5 items, the header's total.
        assertEquals(List.of("In-house receipt: IH-2101", "Warehouse receipt BL-2111: 2 items", "Warehouse receipt BL-2112: 1 items",
                "In-house receipt: IH-2102", "Warehouse receipt BL-2121: 2 items"), rows(list));

        tapHeaderAbove(list, "In-house receipt: IH-2101");
        // Tapping the header starts the scanner with the booking id and the screen's status.
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals(CargoBarcodeActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("BK-2001", scanner.getStringExtra("BookingID"));
        assertEquals("Picked", scanner.getStringExtra("Status"));

        // Tapping a row opens the location popup; it lists all five items of the booking,
        // including BL-2111 from the other receipt.
        row(list, "In-house receipt: IH-2102").performClick();
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView locations = popup.getContentView().findViewById(R.id.comments_rv);
        // The popup loads its rows by itself, so the test waits for all five.
        awaitEquals(5, () -> rows(locations).size());
        assertEquals("Bill form:|BL-2111|Label:|BL-2111-1|Location:|A-01-01|", texts(locations.getChildAt(0)));
        assertEquals("Bill form:|BL-2121|Label:|BL-2121-2|Location:|B-01-02|", texts(locations.getChildAt(4)));
        popup.getContentView().findViewById(R.id.close_popup).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void theLoadedAndUnloadedScreensShowOnlyTheirBookingsAndNoItemLocations() {
        // Each entry gives the button, the screen title, the expected header texts and the status
        // the scanner gets.
        Object[][] screens = {
                {R.id.loaded, "Loading Records", "Booking: BK-2002|03/13/2024 11:30:00|Total items: 3|Loaded: 1 scanned|", "Loaded"},
                {R.id.unloaded, "Un-Loading Records", "Booking: BK-2003|03/12/2024 15:00:00|Total items: 3|UnLoaded: 1 scanned|", "UnLoaded"}};
        for (Object[] s : screens) {
            open((Integer) s[0]);
            // The first 16 characters are the title, for example "Booking: BK-2002"; from index 9
            // on it is the id "BK-2002".
            String title = ((String) s[2]).substring(0, 16);
            awaitEquals(List.of(title), () -> titles(list));
            assertEquals(s[1], text(screen.getWindow().getDecorView(), R.id.history_text));
            assertEquals(s[2], texts(header(list, title)));
            // 1 scanned of 3 gives 33, the whole part of 33.3.
            assertEquals(33, progress(title));

            tapHeaderAbove(list, rows(list).get(0));
            Intent scanner = shadowOf(screen).getNextStartedActivity();
            assertEquals(title.substring(9), scanner.getStringExtra("BookingID"));
            assertEquals(s[3], scanner.getStringExtra("Status"));
            row(list, rows(list).get(0)).performClick();
            // Only the Picked screen opens a location popup.
            assertNull(shadowOf(screen.getApplication()).getLatestPopupWindow());
        }
    }

    @Test
    public void aScanReportedBackReloadsTheCountsAndAnInHouseReceiptIsDoneWhenItsOwnBillsAre() {
        open(R.id.picked);
        awaitEquals(List.of("Booking: BK-2001"), () -> titles(list));
        assertFalse(done("In-house receipt: IH-2101"));
        assertFalse(done("In-house receipt: IH-2102"));
        tapHeaderAbove(list, "In-house receipt: IH-2101");
        Intent scanner = shadowOf(screen).getNextStartedActivity();

        // Marks both items of BL-2121, the only bill of IH-2102, as picked in the backend before
        // the scanner reports back.
        mark("Picked", "BL-2121-1", "BL-2121-2");
        // A canceled result does not reload, so the header still shows 1 scanned.
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertEquals("Booking: BK-2001|03/14/2024 08:00:00|Total items: 5|Picked: 1 scanned|", texts(header(list, "Booking: BK-2001")));
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, null);
        // 1 + 2 = 3 scanned of 5 gives 60.
        awaitEquals("Booking: BK-2001|03/14/2024 08:00:00|Total items: 5|Picked: 3 scanned|", () -> texts(header(list, "Booking: BK-2001")));
        assertEquals(60, progress("Booking: BK-2001"));
        // IH-2101 stays not done because the marks did not touch its bills BL-2111 and BL-2112,
        // while IH-2102 now has all its items picked.
        assertFalse(done("In-house receipt: IH-2101"));
        assertTrue(done("In-house receipt: IH-2102"));
    }

    /** Adds a copy of the Picked booking BK-2001 under another id and date. */
    private void addPickedBooking(String id, String date) {
        // Copies the first booking with id BK-2001; deepCopy keeps that booking unchanged, and
        // nothing is added if there is no such booking.
        for (JsonElement e : backend.state().getAsJsonArray("Bookings")) {
            if (e.getAsJsonObject().get("IdAwbMstr").getAsString().equals("BK-2001")) {
                JsonObject copy = e.getAsJsonObject().deepCopy();
                copy.addProperty("IdAwbMstr", id);
                copy.addProperty("Date", date);
                backend.state().getAsJsonArray("Bookings").add(copy);
                return;
            }
        }
    }

    @Test
    public void searchAndTheDayAndTimeFilterNarrowTheBookingsAndClearingShowsAllAgain() {
        // Three copies: two on the same day at 12:30 and 16:45, and one on the day before at
        // 12:00.
        addPickedBooking("BK-2004", "03/14/2024 12:30:00");
        addPickedBooking("BK-2005", "03/14/2024 16:45:00");
        addPickedBooking("BK-2006", "03/13/2024 12:00:00");
        open(R.id.picked);
        View root = screen.getWindow().getDecorView();
        View empty = root.findViewById(R.id.list_empty);
        List<String> all = List.of("Booking: BK-2001", "Booking: BK-2004", "Booking: BK-2005", "Booking: BK-2006");
        awaitEquals(all, () -> titles(list));

        SearchView search = root.findViewById(R.id.search);
        // Lower-case "k-2004" still finds BK-2004, so the search ignores case.
        search.setQuery("k-2004", false);
        assertEquals(List.of("Booking: BK-2004"), titles(list));
        // a scan reported back reloads the bookings, and the search stays applied
        tapHeaderAbove(list, "In-house receipt: IH-2101");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
        SwipeRefreshLayout refresh = root.findViewById(R.id.history_list_refresh);
        // The reload is over once the refresh spinner stops.
        await(() -> !refresh.isRefreshing());
        assertEquals(List.of("Booking: BK-2004"), titles(list));
        search.setQuery("BK-7", false);
        assertEquals(List.of(), titles(list));
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setQuery("", false);
        assertEquals(all, titles(list));
        assertEquals(View.GONE, empty.getVisibility());

        // 08:00 and 16:45 are BK-2001's and BK-2005's times: the bounds leave them out
        pickDayAndTimes(root, 2024, 3, 14, 8, 0, 16, 45);
        // The chosen day is shown as MM/dd/yy; picking alone does not filter until apply is
        // pressed.
        assertEquals("03/14/24", text(root, R.id.selectdays));
        assertEquals(all, titles(list));
        root.findViewById(R.id.applyfilter).performClick();
        // Between 08:00 and 16:45 on 03/14 only BK-2004 at 12:30 is left.
        assertEquals(List.of("Booking: BK-2004"), titles(list));
        // refused times leave the bounds, and the search narrows the filtered list
        pickTime(root, R.id.selectstart_time, 16, 45);
        pickTime(root, R.id.selectend_time, 8, 0);
        search.setQuery("BK-200", false);
        // All four ids match "BK-200", but the applied filter still keeps only BK-2004.
        assertEquals(List.of("Booking: BK-2004"), titles(list));
        search.setQuery("", false);
        // Pressing apply while a filter is on clears it and empties the day and both times.
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(all, titles(list));
        assertEquals("apply filter|||", text(root, R.id.applyfilter) + "|" + text(root, R.id.selectdays) + "|"
                + text(root, R.id.selectstart_time) + "|" + text(root, R.id.selectend_time));

        pickDay(root, 2024, 3, 14);
        root.findViewById(R.id.applyfilter).performClick();
        // A day with no times keeps the three bookings of 03/14 at any hour.
        assertEquals(List.of("Booking: BK-2001", "Booking: BK-2004", "Booking: BK-2005"), titles(list));
        pickDay(root, 2024, 3, 13);
        // With the filter on, picking another day filters at once, leaving only BK-2006 of 03/13.
        assertEquals(List.of("Booking: BK-2006"), titles(list));
        // Pressing apply again clears the filter and all four bookings return.
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(all, titles(list));
    }
}
