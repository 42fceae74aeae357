/*
 * Runs a camera barcode scanner for one cargo, identified by the CargoID intent extra. It loads
 * the cargo's item lists from the server, marks each item whose label, item code or bill-form
 * number matches a scan with the status picked in the spinner, and shows progress for each list.
 * Detections reach the Handler callback, which drops repeats of the last value, then pass on the
 * UI thread through scanFinished, updateScanStatus and updateProgressAdapters. These steps share
 * data, barCodesList, scanedList, upDateStatus and displayValue. barCodesList stays empty until
 * the cargo details arrive, so scans before that are ignored. The scan-complete button uploads the
 * collected item codes and finishes with RESULT_OK.
 */
package lanvimex.barcodescanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;

import lanvimex.barcodescanner.api.ApiRequest;
import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.CustomPostRequest;
import lanvimex.barcodescanner.api.PostData;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.VolleyRequestQueue;
import lanvimex.barcodescanner.api.models.BillformData;
import lanvimex.barcodescanner.api.models.Item;
import lanvimex.barcodescanner.api.models.ItemList;
import lanvimex.barcodescanner.barcode.BarcodeGraphic;
import lanvimex.barcodescanner.barcode.BarcodeTrackerFactory;
import lanvimex.barcodescanner.barcode.CargoProgressBarAdapter;
import lanvimex.barcodescanner.barcode.ui.camera.CameraSource;
import lanvimex.barcodescanner.barcode.ui.camera.CameraSourcePreview;
import lanvimex.barcodescanner.barcode.ui.camera.GraphicOverlay;
import lanvimex.barcodescanner.fragments.DeliveryRejectDialogFragment;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.SharedPrefUtils;
import lanvimex.barcodescanner.views.ItemLoadPickedAdapter;

/**
 * showProgress and dismissProgress come from BaseActivity, since this class does not define them.
 * Each server request here shows progress right after it is queued, and each response path
 * dismisses it.
 */
public class CargoRepackingBarcodeActivitynew extends BaseActivity {

    private static final String TAG = "Barcode-reader";

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    // constants used to pass extra data in the intent
    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeObject = "Barcode";
    /**
     * CARGO_ID is the extra that every cargo request and upload in this class reads. Only
     * getBookingItemDetails reads BOOKING_ID.
     */
    public static final String BOOKING_ID = "BookingID";
    public static final String CARGO_ID = "CargoID";
    public static final String STATUS = "Status";

    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private CameraSourcePreview mPreview;

    private CameraSource mCameraSource;

    /**
     * Receives the ItemList list again on every progress refresh, so its bars always reflect the
     * counts that calculateProgress last wrote.
     */
    private CargoProgressBarAdapter progressBarAdapter;
    private RecyclerView progressbar_recycler_view;

    private TextView pickedloadedview;
    /**
     * Parsed cargo details. It is null until the REQUEST_CARGO_ITEM_DETAILS response arrives.
     * barCodesList holds the same Item objects, so a status set through one is seen through the
     * other.
     */
    private BillformData data;
    /**
     * Flat list of every item across all item lists, rebuilt on each refresh. It is empty while no
     * details are loaded, and scanFinished uses that to skip scans.
     */
    private ArrayList<Item> barCodesList = new ArrayList<>();

    /**
     * Item codes recorded by scans. Being a set, scanning the same item again adds no second
     * entry. It is joined by getScanedList for upload, and scan-complete requires it to be
     * non-empty.
     */
    private Set<String> scanedList = new HashSet<>();
    /**
     * Text typed in the reject dialog. It is null until that dialog is submitted, and it is sent
     * as Note for every status other than "Out For Delivery".
     */
    private String rejectNote;
    private String note;
    /**
     * The status that scans write into items and that progress counts against. onCreate clears it,
     * then the spinner or the deliver/reject dialog sets it.
     */
    String upDateStatus = "Picked";
    private Toast toast;
    /**
     * When true, an item counts as scanned if its status equals any slash-separated part of
     * upDateStatus, and scans write "Delivered". When false, only a case-insensitive match of
     * upDateStatus counts.
     */
    private boolean isDeliveredStatus = false;
    /**
     * Request code for SignatureActivity, matched in onActivityResult.
     */
    int REQUESTCODE_SIGNATURE = 1100;
    String pendingText = null;
    /**
     * Last barcode value handled. The callback compares against it to drop repeats, and it is sent
     * as RepackLableId. It starts empty, so the first scan always passes.
     */
    private String displayValue = "";


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.rapacking_barcode_capture);
        Toolbar myToolbar = findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Must run before the Snackbar below, because the Snackbar anchors to mGraphicOverlay and
        // initViews is what looks it up.
        initViews();
        // upDateStatus is empty here, so isDeliveredStatus becomes false. Nothing else in this
        // class assigns it, so scan-complete goes straight to uploadScanList2.
        upDateStatus = "";
        isDeliveredStatus = upDateStatus.equalsIgnoreCase("Delivered/Rejected");
        Snackbar.make(mGraphicOverlay, "Tap to capture. Pinch/Stretch to zoom", Snackbar.LENGTH_LONG).show();
        progressbar_recycler_view = findViewById(R.id.progressbar_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        progressbar_recycler_view.setLayoutManager(layoutManager);
        // The adapter must exist before getCargoItemDetails, because its response calls
        // updateProgressAdapters, which hands data to progressBarAdapter.
        progressBarAdapter = new CargoProgressBarAdapter(this);
        progressbar_recycler_view.setAdapter(progressBarAdapter);
        getCargoItemDetails();

        Spinner pickedloaded = findViewById(R.id.picked_loaded);
        ArrayList<String> pickedloadedlist = new ArrayList<>();
        pickedloadedlist.add("Picked");
        pickedloadedlist.add("Loaded");
        // Offers "Picked" and "Loaded" as the status that scans will write.
        pickedloaded.setAdapter(new ItemLoadPickedAdapter(this, pickedloadedlist));
        pickedloaded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection replaces upDateStatus. Items already marked with the old status
                // stop counting on the next recalculation.
                upDateStatus = pickedloadedlist.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.scan_complete).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.scan_complete:
                    // At least one item must have been scanned before anything is uploaded; with
                    // none, only an alert is shown.
                    if (scanedList.isEmpty()) {
                        DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this,
                                getString(R.string.scan_barcodes), getString(R.string.ok));
                    } else {
                        if (isDeliveredStatus) {
                            ShowDeliverRejectAlert();
                        } else {
                            // Sends the current upDateStatus, for example "Loaded" when that
                            // spinner entry is selected.
                            uploadScanList2(upDateStatus);
                        }
                    }
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    private void initViews() {
        mPreview = findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.graphicOverlay);

        // Both flags default to false when the launching intent omits them.
        boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, false);
        boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without the permission, the source is built later in onRequestPermissionsResult once
        // access is granted.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus, useFlash);
        } else {
            requestCameraPermission();
        }

        // Both detectors are fed by onTouchEvent, so they must exist before the first touch
        // reaches this activity.
        gestureDetector = new GestureDetector(this, new CaptureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
         // Applies the slide-out animation after the base class has handled back navigation.
         overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * One listener serves every ApiRequest in this class, and command tells which request
     * answered. Progress is dismissed first on every outcome.
     */
    ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean status, JSONObject response, int command) {
            dismissProgress();
            if (status) {
                switch (command) {
                    // The booking details response is accepted but triggers nothing.
                    case RequestConstants.REQUEST_BOOKING_ITEM_DETAILS: //get booking item details

                        break;

                    case RequestConstants.REQUEST_CARGO_ITEM_DETAILS://get cargo items

                        // If the response lacks a "data" object, optJSONObject returns null and
                        // the toString call throws. On success the counts are recalculated and
                        // barCodesList is filled, which enables scanning.
                        data = new Gson().fromJson(response.optJSONObject("data").toString(), BillformData.class);
                        updateProgressAdapters();
                        break;

                    case RequestConstants.REQUEST_BOOKING_ITEMS_UPLOAD://upload scan list

                        // Only the message differs between "Rejected" and other statuses. Both
                        // alerts close the screen with RESULT_OK when tapped.
                        if (upDateStatus.equalsIgnoreCase("Rejected"))
                            DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this, "Scan items Rejected successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                                @Override
                                public void onClick(int index) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        else
                            DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this, "Scan items Uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                                @Override
                                public void onClick(int index) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        break;
                    case RequestConstants.REQUSET_GET_REPACK_LABLE_DEATILS://get repack label details

                        // Shows the server's Description for the scanned repack label. Tapping ok
                        // returns the value displayValue holds at that moment as the "barcode"
                        // extra.
                        DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this, response.optString("Description"), "ok", new DDAlerts.AlertListener() {
                            @Override
                            public void onClick(int index) {
                                setResult(RESULT_OK, new Intent().putExtra("barcode", displayValue));
                                finish();
                            }
                        });
                        break;

                }
            } else {
                // A response with a false status shows the server's error instead of running the
                // command branch.
                DDAlerts.showResponseError(CargoRepackingBarcodeActivitynew.this, response, true);
            }
        }

        @Override
        public void onResponseFailed(String s, int command) {
            // A failed request only clears the progress indicator and shows no message.
            dismissProgress();
        }
    };


    /**
     * get booking item details for display statics and scanning
     */
    private void getBookingItemDetails() {
        // Asks for the booking's items using the BookingID extra. Its response branch in
        // apiResponseListener does nothing.
        PostData postData = new PostData("SelectforbillList");
        postData.put("IdAwbMstr", getIntent().getStringExtra(BOOKING_ID));
        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_BOOKING_ITEM_DETAILS, postData);
        showProgress();
    }

    /**
     * get cargo item details for display statics and scanning
     */
    private void getCargoItemDetails() {
        // Fetches the cargo's item lists using the CargoID extra. The response is parsed into data
        // in apiResponseListener.
        PostData postData = new PostData("Selectforlist");
        postData.put("numberCargo", getIntent().getStringExtra(CARGO_ID));
        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_CARGO_ITEM_DETAILS, postData);
        showProgress();
    }

    /**
     * Handles the requesting of the camera permission.  This includes
     * showing a "Snackbar" message of why the permission is needed then
     * sending the request.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // When no rationale is needed, the system dialog is requested at once and nothing else is
        // shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        // Kept in a local because inside the anonymous listener below, this refers to the listener
        // rather than the activity.
        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        // Tapping anywhere on topLayout requests the permission again, just like the Snackbar's OK
        // action.
        findViewById(R.id.topLayout).setOnClickListener(listener);
        Snackbar.make(mGraphicOverlay, R.string.permission_camera_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, listener)
                .show();
    }

    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors are evaluated before the results are combined, so each sees every event.
        // Writing the calls inline with || would skip the tap detector whenever the scale detector
        // returned true.
        boolean b = scaleGestureDetector.onTouchEvent(e);

        boolean c = gestureDetector.onTouchEvent(e);

        return b || c || super.onTouchEvent(e);
    }

    /**
     * Creates the camera source.  Note that this uses a higher resolution in comparison
     * to other detection examples to enable the barcode detector to detect small barcodes
     * at long distances.
     */
    @SuppressLint("NewApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getApplicationContext();

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();

        // callback goes to the tracker factory. handleMessage below casts msg.obj to Barcode, so
        // messages sent there must carry one.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay);
        barcodeFactory.setHandler(callback);
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        // A detector that is not operational only triggers warnings; the camera source is still
        // built with it.
        if (!barcodeDetector.isOperational()) {
            // isOperational() tells whether the detector's native dependencies are available yet.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage and warn the user about it.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver returns the current sticky broadcast for the filter, so
            // a non-null result means the low-storage broadcast is in effect.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        }

        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1000, 5200)
                .setRequestedFps(15.0f);

        // make sure that auto focus is an available option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Passes null for the focus mode when auto focus was not requested.
            builder = builder.setFocusMode(
                    autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        }

        mCameraSource = builder
                .build();
    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts nothing while mCameraSource is null, for example before the camera permission is
        // granted.
        startCameraSource();
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears any notification posted under id 1200.
        mNotifyMgr.cancel(1200);
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause and releasing in onDestroy pair with the start in onResume.
        stopPreview();
    }


    private void stopPreview() {
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detectors, and the
     * rest of the processing pipeline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePreview();
    }

    private void releasePreview() {
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes go to the superclass untouched.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty results array means the request was interrupted and is handled as a denial. On
        // grant only the source is built; startCameraSource in onResume is what starts it.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // we have permission, so create the camerasource
            boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, false);
            boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);
            createCameraSource(autoFocus, useFlash);
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // Dismissing the no-permission dialog with OK closes the activity, since scanning cannot
        // work without the camera.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Multitracker sample")
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    @SuppressLint("MissingPermission")
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // Missing or outdated Play services only bring up the error dialog; the code still goes on
        // to try starting the preview.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                // If starting fails, the source is released and set to null, so later resumes skip
                // the start until a new source is created.
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * onTap returns the tapped barcode, or the one nearest to the tap, as the activity result, as
     * long as nothing has been scanned yet: with scans on the screen a tap leaves them in place.
     *
     * @param rawX - the raw position of the tap
     * @param rawY - the raw position of the tap.
     * @return true if a barcode was found
     */
    private boolean onTap(float rawX, float rawY) {
        int[] location = new int[2];
        mGraphicOverlay.getLocationOnScreen(location);
        // Converts screen pixels to overlay coordinates by subtracting the overlay's on-screen
        // origin and dividing by its scale. For example, an overlay at (0, 200), a tap at raw
        // (300, 700) and both scale factors at 2 give (150, 250).
        float x = (rawX - location[0]) / mGraphicOverlay.getWidthScaleFactor();
        float y = (rawY - location[1]) / mGraphicOverlay.getHeightScaleFactor();
        Barcode best = null;
        float bestDistance = Float.MAX_VALUE;
        for (BarcodeGraphic graphic : mGraphicOverlay.getGraphics()) {
            Barcode barcode = graphic.getBarcode();
            // A tap inside a barcode's box wins outright. Otherwise the barcode whose box centre
            // is nearest is kept.
            if (barcode.getBoundingBox().contains((int) x, (int) y)) {
                // Exact hit, no need to keep looking.
                best = barcode;
                break;
            }
            float dx = x - barcode.getBoundingBox().centerX();
            float dy = y - barcode.getBoundingBox().centerY();
            // Comparing squared distances keeps the same order as real distances, so no square
            // root is needed.
            float distance = (dx * dx) + (dy * dy);  // actually squared distance
            if (distance < bestDistance) {
                best = barcode;
                bestDistance = distance;
            }
        }

        // A tap returns a barcode only while nothing has been scanned. The Barcode goes back under
        // the "Barcode" extra with CommonStatusCodes.SUCCESS as the result code.
        if (best != null && scanedList.isEmpty()) {
            Intent data = new Intent();
            data.putExtra(BarcodeObject, best);
            setResult(CommonStatusCodes.SUCCESS, data);
            finish();
            return true;
        }
        return false;
    }


    /**
     * Reacts to confirmed single taps, so a double tap does not pick a barcode.
     */
    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onTap(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Handles one new barcode on the UI thread. An empty barCodesList, meaning details not loaded
     * or no items, returns before data is touched. Otherwise a repack-label lookup is queued 200
     * ms later. Each item is then tested against the value in order: loading label, picking label,
     * item code, bill-form number, parent bill-form number. The first test that passes marks that
     * item. One value can mark several items; a bill-form number shared by items I1 and I2 marks
     * both. The method always returns false.
     */
    private boolean scanFinished(final Barcode barcode) {
        if (barCodesList.isEmpty()) {
            return false;
        }
        String displayValue = barcode.displayValue.trim();
        // The delayed lookup reads the field displayValue when it runs, so a different barcode
        // handled within those 200 ms is the one sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCargoItemlableScan();
            }
        }, 200);

        // Matching below uses this untrimmed value, not the trimmed local.
        this.displayValue = barcode.displayValue;

        for (Item item : barCodesList) {

            if (item.getRepacklblForLoading().equalsIgnoreCase(this.displayValue)) {
                scanedList.add(item.getItem());
                updateScanStatus(item.getItem());
                LogUtils.e(item.getItem());
            } else if (item.getRepacklblForPicking().equalsIgnoreCase(this.displayValue)) {
                scanedList.add(item.getItem());
                updateScanStatus(item.getItem());
                LogUtils.e(item.getItem());
            } else if (item.getItem().equalsIgnoreCase(this.displayValue)) {
                // This branch records the scanned text itself, not item.getItem(). A scan of "abc"
                // matching item "ABC" stores "abc", which updateScanStatus still matches
                // case-insensitively.
                scanedList.add(this.displayValue);
                updateScanStatus(this.displayValue);
                LogUtils.e(this.displayValue);
            } else if (item.getBillformNum().equalsIgnoreCase(this.displayValue)) {
                scanedList.add(item.getItem());
                updateScanStatus(item.getItem());
                LogUtils.e(this.displayValue);
            } else if (item.getParentBillFormNO() != null && item.getParentBillFormNO().equalsIgnoreCase(this.displayValue)) {
                scanedList.add(item.getItem());
                updateScanStatus(item.getItem());
                LogUtils.e(this.displayValue);
            }
        }

        // updateScanStatus has already refreshed the scanned count through updateProgressAdapters.
        // The alert appears every time the two counts are equal after a scan.
        if (data.getScanedCount() == data.getTotalCount()) {
            DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this, "All items scan successfully completed.", getString(R.string.ok));
        }
        return false;
    }

    /**
     * Asks the server about the repack label in displayValue. The response branch
     * REQUSET_GET_REPACK_LABLE_DEATILS shows the description and closes the screen.
     */
    private void getCargoItemlableScan() {
        PostData postData = new PostData();
        postData.put("strCmdType", "GetRepackLabledetails");
        postData.put("RepackLableId", displayValue);
        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUSET_GET_REPACK_LABLE_DEATILS, postData);
        showProgress();
    }

    /**
     * Returns true as soon as any loaded item has a parent bill-form number equal, ignoring case,
     * to the value. Items whose parent number is null never match.
     */
    private boolean isparentbillformnum(String displayValue) {
        Predicate<Item> isparentbillformnum = new Predicate<Item>() {
            @Override
            public boolean test(Item I) {
                if (I.getParentBillFormNO() != null)
                    return I.getParentBillFormNO().equalsIgnoreCase(displayValue);
                else
                    return false;
            }
        };

        for (Item data : barCodesList) {
            LogUtils.e("data" + data.getParentBillFormNO());
            if (isparentbillformnum.test(data))
                return true;
        }
        return false;
    }

    /**
     * Returns true on the first item whose bill-form number equals the value, ignoring case.
     * Within this class, those numbers are only set by getAllBarCodes.
     */
    private boolean isBillformnum(String displayValue) {
        Predicate<Item> isBillformnum = new Predicate<Item>() {
            @Override
            public boolean test(Item I) {
                return I.getBillformNum().equalsIgnoreCase(displayValue);
            }
        };

        for (Item data : barCodesList) {
            LogUtils.e("data" + data.getBillformNum());
            if (isBillformnum.test(data))
                return true;
        }
        return false;
    }

    /**
     * Returns true on the first item whose picking repack label equals the value, ignoring case.
     */
    private boolean isBoookingHasRepackingForPicking(String displayValue) {
        Predicate<Item> isBoookingHasRepackingForPicking = new Predicate<Item>() {
            @Override
            public boolean test(Item I) {
                return I.getRepacklblForPicking().equalsIgnoreCase(displayValue);
            }
        };

        for (Item data : barCodesList) {
            LogUtils.e("data" + data.getRepacklblForPicking());
            if (isBoookingHasRepackingForPicking.test(data))
                return true;
        }
        return false;
    }

    /**
     * Returns true on the first item whose code equals the value, ignoring case, and false for an
     * empty list.
     */
    private boolean isBoookingHasItem(final String displayValue) {
        Predicate<Item> isBoookingHasItem = new Predicate<Item>() {
            @Override
            public boolean test(Item I) {
                return I.getItem().equalsIgnoreCase(displayValue);
            }
        };

        for (Item data : barCodesList) {
            LogUtils.e("data" + data.getItem());
            if (isBoookingHasItem.test(data))
                return true;
        }
        return false;

    }

    private void showCustomAlert() {
        Context context = getApplicationContext();

        LayoutInflater inflater = getLayoutInflater();
        // Inflates custom_toast and shows it as a toast that is cancelled after 250 ms, well
        // before its short duration would end.
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) this.findViewById(R.id.custom_toast_layout));

        toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 250);
    }

    /**
     * Finds the first item in any list whose code equals the given code, ignoring case, and the
     * labelled break stops both loops there, so a duplicate code in a later list is left alone. If
     * the item already carries the target status, a one-second "Barcode Already Scanned" toast
     * appears. Otherwise the status is set and progress refreshed. The scanCount increment is then
     * replaced by the recount in calculateProgress.
     */
    private void updateScanStatus(final String status) {
        item:
        for (ItemList awbitem : data.getItemList()) {
            for (Item item : awbitem.getItem()) {
                if (item.getItem().equalsIgnoreCase(status)) {
                    if (isDeliveredStatus) {
                        // For example, "Delivered/Rejected" yields ["Delivered", "Rejected"]. Note
                        // that contains compares case-sensitively.
                        List<String> items = Arrays.asList(upDateStatus.split("/"));
                        if (item.getStatus() != null && items.contains(item.getStatus())) {
                            final Toast toaster = Toast.makeText(getApplicationContext(), "Barcode Already Scanned", Toast.LENGTH_SHORT);
                            toaster.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toaster.cancel();
                                }
                            }, 1000);
                        } else {
                            item.setStatus("Delivered");
                            awbitem.setScanCount((awbitem.getScanCount() + 1));
                            updateProgressAdapters();
                        }
                    } else {
                        if (item.getStatus() != null && item.getStatus().equalsIgnoreCase(upDateStatus)) {
                            final Toast toaster = Toast.makeText(getApplicationContext(), "Barcode Already Scanned", Toast.LENGTH_SHORT);
                            toaster.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toaster.cancel();
                                }
                            }, 1000);
                        } else {
                            item.setStatus(upDateStatus);
                            awbitem.setScanCount((awbitem.getScanCount() + 1));
                            updateProgressAdapters();
                        }
                    }

                    break item;
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed signature for this request code closes the scanner with RESULT_OK as well.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_SIGNATURE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void ShowDeliverRejectAlert() {
        DeliveryRejectDialogFragment confirmFragment = new DeliveryRejectDialogFragment();
        // The list must not be empty: the first ItemList supplies the payment type and check type,
        // and get(0) throws on an empty list.
        ArrayList<ItemList> awbitemlist = data.getItemList();

        String billPaymentType = awbitemlist.get(0).getBillPaymentType();
        Double billFinalsales = 0.0;
        Double codAmount = 0.0;

        // COD amounts and final sales are summed over all lists. For example, lists with COD 100.0
        // and 50.0 give 150.0.
        for (int i = 0; i < awbitemlist.size(); i++) {
            codAmount += awbitemlist.get(i).getCODAmount();
        }
        for (int i = 0; i < awbitemlist.size(); i++) {
            billFinalsales += awbitemlist.get(i).getBillFinalsales();
        }
        String CODCheckType = awbitemlist.get(0).getCODCheckType();
        String CODPaymnettype = awbitemlist.get(0).getCODPaymnettype();
        Bundle bundle = new Bundle();
        bundle.putString("billPaymentType", billPaymentType);
        bundle.putParcelableArrayList("item_list", awbitemlist);
        bundle.putDouble("billFinalsales", billFinalsales);
        bundle.putDouble("codAmount", codAmount);
        bundle.putString("codchecktype", CODCheckType);
        confirmFragment.setArguments(bundle);
        confirmFragment.setListener(new DeliveryRejectDialogFragment.ActionCompleteListener() {
            @Override
            public void onActionComplete(boolean isdeliver, String radioCheck) {
                if (isdeliver) {
                    upDateStatus = "Delivered";
                    Intent intentSignature = new Intent(CargoRepackingBarcodeActivitynew.this, SignatureActivity.class);
                    // Copies the launching intent's extras and adds status, the comma-joined scans
                    // and the radio choice for SignatureActivity.
                    Bundle bundle1 = getIntent().getExtras();
                    bundle1.putString("status", upDateStatus);
                    bundle1.putString("BarCodes", getScanedList());
                    bundle1.putString("radioCheck", radioCheck);
                    intentSignature.putExtras(bundle1);
                    startActivityForResult(intentSignature, REQUESTCODE_SIGNATURE);
                } else {
                    upDateStatus = "Rejected";
                    final DDAlerts.CustomAlertListener listener = new DDAlerts.CustomAlertListener() {
                        @Override
                        public void onCustomClick(int btn, String data) {
                            // Only button 0 proceeds. It stores the typed text first, because
                            // uploadScanList2 reads rejectNote when building Note.
                            if (btn == 0) {
                                rejectNote = data;
                                uploadScanList2(upDateStatus);
                            }
                        }
                    };
                    DDAlerts.showAlert1(CargoRepackingBarcodeActivitynew.this, "", "", "submit", null, listener);
                }
            }
        });
        confirmFragment.show(getSupportFragmentManager(), confirmFragment.getClass().getSimpleName());
    }

    /**
     * Sends the scans through ApiRequest, so the answer lands in the REQUEST_BOOKING_ITEMS_UPLOAD
     * branch of apiResponseListener. Role and user id are sent as strings.
     */
    private void uploadScanList(String status) {
        PostData postdata = new PostData("UpdateStatusforcargo");
        postdata.put("IdAwbMstr", getIntent().getStringExtra(CargoRepackingBarcodeActivitynew.CARGO_ID));
        postdata.put("barcodescan", getScanedList());
        postdata.put("status", status);
        postdata.put("idrole", SharedPrefUtils.getUserRole(this) + "");
        postdata.put("opcreated", SharedPrefUtils.getUserId(this) + "");
        // "Out For Delivery", ignoring case, sends an empty note. Any other status sends
        // rejectNote, which may be null.
        if (status.equalsIgnoreCase("Out For Delivery"))
            note = "";
        else
            note = rejectNote;
        postdata.put("Note", note);
        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_BOOKING_ITEMS_UPLOAD, postdata);
        showProgress();
    }

    /**
     * Posts the scans wrapped in a "Cargostatus" object directly through Volley. Sign, ReceivedBy
     * and CheckType are sent empty, and the status sent is the field upDateStatus.
     */
    private void uploadScanList1(final String status) {
        JSONObject postdata = new JSONObject();
        JSONObject cArgostatus = new JSONObject();

        try {
            cArgostatus.put("commandType", "UpdateStatusforcargo");
            cArgostatus.put("IdAwbMstr", getIntent().getStringExtra(CargoRepackingBarcodeActivitynew.CARGO_ID));
            cArgostatus.put("barcodescan", getScanedList());
            cArgostatus.put("status", upDateStatus);
            cArgostatus.put("idrole", SharedPrefUtils.getUserRole(this) + "");
            cArgostatus.put("branchCode", SharedPrefUtils.getBranchCode(this) + "");
            cArgostatus.put("opcreated", SharedPrefUtils.getUserId(this));
            cArgostatus.put("Sign", "");
            cArgostatus.put("ReceivedBy", "");
            cArgostatus.put("CheckType", "");
            if (upDateStatus.equalsIgnoreCase("Out For Delivery"))
                note = "";
            else
                note = rejectNote;
            cArgostatus.put("Note", note);
            postdata.put("Cargostatus", cArgostatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.e("" + postdata);
        String upDate_Status = " http://scanservice.example/Services/Cargo/Cargo.svc/InsertOrUpdateforCargostatus";
        // Any successful HTTP response is reported as uploaded, without reading the response body.
        CustomPostRequest customPostRequest = new CustomPostRequest(Request.Method.POST, upDate_Status, postdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgess();
                LogUtils.e("" + response);
                DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                    @Override
                    public void onClick(int btn) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("" + error.getLocalizedMessage());
                dismissProgess();
                DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this, getString(R.string.upload_failed), getString(R.string.ok));
            }
        });
        VolleyRequestQueue.getInstance(CargoRepackingBarcodeActivitynew.this).addToRequestQueue(customPostRequest);
        showProgress();
    }

    /**
     * Posts the scans wrapped in a "MasterStatus" object through Volley, bypassing
     * apiResponseListener. Success shows a confirmation whose OK closes the screen with RESULT_OK;
     * failure shows upload_failed and keeps the screen open. Role and branch are put as returned,
     * not converted to strings.
     */
    private void uploadScanList2(String status) {
        JSONObject postdata = new JSONObject();
        JSONObject masterstatus = new JSONObject();

        try {
            masterstatus.put("commandType", "UpdateStatusforcargo");
            masterstatus.put("IdAwbMstr", getIntent().getStringExtra(CargoRepackingBarcodeActivitynew.CARGO_ID));
            masterstatus.put("barcodescan", getScanedList());
            masterstatus.put("status", status);
            masterstatus.put("idrole", SharedPrefUtils.getUserRole(this));
            masterstatus.put("branchCode", SharedPrefUtils.getBranchCode(this));
            masterstatus.put("opcreated", SharedPrefUtils.getUserId(this));
            if (status.equalsIgnoreCase("Out For Delivery"))
                note = "";
            else
                note = rejectNote;
            masterstatus.put("Note", note);
            postdata.put("MasterStatus", masterstatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.e("" + postdata);
        String upDate_Status = " http://scanservice.example/Services/Master/Master.svc/InsertOrUpdateMasterstatus";
        CustomPostRequest customPostRequest = new CustomPostRequest(Request.Method.POST, upDate_Status, postdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgess();
                LogUtils.e("" + response);
                DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                    @Override
                    public void onClick(int btn) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("" + error.getLocalizedMessage());
                dismissProgess();
                DDAlerts.showAlert(CargoRepackingBarcodeActivitynew.this, getString(R.string.upload_failed), getString(R.string.ok));
            }
        });
        // 200000 ms gives each attempt a 200-second timeout, with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = 200000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customPostRequest.setRetryPolicy(policy);

        VolleyRequestQueue.getInstance(CargoRepackingBarcodeActivitynew.this).addToRequestQueue(customPostRequest);
        showProgress();
    }


    /**
     * Joins the scanned codes with a comma after each one. For example, {"A", "B"} gives "A,B," or
     * "B,A,", since HashSet order is unspecified. An empty set gives "".
     */
    private String getScanedList() {
        StringBuilder builder = new StringBuilder();
        if (scanedList.isEmpty())
            return "";
        for (String barcode : scanedList) {
            builder.append(barcode).append(",");
        }
        return builder.toString();
    }

    /**
     * Recalculates the scan progress and refreshes the progress adapter and the barcode list.
     */

    private void updateProgressAdapters() {
        calculateProgress(data);
        progressBarAdapter.setData(data.getItemList());
        barCodesList = getAllBarCodes(data.getItemList());
    }

    /**
     * Recounts, for each list, the items whose status matches under the rule in isDeliveredStatus.
     * It then writes the list's scanned and total counts and the overall scanned count. For
     * example, lists of 3 items with 2 "Picked" and 1 item "Picked", with upDateStatus "Picked",
     * give 2/3, 1/1 and an overall 3.
     */
    private void calculateProgress(BillformData data) {
        int scancount = 0;

        for (ItemList itemlist : data.getItemList()) {
            int totalscan = 0;
            for (Item item : itemlist.getItem()) {
                if (isDeliveredStatus) {
                    List<String> items = Arrays.asList(upDateStatus.split("/"));
                    if (item.getStatus() != null && items.contains(item.getStatus())) {
                        ++totalscan;
                        ++scancount;
                    }
                } else {
                    if (item.getStatus() != null && item.getStatus().equalsIgnoreCase(upDateStatus)) {
                        ++totalscan;
                        ++scancount;
                    }
                }
            }
            itemlist.setScanCount(totalscan);
            itemlist.setTotalCount(itemlist.getItem().size());
        }
        // Only the overall scanned count is written here; the overall total that scanFinished
        // compares against is not set by this method.
        data.setScanedCount(scancount);
    }

    /**
     * Copies each list's bill-form and parent bill-form numbers onto its items, changing them in
     * place so scanFinished can match an item by those numbers. It then returns all items in one
     * list in list order.
     */
    private ArrayList<Item> getAllBarCodes(List<ItemList> data) {
        ArrayList<Item> barcodes = new ArrayList<>();
        for (ItemList item : data) {
            List<Item> itemList = item.getItem();
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setBillformNum(item.getBillFormNO());
                itemList.get(i).setParentBillFormNO(item.getParentBillFormNO());

            }
            barcodes.addAll(item.getItem());
        }
        return barcodes;
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false lets the detector keep accumulating, so the factor seen in
            // onScaleEnd covers the pinch rather than one step.
            return false;
        }

        /**
         * Responds to the beginning of a scaling gesture. Reported by
         * new pointers going down.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture. For example, if a gesture is beginning
         * with a focal point outside of a region where it makes
         * sense, onScaleBegin() may return false to ignore the
         * rest of the gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Accepts every pinch so that onScaleEnd is reached.
            return true;
        }

        /**
         * Responds to the end of a scale gesture. Reported by existing
         * pointers going up.
         * <p>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Zoom is applied once, when the pinch ends. The null check covers a camera that was
            // never created or failed to start.
            if (mCameraSource != null) mCameraSource.doZoom(detector.getScaleFactor());
        }
    }

    /**
     * Receives detections from the tracker factory. A value equal, ignoring case, to the last one
     * handled is dropped, so A, A, B, A processes A, B, A. displayValue is updated before
     * scanFinished is posted, so the next message already compares against it. Returning false
     * lets the Handler's own handleMessage run too.
     */
    Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.e("-----------------", msg.what + "");
            final Barcode barcode = (Barcode) msg.obj;

            if (displayValue.equalsIgnoreCase(barcode.displayValue)) {
                return false;
            }
            displayValue = barcode.displayValue;

            CargoRepackingBarcodeActivitynew.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanFinished(barcode);
                }
            });

            return false;
        }
    };

    /**
     * Any exception thrown while dismissing progress is printed and swallowed, so the Volley
     * callbacks still go on to show their alerts.
     */
    protected void dismissProgess() {
        try {
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
