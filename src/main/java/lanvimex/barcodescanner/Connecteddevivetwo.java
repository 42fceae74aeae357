/*
 * Shows whether one Bluetooth printer, given by the "deviceAddress" extra, is connected, and lets
 * the user re-check it. Setup saves the address, builds a BluetoothConnection and queues a first
 * open on printerThread. The status check runs 100 ms later, and again on each refresh tap: it
 * queues another open, then sets the button on the UI thread from isConnected(). Because every
 * open and the close share one single-thread executor, any status check runs after the first open
 * attempt has finished. onDestroy queues the close before shutting the executor down.
 * getConfigLabel instead opens its own connection and writes a label on the calling thread.
 */
package lanvimex.barcodescanner;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Connecteddevivetwo extends BaseActivity {


    /**
     * Address read from the "deviceAddress" extra in onCreate; it is used for the connection, the
     * address text and the saved setting.
     */
    private String deviceAddress;
    private TextView deviceAddressTv;
    private Button connectiontestBt;

    private ImageView refresh;
    private ImageView backImage;
    private TextView devicename;
    /**
     * Created in initview and shared by the worker-thread open and close and the UI-thread
     * isConnected() reads; getConfigLabel replaces it with a new connection.
     */
    private Connection printerConnection;
    // Opening a Bluetooth link blocks, so every open and the close run here, one after another,
    // off the UI thread.
    private final ExecutorService printerThread = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connecteddevice);
        // Must be read before initview, which builds the connection and saves the setting from it.
        this.deviceAddress = getIntent().getStringExtra("deviceAddress");
        initview();
    }

    private void initview() {

        devicename = (TextView) findViewById(R.id.menuTextView);

        backImage = (ImageView) findViewById(R.id.back_btn);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        refresh = (ImageView) findViewById(R.id.refresh);
        connectiontestBt = (Button) findViewById(R.id.connectiondev);
        deviceAddressTv = (TextView) findViewById(R.id.address);


        // Saved before any open is tried, so the address is stored even if the printer never
        // answers.
        SettingsHelper.saveBluetoothAddress(this, deviceAddress);
        this.printerConnection = new BluetoothConnection(deviceAddress);
        // A failure here is only printed; the screen learns the outcome from the later
        // isConnected() check.
        printerThread.execute(() -> {
            try {
                printerConnection.open();
            } catch (ConnectionException e) {
                e.printStackTrace();
            }
        });
        // This Handler is created on the main thread, so the status check starts there 100 ms
        // after setup.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getconnection();
            }
        }, 100);
        // Each tap queues another open-then-check behind any tasks still pending on printerThread.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getconnection();
            }
        });

    }

    /**
     * Tries to open the connection, then sets the button from isConnected(), not from whether open
     * threw. If open fails while the link is already up, the screen still shows "Connected". The
     * toast only means this open call threw. The open runs on printerThread, the rest on the UI
     * thread once it is done.
     */
    private void getconnection() {
        printerThread.execute(() -> {
            try {
                printerConnection.open();
            } catch (ConnectionException e) {
                runOnUiThread(() -> Toast.makeText(Connecteddevivetwo.this, "Printer already connected with other device", Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            }
            // Posted after open() returns or throws, so the button reflects isConnected() at that
            // moment.
            runOnUiThread(() -> {
                if (printerConnection.isConnected()) {
                    deviceAddressTv.setText(deviceAddress);
                    devicename.setText(getIntent().getStringExtra("devicename"));
                    connectiontestBt.setText("Connected");
                    // Saved again on every check that finds the link up.
                    SettingsHelper.saveBluetoothAddress(this, deviceAddress);
                    connectiontestBt.setBackgroundColor(this.getResources().getColor(R.color.primary));
                } else {
                    connectiontestBt.setText("Disconnected");
                    connectiontestBt.setBackgroundColor(Color.RED);
                }
            });
        });

    }

    /** Leaving the screen lets the printer go, so the next connection to it can open. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued behind any pending opens, so the close runs after them.
        printerThread.execute(() -> {
            try {
                printerConnection.close();
            } catch (ConnectionException e) {
                e.printStackTrace();
            }
        });
        // shutdown() still runs the tasks already queued, including the close, but takes no new
        // ones.
        printerThread.shutdown();
    }


    /**
     * Builds several ZPL strings, but only the final newFormat is sent; the open and the write
     * both run on the calling thread.
     */
    private void getConfigLabel() {


        dismissProgress();
        String ubi = "12345";


        // Field data "^FD12345^FS", reused by capturePaymentLabel and by the final label.
        String barcode = "^FD" + ubi + "^FS";
        String start_format = "^XA";
        String build_date = "14042";

        String part_name = "Screw";
        String fabricator_name = "Macks Fabricating";
        String qr_part_name = "12345678";



        // The format string holds no %, so String.format returns it unchanged; this value is
        // replaced at the end before anything is written.
        String newFormat = String.format(start_format + "^ILR:SAMPLE.GRF^FS" +
                "^FO150,125^ADN,36,20^FDAcme Printing^FS" +
                "^FO60,330^ADN,36,20^FD" + build_date + "^FS" +
                "^FO400,330^ADN,36,20^FD" + part_name + "^FS" +
                "^FO70,480^BY4^B3N,,200^FD" + qr_part_name + "^FS" +
                "^FO150,800^ADN,36,20^FD" + fabricator_name + "^FS" +
                "^XZ");



        String cpclConfigLabel = String.format(
                "^XA"
                        + "^POI"
                        + "^LL600\n"
                        + "^LH0,0"
                        + "^LRN"
                        + "\n \n"
                        + "^FO50,470\n"
                        + "^B3N"
                        + "^BCN,100,Y,N\n"
                        + "^FD123456^FS\n"
                        + "\n \n"
                        + "^XZ"
                        + "\n\n"
        );


        String zpLSampleLabel = String.format(
                "^XA\n"
                        + "^LH0,0^LRN\n"
                        + "^FO100,403\n"
                        + "^BY4" + "^BCN,300,Y,N\n"
                        + "^FD&gt;:A^FS\n"

                        + "^XZ"
                        + "\n\n"
        );

        // The single %.2f takes 0.00f, so the total prints as "$0.00".
        String capturePaymentLabel = String.format(
                "^XA"
                        + "^POI"
                        + "^LL600\r\n"
                        + "^FO50,1" + "\r\n"
                        + "^GB350,5,5,B,0^FS\r\n"

                        + "^FO50,15\r\n"
                        + "^A0,N,40,40\r\n"
                        + "^FDTotal^FS\r\n"

                        + "^FO175,15" + "\r\n"
                        + "^A0,N,40,40" + "\r\n"
                        + "^FD$%.2f^FS" + "\r\n"

                        + "^FO50,130" + "\r\n"
                        + "^A0,N,45,45" + "\r\n"
                        + "^FDPlease Sign Below^FS" + "\r\n"

                        + "^FO50,190" + "\r\n"
                        + "^GB350,200,2,B^FS" + "\r\n"

                        + "^FO50,400" + "\r\n"
                        + "^GB350,5,5,B,0^FS" + "\r\n"

                        + "^FO50,420" + "\r\n"
                        + "^A0,N,30,30" + "\r\n"
                        + "^FDThanks for choosing us!^FS" + "\r\n"

                        + "^FO50,470" + "\r\n"
                        + "^B3N,N,45,Y,N" + "\r\n"
                        + barcode + "\r\n"

                        + "^XZ",

                0.00f
        );
        // Replaces the shared connection; if open fails the error is only printed and the write
        // below is still tried.
        printerConnection =  new BluetoothConnection(deviceAddress);
        try {
            printerConnection.open();
        } catch (ConnectionException e) {
            e.printStackTrace();
        }

        // Label header: start of format, print width 900 dots, label length 210 dots, label home
        // at 0,5.
        String qr_format = "^XA^POI^PW900^MNN^LL210^LH0,5";

        // Code 39 barcode at 10,80, 40 dots high, with its text line printed below.
        String barcode_format = "^FO10,80^B3N,N,40,Y,N";


        // Result: "^XA^POI^PW900^MNN^LL210^LH0,5^FO10,80^B3N,N,40,Y,N^FD12345^FS^XZ".
        newFormat = qr_format + barcode_format + barcode +
                "^XZ";

        byte[] barcodecommand ;
        try {
            // getBytes() uses the platform default charset, which matches ASCII for these
            // characters.
            barcodecommand = newFormat.getBytes();
            printerConnection.write(barcodecommand);
        } catch (ConnectionException e) {
            e.printStackTrace();
        }



    }



}
