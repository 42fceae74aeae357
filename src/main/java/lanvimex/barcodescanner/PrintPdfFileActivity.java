/*
 * Fetches the bill or pickup records for an order, shows the warehouse label page for them in a
 * WebView and sends barcode labels to a Bluetooth label printer. onCreate sends one API request,
 * and the shared apiResponseListener fills the static scanedList with bill or order ids and
 * printingList with item codes. It then calls getwebprintlables, which builds the page URL from
 * scanedList and wires up the WebView and the print button. Tapping the button runs getConfigLabel
 * on a worker thread, which opens the printer link and writes one ZPL item label for each entry of
 * printingList. The remaining members are helpers for the Android print framework and for HTTP
 * requests.
 */
package lanvimex.barcodescanner;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import lanvimex.barcodescanner.api.ApiRequest;
import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.PostData;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.VolleyRequestQueue;
import lanvimex.barcodescanner.api.models.BillformData;
import lanvimex.barcodescanner.api.models.BookingDetailsModel;
import lanvimex.barcodescanner.api.models.Data;
import lanvimex.barcodescanner.api.models.Databill;
import lanvimex.barcodescanner.api.models.DatabillItem;
import lanvimex.barcodescanner.api.models.Item;
import lanvimex.barcodescanner.api.models.PickUpDetails;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.SharedPrefUtils;

public class PrintPdfFileActivity extends BaseActivity {

    /**
     * Fixed barcode-image request used by getprinterimage and requestWithSomeHttpHeaders. Its
     * query carries a fixed symbology and text, not anything from the current order.
     */
    private static  final String WEB_URL = "https://api.zebra.com/v2/tools/barcode/generate/%22?symbology=code39&text=PU-4170&includeText=PU-4170";

    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * True only while the activity sits between onResume and onPause.
     */
    private boolean mIsForeground;
    private WebView mMainWebview;
    private BillformData cargodata;
    private Data data;
    /**
     * Parsed pickup response. Its order id becomes the single scanedList entry on that path.
     */
    private PickUpDetails pickupdetailsdata;
    private WebSettings webSetting;
    private ProgressDialog mProgressDialog;
    /**
     * Static, so it outlives a single activity instance and other classes can read it. Being a
     * set, repeated bill ids collapse into one entry, and its iteration order, not insertion
     * order, decides the order of ids in the label URL.
     */
    public static Set<String> scanedList = new HashSet<>();
    private Connection printerConnection;
    /**
     * Accumulates the id part of the label URL in getwebprintlables. It is created in onCreate and
     * is not reset afterwards.
     */
    private StringBuilder stringBuilder2;
    private String warehouselableurl;
    private String pickupardernum;
    /**
     * Static list of item codes to print, read by getConfigLabel on its worker thread. Unlike
     * scanedList, it keeps duplicates in arrival order.
     */
    static List<String> printingList = new ArrayList<>();
    private WebView print_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog=new ProgressDialog(PrintPdfFileActivity.this);
        mProgressDialog.setMessage("Communicating...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        // Both lists are static, so without clearing them here, entries from an earlier screen
        // would be printed again with this order.
        if(!scanedList.isEmpty()){
            scanedList.clear();
        }

        if(!printingList.isEmpty()){
            printingList.clear();
        }
        // The intent must carry a status extra, since equalsIgnoreCase is called on it directly.
        // Statuses 1, Loaded and UnLoaded take the booking path, and anything else stores
        // pickupardernum first. Both paths send a SelectforPickList request for the pickupardernum
        // extra.
        if(getIntent().getStringExtra("status").equalsIgnoreCase("1")||getIntent().getStringExtra("status").equalsIgnoreCase("Loaded")||getIntent().getStringExtra("status").equalsIgnoreCase("UnLoaded")){
            getBookingItemDetails();
        }else{
            pickupardernum=getIntent().getStringExtra("pickupardernum");
            getPickupItemDetails(pickupardernum);
        }
        // The WebView is made here but attached only in getwebprintlables, after a response
        // arrives. That method also needs the layout and stringBuilder2 that are set up below.
        mMainWebview = new WebView(this);
        setContentView(R.layout.printer_layout);
        stringBuilder2=new StringBuilder();

    }
    /**
     * Sends a Selectforlist request for one cargo number and shows the spinner. The
     * REQUEST_CARGO_ITEM_DETAILS code falls to the default case of the listener's switch.
     */
    private void getCargoItemDetails(String id_bill) {
        PostData postData=new PostData("Selectforlist");
        postData.put("numberCargo",id_bill);
        ApiRequest apiRequest=new ApiRequest(PrintPdfFileActivity.this,apiResponseListener);
        apiRequest.request(RequestConstants.REQUEST_CARGO_ITEM_DETAILS,postData);
        showProgress();
    }

    /**
     * Shared callback for every ApiRequest in this activity. It always hides the spinner first,
     * then dispatches on the operation code that was passed to request.
     */
    ApiResponseListener apiResponseListener=new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean success, JSONObject response, int operation) {
            dismissProgress();
                if(success){
                    switch (operation){
                        case RequestConstants.REQUEST_BOOKING_ITEM_DETAILS:
                            // Walks bookings, then bills, then bill items: each bill id goes into
                            // scanedList and each item code into printingList. RepacklblForPicking
                            // is written to preferences once per item, so the stored value ends up
                            // as the last item's; for items A then B, B's value wins.
                            data= new Gson().fromJson(response.optJSONObject("data").toString(),Data.class);
                            for (BookingDetailsModel booking:data.getInhdata()){
                                for (Databill databill:booking.getDatabill()){
                                    List<DatabillItem> databillItem = databill.getDatabillItem();
                                    String id_bill = databill.getIdBillno();
                                    scanedList.add(id_bill);
                                    LogUtils.e(scanedList.toString());

                                    for (DatabillItem item:databillItem){
                                        String repacklblForPicking = item.getRepacklblForPicking();
                                        printingList.add(item.getItem());
                                        LogUtils.e(printingList.toString());
                                        SharedPrefUtils.putData(PrintPdfFileActivity.this, "RepacklblForPicking", repacklblForPicking);
                                    }
                                }
                            }

                            getwebprintlables();
                            break;

                        case RequestConstants.REQUEST_GET_PICKUP_LABELS:
                            // On the pickup path, the order id is the one scanedList entry and
                            // every pickup item code is queued for printing.
                            pickupdetailsdata= new Gson().fromJson(response.optJSONObject("data").toString(),PickUpDetails.class);
                            String id_bill=pickupdetailsdata.getOrderID();
                            scanedList.add(id_bill);
                            for(Item item:pickupdetailsdata.getPickupdata()) {
                                printingList.add(item.getItem());
                            }
                            getwebprintlables();
                            break;

                        default:
                            break;
                    }

                }else{
                    // When success is false, the server response is shown through DDAlerts and no
                    // label page is loaded.
                    DDAlerts.showResponseError(PrintPdfFileActivity.this,response,true);
                }
        }

        @Override
        public void onResponseFailed(String error, int operation) {
            // Transport failures only hide the spinner, so the screen stays without a label page.
            dismissProgress();
        }
    };


    /**
     * Builds the label page URL from scanedList, attaches and configures the WebView, wires the
     * print button and then loads the page. It must run only once per instance, because addView
     * throws for a WebView that already has a parent.
     */
    public void getwebprintlables() {
        // With status 0, each id gets a pickup type suffix, and printingList is reset inside the
        // loop, so only the last id of scanedList survives in it. With one order id PU-1, the list
        // becomes [PU-1] and the suffix becomes PU-1&Type=Pickup.
        if(getIntent().getStringExtra("status").equalsIgnoreCase("0")) {
            if (!scanedList.isEmpty()) {
                for (String s : scanedList) {
                    printingList.clear();
                    stringBuilder2.append(s).append("&Type=Pickup");
                    printingList.add(s);
                }
            }
        }else{
            // Other statuses follow each id with a comma, so ids A and B give A,B, in set
            // iteration order.
            if (!scanedList.isEmpty()) {
                for (String s : scanedList) {
                    stringBuilder2.append(s).append(",");
                }
            }
        }
        // The base address comes from preferences. The id part is appended as it stands, with no
        // URL encoding.
        warehouselableurl = SharedPrefUtils.getwarehouselabel(PrintPdfFileActivity.this)+stringBuilder2.toString();
        LogUtils.e(warehouselableurl);

        FrameLayout rl = (FrameLayout) this.findViewById(R.id.webViewParent);
        // webViewParent must exist in printer_layout, which onCreate set before any response could
        // reach this method.
        rl.addView(mMainWebview);
        mMainWebview.getSettings().setJavaScriptEnabled(true);
        webSetting = mMainWebview.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptEnabled(true);
        // Popup windows are allowed so the page can open them; onCreateWindow below decides where
        // they go.
        mMainWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mMainWebview.getSettings().setSupportMultipleWindows(true);
        mMainWebview.setWebChromeClient(new WebChromeClient() {

            //Handling multiple window scenario - Begin
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A child WebView is handed back through the transport message, and sendToTarget
                // must follow setWebView so the popup loads into that view. Any link the popup
                // then navigates to is passed to an external app through ACTION_VIEW.
                WebView newWebView = new WebView(PrintPdfFileActivity.this);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        return true;
                    }
                });
                return true;
            }
            //Handling multiple window scenario end
        });

        // print_webview is kept for WebViewJavaScriptInterface, which turns JavaScript on for it.
        print_webview = (WebView) findViewById(R.id.web_view);
        TextView text = (TextView) findViewById(R.id.text);
        text.setOnClickListener(new View.OnClickListener() {
            float totalPrice = 0.0f;

            // If Bluetooth is off, this only asks to turn it on and drops the spinner. The user
            // must tap again to print. Opening the printer and writing to it block, so the labels
            // are sent off the UI thread.
            @Override
            public void onClick(View view) {
                showProgress();
                // A connection is built from the saved printer address on each tap. getConfigLabel
                // replaces it with its own before anything is opened.
                printerConnection = new BluetoothConnection(SettingsHelper.getBluetoothAddress(PrintPdfFileActivity.this));
                if (BluetoothAdapter.getDefaultAdapter() == null) {
                    dismissProgress();
                    Toast.makeText(getApplicationContext(), "Bluetooth Not Supported", Toast.LENGTH_SHORT).show();
                } else {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!bluetoothAdapter.isEnabled()) {
                        Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBT, 1);
                        Toast.makeText(getApplicationContext(), "Bluetooth Turned ON", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getConfigLabel();
                            }
                        }).start();
                    }
                }
            }
        });

        // Page script can reach setVisible under the name CallToAnAndroidFunction. The interface
        // is added before loadUrl so the first loaded page already sees it.
        mMainWebview.addJavascriptInterface(new myJavaScriptInterface(), "CallToAnAndroidFunction");
        mMainWebview.loadUrl(warehouselableurl);

    }

    /**
     * Sends the same request as getPickupItemDetails, with the order number taken from the intent.
     * The response is handled in the pickup branch of the listener.
     */
    private void getBookingItemDetails() {
        showProgress();
        PostData postData=new PostData("SelectforPickList");
        postData.put("IdOrder",getIntent().getStringExtra("pickupardernum"));
        ApiRequest apiRequest=new ApiRequest(PrintPdfFileActivity.this,apiResponseListener);
        apiRequest.request(RequestConstants.REQUEST_GET_PICKUP_LABELS,postData);
    }

    /**
     * Runs on the worker thread started by the print button. It writes one barcode label for each
     * entry of printingList, in list order, over a single Bluetooth link and then closes the link.
     */
    private void getConfigLabel() {
        String orderID=pickupardernum;
        orderID= "^FD"+orderID+"^FS";
        String s1 = String.format("^XA^ILR:SAMPLE.GRF^FS^FO150,125^ADN,36,20^FDAcme Printing^FS^FO60,330^ADN,36,20^FD14042^FS^FO400,330^ADN,36,20^FDScrew^FS^FO70,480^BY4^B3N,,200^FD12345678^FS^FO150,800^ADN,36,20^FDMacks Fabricating^FS^XZ");
        String data = String.format("^XA^POI^LL600\n^LH0,0^LRN\n \n^FO50,470\n^B3N^BCN,100,Y,N\n^FD123456^FS\n \n^XZ\n\n");
        String data1 = String.format("^XA\n^LH0,0^LRN\n^FO100,403\n^BY4^BCN,300,Y,N\n^FD&gt;:A^FS\n^XZ\n\n");
        float totalPrice = 0.0f;

        String template = "^XA^POI^LL600\r\n^FO50,1\r\n^GB350,5,5,B,0^FS\r\n^FO50,15\r\n^A0,N,40,40\r\n^FDTotal^FS\r\n^FO175,15\r\n^A0,N,40,40\r\n^FD$%.2f^FS\r\n^FO50,130\r\n^A0,N,45,45\r\n^FDPlease Sign Below^FS\r\n^FO50,190\r\n^GB350,200,2,B^FS\r\n^FO50,400\r\n^GB350,5,5,B,0^FS\r\n^FO50,420\r\n^A0,N,30,30\r\n^FDThanks for choosing us!^FS\r\n^FO50,470\r\n^B3N,N,45,Y,N\r\n"+orderID+"\r\n^XZ";
        // Substitutes totalPrice, 0.0, into the $%.2f field, which gives $0.00.
        final String formattedData = String.format(template, totalPrice);
        printerConnection = new BluetoothConnection(SettingsHelper.getBluetoothAddress(this));
        // A failure on this first open is only logged, and the open inside the next try decides
        // whether printing goes ahead.
        try {
            printerConnection.open();
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
        try {
            printerConnection.open();

            // Labels come out in the order the response listed the items. For item PU-9, the data
            // field becomes ^FDPU-9^FS.
            for (final String orderID1 : PrintPdfFileActivity.printingList) {
                printerConnection.open();
                String order = "^FD"+orderID1+"^FS";
                String largeLabel = String.format("^XA^POI^LL600\r\n^FO50,215\r\n^B3N,N,45,Y,N\r\n"+order+"\r\n^XZ", totalPrice);
                String itemLabel = "^XA^POI^PW900^MNN^LL210^LH0,5^FO10,80^B3N,N,40,Y,N"+order+"^XZ";
                // getBytes uses the platform default charset, so ids outside ASCII depend on it. A
                // failed write ends the run: the catch below closes the link and says so.
                byte[] bytes = itemLabel.getBytes();
                printerConnection.write(bytes);
            }
            printerConnection.close();
            dismissProgress();
        } catch (ConnectionException e) {
            // A ConnectionException from any open or write ends the run here and the link is
            // closed. The message is posted to the UI thread because a Toast cannot be shown from
            // this worker thread.
            dismissProgress();
            if (printerConnection != null) {
                try {
                    printerConnection.close();
                } catch (ConnectionException e1) {
                    e1.printStackTrace();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PrintPdfFileActivity.this, "Printer already connected with other device", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }


    /**
     * Queues a GET for the barcode image on the shared VolleyRequestQueue, with image/png and
     * Apikey headers. Both listeners take no action on the result.
     */
    private void getprinterimage() {
        showProgress();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WEB_URL, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "image/png");
                params.put("Apikey", "YOUR_API_KEY");
                return params;
            }

        };
        VolleyRequestQueue.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the same request as getprinterimage, but as a StringRequest on a new queue. It logs
     * the body under the Response tag or the error under ERROR.
     */
    public void requestWithSomeHttpHeaders(){

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.GET,WEB_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR","error => "+error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "image/png");
                headers.put("Apikey", "YOUR_API_KEY");
                return headers;
            }
        };
        queue.add(postRequest);
    }
    /**
     * Asks for the pickup list of one order. The response lands in the REQUEST_GET_PICKUP_LABELS
     * branch of the listener.
     */
    private void getPickupItemDetails(String id_bill) {
        showProgress();
        PostData postData=new PostData("SelectforPickList");
        postData.put("IdOrder",id_bill);
        ApiRequest apiRequest=new ApiRequest(PrintPdfFileActivity.this,apiResponseListener);
        apiRequest.request(RequestConstants.REQUEST_GET_PICKUP_LABELS,postData);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsForeground = false;
        // Dismissing the dialog here keeps it from staying attached to a window that is going
        // away.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    //Printing Web Pages
    public void createWebPagePrint(WebView webView) {
        // Hands the WebView's own print adapter to the system print service with default
        // attributes. The job name is the app name plus a fixed suffix.
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        String jobName = getString(R.string.app_name) + " Print Test";

        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Draws a fixed sample page: the title baseline sits 72 down at x 54, and the paragraph sits
     * 25 lower at 97. The blue square runs from 100 to 172, which makes it 72 on each side.
     */
    private void drawPage(PdfDocument.Page page) {
        Canvas canvas = page.getCanvas();

        int titleBaseLine = 72;
        int leftMargin = 54;

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        canvas.drawText("Test Title", leftMargin, titleBaseLine, paint);

        paint.setTextSize(11);
        canvas.drawText("Test paragraph", leftMargin, titleBaseLine + 25, paint);

        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 100, 172, 172, paint);
    }

    /**
     * Portrait fits 4 items per page and landscape fits 6. The division is done on ints before
     * Math.ceil, so with 6 items portrait gives 6 / 4 = 1 and landscape gives 6 / 6 = 1.
     */
    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4; // default item count for portrait mode

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }

        // Determine number of print items
        int printItemCount = getPrintItemCount();
        return (int) Math.ceil(printItemCount / itemsPerPage);
    }

    /**
     * Fixed item count of 6 that feeds computePageCount.
     */
    private int getPrintItemCount() {
        return 6;
    }

    /**
     * Print adapter that takes its page count from computePageCount and draws the given view onto
     * a PDF page.
     */
    public class MyPrintAapter extends PrintDocumentAdapter {
        /**
         * Applied to both canvas axes in onWrite before the view is drawn.
         */
        float scale;
        private PrintedPdfDocument pdfDocument;
        private final View view;

        public MyPrintAapter(View view) {
            this.view = view;
        }

        @Override
        public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes1, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
            // The PDF document is rebuilt from the new attributes on every layout pass, before the
            // cancel check, so onWrite draws into the document from the latest layout.
            this.pdfDocument = new PrintedPdfDocument(PrintPdfFileActivity.this, printAttributes1);
            if (cancellationSignal.isCanceled()) {
                layoutResultCallback.onLayoutCancelled();
                return;
            }
            int pages = PrintPdfFileActivity.this.computePageCount(printAttributes1);
            if (pages > 0) {
                // The document is named after the current URL of mMainWebview. Passing true tells
                // the framework that the layout changed, so it asks for a new write.
                layoutResultCallback.onLayoutFinished(new PrintDocumentInfo.Builder(PrintPdfFileActivity.this.mMainWebview.getUrl()).setContentType(0).setPageCount(pages).build(), true);
            } else {
                layoutResultCallback.onLayoutFailed("Page count calculation failed.");
            }
        }

        @Override
        public void onWrite(PageRange[] pageRangeArray, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
            // Page index 0 receives the scaled drawing of the view. The requested ranges are
            // passed straight through to onWriteFinished.
            PdfDocument.Page page = this.pdfDocument.startPage(0);
            page.getCanvas().scale(this.scale, this.scale);
            this.view.draw(page.getCanvas());
            this.pdfDocument.finishPage(page);
            writeResultCallback.onWriteFinished(pageRangeArray);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String host = request.getUrl().getHost();

            if ("www.example.com".equals(host)) {
                return false;
            } else {
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.scheme("starpassprnt");
                uriBuilder.authority("v1");
                uriBuilder.path("/print/nopreview");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uriBuilder.build());

                startActivity(intent);

                return true;
            }
        }
    }

    //A Javascript interface class to access some android activity feature
    public class WebViewJavaScriptInterface {

        public WebViewJavaScriptInterface(Context context) {

        }

        /**
         * Callable from page script. The work is posted to the UI thread because bridge calls
         * arrive on a WebView background thread, while WebView settings must be changed on the UI
         * thread.
         */
        @JavascriptInterface
        public void print(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    print_webview.getSettings().setJavaScriptEnabled(true);
                }
            });


        }

    }
    /**
     * Bridge registered on mMainWebview under the name CallToAnAndroidFunction.
     */
    public class myJavaScriptInterface {

        /**
         * Shows mMainWebview when page script calls it, switching to the UI thread for the same
         * reason as print above.
         */
        @JavascriptInterface
        public void setVisible() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMainWebview.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
