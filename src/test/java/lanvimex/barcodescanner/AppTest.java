package lanvimex.barcodescanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import backend.Backend;
import lanvimex.barcodescanner.barcode.BarcodeTrackerFactory;
import lanvimex.barcodescanner.utils.SharedPrefUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in, which the app's HTTP traffic reaches as its proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores the session that a login of this seed user would store. */
    protected void session(String userName) {
        for (var e : backend.state().getAsJsonArray("Users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("UserName").getAsString().equals(userName)) {
                SharedPrefUtils.putData(context, "CustId", u.get("Idcust").getAsString());
                SharedPrefUtils.putData(context, "RoleId", u.get("Idrole").getAsString());
                SharedPrefUtils.putData(context, "branchcode", u.get("Branchcode").getAsString());
                SharedPrefUtils.putData(context, "CustomerId", userName);
                SharedPrefUtils.putData(context, "WarehouseReceiptsiD", "http://scanner-api.example/Services/Labels/WarehouseLabel.aspx?Ids=");
                return;
            }
        }
        fail("no seed user " + userName);
    }

    /** Runs what the main looper holds now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the backend answers on its own threads. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until an alert other than a progress dialog and other than {@code after} is showing, and returns it. */
    protected AlertDialog awaitAlert(AlertDialog after) {
        await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != after && !(latest instanceof ProgressDialog) && latest.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Draws the list, which places its sticky headers, then taps it at x, y. */
    protected static void tap(RecyclerView list, float x, float y) {
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Hands a barcode to the scanner's callback the way the detector's tracker does. */
    protected static void scan(Activity scanner, Handler.Callback callback, String value) {
        Barcode barcode = new Barcode();
        barcode.displayValue = value;
        barcode.rawValue = value;
        barcode.cornerPoints = new Point[]{new Point(0, 0), new Point(100, 0), new Point(100, 40), new Point(0, 40)};
        BarcodeTrackerFactory factory = new BarcodeTrackerFactory(scanner.findViewById(R.id.graphicOverlay));
        factory.setHandler(callback);
        factory.create(barcode).onNewItem(0, barcode);
        idle();
    }
}
