/*
 * Drives the printer flow end to end on Robolectric: the paired-device list, the connection screen
 * for one printer, and printing pickup-order labels from the label preview. Before each test the
 * system property "zebra.out" points at a per-test temporary folder and Bluetooth is switched on.
 * The tests then read what landed there as one file per printer address, so an empty folder means
 * nothing was printed. The two tests that print first store the driver1 session, and every test
 * clears the property afterwards so it can't carry over into other test classes.
 */
package lanvimex.barcodescanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintingTest extends AppTest {

    /**
     * Address the third test saves as the chosen printer and expects as the output file name; the
     * first test lists it as the first paired device.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    /**
     * JUnit creates this folder before each test and deletes it after; its root is where
     * "zebra.out" points unless a test changes it.
     */
    @Rule
    public TemporaryFolder printed = new TemporaryFolder();

    /**
     * Robolectric's default adapter, whose shadow lets each test set the enabled state and the
     * paired devices.
     */
    private BluetoothAdapter bluetooth;

    @Before
    public void printerStandIn() {
        // Set before any screen is built, so every print in the test goes to this test's own
        // folder.
        System.setProperty("zebra.out", printed.getRoot().getPath());
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
    }

    @After
    public void noPrinter() {
        // Only the property needs clearing here; the rule removes the folder itself.
        System.clearProperty("zebra.out");
    }

    private static BluetoothDevice device(String name, String address) {
        // The shadow builds a device for any address string; the name is set separately because
        // newInstance takes only the address.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Reads "name address" from each row view currently attached to the list, so only rows that
     * are laid out count, in their on-screen order.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.menuTextView)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.address)).getText());
        }
        return rows;
    }

    /**
     * A pull on the list ends in the listener the screen set, once the spinner's view animation ends; Robolectric draws
     * no frames to end it, so the listener is called as that animation's end would call it.
     */
    private static void swipeDown(SwipeRefreshLayout view) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the library's private field goes by
        // another name, so the test fails here instead of skipping the refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
        // Runs what the listener posted, so the list has rebound before the caller reads its rows.
        idle();
    }

    /**
     * Builds the connection screen and waits until its status text settles; the suffix "onnected"
     * matches both "Connected" and "Disconnected", so this returns on either outcome and the
     * caller asserts which.
     */
    private Connecteddevivetwo printerScreen(Intent intent) {
        Connecteddevivetwo screen = Robolectric.buildActivity(Connecteddevivetwo.class, intent).setup().get();
        // Lets 100 ms of posted work run first, then await polls for the status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> state(screen).endsWith("onnected"));
        return screen;
    }

    private static String state(Connecteddevivetwo screen) {
        return ((TextView) screen.findViewById(R.id.connectiondev)).getText().toString();
    }

    /**
     * Expected output file for a printer: colons become underscores, so "00:11:22:33:44:55" maps
     * to "00_11_22_33_44_55.zpl" in the folder root.
     */
    private File printerFile(String address) {
        return new File(printed.getRoot(), address.replace(':', '_') + ".zpl");
    }

    @Test
    public void printerSetupListsPairedDevicesAndSavesTheConnectedOne() throws Exception {
        // One paired device before the screen opens, so the first layout shows one row.
        shadowOf(bluetooth).setBondedDevices(new HashSet<>(Arrays.asList(device("ZQ520", PRINTER))));
        NoOfBluetoothPrvconnecteddevices printers = Robolectric.buildActivity(NoOfBluetoothPrvconnecteddevices.class).setup().get();
        RecyclerView list = printers.findViewById(R.id.blutoothlist);
        assertEquals(Arrays.asList("ZQ520 " + PRINTER), rows(list));

        // A second device is paired after the screen is up; it appears only once the
        // pull-to-refresh reloads the list.
        shadowOf(bluetooth).setBondedDevices(new HashSet<>(Arrays.asList(device("ZQ520", PRINTER), device("ZQ620", "66:77:88:99:AA:BB"))));
        swipeDown(printers.findViewById(R.id.history_list_refresh));
        List<String> rows = rows(list);
        // Compared as sets because the paired devices come from a HashSet, whose order isn't
        // fixed.
        assertEquals(new HashSet<>(Arrays.asList("ZQ520 " + PRINTER, "ZQ620 66:77:88:99:AA:BB")), new HashSet<>(rows));

        // The row is found by its text for the same reason, instead of assuming ZQ620 is second.
        list.getChildAt(rows.indexOf("ZQ620 66:77:88:99:AA:BB")).performClick();
        Intent next = shadowOf(printers).getNextStartedActivity();
        assertEquals(Connecteddevivetwo.class.getName(), next.getComponent().getClassName());
        assertEquals("ZQ620", next.getStringExtra("devicename"));
        assertEquals("66:77:88:99:AA:BB", next.getStringExtra("deviceAddress"));

        // The intent captured from the row tap is used to build the connection screen, so it sees
        // exactly the extras the list sent.
        Connecteddevivetwo printer = printerScreen(next);
        assertEquals("Connected", state(printer));
        assertEquals("ZQ620", ((TextView) printer.findViewById(R.id.menuTextView)).getText().toString());
        assertEquals("66:77:88:99:AA:BB", ((TextView) printer.findViewById(R.id.address)).getText().toString());
        // The connection screen stores the address it connected to, which later print screens
        // read.
        assertEquals("66:77:88:99:AA:BB", SettingsHelper.getBluetoothAddress(printer));
        // Refreshing a connected printer leaves it connected.
        printer.findViewById(R.id.refresh).performClick();
        assertEquals("Connected", state(printer));
    }

    @Test
    public void aPrinterThatCannotBeOpenedShowsDisconnectedOnEveryRetryAndPrintsNothing() {
        // A device the screen cannot open as a printer; the address is not in the colon-separated
        // form of the others.
        Intent intent = new Intent(context, Connecteddevivetwo.class).putExtra("devicename", "Headset").putExtra("deviceAddress", "headset-1");
        Connecteddevivetwo printer = printerScreen(intent);
        assertEquals("Disconnected", state(printer));
        assertEquals("Printer already connected with other device", ShadowToast.getTextOfLatestToast());

        // The toast count is taken before the retry so the wait below ends on exactly one new
        // toast.
        int toasts = ShadowToast.shownToastCount();
        printer.findViewById(R.id.refresh).performClick();
        await(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("Disconnected", state(printer));

        // The address was saved all the same; printing to it says so again and prints nothing.
        session("driver1");
        // Extras the print screen reads: the pickup order number and a status.
        Intent labels = new Intent(context, PrintPdfFileActivity.class).putExtra("pickupardernum", "PU-1001").putExtra("status", "1");
        PrintPdfFileActivity print = Robolectric.buildActivity(PrintPdfFileActivity.class, labels).setup().get();
        FrameLayout page = print.findViewById(R.id.webViewParent);
        // Waits until the screen has added its single preview view to the frame before tapping
        // print.
        await(() -> page.getChildCount() == 1);
        print.findViewById(R.id.text).performClick();
        // The second toast since the count was taken; this one comes from the print attempt.
        await(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("Printer already connected with other device", ShadowToast.getTextOfLatestToast());
        // No file of any name was created in the output folder.
        assertEquals(0, printed.getRoot().list().length);
    }

    @Test
    public void printingFromAPickupOrderSendsOneLabelPerBarcodeOnceBluetoothIsOn() throws Exception {
        session("driver1");
        // Stores the printer address the print screen will send to, without going through the
        // device list.
        SettingsHelper.saveBluetoothAddress(context, PRINTER);
        ReceiveActivity orders = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.history_list);
        // Orders load asynchronously; waits for at least one row before reading the first.
        await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals(String.format(orders.getString(R.string.order_id), "PU-1001"),
                ((TextView) row.findViewById(R.id.booking_item_name)).getText().toString());
        row.findViewById(R.id.printer).performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        PrintPdfFileActivity print = Robolectric.buildActivity(PrintPdfFileActivity.class, next).setup().get();
        FrameLayout page = print.findViewById(R.id.webViewParent);
        await(() -> page.getChildCount() == 1);
        // The order id is joined into the Ids query followed by a comma, even for a single order.
        assertEquals("http://scanner-api.example/Services/Labels/WarehouseLabel.aspx?Ids=PU-1001,",
                shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());

        shadowOf(bluetooth).setEnabled(false);
        print.findViewById(R.id.text).performClick();
        // With Bluetooth off, the print tap asks the system to enable it and writes nothing.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(print).getNextStartedActivity().getAction());
        assertFalse(printerFile(PRINTER).exists());

        shadowOf(bluetooth).setEnabled(true);
        // a printer whose writes fail: the run stops and says so
        System.setProperty("zebra.out", printed.newFile().getPath());
        int toasts = ShadowToast.shownToastCount();
        print.findViewById(R.id.text).performClick();
        await(() -> ShadowToast.shownToastCount() == toasts + 1);
        // A failed write ends in the same toast as a printer that can't be opened.
        assertEquals("Printer already connected with other device", ShadowToast.getTextOfLatestToast());

        // Back to the folder, so the next print succeeds.
        System.setProperty("zebra.out", printed.getRoot().getPath());
        print.findViewById(R.id.text).performClick();
        // The print run is over once the progress dialog closes.
        await(() -> !print.getDialog().isShowing());
        String zpl = new String(Files.readAllBytes(printerFile(PRINTER).toPath()));
        // String.split drops trailing empty strings, so the "^XZ" closing the last label adds no
        // fourth element; three labels give exactly three parts.
        String[] labels = zpl.split("\\^XZ");
        assertEquals(zpl, 3, labels.length);
        for (int i = 0; i < 3; i++) {
            // Labels are numbered from 1: the first part ends with "^FDPU-1001-1^FS", the third
            // with "^FDPU-1001-3^FS"; each still starts with "^XA" because split removes only the
            // "^XZ" ending each label.
            assertTrue(labels[i], labels[i].startsWith("^XA") && labels[i].endsWith("^FDPU-1001-" + (i + 1) + "^FS"));
        }
        // A successful print starts no further activity, so no new Bluetooth enable request is
        // raised.
        assertNull(shadowOf(print).getNextStartedActivity());
    }
}
