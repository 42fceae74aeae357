package lanvimex.barcodescanner.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "BarcodeScanner";

    /**
     * A null message is logged as "null" (Log.e rejects null).
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
