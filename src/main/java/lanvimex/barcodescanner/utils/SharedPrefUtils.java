package lanvimex.barcodescanner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session preferences (one private file, which also holds "deviceToken"). Logout removes
 * every key but "deviceToken". The getters give "" for a key that is not set.
 */
public class SharedPrefUtils {

    private static final String PREF_NAME = "BarcodeScannerPrefs";

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void putData(Context context, String key, String value) {
        getSharedPref(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSharedPref(context).getString(key, defaultValue);
    }

    public static String getUserId(Context context) {
        return getString(context, "CustId", "");
    }

    public static String getUserRole(Context context) {
        return getString(context, "RoleId", "");
    }

    public static String getBranchCode(Context context) {
        return getString(context, "branchcode", "");
    }

    public static String getCustomerId(Context context) {
        return getString(context, "CustomerId", "");
    }

    public static String getwarehouselabel(Context context) {
        return getString(context, "WarehouseReceiptsiD", "");
    }
}
