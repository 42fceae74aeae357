/*
 * Turns a request id and a PostData map into a Volley GET request and reports the outcome to a
 * single ApiResponseListener. request checks connectivity, builds the URL from getBaseUrl plus the
 * encoded key=value pairs, and queues a non-cached StringRequest with no retries. The success
 * listener parses the body on the UI thread and derives a success flag from a response-code field.
 * The failure listener turns Volley errors into a message. Every callback carries the original
 * requestId, so one listener can serve several calls, and the Activity passed in is used for the
 * keyboard, alerts, the queue and UI-thread posting.
 */
package lanvimex.barcodescanner.api;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import lanvimex.barcodescanner.BaseActivity;
import lanvimex.barcodescanner.R;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.KeyBoardUtils;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.NetWorkUtil;

public class ApiRequest implements RequestConstants, UrlConstants {

    /**
     * Callers that send requests must supply a non-null listener, because both Volley callbacks
     * call it directly.
     */
    private ApiResponseListener responseListener;

    /**
     * Must be a BaseActivity when the device is offline and a listener is set, because request
     * casts it in order to call dismissProgress.
     */
    private Activity context;


    public ApiRequest(Activity context, final ApiResponseListener listener) {
        this.responseListener = listener;
        this.context = context;
    }

    /*
    * Makes a GET request with the post data appended to the url as query parameters
    * */
    public void request(final int requestId, PostData postData) {
        KeyBoardUtils.hideKeyboard(context);
        // check the network connectivity
        if (!NetWorkUtil.isConnected(context)) {
            DDAlerts.showNetworkAlert(context);
            // The failure callback is posted 200 ms later on a Handler bound to the calling
            // thread's Looper, so request has to be called from a thread that has one, normally
            // the main thread.
            if (responseListener != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        responseListener.onResponseFailed(context.getString(R.string.no_internet), requestId);
                    }
                }, 200);
                ((BaseActivity) context).dismissProgress();
            }
            return;
        }


        String urlString = generateUrlString(postData, requestId);


        Response.Listener<String> listener = createSuccessListener(requestId);

        StringRequest myReq = new StringRequest(Request.Method.GET,
                urlString, listener,
                createFailedListener(requestId));

        // The timeout is 5,000,000 ms with zero retries and a backoff of 1.0, so a slow server is
        // waited on for a long time but a failed attempt is never repeated; caching is off, so
        // every call reaches the server.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5000000,
                0, 1.0f));
        myReq.setShouldCache(false);
        VolleyRequestQueue.getInstance(context).addToRequestQueue(myReq);

    }

    /*
    * This method builds the request url from the base url and the post data
    * */
    private String generateUrlString(LinkedHashMap<String, String> postData, int requestId) {
        // Appends key=value& for each entry in insertion order, then drops the final character.
        // With the base ...GetLoginDetails? and entries commandType=GetLogin, UserName=bob, the
        // result is ...GetLoginDetails?commandType=GetLogin&UserName=bob. Values arrive already
        // encoded by PostData; keys are appended as they are.
        Iterator<String> it = postData.keySet().iterator();
        StringBuilder builder = (new StringBuilder()).append(getBaseUrl(requestId));
        do {
            if (!it.hasNext())
                break;
            String key = it.next();
            builder.append(key).append("=")
                    .append(postData.get(key)).append("&");
        } while (true);
        // With an empty map this removes the base URL's last character rather than an ampersand,
        // and if the base URL is empty as well it throws StringIndexOutOfBoundsException.
        builder.deleteCharAt(builder.length() - 1);
        LogUtils.e(builder.toString());
        return builder.toString();
    }


    /*
     *
     * This method creates the successListener which helps get the response string from the volley library
     *
     */
    private Response.Listener createSuccessListener(final int requestId) {
        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body becomes "{}", which parses to an empty object and so reports
                // success false instead of a parse failure.
                if (response.isEmpty()) {
                    response = "{}";
                }

                final String finalResponse = response;

                // Parsing and the listener call move to the Activity's UI thread, so
                // implementations can touch views directly.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            LogUtils.e(finalResponse);
                            JSONObject jsonObject = new JSONObject(finalResponse);

                            // "Respcode" takes priority, otherwise RESPOSE_CODE is read. optInt
                            // gives 0 for a missing or non-numeric value and parses numeric
                            // strings, so {"Respcode":1} and {"ResposeCode":"1"} count as success
                            // while {"Respcode":2} does not.
                            boolean isSuccess = false;
                            if (jsonObject.has("Respcode")) {
                                isSuccess = (jsonObject.optInt("Respcode")) == 1;
                            } else {
                                isSuccess = (jsonObject.optInt(ApiStringConstants.RESPOSE_CODE)) == 1;
                            }
                            responseListener.onResponseSuccess(isSuccess, jsonObject, requestId);

                        } catch (Exception e) {
                            // The catch also covers exceptions thrown by onResponseSuccess itself,
                            // which are then reported as a JSON parsing failure.
                            e.printStackTrace();
                            responseListener.onResponseFailed("Json parsing failed", requestId);
                        }
                    }

                });
            }
        };
        return listener;
    }

    /*
    *
    * This method returns the error listener for the volley which would be called incase of any error while making the request
     *
    */

    private Response.ErrorListener createFailedListener(final int requestId) {
        Response.ErrorListener failedListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Uses Volley's message when there is one, otherwise the HTTP status, such as
                    // "500 Unknown error". With no networkResponse, as after a timeout, reading
                    // statusCode throws and the catch reports " Unknown error" instead.
                    if (error.getMessage() != null) {
                        responseListener.onResponseFailed(error.getMessage(), requestId);
                    } else {
                        responseListener.onResponseFailed(error.networkResponse.statusCode + " Unknown error", requestId);
                    }
                    LogUtils.e(error.getMessage());
                } catch (Exception e) {
                    responseListener.onResponseFailed(" Unknown error", requestId);
                    e.printStackTrace();
                }
            }
        };
        return failedListener;
    }

    /*
    * Method to retrive the base url based on the request Id
    * */
    @SuppressWarnings({"Duplicates", "JavaDoc"})
    private String getBaseUrl(int requestId) {
        // Unknown ids leave the URL empty. Most bases end in "?" so generateUrlString can append
        // pairs straight after them; REQUEST_RECEIVE_ITEMS and REQUEST_RECEIVE_ITEMS_BILLING share
        // one endpoint.
        String url = "";
        switch (requestId) {
            case REQUEST_LOGIN:
                url = " http://scanner-api.example/Services/UserLogin.svc/GetLoginDetails?";
                break;
            case REQUEST_FORGOT_PASSWORD:
                url = " http://scanner-api.example/Services/UserLogin.svc/GetPassword?";
                break;
            case REQUEST_BOOKING_ITEM:
                url = " http://scanner-api.example/Services/Master/Master.svc/GetMasterWayBills?";
                break;
            case REQUEST_BOOKING_ITEM_DETAILS:
                url = " http://scanner-api.example/Services/Master/Master.svc/Getinhousenosindetail?";
                break;
            case REQUEST_BOOKING_ITEMS_UPLOAD:
                url = " http://scanner-api.example/Services/Master/Master.svc/InsertorUpdateStatus";
                break;
            case REQUEST_CARGO_ITEMS:
                url = " http://scanner-api.example/Services/Cargo/Cargo.svc/GetCargo?";
                break;
            case REQUEST_CARGO_ITEM_DETAILS:
                url = " http://scanner-api.example/Services/Cargo/Cargo.svc/GetCargonoindetail?";
                break;
            case REQUEST_CARGO_UPLOAD_SIGNATURE:
                url = " http://scanner-api.example/Services/Cargo/Cargo.svc/InsertOrUpdateforCargostatus";
                break;
            case REQUEST_RECEIVE_ITEMS:
                url = " http://scanner-api.example/Services/orders/orders.svc/GetorderforPickup?";
                break;
            case REQUEST_RECEIVE_ITEMS_BILLING:
                url = " http://scanner-api.example/Services/orders/orders.svc/GetorderforPickup?";
                break;
            case REQUEST_RECEIVE_ITEMS_UPLOAD:
                url = " http://scanner-api.example/Services/orders/orders.svc/Converttopickuptobill?";
                break;
            case REQUEST_GET_PICKUP_LABELS:
                url = " http://scanner-api.example/Services/orders/orders.svc/GetPickupLabels?";
                break;
            case REQUEST_PICKUP_UPLOAD:
                url = " http://scanner-api.example/Services/orders/orders.svc/InsertorUpdateStatus?";
                break;
            case REQUEST_CARGO_RELEASE_DETAILS:
                url = " http://scanner-api.example/Services/Cargo/Cargo.svc/GetCargonoandOtherdetails?";
                break;
            case REQUSET_INSERT_CARGO:
                url = " http://scanner-api.example/Services/Cargo/Cargo.svc/InsertCargo?";
                break;
            case REQUSET_GET_BILLFORM_DETAILS:
                url = " http://scanner-api.example/Services/Master/Master.svc/GetBillformdetail?";
                break;
            case REQUSET_INSERT_FOR_CARGO_DETAILS:
                url = " http://scanner-api.example/Services/Cargo/Cargo.svc/InsertForCargoDetails?";
                break;
            case REQUSET_GET_REPACK_LABLE_DEATILS:
                url = " http://scanner-api.example/Services/Cargo/Cargo.svc/GetRepackLabledetails?";
                break;
            case REQUEST_PREWAREOUSE_TO_BILL:
                url = " http://scanner-api.example/Services/orders/orders.svc/Converttopwrtobill?";
                break;
            case REQUEST_GET_UPDATE_NOTES:
                url = " http://scanner-api.example/Services/orders/orders.svc/UpdateNotes?";
                break;
            case REQUEST_BARCODEIIMAGE:
                url = "https://api.zebra.com/v2/tools/barcode/generate/";
                break;


        }


        return url;
    }
}
