/*
 * Drives CargoActivity, the cargo list, under Robolectric for a warehouse user and for a driver.
 * It checks the list's cargo headers, bill-form rows, progress bars, address alerts, search box
 * and day filter. Each test picks a user with session() and may change label statuses with mark().
 * It then opens the screen through open(), as the named caller and button would, and waits for the
 * list to fill before asserting. Header taps are checked by reading the intent the screen started,
 * because Robolectric records started activities instead of running them. Results are handed back
 * with receiveResult so the list reloads.
 */
package lanvimex.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import lanvimex.barcodescanner.views.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CargoListTest extends ListTest {

    /**
     * The screen and its history_list are set by open() and read by every helper, so open() must
     * run before progress() or address().
     */
    private CargoActivity screen;
    private RecyclerView list;

    private void open(Class<? extends Activity> caller, int button) {
        screen = Robolectric.buildActivity(CargoActivity.class, opened(caller, button)).setup().get();
        list = screen.findViewById(R.id.history_list);
    }

    /**
     * Reads the value of a cargo header's progress bar. The expected values below equal scanned
     * items over total items as a whole percentage, rounded down: 1 of 4 gives 25, 2 of 3 gives
     * 66.
     */
    private int progress(String title) {
        return ((ProgressBar) header(list, title).findViewById(R.id.booking_item_progress)).getProgress();
    }

    /** Clicks the address icon of a bill-form row and returns the alert's text. */
    private String address(String row) {
        row(list, row).findViewById(R.id.map_status).performClick();
        return message(awaitAlert(null));
    }

    @Test
    public void outForDeliveryListsTheWarehouseCargoAndOpensTheScannerUnlessTheCargoIsFullyScanned() {
        session("warehouse1");
        // Marking both labels of BF-4003 makes CG-3002 fully scanned, 2 of 2 or 100. CG-3001 keeps
        // the single scanned label the data already has.
        mark("Out For Delivery", "BF-4003-1", "BF-4003-2");
        open(MainActivity.class, R.id.out_for_delivery);
        awaitEquals(List.of("Cargo: CG-3001", "Cargo: CG-3002"), () -> titles(list));
        assertEquals("Out For Delivery Records", text(screen.getWindow().getDecorView(), R.id.history_text));
        assertEquals("Cargo: CG-3001|3/14/2024|Total items: 4|Out For Delivery: 1 scanned|", texts(header(list, "Cargo: CG-3001")));
        assertEquals(25, progress("Cargo: CG-3001"));
        assertEquals("Cargo: CG-3002|3/15/2024|Total items: 2|Out For Delivery: 2 scanned|", texts(header(list, "Cargo: CG-3002")));
        assertEquals(100, progress("Cargo: CG-3002"));
        assertEquals(List.of("Bill form: BF-4001", "Bill form: BF-4002", "Bill form: BF-4003"), rows(list));
        // The row's status icon is enabled only for BF-4003, whose labels are all marked.
        assertFalse(row(list, "Bill form: BF-4002").findViewById(R.id.house_receipt_status).isEnabled());
        assertTrue(row(list, "Bill form: BF-4003").findViewById(R.id.house_receipt_status).isEnabled());
        assertEquals("220 Pine Ave, Long Beach, CA 90802", address("Bill form: BF-4003"));
        assertEquals("1500 Sunset Blvd, Los Angeles, CA 90026", address("Bill form: BF-4001"));

        // CG-3001 is not complete, so its header starts the scanner with the cargo id and the
        // screen's status.
        tapHeaderAbove(list, "Bill form: BF-4001");
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals(CargoBarcodeActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("CG-3001", scanner.getStringExtra("CargoID"));
        assertEquals("Out For Delivery", scanner.getStringExtra("Status"));

        // CG-3002 is complete, so its header only shows an alert and starts nothing.
        tapHeaderAbove(list, "Bill form: BF-4003");
        assertEquals("Scan Completed", message(awaitAlert(null)));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theDriverSeesItsDeliveredOrRejectedCargoAndAHeaderOpensTheOrderMap() {
        session("driver1");
        open(DealerDriverDashBoardactivity.class, R.id.delivery_layout);
        awaitEquals(List.of("Cargo: CG-3003", "Cargo: CG-3004"), () -> titles(list));
        assertEquals("Delivered/Rejected Records", text(screen.getWindow().getDecorView(), R.id.history_text));
        assertEquals("Cargo: CG-3004|3/14/2024|Total items: 3|Delivered/Rejected: 2 scanned|", texts(header(list, "Cargo: CG-3004")));
        // 2 of 3 scanned items give 66, not 67, and CG-3003 with nothing scanned gives 0.
        assertEquals(66, progress("Cargo: CG-3004"));
        assertEquals(0, progress("Cargo: CG-3003"));
        assertEquals(List.of("Bill form: BF-4004", "Bill form: BF-4005", "Bill form: BF-4006"), rows(list));
        assertEquals("980 Atlantic Ave, Long Beach, CA 90813", address("Bill form: BF-4005"));

        tapHeaderAbove(list, "Bill form: BF-4006");
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDriverOrderMap.class.getName(), map.getComponent().getClassName());
        assertEquals("CG-3004", map.getStringExtra("CargoId"));
        assertEquals("Delivered/Rejected", map.getStringExtra("status"));
        assertEquals("Delivered", map.getStringExtra("type"));

        // The last label is marked in the backend and RESULT_OK is returned from the map, so the
        // screen reloads. CG-3004 then reaches 3 of 3 and 100.
        mark("Delivered", "BF-4006-3");
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, null);
        awaitEquals(100, () -> progress("Cargo: CG-3004"));
        assertEquals("Cargo: CG-3004|3/14/2024|Total items: 3|Delivered/Rejected: 3 scanned|", texts(header(list, "Cargo: CG-3004")));
    }

    @Test
    public void searchAndTheDayFilterNarrowTheCargoAndClearingShowsAllAgain() {
        session("warehouse1");
        open(MainActivity.class, R.id.out_for_delivery);
        View root = screen.getWindow().getDecorView();
        View empty = root.findViewById(R.id.list_empty);
        List<String> all = List.of("Cargo: CG-3001", "Cargo: CG-3002");
        awaitEquals(all, () -> titles(list));

        SearchView search = root.findViewById(R.id.search);
        // The query matches part of the cargo number regardless of case, so "g-3002" keeps CG-3002
        // and its only bill form, BF-4003.
        search.setQuery("g-3002", false);
        assertEquals(List.of("Cargo: CG-3002"), titles(list));
        assertEquals(List.of("Bill form: BF-4003"), rows(list));
        search.setQuery("CG-4", false);
        // A query with no match empties the list and shows list_empty. A blank query then restores
        // all cargo and hides list_empty again.
        assertEquals(List.of(), titles(list));
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setQuery(" ", false);
        assertEquals(all, titles(list));
        assertEquals(View.GONE, empty.getVisibility());

        // Pressing apply without a chosen day only alerts. Picking a day fills selectdays but
        // filters nothing until apply is pressed.
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals("Please select date.", message(awaitAlert(null)));
        pickDay(root, 2024, 3, 15);
        assertEquals("3/15/2024", text(root, R.id.selectdays));
        assertEquals(all, titles(list));
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(List.of("Cargo: CG-3002"), titles(list));
        // A second press clears the filter and the date text, so the button toggles between
        // applying and clearing. After applying it reads "clear".
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(all, titles(list));
        assertEquals("", text(root, R.id.selectdays));

        pickDay(root, 2024, 3, 14);
        root.findViewById(R.id.applyfilter).performClick();
        assertEquals(List.of("Cargo: CG-3001"), titles(list));
        assertEquals("clear", text(root, R.id.applyfilter));
    }
}
