/*
 * The view setup sends the details request, and the shared listener routes each reply by its
 * request code. A details reply is parsed into data and shown. Each spinner or list row i comes
 * from element i of the matching data list, so selected positions index straight back into data.
 * submit does nothing until data exists. It turns the selected positions into ids and sends the
 * insert, and a successful reply closes the dialog. The progress bar is shown before each request
 * and hidden in both callbacks.
 */
package lanvimex.barcodescanner.fragments;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import lanvimex.barcodescanner.R;
import lanvimex.barcodescanner.api.ApiRequest;
import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.PostData;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.models.BillFormdatum;
import lanvimex.barcodescanner.api.models.CargoReleaseData;
import lanvimex.barcodescanner.api.models.Carrierdatum;
import lanvimex.barcodescanner.api.models.Driverdatum;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.SharedPrefUtils;
import lanvimex.barcodescanner.views.ItemLoadPickedAdapter;

/**
 * Makes a cargo: loads the next cargo number, the carriers, the drivers and the bill forms that are
 * in no cargo yet (211); the user picks a carrier, a driver and bill forms and submits (212). Its
 * host is not a BaseActivity, so it shows its own progress bar.
 */
public class CargoReleaseFragment extends DialogFragment {

    private ProgressBar progressBar;
    private TextView cargoNoTv;
    private Spinner carrierSpinner;
    private Spinner driverSpinner;
    private ListView billFormList;
    /**
     * Stays null until the first successful details reply, and is replaced by every later one.
     */
    private CargoReleaseData data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cargo_release, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.cargo_release_progress);
        cargoNoTv = view.findViewById(R.id.cargo_no);
        carrierSpinner = view.findViewById(R.id.carrier_spinner);
        driverSpinner = view.findViewById(R.id.driver_spinner);
        billFormList = view.findViewById(R.id.bill_form_list);
        // Multiple choice lets submit read the ticked rows from getCheckedItemPositions.
        billFormList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        view.findViewById(R.id.cargo_submit).setOnClickListener(v -> submit());

        getCargoDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog window exists. The dialog spans the full width
        // and its height follows the content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void getCargoDetails() {
        progressBar.setVisibility(View.VISIBLE);
        PostData postData = new PostData("GetCargoDetails");
        // opcreated carries the stored user id and is sent with both requests.
        postData.put("opcreated", SharedPrefUtils.getUserId(getActivity()));
        new ApiRequest(getActivity(), apiResponseListener).request(RequestConstants.REQUEST_CARGO_RELEASE_DETAILS, postData);
    }

    private void showData() {
        cargoNoTv.setText("Cargo no: " + data.getCargoNo());

        ArrayList<String> carriers = new ArrayList<>();
        // A missing carrier list leaves the spinner empty instead of failing.
        if (data.getCarrierdata() != null) {
            for (Carrierdatum carrier : data.getCarrierdata()) carriers.add(carrier.getCarrierName());
        }
        carrierSpinner.setAdapter(new ItemLoadPickedAdapter(requireContext(), carriers));

        ArrayList<String> drivers = new ArrayList<>();
        if (data.getDriverdata() != null) {
            for (Driverdatum driver : data.getDriverdata()) drivers.add(driver.getDriverName());
        }
        driverSpinner.setAdapter(new ItemLoadPickedAdapter(requireContext(), drivers));

        List<String> billForms = new ArrayList<>();
        if (data.getBillFormdata() != null) {
            for (BillFormdatum billForm : data.getBillFormdata()) billForms.add(billForm.getBillFormNo());
        }
        // Rows are in the same order as getBillFormdata, which submit relies on when it maps
        // checked positions back to bill form numbers.
        billFormList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, billForms));
    }

    private void submit() {
        if (data == null) return;
        // Spinner positions index getCarrierdata and getDriverdata, because showData filled each
        // spinner in list order.
        int carrier = carrierSpinner.getSelectedItemPosition();
        int driver = driverSpinner.getSelectedItemPosition();
        // Bill forms are sent as "a,b," with a trailing comma, as the app sends labels elsewhere.
        StringBuilder billForms = new StringBuilder();
        SparseBooleanArray checked = billFormList.getCheckedItemPositions();
        // For example, with rows 0 and 2 ticked and bill forms B1, B2, B3, the string becomes
        // "B1,B3,". checked can be null, and then nothing is added.
        for (int i = 0; i < billFormList.getCount(); i++) {
            if (checked != null && checked.get(i)) {
                billForms.append(data.getBillFormdata().get(i).getBillFormNo()).append(",");
            }
        }
        // With no bill form ticked, only an alert is shown and no request is sent.
        if (billForms.length() == 0) {
            DDAlerts.showAlert(getActivity(), "Please select bill forms", getString(R.string.ok));
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // The insert reuses the cargo number from the details reply and sends the ids picked at
        // the selected positions.
        PostData postData = new PostData("InsertCargo");
        postData.put("CargoNo", data.getCargoNo());
        postData.put("IdCarrier", data.getCarrierdata().get(carrier).getIdCarrier());
        postData.put("IdDriver", data.getDriverdata().get(driver).getIdDriver());
        postData.put("BillForms", billForms.toString());
        postData.put("opcreated", SharedPrefUtils.getUserId(getActivity()));
        new ApiRequest(getActivity(), apiResponseListener).request(RequestConstants.REQUSET_INSERT_CARGO, postData);
    }

    /**
     * One listener serves both requests and tells them apart by requestCode.
     */
    private ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean success, JSONObject response, int requestCode) {
            // The dialog may have been closed while the request was running.
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            // When the server reports failure, the response itself is passed on to be shown as the
            // error.
            if (!success) {
                DDAlerts.showResponseError(getActivity(), response);
                return;
            }
            if (requestCode == RequestConstants.REQUEST_CARGO_RELEASE_DETAILS) {
                // Only the "data" object is parsed, by Gson, into CargoReleaseData, and then every
                // view is refilled from it.
                data = new Gson().fromJson(response.optJSONObject("data").toString(), CargoReleaseData.class);
                showData();
            } else if (requestCode == RequestConstants.REQUSET_INSERT_CARGO) {
                // The server's Description text is shown, and then the dialog closes.
                DDAlerts.showAlert(getActivity(), response.optString("Description"), getString(R.string.ok));
                dismiss();
            }
        }

        @Override
        public void onResponseFailed(String errorMsg, int requestCode) {
            if (!isAdded()) return;
            // A transport failure hides the progress bar and shows errorMsg, and the dialog stays
            // open for a retry.
            progressBar.setVisibility(View.GONE);
            DDAlerts.showAlert(getActivity(), errorMsg, getString(R.string.ok));
        }
    };
}
