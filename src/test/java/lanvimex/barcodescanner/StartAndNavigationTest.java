/*
 * Checks where the app's screens lead: which screen the splash opens with no session, a driver
 * session or a warehouse session, what each dashboard entry starts and with which extras, logout,
 * the warehouse tabs, and the round trip from an order or cargo list through the map screen to its
 * scanner and back. Screens are built with Robolectric, and the activity each one starts is read
 * from its shadow's queue of started intents, which the next helper also checks by class. Between
 * a scanner's success and the list's reload, change edits the backend's seed data so the reloaded
 * list has one row fewer.
 */
package lanvimex.barcodescanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Set;

import lanvimex.barcodescanner.fragments.CargoReleaseFragment;
import lanvimex.barcodescanner.utils.SharedPrefUtils;
import lanvimex.barcodescanner.views.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndNavigationTest extends AppTest {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so successive calls see
     * successive starts; this asserts the target class and returns the intent for extra checks.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds a fresh splash on each call, so the result reflects whatever session is stored at
     * that moment.
     */
    private String splashOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms nothing has started yet; 100 ms more, 3000 ms in all, and the splash has
        // finished and started its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginWithoutASessionElseTheDashboardOfTheStoredRole() {
        // Order matters: the first call runs with no session, then each session call replaces the
        // stored one before the next splash.
        assertEquals(LoginActivity.class.getName(), splashOpens());
        session("driver1");
        assertEquals(DealerDriverDashBoardactivity.class.getName(), splashOpens());
        session("warehouse1");
        assertEquals(MainActivity.class.getName(), splashOpens());
    }

    @Test
    public void driverDashboardCardsOpenReceiveDeliveryAndTheCargoReleaseDialog() {
        session("driver1");
        DealerDriverDashBoardactivity dd = Robolectric.buildActivity(DealerDriverDashBoardactivity.class).setup().get();
        dd.findViewById(R.id.received_layout).performClick();
        next(dd, ReceiveActivity.class);
        dd.findViewById(R.id.delivery_layout).performClick();
        assertEquals("Delivered/Rejected", next(dd, CargoActivity.class).getStringExtra("status"));
        dd.findViewById(R.id.cargoreleaseimage).performClick();
        idle();
        // The release dialog is shown under the empty tag, so that is the tag to look it up by.
        CargoReleaseFragment release = (CargoReleaseFragment) dd.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(release.getDialog().isShowing());
    }

    /** Answers the logout confirmation with the given button. */
    private void answerLogout(Activity screen, int button) {
        // Reads the latest alert, so it must be called right after the click that opens the
        // confirmation.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.sure_logout), message(confirm));
        confirm.getButton(button).performClick();
        idle();
    }

    private void assertLoggedOut(Activity screen) {
        assertTrue(screen.isFinishing());
        next(screen, LoginActivity.class);
        // After logout the stored preferences hold exactly one key, the device token; every other
        // stored value is gone.
        assertEquals(Set.of("deviceToken"), SharedPrefUtils.getSharedPref(context).getAll().keySet());
    }

    @Test
    public void logoutFromEitherDashboardAsksFirstThenKeepsOnlyTheDeviceTokenAndOpensLogin() {
        session("driver1");
        // Set after the session so it is among the values logout must keep.
        SharedPrefUtils.putData(context, "deviceToken", "token-1");
        DealerDriverDashBoardactivity dd = Robolectric.buildActivity(DealerDriverDashBoardactivity.class).setup().get();
        dd.findViewById(R.id.logout).performClick();
        // Cancelling leaves both the session and the screen as they were.
        answerLogout(dd, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dd.isFinishing());
        assertEquals("driver1", SharedPrefUtils.getCustomerId(context));
        dd.findViewById(R.id.logout).performClick();
        answerLogout(dd, AlertDialog.BUTTON_POSITIVE);
        assertLoggedOut(dd);

        // A new session and a new dashboard, since the first one has finished.
        session("driver1");
        dd = Robolectric.buildActivity(DealerDriverDashBoardactivity.class).setup().get();
        // The second logout entry is a floating button that stays hidden until the add button
        // expands it.
        View alarm = dd.findViewById(R.id.add_alarm_fab);
        assertEquals(View.GONE, alarm.getVisibility());
        dd.findViewById(R.id.add_fab).performClick();
        assertEquals(View.VISIBLE, alarm.getVisibility());
        alarm.performClick();
        answerLogout(dd, AlertDialog.BUTTON_POSITIVE);
        assertLoggedOut(dd);

        session("warehouse1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.logout).performClick();
        answerLogout(home, AlertDialog.BUTTON_POSITIVE);
        assertLoggedOut(home);
    }

    @Test
    public void warehouseHomeTabsHoldTheTwoPickupListsAndSwitch() {
        session("warehouse1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        FragmentManager fragments = home.getSupportFragmentManager();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each page
        // it adds, so this finds the fragments at positions 0 and 1.
        assertTrue(fragments.findFragmentByTag("android:switcher:" + pager.getId() + ":0") instanceof ReceiveFragment);
        assertTrue(fragments.findFragmentByTag("android:switcher:" + pager.getId() + ":1") instanceof ReceivePreFragment);

        // Both directions are checked: selecting a tab moves the pager, and moving the pager
        // selects the tab.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void warehouseHomeEntriesOpenTheirScreensWithTheExtrasTheyRead() {
        session("warehouse1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ids and statuses are paired by index; each entry opens HistoryActivity with its own
        // status.
        int[] ids = {R.id.picked, R.id.loaded, R.id.unloaded};
        String[] statuses = {"Picked", "Loaded", "UnLoaded"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(statuses[i], next(home, HistoryActivity.class).getStringExtra("status"));
        }
        home.findViewById(R.id.out_for_delivery).performClick();
        Intent outForDelivery = next(home, CargoActivity.class);
        assertEquals("Out For Delivery", outForDelivery.getStringExtra("status"));
        // The default false is also returned when the extra is absent, so this passes whether the
        // extra is missing or false.
        assertFalse(outForDelivery.getBooleanExtra("repacking", false));
        home.findViewById(R.id.repacking).performClick();
        Intent repacking = next(home, CargoActivity.class);
        assertEquals("Out For Delivery", repacking.getStringExtra("status"));
        assertTrue(repacking.getBooleanExtra("repacking", false));
        home.findViewById(R.id.printers).performClick();
        next(home, NoOfBluetoothPrvconnecteddevices.class);
    }

    /** Sets a field of a seed record, as an upload the scanner sent would have changed it. */
    private void change(String list, String key, String id, String field, String value) {
        // Holds the backend's lock while editing, so the edit can't interleave with other code
        // that synchronizes on the same object.
        synchronized (backend) {
            // Changes every record in the named list whose key field equals id, not just the first
            // match.
            for (var e : backend.state().getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get(key).getAsString().equals(id)) o.addProperty(field, value);
            }
        }
    }

    /** The scanner returns RESULT_OK: the map screen hands it on and closes. */
    private static void scannerSucceeds(ActivityDriverOrderMap map, Intent toScanner) {
        // receiveResult delivers the scanner's result to the map screen through its
        // activity-result callback; the map screen must then finish with RESULT_OK of its own.
        shadowOf(map).receiveResult(toScanner, Activity.RESULT_OK, null);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
    }

    @Test
    public void aDriverGoesFromAnOrderThroughTheMapScreenToItsScannerAndTheListReloads() {
        session("driver1");
        ReceiveActivity orders = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.history_list);
        // Four orders load asynchronously; the one at position 2, PU-1003, is the one opened.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        // Scrolling lays out position 2 first, so its view holder exists when it is looked up.
        rows.scrollToPosition(2);
        await(() -> rows.findViewHolderForAdapterPosition(2) != null);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.booking_item_scan).performClick();
        Intent toMap = next(orders, ActivityDriverOrderMap.class);

        ActivityDriverOrderMap map = Robolectric.buildActivity(ActivityDriverOrderMap.class, toMap).setup().get();
        assertEquals("Order: PU-1003", text(map.getWindow().getDecorView(), R.id.order_title));
        assertEquals("Time: 03/12/2024 10:05:00", text(map.getWindow().getDecorView(), R.id.order_details));
        assertEquals("Pickup address: 78 Industrial Way, Carson, CA 90745", text(map.getWindow().getDecorView(), R.id.order_address));
        map.findViewById(R.id.open_map).performClick();
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // Decoded because the address is percent-encoded in the geo URI.
        assertEquals("geo:0,0?q=78 Industrial Way, Carson, CA 90745", Uri.decode(geo.getDataString()));

        map.findViewById(R.id.scan).performClick();
        Intent toScanner = next(map, ReceiveBarcodeActivity.class);
        assertEquals("PU-1003", toScanner.getStringExtra("OrderID"));
        // This order is sent to the scanner with an empty "wrCust" extra.
        assertEquals("", toScanner.getStringExtra("wrCust"));
        assertTrue(toScanner.getBooleanExtra(ReceiveBarcodeActivity.IS_SPECIAL, false));
        scannerSucceeds(map, toScanner);

        // Moves PU-1003 to another list, so the reload shows three orders instead of four.
        change("Orders", "OrderID", "PU-1003", "List", "SelectforBills");
        // Returning RESULT_OK to the orders screen for its map request makes it load the list
        // again from the backend.
        shadowOf(orders).receiveResult(toMap, Activity.RESULT_OK, null);
        await(() -> rows.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aDriverGoesFromACargoThroughTheMapScreenToItsScannerAndTheListReloads() {
        session("driver1");
        Intent fromDashboard = new Intent(context, CargoActivity.class).putExtra("status", "Delivered/Rejected");
        CargoActivity cargo = Robolectric.buildActivity(CargoActivity.class, fromDashboard).setup().get();
        RecyclerView rows = cargo.findViewById(R.id.history_list);
        // Waits for both the data and a laid-out row, because the tap below lands on a drawn
        // header.
        await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        // A tap on the top sticky header (CG-3003), drawn over the first row.
        tap(rows, 5, 5);
        Intent toMap = next(cargo, ActivityDriverOrderMap.class);

        ActivityDriverOrderMap map = Robolectric.buildActivity(ActivityDriverOrderMap.class, toMap).setup().get();
        assertEquals("Cargo: CG-3003", text(map.getWindow().getDecorView(), R.id.order_title));
        assertEquals("Status: Delivered/Rejected", text(map.getWindow().getDecorView(), R.id.order_details));
        map.findViewById(R.id.scan).performClick();
        Intent toScanner = next(map, CargoBarcodeActivity.class);
        assertEquals("CG-3003", toScanner.getStringExtra("CargoID"));
        assertEquals("Delivered/Rejected", toScanner.getStringExtra("Status"));
        scannerSucceeds(map, toScanner);

        // CG-3004 leaves the "Delivered/Rejected" status, so the reloaded list drops from three
        // cargos to two.
        change("Cargo", "Numbercargo", "CG-3004", "Status", "Out For Delivery");
        shadowOf(cargo).receiveResult(toMap, Activity.RESULT_OK, null);
        await(() -> rows.getAdapter().getItemCount() == 2);
    }
}
