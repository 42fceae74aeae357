/*
 * Covers the driver's handover of cargo CG-3003: scanning its labels in CargoBarcodeActivity, then
 * choosing deliver or reject in DeliveryRejectDialogFragment. scanner() opens the scanner as the
 * order map would and waits for its two bill-form progress rows; deliverOrReject() presses
 * scan_complete and returns the dialog's view. Delivery passes the cargo, status, check type and
 * scanned labels to SignatureActivity as extras. That upload is checked in the backend JSON,
 * through cargo() and labels(), and in the logged request body. Rejection starts no activity and
 * instead asks for a note in an alert.
 */
package lanvimex.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryTest extends AppTest {

    /** The scanner as ActivityDriverOrderMap starts it for a driver's cargo (CG-3003: BF-4004-1, BF-4004-2, BF-4005-1). */
    private CargoBarcodeActivity scanner() {
        session("driver1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(context, CargoBarcodeActivity.class).putExtra("AutoFocus", true).putExtra("UseFlash", false)
                .putExtra("CargoID", "CG-3003").putExtra("Status", "Delivered/Rejected");
        CargoBarcodeActivity scanner = Robolectric.buildActivity(CargoBarcodeActivity.class, intent).setup().get();
        RecyclerView progress = scanner.findViewById(R.id.progressbar_recycler_view);
        // CG-3003 has two bill forms, BF-4004 and BF-4005, so two progress rows mean its data has
        // loaded.
        await(() -> progress.getAdapter().getItemCount() == 2);
        return scanner;
    }

    /** Clicks scan_complete and returns the view of the DeliveryRejectDialogFragment it shows. */
    private View deliverOrReject(CargoBarcodeActivity scanner) {
        scanner.findViewById(R.id.scan_complete).performClick();
        // The dialog is looked up by its tag, and only after waiting, because it is added to the
        // fragment manager after the click.
        await(() -> scanner.getSupportFragmentManager().findFragmentByTag("DeliveryRejectDialogFragment") != null);
        return ((DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("DeliveryRejectDialogFragment")).requireView();
    }

    private JsonObject cargo(String number) {
        // Searches the backend's Cargo array by Numbercargo. An unknown number returns null, and
        // labels() then throws on it.
        for (JsonElement c : backend.state().getAsJsonArray("Cargo")) {
            if (c.getAsJsonObject().get("Numbercargo").getAsString().equals(number)) return c.getAsJsonObject();
        }
        return null;
    }

    /** Label -> status of a cargo in the backend. */
    private Map<String, String> labels(String cargo) {
        Map<String, String> labels = new HashMap<>();
        // Each bill form's Item array holds entries whose Item field is the label and whose Status
        // field is its state. A label seen twice keeps the last status read.
        for (JsonElement bf : cargo(cargo).getAsJsonArray("BillForms")) {
            for (JsonElement l : bf.getAsJsonObject().getAsJsonArray("Item")) {
                labels.put(l.getAsJsonObject().get("Item").getAsString(), l.getAsJsonObject().get("Status").getAsString());
            }
        }
        return labels;
    }

    /** Draws a stroke across the pad, as a finger does. */
    private static void sign(View pad) {
        // Every event shares the down time t. The eight moves are 20 ms apart and step 20 px right
        // and 8 px down, so the last move is at (170, 74) at t+160 and the lift is at (180, 80) at
        // t+200.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 8; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 20, 10 + i * 8, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 180, 80, 0));
    }

    private static EditText editText(View view) {
        // Depth-first: returns the view itself if it is an EditText, otherwise the first match
        // among its children in order, or null when there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deliveringScannedLabelsWithSignatureAndReceiverMarksThemDelivered() throws Exception {
        CargoBarcodeActivity scanner = scanner();
        // Scanning the bare bill-form number BF-4004 counts both of its labels. With BF-4005-1
        // added, every label of CG-3003 is scanned and the all-scanned alert appears.
        scan(scanner, scanner.callback, "BF-4004");
        scan(scanner, scanner.callback, "BF-4005-1");
        AlertDialog allScanned = awaitAlert(null);
        assertEquals("All items scan successfully completed.", message(allScanned));

        View dialog = deliverOrReject(scanner);
        assertEquals("Payment type: COD", text(dialog, R.id.payment_type));
        assertEquals("Final sales: 345.00", text(dialog, R.id.final_sales));
        assertEquals("COD amount: 250.00", text(dialog, R.id.cod_amount));
        // The check payment type chosen here reaches SignatureActivity as radioCheck "Check".
        dialog.findViewById(R.id.check_type_check).performClick();
        dialog.findViewById(R.id.deliver).performClick();

        Intent next = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CG-3003", next.getStringExtra("CargoID"));
        assertEquals("Delivered", next.getStringExtra("status"));
        assertEquals("Check", next.getStringExtra("radioCheck"));
        // BarCodes is one comma-joined string, compared as a set so label order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("BF-4004-1", "BF-4004-2", "BF-4005-1")),
                new HashSet<>(Arrays.asList(next.getStringExtra("BarCodes").split(","))));

        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, next).setup().get();
        sign(signature.findViewById(R.id.signature_pad));
        ((EditText) signature.findViewById(R.id.receiver_name)).setText("Maria Lopez");
        signature.findViewById(R.id.signature_accept).performClick();
        // The upload happens on accept, after signing and naming the receiver, not when deliver is
        // pressed.
        AlertDialog done = awaitAlert(allScanned);
        assertEquals("Scan items uploaded successfully.", message(done));
        ok(done);
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());

        Map<String, String> expected = new HashMap<>();
        for (String l : new String[]{"BF-4004-1", "BF-4004-2", "BF-4005-1"}) expected.put(l, "Delivered");
        assertEquals(expected, labels("CG-3003"));
        JsonObject cargo = cargo("CG-3003");
        assertEquals("Maria Lopez", cargo.get("ReceivedBy").getAsString());
        assertEquals("Check", cargo.get("CheckType").getAsString());
        // The posted Sign is the pad's PNG in Base64, the bytes the backend received.
        JSONObject posted = null;
        // The loop keeps the last logged message that starts with the Cargostatus JSON, so a later
        // post overrides an earlier one.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("{\"Cargostatus\"")) posted = new JSONObject(item.msg).getJSONObject("Cargostatus");
        }
        byte[] png = Base64.decode(posted.getString("Sign"), Base64.DEFAULT);
        // 0x89 followed by "PNG" is the start of the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // The backend records how many signature bytes it received, which must equal the decoded
        // length.
        assertEquals(png.length, cargo.get("SignatureBytes").getAsInt());

        // Returning the signature screen's result makes the scanner finish with RESULT_OK as well.
        shadowOf(scanner).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    }

    @Test
    public void rejectingScannedLabelsUploadsRejectedWithTheNote() {
        CargoBarcodeActivity scanner = scanner();
        scan(scanner, scanner.callback, "BF-4004-1");
        scan(scanner, scanner.callback, "BF-4004-2");

        deliverOrReject(scanner).findViewById(R.id.reject).performClick();
        // Reject starts no activity. It asks for a note in an alert, whose EditText is found by
        // searching the dialog's window.
        assertNull(shadowOf(scanner).getNextStartedActivity());
        AlertDialog note = awaitAlert(null);
        editText(note.getWindow().getDecorView()).setText("Boxes damaged, customer refused");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog done = awaitAlert(note);
        assertEquals("Scan items uploaded successfully.", message(done));
        ok(done);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        Map<String, String> expected = new HashMap<>();
        expected.put("BF-4004-1", "Rejected");
        expected.put("BF-4004-2", "Rejected");
        // Only the scanned labels become Rejected; BF-4005-1 was not scanned and keeps Out For
        // Delivery.
        expected.put("BF-4005-1", "Out For Delivery");
        assertEquals(expected, labels("CG-3003"));
        assertEquals("Boxes damaged, customer refused", cargo("CG-3003").get("Note").getAsString());
    }

    @Test
    public void acceptNeedsASignatureAndAReceiverNameAndPostsNothingWithoutThem() {
        session("driver1");
        // Started directly with the extras the scanner would pass. BarCodes ends with a comma and
        // radioCheck is empty.
        Intent intent = new Intent(context, SignatureActivity.class).putExtra("CargoID", "CG-3003")
                .putExtra("status", "Delivered").putExtra("BarCodes", "BF-4005-1,").putExtra("radioCheck", "");
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        View accept = signature.findViewById(R.id.signature_accept);
        ((EditText) signature.findViewById(R.id.receiver_name)).setText("Maria Lopez");

        accept.performClick();
        AlertDialog notSigned = awaitAlert(null);
        assertEquals(signature.getString(R.string.please_sign), message(notSigned));

        // A signature that was cleared again counts as none.
        sign(signature.findViewById(R.id.signature_pad));
        signature.findViewById(R.id.signature_clear).performClick();
        accept.performClick();
        AlertDialog cleared = awaitAlert(notSigned);
        assertEquals(signature.getString(R.string.please_sign), message(cleared));

        sign(signature.findViewById(R.id.signature_pad));
        ((EditText) signature.findViewById(R.id.receiver_name)).setText("");
        accept.performClick();
        AlertDialog noName = awaitAlert(cleared);
        assertEquals(signature.getString(R.string.enter_username), message(noName));

        assertNull(signature.getDialog());
        // None of the three refused attempts uploads: BF-4005-1 keeps its status and the screen
        // stays open.
        assertEquals("Out For Delivery", labels("CG-3003").get("BF-4005-1"));
        assertTrue(!signature.isFinishing());
    }
}
