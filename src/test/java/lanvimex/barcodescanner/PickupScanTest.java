/*
 * Tests the pickup barcode scanner started with the extras its callers pass, against orders held
 * in the backend state. Each test feeds codes through scan with the activity's callback and reads
 * the per-label progress texts. It answers the alerts in turn, each awaitAlert naming the alert
 * handled before it, and after upload checks label statuses and order fields in the backend.
 * Special orders mark single labels, or every label for the bare order id. A non-special order
 * accepts only its order id and goes through a PRO-number dialog. An empty wrCust shows a count
 * line and hides the scan-all checkbox.
 */
package lanvimex.barcodescanner;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.app.Activity.RESULT_OK;
import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickupScanTest extends ScannerTest {

    /**
     * Must match the app's toast and alert text character for character, including the space
     * before the right single quote.
     */
    private static final String NOT_FOUND = "We could n\u2019t find product that matches this barcode";

    /** The pickup scanner started with the extras its callers give (wrCust null: the warehouse tabs pass none). */
    private ReceiveBarcodeActivity pickupScanner(String user, String orderId, String wrCust, boolean special) {
        session(user);
        // The extras mirror what the order lists pass when starting the scanner; OrderID and
        // IS_SPECIAL choose which pick list and rules apply.
        Intent intent = new Intent(context, ReceiveBarcodeActivity.class).putExtra("AutoFocus", true).putExtra("UseFlash", false)
                .putExtra("OrderID", orderId).putExtra(ReceiveBarcodeActivity.IS_SPECIAL, special);
        // A null wrCust leaves the extra absent rather than empty, as the warehouse tabs do. An
        // empty string is a separate case, the receipt order below.
        if (wrCust != null) intent.putExtra("wrCust", wrCust);
        ReceiveBarcodeActivity scanner = Robolectric.buildActivity(ReceiveBarcodeActivity.class, intent).setup().get();
        // Waits for the pick list before returning, so the first progress check sees every label.
        awaitLoaded(scanner);
        return scanner;
    }

    private JsonObject order(String id) {
        for (JsonElement e : backend.state().getAsJsonArray("Orders")) {
            if (e.getAsJsonObject().get("OrderID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * Waits for the success alert that follows the given one. Confirming it must finish the
     * scanner with RESULT_OK for the list that started it.
     */
    private void uploadAndReturn(ReceiveBarcodeActivity scanner, AlertDialog after) {
        AlertDialog uploaded = awaitAlert(after);
        assertEquals("Scan items uploaded successfully.", message(uploaded));
        press(uploaded, BUTTON_POSITIVE);
        assertTrue(scanner.isFinishing());
        assertEquals(RESULT_OK, shadowOf(scanner).getResultCode());
    }

    @Test
    public void specialCustomerPickupMarksScannedLabelsAndUploadsThemAsPickedUp() {
        ReceiveBarcodeActivity scanner = pickupScanner("driver1", "PU-1001", "1", true);
        // Only scanned labels become Pickedup; PU-1001-2, left unscanned, stays Pending.
        assertEquals(List.of("PU-1001-1 Not scanned", "PU-1001-2 Not scanned", "PU-1001-3 Not scanned"), progress(scanner));
        scan(scanner, scanner.callback, "PU-1001-1");
        scan(scanner, scanner.callback, "PU-1001-3");
        assertEquals(List.of("PU-1001-1 Scanned", "PU-1001-2 Not scanned", "PU-1001-3 Scanned"), progress(scanner));

        scanner.findViewById(R.id.scan_complete).performClick();
        uploadAndReturn(scanner, null);
        assertEquals("Pickedup", statusOf("PU-1001-1"));
        assertEquals("Pending", statusOf("PU-1001-2"));
        assertEquals("Pickedup", statusOf("PU-1001-3"));
    }

    @Test
    public void specialCustomerRulesNothingScannedNotFoundAndTheOrderIdMarksEveryLabel() {
        ReceiveBarcodeActivity scanner = pickupScanner("driver1", "PU-1001", "1", true);
        scanner.findViewById(R.id.scan_complete).performClick();
        AlertDialog nothing = awaitAlert(null);
        // Completing with nothing scanned is refused with an alert, and the test goes on after
        // confirming it.
        assertEquals("Please Scan Barcodes", message(nothing));
        press(nothing, BUTTON_POSITIVE);

        // A label from another order shows a toast and marks nothing.
        scan(scanner, scanner.callback, "PU-9999-1");
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("PU-1001-1 Not scanned", "PU-1001-2 Not scanned", "PU-1001-3 Not scanned"), progress(scanner));

        // The bare order id marks all three labels at once and brings up the completion alert.
        scan(scanner, scanner.callback, "PU-1001");
        assertEquals(List.of("PU-1001-1 Scanned", "PU-1001-2 Scanned", "PU-1001-3 Scanned"), progress(scanner));
        assertEquals("All items scan successfully completed.", message(awaitAlert(nothing)));

        // an order the server does not know has no pick list: its scans do nothing
        ReceiveBarcodeActivity unknown = pickupScanner("driver1", "PU-9999", "1", true);
        scan(unknown, unknown.callback, "PU-9999");
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void scanAllCheckboxAsksFirstThenMarksAndUploadsEveryLabel() {
        // PU-1101-1 is already Scanned on load, so the progress starts partly done.
        ReceiveBarcodeActivity scanner = pickupScanner("warehouse1", "PU-1101", null, true);
        List<String> before = List.of("PU-1101-1 Scanned", "PU-1101-2 Not scanned", "PU-1101-3 Not scanned");
        assertEquals(before, progress(scanner));
        CheckBox box = scanner.findViewById(R.id.checkbox);
        box.performClick();
        AlertDialog ask = awaitAlert(null);
        assertEquals("Do you want to scan all labels", message(ask));
        // Declining leaves the box unchecked and every label as it was.
        press(ask, BUTTON_NEGATIVE);
        assertFalse(box.isChecked());
        assertEquals(before, progress(scanner));

        box.performClick();
        AlertDialog again = awaitAlert(ask);
        press(again, BUTTON_POSITIVE);
        // Lets 300 ms pass before waiting for the completion alert that follows the confirmed
        // scan-all.
        later(300);
        AlertDialog all = awaitAlert(again);
        assertEquals("All items scan successfully completed.", message(all));
        assertEquals(List.of("PU-1101-1 Scanned", "PU-1101-2 Scanned", "PU-1101-3 Scanned"), progress(scanner));
        press(all, BUTTON_POSITIVE);

        scanner.findViewById(R.id.scan_complete).performClick();
        uploadAndReturn(scanner, all);
        assertEquals("Pickedup", statusOf("PU-1101-3"));
        // Uploading also moves the order to the SelectforBills list.
        assertEquals("SelectforBills", order("PU-1101").get("List").getAsString());
    }

    @Test
    public void nonSpecialPickupTakesOnlyTheOrderIdWhosePronumberDialogConvertsTheOrder() {
        ReceiveBarcodeActivity scanner = pickupScanner("driver1", "PU-1002", "0", false);
        // Unlike a special order, where a wrong label only shows a toast, a non-special order
        // answers a label code with a not-found alert.
        scan(scanner, scanner.callback, "PU-1002-1");
        AlertDialog notFound = awaitAlert(null);
        assertEquals(NOT_FOUND, message(notFound));
        press(notFound, BUTTON_POSITIVE);

        scan(scanner, scanner.callback, "PU-1002");
        AlertDialog pro = awaitAlert(notFound);
        // Declining the first PRO dialog leads, after a delay, to an alert asking for the PRO
        // number; scanning the order id again reopens the dialog.
        press(pro, BUTTON_NEGATIVE);
        later(600);
        AlertDialog askPro = awaitAlert(pro);
        assertEquals("Requesting the PRO-Number", message(askPro));
        press(askPro, BUTTON_POSITIVE);

        scan(scanner, scanner.callback, "PU-1002");
        AlertDialog pro2 = awaitAlert(askPro);
        LinearLayout fields = (LinearLayout) shadowOf(pro2).getView();
        // The dialog's third field arrives filled with 2, and the first field takes the typed PRO
        // number.
        assertEquals("2", ((EditText) fields.getChildAt(2)).getText().toString());
        ((EditText) fields.getChildAt(0)).setText("PRO-5501");
        // A label scanned while the PRO dialog is open raises another alert. After it is
        // confirmed, the PRO dialog's negative button leads on to the upload.
        scan(scanner, scanner.callback, "PU-1002-1");
        press(awaitAlert(pro2), BUTTON_POSITIVE);
        press(pro2, BUTTON_NEGATIVE);
        uploadAndReturn(scanner, pro2);
        JsonObject order = order("PU-1002");
        // The typed PRO number is saved on the order, and the order moves to SelectforBills.
        assertEquals("PRO-5501", order.get("ProNumber").getAsString());
        assertEquals("SelectforBills", order.get("List").getAsString());
        assertEquals("Pickedup", statusOf("PU-1002-2"));
    }

    @Test
    public void warehouseReceiptOrderCountsItsLabelsAndConvertsWith216() {
        // An empty wrCust hides the scan-all checkbox and adds a count line ahead of the labels.
        ReceiveBarcodeActivity scanner = pickupScanner("driver1", "PU-1003", "", true);
        assertEquals(View.GONE, scanner.findViewById(R.id.checkbox).getVisibility());
        // The count line reads scanned labels of all labels: one scan turns 0 of 2 into 1 of 2.
        assertEquals(List.of("PU-1003 0 of 2", "PU-1003-1 Not scanned", "PU-1003-2 Not scanned"), progress(scanner));
        scan(scanner, scanner.callback, "PU-1003-1");
        assertEquals(List.of("PU-1003 1 of 2", "PU-1003-1 Scanned", "PU-1003-2 Not scanned"), progress(scanner));

        scanner.findViewById(R.id.scan_complete).performClick();
        uploadAndReturn(scanner, null);
        // This order moves to the Billed list, not to SelectforBills as the other uploads do.
        assertEquals("Billed", order("PU-1003").get("List").getAsString());
    }
}
