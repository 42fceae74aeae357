/*
 * Runs the two barcode scanner screens, CargoBarcodeActivity and CargoRepackingBarcodeActivitynew,
 * from the lists that start them through to upload and the result they return. Each flow opens a
 * list, taps its top header and builds the scanner from the intent the list started for a result.
 * It feeds barcodes with scan() through the scanner's callback and reads per-bill-form progress
 * strings such as "BF-4001 0 of 2". After an upload, statusOf() gives the backend status of a
 * label, and the recorded intent is returned to the list with RESULT_OK so the list reloads. The
 * last test covers empty, repeated, unknown and failed scans and uploads.
 */
package lanvimex.barcodescanner;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.app.Activity.RESULT_OK;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CargoScanTest extends ScannerTest {

    /** The warehouse's cargo list as MainActivity opens it ("Out For Delivery", or its repacking entry). */
    private CargoActivity cargoList(boolean repacking) {
        session("warehouse1");
        // The list reads its status from the lower-case "status" extra, while the scanner it
        // starts receives "Status" and "CargoID".
        Intent intent = new Intent(context, CargoActivity.class).putExtra("status", "Out For Delivery");
        if (repacking) intent.putExtra("repacking", true);
        CargoActivity list = Robolectric.buildActivity(CargoActivity.class, intent).setup().get();
        awaitRows(list.findViewById(R.id.history_list));
        return list;
    }

    private void awaitRows(RecyclerView rows) {
        // Rows are not there right after setup(), so this waits until the first position has a
        // laid-out holder.
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
    }

    /** The status icon of a list row, enabled once everything under it is scanned. */
    private static boolean rowComplete(RecyclerView rows, int position) {
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        // A position without a holder counts as incomplete rather than throwing.
        return row != null && row.itemView.findViewById(R.id.house_receipt_status).isEnabled();
    }

    @Test
    public void outForDeliveryScanMarksTheLabelsUploadsThemAndTheCargoListShowsTheCargoComplete() {
        CargoActivity list = cargoList(false);
        RecyclerView rows = list.findViewById(R.id.history_list);
        assertFalse(rowComplete(rows, 0));
        // The first cargo is CG-3001, which is not complete, so its header starts the scanner for
        // a result.
        tapTopHeader(rows);
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CargoBarcodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("CG-3001", started.getStringExtra("CargoID"));

        CargoBarcodeActivity scanner = Robolectric.buildActivity(CargoBarcodeActivity.class, started).setup().get();
        awaitLoaded(scanner);
        // BF-4002 already has one of its two labels scanned, so three scans complete the cargo.
        assertEquals(List.of("BF-4001 0 of 2", "BF-4002 1 of 2"), progress(scanner));
        scan(scanner, scanner.callback, "BF-4001-1");
        scan(scanner, scanner.callback, "BF-4001-2");
        scan(scanner, scanner.callback, "BF-4002-2");
        assertEquals(List.of("BF-4001 2 of 2", "BF-4002 2 of 2"), progress(scanner));
        // Scanning every label raises the all-scanned alert, but nothing is uploaded until
        // scan_complete is pressed.
        AlertDialog all = awaitAlert(null);
        assertEquals("All items scan successfully completed.", message(all));
        press(all, BUTTON_POSITIVE);

        scanner.findViewById(R.id.scan_complete).performClick();
        AlertDialog uploaded = awaitAlert(all);
        assertEquals("Scan items uploaded successfully.", message(uploaded));
        press(uploaded, BUTTON_POSITIVE);
        // Confirming the upload alert finishes the scanner with RESULT_OK, and the scanned labels
        // now carry the scanner's status in the backend.
        assertTrue(scanner.isFinishing());
        assertEquals(RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("Out For Delivery", statusOf("BF-4001-2"));

        // Handing the result back reloads the list, after which the first row's icon becomes
        // enabled.
        shadowOf(list).receiveResult(started, RESULT_OK, null);
        await(() -> rowComplete(rows, 0));
    }

    @Test
    public void bookingScanFromTheHistoryHeaderUploadsWithTheBookingIdAndTheListReloads() {
        session("warehouse1");
        HistoryActivity list = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(context, HistoryActivity.class).putExtra("status", "Picked")).setup().get();
        RecyclerView rows = list.findViewById(R.id.history_list);
        awaitRows(rows);
        assertFalse(rowComplete(rows, 0));
        tapTopHeader(rows);
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CargoBarcodeActivity.class.getName(), started.getComponent().getClassName());
        // Started from a history header, the scanner receives BookingID instead of CargoID.
        assertEquals("BK-2001", started.getStringExtra("BookingID"));

        CargoBarcodeActivity scanner = Robolectric.buildActivity(CargoBarcodeActivity.class, started).setup().get();
        awaitLoaded(scanner);
        // The booking has three bill forms and only two more labels are scanned. BL-2121 stays at
        // 0 of 2, so no all-scanned alert comes before the upload.
        assertEquals(List.of("BL-2111 1 of 2", "BL-2112 0 of 1", "BL-2121 0 of 2"), progress(scanner));
        scan(scanner, scanner.callback, "BL-2111-2");
        scan(scanner, scanner.callback, "BL-2112-1");
        assertEquals(List.of("BL-2111 2 of 2", "BL-2112 1 of 1", "BL-2121 0 of 2"), progress(scanner));
        scanner.findViewById(R.id.scan_complete).performClick();
        AlertDialog uploaded = awaitAlert(null);
        assertEquals("Scan items uploaded successfully.", message(uploaded));
        press(uploaded, BUTTON_POSITIVE);
        assertEquals(RESULT_OK, shadowOf(scanner).getResultCode());
        // Only scanned labels change: BL-2112-1 becomes Picked while BL-2121-1 stays Pending.
        assertEquals("Picked", statusOf("BL-2112-1"));
        assertEquals("Pending", statusOf("BL-2121-1"));

        shadowOf(list).receiveResult(started, RESULT_OK, null);
        await(() -> rowComplete(rows, 0));
    }

    @Test
    public void repackLabelScanMarksItsItemsShowsTheLabelDetailsAndReturnsTheBarcode() {
        // With the repacking flag set, the same header starts the repacking scanner instead.
        CargoActivity list = cargoList(true);
        tapTopHeader(list.findViewById(R.id.history_list));
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CargoRepackingBarcodeActivitynew.class.getName(), started.getComponent().getClassName());

        CargoRepackingBarcodeActivitynew scanner = Robolectric.buildActivity(CargoRepackingBarcodeActivitynew.class, started).setup().get();
        awaitLoaded(scanner);
        assertEquals(List.of("BF-4001 0 of 2", "BF-4002 0 of 2"), progress(scanner));
        // One repack label stands for both labels of BF-4001, so a single scan takes that bill
        // form to 2 of 2.
        scan(scanner, scanner.callback, "RP-5001");
        assertEquals(List.of("BF-4001 2 of 2", "BF-4002 0 of 2"), progress(scanner));
        // The label details alert is awaited only after later(300) has moved time on.
        later(300);
        AlertDialog details = awaitAlert(null);
        assertTrue(message(details), message(details).startsWith("Repack label RP-5001 holds 2 item(s): BF-4001-1"));
        // The upload alert comes up while the details alert is still open. After the details alert
        // is confirmed, the scanner's result carries the repack barcode under "barcode".
        scanner.findViewById(R.id.scan_complete).performClick();
        assertEquals("Scan items uploaded successfully.", message(awaitAlert(details)));
        assertEquals("Picked", statusOf("BF-4001-1"));
        press(details, BUTTON_POSITIVE);
        assertEquals(RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("RP-5001", shadowOf(scanner).getResultIntent().getStringExtra("barcode"));
    }

    @Test
    public void cargoScanRulesNothingScannedRepeatsAlreadyScannedAndNotFound() {
        session("warehouse1");
        Intent intent = new Intent(context, CargoBarcodeActivity.class).putExtra("AutoFocus", true).putExtra("UseFlash", false)
                .putExtra("CargoID", "CG-3001").putExtra("Status", "Out For Delivery");
        CargoBarcodeActivity scanner = Robolectric.buildActivity(CargoBarcodeActivity.class, intent).setup().get();
        awaitLoaded(scanner);

        scanner.findViewById(R.id.scan_complete).performClick();
        AlertDialog nothing = awaitAlert(null);
        // With nothing scanned, scan_complete only shows the scan_barcodes prompt.
        assertEquals(context.getString(R.string.scan_barcodes), message(nothing));

        scan(scanner, scanner.callback, "BF-4001-1");
        // The lower-case copy of an already scanned label raises no toast and adds no count, so
        // BF-4001 stays at 1 of 2.
        scan(scanner, scanner.callback, "bf-4001-1");
        assertEquals(0, ShadowToast.shownToastCount());
        List<String> oneMore = List.of("BF-4001 1 of 2", "BF-4002 1 of 2");
        assertEquals(oneMore, progress(scanner));

        // BF-4002-1 is already scanned in the data, so it toasts as already scanned. A second
        // BF-4001-1 does the same, bringing the toast count to 2.
        scan(scanner, scanner.callback, "BF-4002-1");
        assertEquals("Barcode Already Scanned", ShadowToast.getTextOfLatestToast());
        scan(scanner, scanner.callback, "BF-4001-1");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Barcode Already Scanned", ShadowToast.getTextOfLatestToast());
        // An unknown label toasts "not found" and leaves progress unchanged.
        scan(scanner, scanner.callback, "BF-9999-1");
        assertEquals("We could n’t find product that matches this barcode", ShadowToast.getTextOfLatestToast());
        assertEquals(oneMore, progress(scanner));

        // a pinch with no camera, and a tap on the preview, leave the scans in place
        pinch(scanner);
        tapPreview(scanner);
        assertFalse(scanner.isFinishing());
        // With the backend stopped, scan_complete shows upload_failed instead of the success
        // alert.
        backend.stop();
        scanner.findViewById(R.id.scan_complete).performClick();
        assertEquals(context.getString(R.string.upload_failed), message(awaitAlert(nothing)));
    }
}
