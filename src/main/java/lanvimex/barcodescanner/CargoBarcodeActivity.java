package lanvimex.barcodescanner;

import android.Manifest;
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

public class CargoBarcodeActivity extends BaseActivity {

    private static final String TAG = "Barcode-reader";

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    // constants used to pass extra data in the intent
    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeObject = "Barcode";
    public static final String BOOKING_ID = "BookingID";
    public static final String CARGO_ID = "CargoID";

    public static final String STATUS = "Status";

    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private ArrayList<Item> barCodesList = new ArrayList<>();
    private Set<String> scanedList = new HashSet<>();
    String upDateStatus = "Picked";
    private boolean isDeliveredStatus = false;
    // helper objects for detecting taps and pinches.
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    private CargoProgressBarAdapter progressBarAdapter;
    private RecyclerView progressbar_recycler_view;
    private Toast toast;
    private TextView pickedloadedview;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.barcode_capture);

        Spinner picked_loaded;


        Toolbar toolbar = findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();

        upDateStatus = getIntent().getStringExtra(STATUS);
        isDeliveredStatus = upDateStatus.equalsIgnoreCase("Delivered/Rejected");

        TextView status_view = findViewById(R.id.status_view);
        status_view.setText(String.format(getString(R.string.staus_list), upDateStatus));


        Snackbar.make(mGraphicOverlay, "Tap to capture. Pinch/Stretch to zoom", Snackbar.LENGTH_LONG).show();
        if (getIntent().hasExtra(BOOKING_ID)) getBookingItemDetails(); else getCargoItemDetails();

        picked_loaded = findViewById(R.id.picked_loaded);
        ArrayList<String> reasons = new ArrayList<>();
        reasons.add("Picked");
        reasons.add("Loaded");
        picked_loaded.setAdapter(new ItemLoadPickedAdapter(this, reasons));
        picked_loaded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.scan_complete).setOnClickListener(onClickListener);

    }

    private void initViews() {
        mPreview = (CameraSourcePreview) findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay<BarcodeGraphic>) findViewById(R.id.graphicOverlay);

        // read parameters from the intent used to launch the activity.
        boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, false);
        boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus, useFlash);
        } else {
            requestCameraPermission();
        }

        progressbar_recycler_view = findViewById(R.id.progressbar_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        progressbar_recycler_view.setLayoutManager(layoutManager);


        progressBarAdapter = new CargoProgressBarAdapter(this);
        progressbar_recycler_view.setAdapter(progressBarAdapter);

        gestureDetector = new GestureDetector(this, new CaptureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * get Booking Item Details
     */
    private void getBookingItemDetails() {
        PostData postData = new PostData("SelectforbillList");
        postData.put("IdAwbMstr", getIntent().getStringExtra(BOOKING_ID));
        new ApiRequest(CargoBarcodeActivity.this, apiResponseListener).request(RequestConstants.REQUEST_BOOKING_ITEM_DETAILS, postData);
        showProgress();
    }

    private void getCargoItemDetails() {
        PostData postData = new PostData("Selectforlist");
        postData.put("numberCargo", getIntent().getStringExtra(CARGO_ID));

        new ApiRequest(CargoBarcodeActivity.this, apiResponseListener).request(RequestConstants.REQUEST_CARGO_ITEM_DETAILS, postData);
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

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        findViewById(R.id.topLayout).setOnClickListener(listener);
        Snackbar.make(mGraphicOverlay, R.string.permission_camera_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, listener)
                .show();
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean b = scaleGestureDetector.onTouchEvent(e);

        boolean c = gestureDetector.onTouchEvent(e);

        return b || c || super.onTouchEvent(e);
    }


    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getApplicationContext();

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay);
        barcodeFactory.setHandler(callback);
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational()) {
            // Note: The first time that an app using the barcode or face API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any barcodes
            // and/or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        }

        // Creates the camera.  Note that this uses a higher resolution in comparison
        // to other detection examples to enable the barcode detector to detect small barcodes
        // at long distances.
        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1000, 5200)
                .setRequestedFps(15.0f);

        // make sure that auto focus is an available option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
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
        startCameraSource();

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1200);
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    private void stopPreview() {
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detector, and the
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
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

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

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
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

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * onTap returns the tapped barcode result to the calling Activity, as long as nothing has been
     * scanned yet: with scans on the screen a tap leaves them in place.
     *
     * @param rawX - the raw position of the tap
     * @param rawY - the raw position of the tap.
     * @return true if the activity is ending.
     */
    private boolean onTap(float rawX, float rawY) {
        // Find tap point in preview frame coordinates.
        int[] location = new int[2];
        mGraphicOverlay.getLocationOnScreen(location);
        float x = (rawX - location[0]) / mGraphicOverlay.getWidthScaleFactor();
        float y = (rawY - location[1]) / mGraphicOverlay.getHeightScaleFactor();

        // Find the barcode whose center is closest to the tapped point.
        Barcode best = null;
        float bestDistance = Float.MAX_VALUE;
        for (BarcodeGraphic graphic : mGraphicOverlay.getGraphics()) {
            Barcode barcode = graphic.getBarcode();
            if (barcode.getBoundingBox().contains((int) x, (int) y)) {
                // Exact hit, no need to keep looking.
                best = barcode;
                break;
            }
            float dx = x - barcode.getBoundingBox().centerX();
            float dy = y - barcode.getBoundingBox().centerY();
            float distance = (dx * dx) + (dy * dy);  // actually squared distance
            if (distance < bestDistance) {
                best = barcode;
                bestDistance = distance;
            }
        }

        if (best != null && scanedList.isEmpty()) {
            Intent data = new Intent();
            data.putExtra(BarcodeObject, best);
            setResult(CommonStatusCodes.SUCCESS, data);
            finish();
            return true;
        }
        return false;
    }

    int REQUESTCODE_SIGNATURE = 1100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_SIGNATURE) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private boolean scanFinished(Barcode barcode) {
        if (barCodesList.isEmpty()) {
            return false;
        }


        barcode.displayValue = barcode.displayValue.trim();

        if (!isBoookingHasItem(barcode.displayValue) && !isBoookingHasRepackingForPicking(barcode.displayValue) && !isBillformnum(barcode.displayValue.trim()) && !isparentbillformnum(barcode.displayValue)) {
            Toast toast = Toast.makeText(getApplicationContext(), "We could n’t find product that matches this barcode", Toast.LENGTH_SHORT);
            toast.show();

            // cancel the toast after one second
            Handler handler = new Handler();
            final Toast finalToast = toast;
            Runnable toastrunable = new Runnable() {
                @Override
                public void run() {
                    finalToast.cancel();
                }
            };
            handler.postDelayed(toastrunable, 1000);
            return true;
        }
        displayValue = barcode.displayValue;
        for (Item item : barCodesList) {
            if (item.getRepacklblForLoading().equalsIgnoreCase(displayValue)) {
                scanedList.add(item.getItem());
                updateScanStatus(item.getItem());

                LogUtils.e(item.getItem());
            } else if (item.getRepacklblForPicking().equalsIgnoreCase(displayValue)) {
                scanedList.add(item.getItem());
                updateScanStatus(item.getItem());

                LogUtils.e(item.getItem());
            } else if (item.getItem().equalsIgnoreCase(displayValue)) {

                scanedList.add(displayValue);
                updateScanStatus(displayValue);

                LogUtils.e(displayValue);
            } else if (item.getBillformNum().equalsIgnoreCase(displayValue)) {
                scanedList.add(item.getItem());
                updateScanStatus(item.getItem());

                LogUtils.e(displayValue);
            } else if (item.getParentBillFormNO() != null && item.getParentBillFormNO().equalsIgnoreCase(displayValue)) {
                scanedList.add(item.getItem());
                updateScanStatus(item.getItem());

                LogUtils.e(displayValue);
            }
        }

        if (data.getScanedCount() == data.getTotalCount()) {
            DDAlerts.showAlert(this, "All items scan successfully completed.", getString(R.string.ok));
        }
        return false;
    }


    private boolean isparentbillformnum(String displayValue) {

        Predicate<Item> predicate = new Predicate<Item>() {
            @Override
            public boolean test(Item item) {
                if (item.getParentBillFormNO() != null)
                    return item.getParentBillFormNO().equalsIgnoreCase(displayValue);
                return false;
            }
        };
        for (Item data : barCodesList) {
            LogUtils.e("data" + data.getParentBillFormNO());
            if (predicate.test(data)) {
                return true;
            }
        }
        return false;
    }

    private boolean isBillformnum(String displayValue) {

        Predicate<Item> predicate = new Predicate<Item>() {
            @Override
            public boolean test(Item item) {
                return item.getBillformNum().equalsIgnoreCase(displayValue);
            }
        };
        for (Item data : barCodesList) {
            LogUtils.e("data" + data.getBillformNum());
            if (predicate.test(data)) {
                return true;
            }
        }
        return false;
    }

    private boolean isBoookingHasRepackingForPicking(String displayValue) {

        Predicate<Item> predicate = new Predicate<Item>() {
            @Override
            public boolean test(Item item) {
                return item.getRepacklblForPicking().equalsIgnoreCase(displayValue);
            }
        };
        for (Item data : barCodesList) {
            LogUtils.e("data" + data.getRepacklblForPicking());
            if (predicate.test(data)) {
                return true;
            }
        }
        return false;
    }

    private void showCustomAlert() {
        // get the Context object that is needed for the Toast
        Context context = getApplicationContext();

        LayoutInflater inflater = getLayoutInflater();

        // Inflate the layout and give the id of the parent layout
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

        toast = new Toast(context);

        // Add the layout to the Toast
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.show();
        Handler handler = new Handler();
        Runnable toastrunable = new Runnable() {
            @Override
            public void run() {

                toast.cancel();
            }
        };
        handler.postDelayed(toastrunable, 250);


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
            if (mCameraSource != null) mCameraSource.doZoom(detector.getScaleFactor());
        }
    }

    ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean isSuccess, JSONObject response, int requestCode) {
            dismissProgress();
            if (isSuccess) {
                switch (requestCode) {
                    case RequestConstants.REQUEST_BOOKING_ITEMS_UPLOAD:
                        if (upDateStatus.equalsIgnoreCase("Rejected")) {
                            DDAlerts.showAlert(CargoBarcodeActivity.this, "Scan items Rejected successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                                @Override
                                public void onClick(int which) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });

                        } else {
                            DDAlerts.showAlert(CargoBarcodeActivity.this, "Scan items Uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                                @Override
                                public void onClick(int which) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                        }
                        break;


                    case RequestConstants.REQUEST_BOOKING_ITEM_DETAILS:
                    case RequestConstants.REQUEST_CARGO_ITEM_DETAILS:
                        data = new Gson().fromJson(response.optJSONObject("data").toString(), BillformData.class);
                        updateProgressAdapters();
                        break;


                }
            } else {
                DDAlerts.showResponseError(CargoBarcodeActivity.this, response, true);
            }
        }

        @Override
        public void onResponseFailed(String errorMessage, int requestCode) {
            dismissProgress();
        }
    };


    /**
     * Listener for single-tap up, double-tap, down, and long-press events.
     */
    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Passes a confirmed single tap to onTap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onTap(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
    }

    private String displayValue = "";

    // receives detected barcodes and handles each new value on the UI thread
    Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.e("-----------------", "" + msg.what);
            final Barcode barcode = (Barcode) msg.obj;
            if (displayValue.equalsIgnoreCase(barcode.displayValue)) {
                return false;
            }
            displayValue = barcode.displayValue;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanFinished(barcode);
                }
            });
            return false;
        }
    };

    private BillformData data;

    private void updateScanStatus(String barcode) {

        List<ItemList> itemList = data.getItemList();
        for (ItemList data : itemList) {
            List<Item> items = data.getItem();
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                if (item.getItem().equalsIgnoreCase(barcode)) {
                    if (isDeliveredStatus) {
                        List<String> deliveredAndRejected = Arrays.asList(upDateStatus.split("/"));
                        if (item.getStatus() != null && deliveredAndRejected.contains(item.getStatus())) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Barcode Already Scanned", Toast.LENGTH_SHORT);
                            toast.show();

                            // cancel the toast after one second
                            Handler handler = new Handler();
                            final Toast finalToast = toast;
                            Runnable toastrunable = new Runnable() {
                                @Override
                                public void run() {
                                    finalToast.cancel();
                                }
                            };
                            handler.postDelayed(toastrunable, 1000);
                            return;

                        }
                        item.setStatus("Delivered");
                        data.setScanCount(data.getScanCount() + 1);
                        updateProgressAdapters();

                    } else {
                        if (item.getStatus() != null && item.getStatus().equalsIgnoreCase(upDateStatus)) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Barcode Already Scanned", Toast.LENGTH_SHORT);
                            toast.show();

                            // cancel the toast after one second
                            Handler handler = new Handler();
                            final Toast finalToast = toast;
                            Runnable toastrunable = new Runnable() {
                                @Override
                                public void run() {
                                    finalToast.cancel();
                                }
                            };
                            handler.postDelayed(toastrunable, 1000);
                            return;
                        }
                        item.setStatus(upDateStatus);
                        data.setScanCount(data.getScanCount() + 1);
                        updateProgressAdapters();
                    }

                    return;
                }
            }
        }
    }

    private boolean isBoookingHasItem(String barcode) {

        Predicate<Item> predicate = new Predicate<Item>() {
            @Override
            public boolean test(Item user) {
                return user.getItem().equalsIgnoreCase(barcode);
            }
        };
        for (Item data : barCodesList) {
            LogUtils.e("data" + data.getItem());
            if (predicate.test(data)) {
                return true;
            }
        }
        return false;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;

                case R.id.scan_complete:

                    if (scanedList.isEmpty()) {
                        DDAlerts.showAlert(CargoBarcodeActivity.this, getString(R.string.scan_barcodes), getString(R.string.ok));
                        return;
                    }

                    if (isDeliveredStatus) {
                        ShowDeliverRejectAlert();
                    } else {
                        uploadScanList2(upDateStatus);
                    }

                    break;
            }
        }
    };


    private void ShowDeliverRejectAlert() {

        DeliveryRejectDialogFragment rejectionFragment = new DeliveryRejectDialogFragment();
        Bundle bundle = new Bundle();
        String billpaymenttype;
        Double billfinalsales, codamount;
        String codchecktype, codpaymnettype;
        ArrayList<ItemList> itemList;
        itemList = data.getItemList();
        billpaymenttype = itemList.get(0).getBillPaymentType();
        codchecktype = itemList.get(0).getCODCheckType();
        codpaymnettype = itemList.get(0).getCODPaymnettype();
        codamount = 0.0;
        billfinalsales = 0.0;
        for (int i = 0; i < itemList.size(); i++) {
            codamount = codamount + itemList.get(i).getCODAmount();
        }
        for (int i = 0; i < itemList.size(); i++) {
            billfinalsales = billfinalsales + itemList.get(i).getBillFinalsales();
        }

        bundle.putString("billPaymentType", billpaymenttype);
        bundle.putParcelableArrayList("item_list", itemList);
        bundle.putDouble("billFinalsales", billfinalsales);
        bundle.putDouble("codAmount", codamount);
        bundle.putString("codchecktype", codchecktype);
        rejectionFragment.setArguments(bundle);
        rejectionFragment.setListener(new DeliveryRejectDialogFragment.ActionCompleteListener() {
            @Override
            public void onActionComplete(boolean isDelivered, String radioCheck) {
                if (isDelivered) {

                    upDateStatus = "Delivered";
                    Intent intent = new Intent(CargoBarcodeActivity.this, SignatureActivity.class);
                    Bundle bundle = getIntent().getExtras();
                    bundle.putString("status", upDateStatus);
                    bundle.putString("BarCodes", getScanedList());
                    bundle.putString("radioCheck", radioCheck);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUESTCODE_SIGNATURE);

                } else {
                    upDateStatus = "Rejected";


                    DDAlerts.showAlert1(CargoBarcodeActivity.this, "", "", "submit", null, new DDAlerts.CustomAlertListener() {
                        @Override
                        public void onCustomClick(int action, String msg) {
                            if (action == 0) {
                                rejectNote = msg;
                                uploadScanList2(upDateStatus);
                            }
                        }
                    });
                }
            }
        });
        rejectionFragment.show(getSupportFragmentManager(), rejectionFragment.getClass().getSimpleName());
    }

    private String rejectNote;

    private void uploadScanList(String status) {
        PostData postData = new PostData("UpdateStatusforcargo");
        postData.put("IdAwbMstr", getIntent().getStringExtra(CARGO_ID));
        postData.put("barcodescan", getScanedList());
        postData.put("status", status);
        postData.put("idrole", "" + SharedPrefUtils.getUserRole(this));
        postData.put("opcreated", "" + SharedPrefUtils.getUserId(this));

        if (status.equalsIgnoreCase("Out For Delivery")) {
            note = "";
        } else {
            note = rejectNote;
        }

        postData.put("Note", note);

        ApiRequest apiRequest = new ApiRequest(CargoBarcodeActivity.this, apiResponseListener);
        apiRequest.request(RequestConstants.REQUEST_BOOKING_ITEMS_UPLOAD, postData);

        showProgress();
    }

    private String note;

    private void uploadScanList1(String status) {
        JSONObject jsonObject = new JSONObject();
        JSONObject obbb = new JSONObject();
        try {
            obbb.put("commandType", "UpdateStatusforcargo");
            obbb.put("IdAwbMstr", getIntent().getStringExtra(CARGO_ID));
            obbb.put("barcodescan", getScanedList());
            obbb.put("status", upDateStatus);
            obbb.put("idrole", "" + SharedPrefUtils.getUserRole(this));
            obbb.put("branchCode", "" + SharedPrefUtils.getBranchCode(this));
            obbb.put("opcreated", SharedPrefUtils.getUserId(this));
            obbb.put("Sign", "");
            obbb.put("ReceivedBy", "");
            obbb.put("CheckType", "");

            if (upDateStatus.equalsIgnoreCase("Out For Delivery")) {
                note = "";
            } else {
                note = rejectNote;
            }

            obbb.put("Note", note);
            jsonObject.put("Cargostatus", obbb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("" + jsonObject);
        CustomPostRequest request = new CustomPostRequest(Request.Method.POST,
                " http://barcodescan.example/Services/Cargo/Cargo.svc/InsertOrUpdateforCargostatus", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgess();
                LogUtils.e("" + response);
                DDAlerts.showAlert(CargoBarcodeActivity.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                    @Override
                    public void onClick(int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this method when the request fails.
                LogUtils.e("" + error.getLocalizedMessage());
                dismissProgess();
                DDAlerts.showAlert(CargoBarcodeActivity.this, getString(R.string.upload_failed), getString(R.string.ok));
            }
        });

        // add the request object to the queue to be executed
        VolleyRequestQueue.getInstance(CargoBarcodeActivity.this).addToRequestQueue(request);
        showProgress();
    }

    private void uploadScanList2(String status) {
        JSONObject jsonObject = new JSONObject();
        JSONObject obbb = new JSONObject();
        try {
            obbb.put("commandType", "UpdateStatusforcargo");
            obbb.put("IdAwbMstr", getIntent().getStringExtra(getIntent().hasExtra(BOOKING_ID) ? BOOKING_ID : CARGO_ID));
            obbb.put("barcodescan", getScanedList());
            obbb.put("status", status);
            obbb.put("idrole", SharedPrefUtils.getUserRole(this));
            obbb.put("branchCode", SharedPrefUtils.getBranchCode(this));
            obbb.put("opcreated", SharedPrefUtils.getUserId(this));
            if (status.equalsIgnoreCase("Out For Delivery")) {
                note = "";
            } else {
                note = rejectNote;
            }
            obbb.put("Note", note);
            jsonObject.put("MasterStatus", obbb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("" + jsonObject);
        CustomPostRequest request = new CustomPostRequest(Request.Method.POST,
                " http://barcodescan.example/Services/Master/Master.svc/InsertOrUpdateMasterstatus", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgess();
                LogUtils.e("" + response);
                DDAlerts.showAlert(CargoBarcodeActivity.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                    @Override
                    public void onClick(int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this method when the request fails.
                LogUtils.e("" + error.getLocalizedMessage());
                dismissProgess();
                DDAlerts.showAlert(CargoBarcodeActivity.this, getString(R.string.upload_failed), getString(R.string.ok));
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                200000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add the request object to the queue to be executed
        VolleyRequestQueue.getInstance(CargoBarcodeActivity.this).addToRequestQueue(request);
        showProgress();
    }

    private String getScanedList() {
        StringBuilder builder = new StringBuilder();

        if (scanedList.isEmpty())
            return "";

        for (String scan : scanedList) {
            builder.append(scan);
            builder.append(",");
        }

        return builder.toString();
    }

    private void updateProgressAdapters() {
        calculateProgress(data);
        progressBarAdapter.setData(data.getItemList());
        barCodesList = getAllBarCodes(data.getItemList());
    }

    private void calculateProgress(BillformData data) {
        int totalProg = 0;
        int count;
        for (ItemList itemList : data.getItemList()) {
            count = 0;
            for (Item item : itemList.getItem()) {
                if (isDeliveredStatus) {
                    List<String> deliveredAndRejected = Arrays.asList(upDateStatus.split("/"));
                    if (item.getStatus() == null || !deliveredAndRejected.contains(item.getStatus())) {
                        continue;
                    }
                    count++;
                    totalProg++;
                } else {
                    if (item.getStatus() == null || !item.getStatus().equalsIgnoreCase(upDateStatus)) {
                        continue;
                    }
                    count++;
                    totalProg++;
                }
            }

            itemList.setScanCount(count);
            itemList.setTotalCount(itemList.getItem().size());
        }

        data.setScanedCount(totalProg);
    }

    private ArrayList<Item> getAllBarCodes(List<ItemList> itemLists) {
        ArrayList<Item> barcodes = new ArrayList<>();
        for (ItemList data : itemLists) {
            List<Item> items = data.getItem();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setBillformNum(data.getBillFormNO());
                items.get(i).setParentBillFormNO(data.getParentBillFormNO());
            }
            barcodes.addAll(data.getItem());
        }

        return barcodes;
    }

    protected void dismissProgess() {
        try {
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
