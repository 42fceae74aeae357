/*
 * Captures a handwritten signature, a receiver name and an optional note, then uploads them as a
 * cargo status update. initViews wires both buttons to one click listener and the pad to a signed
 * listener that keeps iSSignatureDone current. Accepting checks the signature, connectivity and
 * receiver name in that order, shrinks the drawing to a 300-pixel long edge and encodes it as
 * single-line Base64 PNG. It then passes the string to uploadScanList, which posts a nested JSON
 * body built from intent extras, stored user details and the form fields. A successful reply
 * closes the screen with RESULT_OK once the user dismisses the alert.
 */
package lanvimex.barcodescanner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.CustomPostRequest;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.VolleyRequestQueue;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.NetWorkUtil;
import lanvimex.barcodescanner.utils.SharedPrefUtils;

public class SignatureActivity extends BaseActivity {

    private Button approve, retake;

    private SignaturePad signaturePad;

    /**
     * True only between a finished stroke and the next stroke start or clear; the accept path
     * refuses to upload while it is false.
     */
    private boolean iSSignatureDone;
    private EditText receiver_name, check_num, note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initViews();
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; note and
     * receiver_name are read later when the upload body is built.
     */
    private void initViews() {
        approve = (Button) findViewById(R.id.signature_accept);
        retake = (Button) findViewById(R.id.signature_clear);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);

        findViewById(R.id.signature_accept).setOnClickListener(clickListener);
        findViewById(R.id.signature_clear).setOnClickListener(clickListener);
        signaturePad.setOnSignedListener(signedListener);

        note = (EditText) findViewById(R.id.note);
        receiver_name = (EditText) findViewById(R.id.receiver_name);
    }

    /*
     * On Click listener for the all views in the Activity
     * */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.signature_accept:
                    // Each check returns early with an alert, so no bitmap work or request happens
                    // until all three pass.
                    if (!iSSignatureDone) {
                        DDAlerts.showAlert(SignatureActivity.this, getString(R.string.please_sign), getString(R.string.ok));
                        return;
                    }
                    if (!NetWorkUtil.isConnected(SignatureActivity.this)) {
                        DDAlerts.showNetworkAlert(SignatureActivity.this);
                        return;
                    }

                    if (receiver_name.getText().toString().isEmpty()) {
                        DDAlerts.showAlert(SignatureActivity.this, getString(R.string.enter_username), getString(R.string.ok));
                        return;
                    }

                    // The drawing is scaled before encoding to keep the Base64 payload small; a
                    // 900x300 pad bitmap becomes 300x100.
                    Bitmap bitmap = signaturePad.getSignatureBitmap();
                    Bitmap resized = getResizedBitmap(bitmap, 300);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 40 does not change the output
                    // bytes.
                    resized.compress(Bitmap.CompressFormat.PNG, 40, stream); //compress to which format you want.
                    byte[] byte_arr = stream.toByteArray();
                    // Base64.DEFAULT wraps its output with newlines; stripping them gives one
                    // continuous string for the Sign field.
                    String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT).replaceAll("\n", "");
                    LogUtils.e("" + image_str);

                    uploadScanList(image_str);

                    break;

                case R.id.signature_clear:
                    signaturePad.clear();
                    break;

            }
        }
    };

    /*
     * Signature Pad Signed Listener
     * */
    private final SignaturePad.OnSignedListener signedListener = new SignaturePad.OnSignedListener() {
        // A new stroke clears the flag, so it becomes true again only when the library reports
        // onSigned for the finished drawing.
        public void onStartSigning() {
            iSSignatureDone = false;
        }

        public void onSigned() {
            iSSignatureDone = true;
        }

        // Keeps the flag false after the pad is wiped, so an empty pad cannot be accepted.
        public void onClear() {
            iSSignatureDone = false;
        }
    };

    /**
     * Builds {"Cargostatus": {...}} and posts it. The intent should carry CargoID, BarCodes,
     * status and radioCheck extras; a missing one yields null, and org.json's put with a null
     * value removes that key instead of storing it.
     */
    private void uploadScanList(String image_str) {


        JSONObject object = new JSONObject();
        JSONObject json = new JSONObject();


        try {
            json.put("commandType", "UpdateStatusforcargo");
            json.put("IdAwbMstr", getIntent().getStringExtra("CargoID"));
            json.put("barcodescan", getIntent().getStringExtra("BarCodes"));
            json.put("status", getIntent().getStringExtra("status"));
            json.put("idrole", SharedPrefUtils.getUserRole(SignatureActivity.this));
            json.put("branchCode", SharedPrefUtils.getBranchCode(SignatureActivity.this));
            json.put("opcreated", SharedPrefUtils.getUserId(SignatureActivity.this));
            json.put("Sign", image_str);
            json.put("ReceivedBy", receiver_name.getText().toString().trim());
            json.put("CheckType", getIntent().getStringExtra("radioCheck"));
            json.put("Note", note.getText().toString().trim());
            object.put("Cargostatus", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("" + object);
        // Both callbacks close the progress dialog through dismissProgess; only the success path
        // sets a result and calls finish().
        CustomPostRequest scanList = new CustomPostRequest(Request.Method.POST,
                " http://scanner-api.example/Services/Cargo/Cargo.svc/InsertOrUpdateforCargostatus",
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgess();
                        LogUtils.e("" + response);
                        DDAlerts.showAlert(SignatureActivity.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                            @Override
                            public void onClick(int which) {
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
                DDAlerts.showAlert(SignatureActivity.this, getString(R.string.upload_failed), getString(R.string.ok));
            }
        });
        VolleyRequestQueue.getInstance(SignatureActivity.this).addToRequestQueue(scanList);
        // Progress is shown after the request is queued; the response and error callbacks above
        // are the ones that hide it.
        showProgress();

    }

    /**
     * Scales so the longer edge equals newSize and keeps the aspect ratio; smaller images are
     * enlarged as well. Landscape 600x200 gives ratio 3.0, width 300, height 100; portrait 200x400
     * gives ratio 0.5, height 300, width 150; a square takes the else branch and becomes 300x300.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newSize) {

        // get dimensions
        int width = bm.getWidth();
        int height = bm.getHeight();

// calculate the scale factor
        float ratio = (float) width / height;
        // Decide if it's landscape or portrait
        // and calculate according to the demand edge
        if (ratio > 1) {
            width = newSize;
            // The int cast truncates, so 1000x333 (ratio about 3.003) gives height 99 rather than
            // 100.
            height = (int) (width / ratio);
        } else {
            height = newSize;
            width = (int) (height * ratio);
        }

// create the scaled Bitmap
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean success, JSONObject response, final int requestId) {
            dismissProgress();

            if (success) {

                if (requestId == RequestConstants.REQUEST_CARGO_UPLOAD_SIGNATURE) {

                    DDAlerts.showAlert(SignatureActivity.this, "Scan items uploaded successfully.", getString(R.string.ok), new DDAlerts.AlertListener() {
                        @Override
                        public void onClick(int which) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });

                }

            } else {
                DDAlerts.showResponseError(SignatureActivity.this, response, true);
            }
        }

        @Override
        public void onResponseFailed(String errorMsg, int requestId) {

            dismissProgress();
        }
    };

    /**
     * Wraps dismissProgress so that an exception while dismissing is printed instead of crashing
     * the network callback, which lets the alert that follows still appear.
     */
    protected void dismissProgess() {
        try {
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
