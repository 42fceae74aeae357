/*
 * Covers the cargo release dialog that the driver dashboard's card opens. Choosing a carrier, a
 * driver and bill forms there creates a cargo in the fake backend, whose JSON state is read
 * through backend.state(). Each test starts from releaseDialog(), which opens the dialog and waits
 * until its bill-form list has entries. The first test follows the dashboard's delivery card into
 * CargoActivity to find the released bill forms. The second checks that submitting with nothing
 * checked leaves the dialog open and the backend unchanged.
 */
package lanvimex.barcodescanner;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CargoReleaseTest extends AppTest {

    /**
     * Kept as a field so the tests can inspect the dashboard's fragments and use its delivery card
     * after the dialog is gone.
     */
    private DealerDriverDashBoardactivity dashboard;

    /** Opens the release dialog from the driver dashboard's card and waits for 211. */
    private View releaseDialog() {
        session("driver1");
        dashboard = Robolectric.buildActivity(DealerDriverDashBoardactivity.class).setup().get();
        dashboard.findViewById(R.id.cargoreleaseimage).performClick();
        // The dialog fragment and its filled bill-form list both appear only after waiting. The
        // view is taken once the fragment exists and returned once the list has entries.
        await(() -> !dashboard.getSupportFragmentManager().getFragments().isEmpty());
        View view = ((DialogFragment) dashboard.getSupportFragmentManager().getFragments().get(0)).requireView();
        await(() -> ((ListView) view.findViewById(R.id.bill_form_list)).getCount() > 0);
        return view;
    }

    @Test
    public void releasingACargoMakesItForTheChosenDriverAndCarrierAndItShowsInTheDriversDeliveries() {
        View release = releaseDialog();
        assertEquals("Cargo no: CG-3005", ((TextView) release.findViewById(R.id.cargo_no)).getText().toString());
        Spinner carriers = release.findViewById(R.id.carrier_spinner);
        Spinner drivers = release.findViewById(R.id.driver_spinner);
        assertEquals("Metro Carriers", carriers.getItemAtPosition(1));
        carriers.setSelection(1);
        assertEquals("Dave Driver (driver1)", drivers.getItemAtPosition(0));
        drivers.setSelection(0);
        ListView billForms = release.findViewById(R.id.bill_form_list);
        assertEquals("BF-4010", billForms.getItemAtPosition(0));
        assertEquals("BF-4012", billForms.getItemAtPosition(2));
        // Checking positions 0 and 2 releases BF-4010 and BF-4012 and leaves the middle bill form
        // out.
        billForms.setItemChecked(0, true);
        billForms.setItemChecked(2, true);
        release.findViewById(R.id.cargo_submit).performClick();

        AlertDialog reply = awaitAlert(null);
        assertEquals("Cargo CG-3005 created with 2 bill form(s)", message(reply));
        // A successful release closes the dialog, so no fragment remains.
        assertTrue(dashboard.getSupportFragmentManager().getFragments().isEmpty());
        // The fixture holds four cargo entries, as the other test asserts, so the new cargo sits
        // at index 4.
        JsonObject cargo = backend.state().getAsJsonArray("Cargo").get(4).getAsJsonObject();
        assertEquals("CG-3005", cargo.get("Numbercargo").getAsString());
        assertEquals("D1", cargo.get("IdDriver").getAsString());
        assertEquals("CR-2", cargo.get("IdCarrier").getAsString());

        dashboard.findViewById(R.id.delivery_layout).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        // Robolectric only records the started intent, so the deliveries screen is built from that
        // intent here.
        CargoActivity deliveries = Robolectric.buildActivity(CargoActivity.class, next).setup().get();
        RecyclerView list = deliveries.findViewById(R.id.history_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Every row as the list binds it (only the first ones fit on the screen).
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of its own view type, and the row title is read
            // from house_receipt1.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(((TextView) row.itemView.findViewById(R.id.house_receipt1)).getText().toString());
        }
        // The collected rows serve as the failure message, so a miss prints what the list held.
        assertTrue(rows.toString(), rows.contains("Bill form: BF-4010"));
        assertTrue(rows.toString(), rows.contains("Bill form: BF-4012"));
    }

    @Test
    public void submittingWithoutABillFormAsksForOneAndMakesNoCargo() {
        View release = releaseDialog();
        release.findViewById(R.id.cargo_submit).performClick();

        assertEquals("Please select bill forms", message(awaitAlert(null)));
        // The alert leaves the dialog open and the progress view hidden, and the cargo count stays
        // at four.
        assertFalse(dashboard.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(View.GONE, release.findViewById(R.id.cargo_release_progress).getVisibility());
        assertEquals(4, backend.state().getAsJsonArray("Cargo").size());
    }
}
