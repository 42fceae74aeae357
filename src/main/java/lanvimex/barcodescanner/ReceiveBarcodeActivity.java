/*
 * Runs a camera screen that loads one order's pick list, checks camera-read labels against it and
 * posts the outcome to a server. Detections pass from the barcode detector through the tracker
 * factory into a Handler callback, which drops a repeat of the last value and runs scanFinished on
 * the UI thread. A special customer ticks off labels one by one, while any other customer scans
 * the order ID and fills in a PRO number dialog. Scans, the tick box and the buttons share the
 * pick list in data, the set of scanned labels and the dialog fields. One listener handles every
 * reply by request code.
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
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONObject;

import lanvimex.barcodescanner.api.ApiRequest;
import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.PostData;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.models.Item;
import lanvimex.barcodescanner.api.models.PickUpDetails;
import lanvimex.barcodescanner.barcode.BarcodeGraphic;
import lanvimex.barcodescanner.barcode.BarcodeTrackerFactory;
import lanvimex.barcodescanner.barcode.PickUpProgressBarAdapter;
import lanvimex.barcodescanner.barcode.PrewarehouseProgressBarAdapter;
import lanvimex.barcodescanner.barcode.ui.camera.CameraSource;
import lanvimex.barcodescanner.barcode.ui.camera.CameraSourcePreview;
import lanvimex.barcodescanner.barcode.ui.camera.GraphicOverlay;
import lanvimex.barcodescanner.utils.AppUtils;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.SharedPrefUtils;

/**
 * A barcode-reading activity that requests camera permissions at run time and launches the barcode
 * reader using the rear-facing camera when permission is granted. When using this activity from
 * other activities, the BarcodeObject is returned to the calling activity in return value.
 */
public class ReceiveBarcodeActivity extends BaseActivity {
    private static final String TAG = "Barcode-reader";

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    // constants used to pass extra data in the intent

    public static final String BarcodeObject = "Barcode";
    /**
     * An extra whose value is the empty string, as opposed to an absent one, hides the tick box,
     * switches the progress strip to the prewarehouse adapter and sends scan complete through the
     * prewarehouse request.
     */
    public static final String WRCUST = "wrCust";
    public static final String BOOKING_ID = "BookingID";
    public static final String STATUS = "Status";
    /**
     * The launching intent must carry this extra: the pick-list request, the non-special order
     * match and both upload overloads read it and call methods on the value read back.
     */
    public static final String ORDER_ID = "OrderID";
    private static final int PICKUPSTATUS = 1;
    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    /**
     * Null when the extra is absent, which keeps the pickup adapter and the tick box.
     */
    private String isWrCust;
    /**
     * Replaced only by updateProgressAdapters with a copy of the pick list. The copy holds the
     * same Item objects as data. It stays empty for non-special customers, since the pick-list
     * reply refreshes it only for special ones.
     */
    private ArrayList<Item> barCodesList = new ArrayList<>();

    /**
     * Both flags are read from the intent in initViews and again after a permission grant, and
     * both default to false.
     */
    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    /**
     * Labels counted as scanned. Because this is a set, rescanning a label adds nothing. It feeds
     * the barcodescan field of the uploads, blocks scan complete while empty, and once non-empty
     * stops a tap from returning a barcode. In special mode it can also hold the order ID itself.
     */
    private Set<String> scanedList = new HashSet<>();
    /**
     * Status written to picked items and matched ignoring case when progress is counted. It is
     * also shown in the status view and given to both progress adapters.
     */
    String upDateStatus = "Pickedup";
    /**
     * Set from IS_SPECIAL, default false. It picks between the label-by-label flow and the PRO
     * dialog flow.
     */
    private boolean isSpecialCustomer = false;
    public static String IS_SPECIAL = "isSpecial";

    /**
     * While ticked, updateScanStatus marks every item, uploadPickedScanList sends every label, and
     * uploadScanList sends an empty barcodescan.
     */
    private CheckBox checkBox;


    // helper objects for detecting taps and pinches.
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    /**
     * Pick list from the REQUEST_GET_PICKUP_LABELS reply, null until that reply arrives.
     * scanFinished checks for null, but the tick-box handlers, scanFinished1, updateScanStatus and
     * getlabelsWOscan assume it is set.
     */
    private PickUpDetails data;
    /**
     * True until the tick box is first clicked in special mode. The first click may offer to mark
     * everything, and later clicks only report Already scanned. Declining the first offer sets it
     * back to true.
     */
    private boolean firsttimecheck=true;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.barcode_capture);
        isWrCust =getIntent().getStringExtra(WRCUST);
        // initViews runs before IS_SPECIAL is read, so isSpecialCustomer is still false here. The
        // tick-box listener reads the field only when clicked, and by then it holds the intent
        // value.
        initViews();


        isSpecialCustomer = getIntent().getBooleanExtra(IS_SPECIAL, false);
        TextView viewStatus = findViewById(R.id.status_view);
        viewStatus.setVisibility(View.GONE);

        Snackbar.make(mGraphicOverlay, "Tap to capture. Pinch/Stretch to zoom",
                Snackbar.LENGTH_LONG)
                .show();
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.scan_complete).setOnClickListener(onClickListener);
        // The status view shows the Pickedup label only for special customers.
        if (isSpecialCustomer) {
            viewStatus.setVisibility(View.VISIBLE);
        } else {
            viewStatus.setVisibility(View.GONE);
        }


        viewStatus.setText(upDateStatus);
        // Both branches request the pick list, so every launch loads it; only the handling of the
        // reply differs by customer type.
        if (isSpecialCustomer) {
            getBookingItemDetails();
        } else {
            getBookingItemDetails();
        }

    }

    /**
     * Wires the tick box, the camera, the progress strip and the gesture detectors. The camera
     * source is built here only if permission is already held; otherwise
     * onRequestPermissionsResult builds it after a grant.
     */
    private void initViews() {
        checkBox = findViewById(R.id.checkbox);
        TextView scan_completeTV= findViewById(R.id.scan_completeTV);
        checkBox.setVisibility(View.VISIBLE);
        scan_completeTV.setVisibility(View.VISIBLE);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside special mode, every click, ticking or unticking, goes to scanFinished1.
                // That method opens the PRO dialog only while the box is ticked and otherwise
                // shows the not-found alert.
                if(!isSpecialCustomer) {
                    scanFinished1();
                }
                else{
                    if(firsttimecheck){
                       // The first click asks only when the box is now ticked and the scanned
                       // count, compared as text, differs from the total. For example, "3" of "5"
                       // asks, and "5" of "5" does not.
                       if(checkBox.isChecked()&& !data.getScanedCount().equals(data.getTotalCount())){
                           DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Do you want to scan all labels", "YES", "NO",new DDAlerts.AlertListener() {
                               @Override
                               public void onClick(int clickedButtonIndex) {
                                   switch (clickedButtonIndex){
                                       case 0:
                                           // Index 0 goes through scanFinished1, whose special
                                           // branch runs updateScanStatus with the box ticked and
                                           // so marks every item picked.
                                           scanFinished1();

                                           break;
                                       case 1:
                                           checkBox.setChecked(false);
                                           // Declining unticks the box and re-arms the first-click
                                           // question.
                                           firsttimecheck=true;
                                           break;
                                   }
                               }
                           });
                       }
                       // Cleared at once, before the user answers, and also when nothing was
                       // asked. Only the decline path sets it back.
                       firsttimecheck=false;
                    }
                    else{
                        // Clicks after the first never change data. Confirming shows Already
                        // scanned 100 ms later, and declining unticks the box.
                        if(checkBox.isChecked()) {
                            DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Do You Want To Scan All Labels", "YES", "NO",new DDAlerts.AlertListener() {
                                @Override
                                public void onClick(int clickedButtonIndex) {
                                    switch (clickedButtonIndex){
                                        case 0:
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Already scanned", "ok");
                                                }
                                            },100);
                                            break;
                                        case 1:
                                            checkBox.setChecked(false);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        // An intent value equal to the empty string hides the tick box and its label. Null does
        // not match here, so they stay visible.
        if(isWrCust!=null&&isWrCust.equalsIgnoreCase("")){
            checkBox.setVisibility(View.GONE);
            scan_completeTV.setVisibility(View.GONE);
        }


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
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        progressbar_recycler_view.setLayoutManager(layoutManager);
        // Both adapters are built, but only one is attached, chosen by the same empty-isWrCust
        // test. updateProgressAdapters must feed that same adapter.
        progressBarAdapter = new PickUpProgressBarAdapter(this, upDateStatus);
        prewarehouseProgressBarAdapter = new PrewarehouseProgressBarAdapter(this,upDateStatus);
        if(isWrCust!=null&&isWrCust.equalsIgnoreCase(""))
            progressbar_recycler_view.setAdapter(prewarehouseProgressBarAdapter);
        else

        progressbar_recycler_view.setAdapter(progressBarAdapter);

        // These detectors are fed from onTouchEvent: a confirmed tap may return a barcode, and a
        // pinch zooms.
        gestureDetector = new GestureDetector(this, new CaptureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
    }
    @Override
    public void onBackPressed() {
        // Plays a slide-right exit transition after the default back handling finishes the screen.
        super.onBackPressed();        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
    }

    private TextView pickedloadedview;
    private PickUpProgressBarAdapter progressBarAdapter;
    private PrewarehouseProgressBarAdapter prewarehouseProgressBarAdapter;
    private RecyclerView progressbar_recycler_view;

    /**
     * Receives detections through the tracker factory; msg.obj must be a Barcode. Returning false
     * in every case leaves the message to any default handling.
     */
    Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.e("-----------------", msg.what+"");
            final Barcode barcode = (Barcode) msg.obj;
            // ignore repeated detections of the same barcode
            if(displayValue.equalsIgnoreCase(barcode.displayValue)){
                return false;
            }
           displayValue = barcode.displayValue;
            // scanFinished shows dialogs and toasts, so it is posted to the UI thread.
            // displayValue is updated before posting, so further detections of the same code are
            // dropped straight away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanFinished(barcode);
                }
            });
            return false;
        }
    };

    /**
     * Last barcode value handled. The callback, scanFinished and updateScanStatus share it, and
     * updateScanStatus matches items against it. It starts empty, so the first detection always
     * passes.
     */
    private String displayValue = "";

    /**
     * Handles the back arrow and the scan-complete button. For non-special customers, scan
     * complete does nothing after the empty check.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.scan_complete:
                    // Nothing is sent while no label has been scanned, even with the tick box set.
                    if(scanedList.isEmpty()){
                        DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Please Scan Barcodes", getString(R.string.ok));
                        return;
                    }
                     if(isSpecialCustomer ){
                      if( checkBox.isChecked()){
                         uploadPickedScanList();
                        }
                       else
                        if(scanedList.isEmpty()){
                            DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Please Scan Barcodes", getString(R.string.ok));
                        }
                       else if(isWrCust!=null&&isWrCust.equalsIgnoreCase("")){
                           getWRBookingItemDetails();
                       }
                       else {
                           uploadPickedScanList();
                       }
                    }


            }
        }
    };

    /**
     * Posts the SelectforPickList command with the intent's order ID. The reply arrives as
     * REQUEST_GET_PICKUP_LABELS, which sets data. The progress indicator shown here is dismissed
     * by both listener methods.
     */
    private void getBookingItemDetails() {
        showProgress();
        PostData postData = new PostData("SelectforPickList");
        postData.put("IdOrder", getIntent().getStringExtra(ORDER_ID));
        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_GET_PICKUP_LABELS, postData);
    }
    /**
     * If Android reports no rationale to show, the system prompt opens at once. Otherwise an
     * indefinite snackbar explains, and both its OK action and a tap on the top layout raise the
     * prompt. The answer lands in onRequestPermissionsResult.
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
        // Each detector's result is stored before the two are combined, so the short-circuit in
        // the return cannot keep the tap detector from seeing the event when a pinch is handled.
        boolean b = scaleGestureDetector.onTouchEvent(e);

        boolean c = gestureDetector.onTouchEvent(e);

        return b || c || super.onTouchEvent(e);
    }

    /**
     * Creates the camera.  Note that this uses a higher resolution in comparison
     * to other detection examples to enable the barcode detector to detect small barcodes
     * at long distances.
     *
     * Suppressing InlinedApi since there is a check that the minimum version is met before using
     * the constant.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getApplicationContext();

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        // The factory gets the overlay for drawing and the Handler callback, which is the path by
        // which detections reach scanFinished.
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
            // Registering a null receiver only reads the current sticky storage-low broadcast,
            // without subscribing. A non-null result means storage is low now.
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
                .setFacing(CameraSource.CAMERA_FACING_BACK)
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
        // startCameraSource does nothing while mCameraSource is null, for example before camera
        // permission is granted.
        startCameraSource();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears this app's notification with id 1200 each time the screen comes to the front.
        notificationManager.cancel(1200);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An interrupted request arrives with empty arrays and falls through to the denial dialog.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // we have permission, so create the camerasource
            boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, false);
            boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);
            // This only builds the source. The preview starts when startCameraSource next runs.
            createCameraSource(autoFocus, useFlash);
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // After a denial, pressing the dialog's button ends the screen without setting a result.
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
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // A missing or outdated Play services shows its error dialog, but the camera start below
        // is still attempted.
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
                // On failure the source is released and dropped, so later resumes skip starting
                // until a new source is built.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    //==============================================================================================
    // Graphic Barcode Tracking
    //==============================================================================================

    /**
     * onTap returns the tapped barcode, if any, to the calling activity, as long as nothing has
     * been scanned yet: with scans on the screen a tap leaves them in place.
     *
     * @param rawX - the raw position of the tap
     * @param rawY - the raw position of the tap.
     * @return true if the activity is ending.
     */
    private boolean onTap(float rawX, float rawY) {
        // Find tap point in preview frame coordinates.
        int[] location = new int[2];
        mGraphicOverlay.getLocationOnScreen(location);
        // Raw screen coordinates become preview-frame coordinates: subtract the overlay's screen
        // offset, then divide by the overlay scale. For example, rawX 700 with the overlay's left
        // edge at 100 and a width factor of 2.0 gives x 300.
        float x = (rawX - location[0]) / mGraphicOverlay.getWidthScaleFactor();
        float y = (rawY - location[1]) / mGraphicOverlay.getHeightScaleFactor();

        // Find the barcode whose center is closest to the tapped point.
        Barcode best = null;
        float bestDistance = Float.MAX_VALUE;
        for (BarcodeGraphic graphic : mGraphicOverlay.getGraphics()) {
            Barcode barcode = graphic.getBarcode();
            // An exact hit wins at once. Otherwise squared distances to box centres are compared,
            // which ranks the candidates the same as true distances without a square root.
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

        // With no barcode graphic on the overlay, best stays null and the tap is ignored.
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
     * Shared by all four request codes. dismissProgress runs first on every reply and on every
     * failure.
     */
    ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean isSuccess, JSONObject response, int requestCode) {
            dismissProgress();
            if (isSuccess) {
                switch (requestCode) {
                    case RequestConstants.REQUEST_RECEIVE_ITEMS_UPLOAD:
                        DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                            @Override
                            public void onClick(int clickedButtonIndex) {
                                ReceiveBarcodeActivity.this.setResult(Activity.RESULT_OK);
                                ReceiveBarcodeActivity.this.finish();
                            }
                        });
                        break;

                    case RequestConstants.REQUEST_GET_PICKUP_LABELS:
                        // Each pick-list reply replaces data wholesale. For non-special customers
                        // the reply is only stored, leaving barCodesList and the progress strip
                        // untouched.
                        data = new Gson().fromJson(response.optJSONObject("data").toString(), PickUpDetails.class);
                        if (isSpecialCustomer) {
                                updateProgressAdapters();

                            // Checked after updateProgressAdapters has refreshed barCodesList. An
                            // empty pick list closes the screen with RESULT_CANCELED once the
                            // alert is answered.
                            if (barCodesList.isEmpty()) {
                                DDAlerts.showAlert(ReceiveBarcodeActivity.this, "No items to scan.", getString(R.string.ok), new DDAlerts.AlertListener() {
                                    @Override
                                    public void onClick(int clickedButtonIndex) {
                                        setResult(Activity.RESULT_CANCELED);
                                        finish();
                                    }
                                });
                            }
                        }
                        break;

                    // Pickup and prewarehouse uploads end like the receive upload: an alert, then
                    // RESULT_OK and finish.
                    case RequestConstants.REQUEST_PICKUP_UPLOAD:
                        DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                            @Override
                            public void onClick(int clickedButtonIndex) {
                                ReceiveBarcodeActivity.this.setResult(Activity.RESULT_OK);
                                ReceiveBarcodeActivity.this.finish();
                            }
                        });
                        break;

                    case RequestConstants.REQUEST_PREWAREOUSE_TO_BILL:
                        DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                            @Override
                            public void onClick(int clickedButtonIndex) {
                                ReceiveBarcodeActivity.this.setResult(Activity.RESULT_OK);
                                ReceiveBarcodeActivity.this.finish();
                            }
                        });
                        break;
                }

            } else {
                // A ResposeCode of "103" gets a short toast, cancelled after one second, and the
                // screen stays open for more scans. Any other failure shows Description and closes
                // with RESULT_CANCELED.
                if( response.optString("ResposeCode").equalsIgnoreCase("103")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "We could n’t find product that matches this barcode", Toast.LENGTH_SHORT);
                    toast.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 1000);

                    LogUtils.e("show alert");
                }else  {
                    DDAlerts.showAlert(ReceiveBarcodeActivity.this, response.optString("Description"), getString(R.string.ok), new DDAlerts.AlertListener() {
                        @Override
                        public void onClick(int clickedButtonIndex) {
                            ReceiveBarcodeActivity.this.setResult(Activity.RESULT_CANCELED);
                            ReceiveBarcodeActivity.this.finish();
                        }
                    });
                }
            }
        }

        @Override
        public void onResponseFailed(String reason, int requestCode) {
            dismissProgress();
        }
    };


    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only a confirmed single tap, not the first touch of a double tap, reaches onTap. If
            // onTap does not finish the screen, the default handling decides.
            return onTap(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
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
         * <p/>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Because onScale returns false, the detector keeps measuring from the start of the
            // gesture, so this factor covers the whole pinch. For example, it reads 1.5 after the
            // fingers spread to one and a half times their starting gap. The source is null before
            // permission is granted.
            if (mCameraSource != null) mCameraSource.doZoom(detector.getScaleFactor());
        }
    }

    /**
     * Handles one decoded barcode on the UI thread. For special customers, which reads data as set
     * by the 209 reply: the order ID marks every item, a label in the pick list marks that item,
     * and anything else gets a brief toast. Nothing happens before the 209 reply has set data, or
     * while the pick list is empty. For other customers only the order ID from the intent is
     * accepted, and it opens the PRO number dialog; anything else gets an alert. The callback does
     * not read the return value.
     */
    private boolean scanFinished(Barcode barcode) {
       if (data == null) return false;
       // updateScanStatus matches items against this field, so it must hold the current value
       // before that call.
       displayValue = barcode.displayValue;
       if(isSpecialCustomer &&data.getOrderID().equalsIgnoreCase(displayValue)){
           updateScanStatus();

           // The order ID itself joins scanedList, so it is also sent in barcodescan.
           scanedList.add(displayValue);

           // The alert shows when the recounted scanned count, as text, equals the server's total,
           // for example "5" and "5".
           if (data.getScanedCount().equals(data.getTotalCount()))
               DDAlerts.showAlert(this, "All items scan successfully completed.", getString(R.string.ok));
       }
       else
        if (isSpecialCustomer) {
            if (barCodesList.isEmpty()) {
                return false;
            } else if (!isBoookingHasItem(barcode.displayValue)) {

                // The toast is cancelled after one second instead of running its full short
                // duration.
                Toast toast = Toast.makeText(getApplicationContext(), "We could n’t find product that matches this barcode", Toast.LENGTH_SHORT);
                toast.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 1000);

                LogUtils.e("show alert");
                return true;
            } else {
                updateScanStatus();

                // The label is added even when updateScanStatus skipped it as already picked, so
                // it is still uploaded.
                scanedList.add(displayValue);

                if (data.getScanedCount().equals(data.getTotalCount()))
                    DDAlerts.showAlert(this, "All items scan successfully completed.", getString(R.string.ok));
            }
        } else if (getIntent().getStringExtra(ORDER_ID).equalsIgnoreCase(displayValue)) {
            // totalCount holds the quantity the upload will send. It starts as the order's total
            // and is overwritten with the entered quantity only on the paths that accept one.
            // Comparisons with the entered quantity are on text, so "05" counts as a change from
            // "5".
            // The dialog's steps upload the order barcode scanned here, whatever is detected while
            // it is open.
            final String orderBarcode = displayValue;
            // Quantity text built from the order total and passed to the dialog.
            totalQuant= String.format(getString(R.string.quantity),data.getTotalCount());
            totalCount = data.getTotalCount();
            DDAlerts.showPRONumberAlert(this, "PRO Number", "", totalQuant,"", "Quantity Update","Both","", new DDAlerts.CustomAlertListener1() {
                @Override
                public void onCustomClick(int itemIndex,String proNumbeStr,String kgs, String quant,String notes) {
                    switch (itemIndex) {
                        case 0:
                            // For index 0 with a quantity but no PRO number: after 500 ms, an
                            // unchanged quantity uploads straight away, and a changed one asks
                            // first.
                            if (proNumbeStr.isEmpty() && !quant.isEmpty()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (totalCount.equals(quant)){
                                            proNumber="";
                                            quantityNumber=quant;
                                            notesStr=notes;
                                            totalCount = quantityNumber;
                                            uploadScanList(orderBarcode);
                                        }
                                        else{
                                            // In this confirmation, index 1 uploads with the new
                                            // quantity, and index 0 unticks the box and uploads
                                            // nothing.
                                            DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Are You sure want to change Quantity?", "CANCEL", "YES", new DDAlerts.AlertListener() {
                                                @Override
                                                public void onClick(int clickedButtonIndex) {
                                                    switch (clickedButtonIndex) {
                                                        case 0:
                                                            checkBox.setChecked(false);
                                                            break;
                                                        case 1:
                                                            proNumber="";
                                                            quantityNumber=quant;
                                                            notesStr=notes;
                                                            totalCount = quantityNumber;
                                                            uploadScanList(orderBarcode);
                                                            break;
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }, 500);
                            } else if (!proNumbeStr.isEmpty() && !quant.isEmpty()) {
                                // With both filled, index 0 still sends an empty PRO number and
                                // keeps only the quantity. No confirmation is asked even when the
                                // quantity differs from the total.
                                proNumber = "";
                                quantityNumber = quant;
                                notesStr=notes;
                                totalCount = quantityNumber;
                                uploadScanList(orderBarcode);

                            } else {
                                // With no quantity entered, totalCount keeps the order total, and
                                // uploadScanList sends that as Quantity.
                                quantityNumber = "";
                                proNumber = "";
                                notesStr=notes;
                                uploadScanList(orderBarcode);
                            }
                            break;
                        case 1:
                            // Index 1 requires a PRO number. Without one, only an alert shows, and
                            // its button clears displayValue so the same order barcode can be
                            // scanned again to reopen the dialog.
                            proNumber = proNumbeStr;
                            quantityNumber = quant;
                            notesStr=notes;
                            if (proNumber.isEmpty()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Requesting the PRO-Number", getString(R.string.ok), new DDAlerts.AlertListener() {
                                            @Override
                                            public void onClick(int clickedButtonIndex) {
                                                displayValue = "";
                                            }
                                        });
                                    }
                                }, 500);

                            } else {
                                // Compares the stored total with the text entered; for example,
                                // "12" and "12" uploads at once.
                                if (totalCount.equals(quant))
                                    uploadScanList(orderBarcode);
                                else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty quantity keeps the order total as Quantity
                                            // and skips the question.
                                            if (quantityNumber.isEmpty())
                                                uploadScanList(orderBarcode);
                                            else
                                                DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Are You sure want to change Quantity?", "CANCEL", "YES", new DDAlerts.AlertListener() {
                                                    @Override
                                                    public void onClick(int index) {
                                                        switch (index) {
                                                            case 0:
                                                                checkBox.setChecked(false);
                                                                break;
                                                            case 1:
                                                                totalCount = quantityNumber;
                                                                uploadScanList(orderBarcode);
                                                                break;
                                                        }

                                                    }
                                                });
                                        }
                                    }, 500);
                                    }
                            }
                            break;


                    }
                }
            });

        } else{
            DDAlerts.showAlert(this, "We could n’t find product that matches this barcode", getString(R.string.ok));

        }
        Log.e(BarcodeGraphic.class.getSimpleName(), displayValue + "\t" + barcode.rawValue);
        return false;
    }
    /**
     * Dialog results kept between the dialog callbacks and uploadScanList(String), which sends
     * proNumber and notesStr. Quantity comes from totalCount, so quantityNumber matters only where
     * it is copied into totalCount.
     */
    private  String proNumber ="";
    private  String quantityNumber ="";
    private  String notesStr ="";
    private String totalQuant;
    private String totalCount;
    /**
     * Runs when the tick box is clicked. In special mode it marks items through updateScanStatus,
     * which acts on the tick or on the last scanned value, and checks for completion 200 ms later.
     * Otherwise, only while ticked, it opens the same PRO dialog as scanFinished, uploading the
     * pick list's order ID, with a third button that unticks. While unticked it shows the
     * not-found alert. It returns false on every path.
     */
    private boolean scanFinished1() {
        if (isSpecialCustomer) {
            updateScanStatus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read 200 ms later, after updateScanStatus has refreshed the count.
                    if (data.getScanedCount().equals(data.getTotalCount()))
                        DDAlerts.showAlert(ReceiveBarcodeActivity.this, "All items scan successfully completed.", getString(R.string.ok));
                }
            },200);
        } else if(checkBox.isChecked()) {
            totalQuant= String.format(getString(R.string.quantity),data.getTotalCount());
            totalCount = data.getTotalCount();
            // This dialog uploads data's order ID as IdOrder, not a scanned value.
            String orderId= data.getOrderID();
            DDAlerts.showPRONumberAlert(this, "PRO Number", "", totalQuant,"", "Quantity Update","Both","", new DDAlerts.CustomAlertListener1() {
                @Override
                public void onCustomClick(int itemIndex,String proNumbeStr,String kgs, String quant,String notes) {
                    switch (itemIndex) {
                        case 0:
                            if (proNumbeStr.isEmpty() && !quant.isEmpty()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (totalCount.equals(quant)){
                                            proNumber="";
                                            quantityNumber=quant;
                                            notesStr=notes;
                                            totalCount = quantityNumber;
                                            uploadScanList(orderId);
                                        }
                                        else{
                                            DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Are You sure want to change Quantity?", "CANCEL", "YES", new DDAlerts.AlertListener() {
                                                @Override
                                                public void onClick(int clickedButtonIndex) {
                                                    switch (clickedButtonIndex) {
                                                        case 0:
                                                            checkBox.setChecked(false);
                                                            break;
                                                        case 1:
                                                            proNumber="";
                                                            quantityNumber=quant;
                                                            notesStr=notes;
                                                            totalCount = quantityNumber;
                                                            uploadScanList(orderId);
                                                            break;
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }, 500);
                            } else if (!proNumbeStr.isEmpty() && !quant.isEmpty()) {
                                proNumber = "";
                                quantityNumber = quant;
                                notesStr=notes;
                                totalCount = quantityNumber;
                                uploadScanList(orderId);

                            } else {
                                quantityNumber = "";
                                proNumber = "";
                                notesStr=notes;
                                uploadScanList(orderId);
                            }
                            break;
                        case 1:
                            proNumber = proNumbeStr;
                            quantityNumber = quant;
                            notesStr=notes;
                            if (proNumber.isEmpty()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Requesting the PRO-Number", getString(R.string.ok), new DDAlerts.AlertListener() {
                                            @Override
                                            public void onClick(int clickedButtonIndex) {
                                                displayValue = "";
                                                // Unlike the scan path, answering this alert also
                                                // unticks the box.
                                                checkBox.setChecked(false);
                                            }
                                        });
                                    }
                                }, 500);

                            } else {
                                if (totalCount.equals(quant))
                                    uploadScanList(orderId);
                                else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (quantityNumber.isEmpty())
                                                uploadScanList(orderId);
                                            else
                                                DDAlerts.showAlert(ReceiveBarcodeActivity.this, "Are You sure want to change Quantity?", "CANCEL", "YES", new DDAlerts.AlertListener() {
                                                    @Override
                                                    public void onClick(int index) {
                                                        switch (index) {
                                                            case 0:
                                                                checkBox.setChecked(false);
                                                                break;
                                                            case 1:
                                                                totalCount = quantityNumber;
                                                                uploadScanList(orderId);
                                                                break;
                                                        }

                                                    }
                                                });
                                        }
                                    }, 500);
                                }
                            }
                            break;
                        case 2:
                            // Index 2 closes the dialog and unticks the box, sending nothing.
                            DDAlerts.dismiss();
                            checkBox.setChecked(false);
                            break;
                    }
                }
            });


        } else {
            // Reached by unticking the box outside special mode.
            DDAlerts.showAlert(this, "We could n’t find product that matches this barcode", getString(R.string.ok));
        }

        return false;
    }

    /**
     * Walks the pick list and acts on the first item not yet picked that a rule fits, then stops;
     * items already picked are passed over. If every item is already picked, nothing changes.
     */
    private void updateScanStatus() {
        for (Item item : data.getPickupdata()) {
            // Rule one, tick box set: every label joins scanedList and every item is marked
            // picked, starting from the first item not yet picked.
            if(checkBox.isChecked() && (item.getStatus()==null || !item.getStatus().equalsIgnoreCase(upDateStatus))) {

                List<Item> items = data.getPickupdata();

                for (int i = 0; i < barCodesList.size(); i ++) {
                    scanedList.add(barCodesList.get(i).getItem());
                }
                for (int i = 0; i < items.size(); i ++) {
                    items.get(i).setStatus(upDateStatus);
                }

                // The +1 is overwritten at once by calculateProgress inside
                // updateProgressAdapters. For example, with 4 items and 1 picked, +1 gives "2",
                // then the recount gives "4".
                data.setScanedCount(String.valueOf(AppUtils.parseInt(data.getScanedCount()) +1));


                updateProgressAdapters();

                break;
            }


            else if (item.getItem().equalsIgnoreCase(displayValue) && (item.getStatus()==null || !item.getStatus().equalsIgnoreCase(upDateStatus))
                    ) {
                // Rule two: the last scanned value names this item, ignoring case, so only this
                // item is marked.
                item.setStatus(upDateStatus);
                data.setScanedCount(String.valueOf(AppUtils.parseInt(data.getScanedCount()) +1));

                updateProgressAdapters();

                // Rule three: the order ID was scanned, which acts like the tick box and marks all
                // items.
                break;
            } else if(data.getOrderID().equalsIgnoreCase(displayValue) && (item.getStatus()==null || !item.getStatus().equalsIgnoreCase(upDateStatus))){
                List<Item> items = data.getPickupdata();

                for (int i = 0; i < barCodesList.size(); i ++) {
                    scanedList.add(barCodesList.get(i).getItem());
                }
                for (int i = 0; i < items.size(); i ++) {
                    items.get(i).setStatus(upDateStatus);
                }

                data.setScanedCount(String.valueOf(AppUtils.parseInt(data.getScanedCount()) +1));


                updateProgressAdapters();

                break;
            }

        }
    }

    /**
     * A case-insensitive linear search of barCodesList that logs each label it passes; an empty
     * list gives false.
     */
    private boolean isBoookingHasItem(final String displayValue) {
        Predicate<Item> itemPredicate = new Predicate<Item>() {
            @Override
            public boolean test(Item o) {
                return o.getItem().equalsIgnoreCase(displayValue);
            }
        };
        for (Item item : barCodesList) {
            LogUtils.e("data" + item.getItem());
            if (itemPredicate.test(item))
                return true;
        }

        return false;
    }


    /**
     * Sends the given PRO number and quantity rather than the dialog fields, always with the
     * scanned list and without notes. The command name follows the same SI rule as the other
     * overload.
     */
    public void uploadScanList(String displayValue, String proNumber, String quantityNumber) {

        String ordID=getIntent().getStringExtra(ORDER_ID);
        // The command depends on whether the intent's order ID contains "SI", matched
        // case-sensitively. An ID containing "SI" uses ConvertBillPentobillForm, and one
        // containing only "si" does not.
        String ordId=ordID.contains("SI")?"ConvertBillPentobillForm":"ConvertPickuptobillForm";
        PostData postData = new PostData(ordId);
        postData.put("IdOrder", displayValue);
        postData.put("barcodescan", getScanedList());
        // opcreated is the stored customer ID here, while the prewarehouse and pickup requests
        // send the user ID.
        postData.put("opcreated", SharedPrefUtils.getCustomerId(this) + "");
        postData.put("proNumber", proNumber);
        postData.put("Quantity", quantityNumber);

        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_RECEIVE_ITEMS_UPLOAD, postData);
        // The progress indicator is shown after the request is issued, and the listener dismisses
        // it on either outcome.
        showProgress();
    }
    /**
     * Upload used by the PRO dialog. IdOrder is the value passed in, the PRO number and notes come
     * from the fields, and Quantity comes from totalCount. Success closes the screen with
     * RESULT_OK.
     */
    public void uploadScanList(String displayValue) {

        String ordID=getIntent().getStringExtra(ORDER_ID);
        String ordId=ordID.contains("SI")?"ConvertBillPentobillForm":"ConvertPickuptobillForm";
        PostData postData = new PostData(ordId);
        postData.put("IdOrder", displayValue);
        // Ticked means all labels, sent as an empty barcodescan rather than as a list.
        if (checkBox.isChecked()) {
            postData.put("barcodescan", "");
        } else {
            postData.put("barcodescan", getScanedList());
        }
        postData.put("opcreated", SharedPrefUtils.getCustomerId(this) + "");
        postData.put("proNumber", proNumber);
        postData.put("Quantity", totalCount);
        postData.put("notes", notesStr);

        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_RECEIVE_ITEMS_UPLOAD, postData);
        showProgress();
    }
    /**
     * Moves the order to bill through REQUEST_PREWAREOUSE_TO_BILL without sending any labels.
     */
    private void getWRBookingItemDetails() {
        PostData postData = new PostData();
        postData.put("IdOrder", getIntent().getStringExtra(ORDER_ID));
        postData.put("opcreated", SharedPrefUtils.getUserId(this) + "");
        postData.put("commandType", "ConvertBillPentobillForm");

        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_PREWAREOUSE_TO_BILL, postData);
        showProgress();
    }
    /**
     * Sends the order with the Pickedup status, the user's role and branch, and the
     * UpdateStatusforPickupCargo command. After the success alert the reply returns RESULT_OK.
     */
    private void uploadPickedScanList() {

        PostData postData = new PostData();

        postData.put("IdOrder", getIntent().getStringExtra(ORDER_ID));
        if (checkBox.isChecked()) {
            // Ticked sends every pick-list label, scanned or not.
            postData.put("barcodescan", getlabelsWOscan());
        } else {
            postData.put("barcodescan", getScanedList());
        }
        postData.put("status", "Pickedup");
        postData.put("idrole", SharedPrefUtils.getUserRole(this));
        postData.put("branchCode", SharedPrefUtils.getBranchCode(this));
        postData.put("opcreated", SharedPrefUtils.getUserId(this) + "");
        postData.put("commandType", "UpdateStatusforPickupCargo");

        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_PICKUP_UPLOAD, postData);
        showProgress();
    }


    /**
     * Joins the scanned labels with a comma after each one, so A1 and B2 give "A1,B2,". The order
     * follows the HashSet's iteration, which is not fixed.
     */
    private String getScanedList() {
        StringBuilder stringBuilder = new StringBuilder();
        if(scanedList.isEmpty()){
            return "";
        }
        for (String s : scanedList) {
            stringBuilder.append(s).append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * Same format over every pick-list item in list order; for example, three items give
     * "L1,L2,L3,". Needs data to be loaded.
     */
    private String getlabelsWOscan() {
        StringBuilder stringBuilder = new StringBuilder();
        List<Item> items = data.getPickupdata();
        for (int i = 0; i < items.size(); i++) {
            stringBuilder.append(items.get(i).getItem()).append(",");
        }
        return stringBuilder.toString();
    }


    /**
     * Recounts progress, feeds the adapter attached in initViews and refreshes barCodesList. Call
     * it after any change to item status so the strip and the scanned count follow.
     */
    private void updateProgressAdapters() {
        calculateProgress(data);
        // isEmpty matches the equalsIgnoreCase("") test in initViews, so the adapter that was
        // attached is the one that gets the data.
        if(isWrCust!=null&&isWrCust.isEmpty()){
            prewarehouseProgressBarAdapter.setData(data.getPickupdata());
            prewarehouseProgressBarAdapter.setData1(data);
        }else
        progressBarAdapter.setData(data.getPickupdata());
        // A new list each time, while the Item objects inside stay shared with data.
        barCodesList = new ArrayList<>(data.getPickupdata());
    }



    /**
     * Sets the scanned count to the number of items whose status equals Pickedup ignoring case,
     * discarding any earlier value; null statuses do not count. For example, statuses Pickedup,
     * null and PICKEDUP give "2".
     */
    private void calculateProgress(PickUpDetails data) {
        int count = 0;
        for (Item item : data.getPickupdata()) {
            if (item.getStatus() != null && item.getStatus().equalsIgnoreCase(upDateStatus)) {
                count++;
            }
        }
        data.setScanedCount(String.valueOf(count));
    }

}
