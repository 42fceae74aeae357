package lanvimex.barcodescanner;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The printer address lives in the default shared preferences, so clearing the session
 * preferences at logout keeps it.
 */
public class SettingsHelper {

    private static final String BLUETOOTH_ADDRESS = "bluetoothAddress";

    public static void saveBluetoothAddress(Context context, String address) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(BLUETOOTH_ADDRESS, address).apply();
    }

    /**
     * "" when no printer was saved.
     */
    public static String getBluetoothAddress(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(BLUETOOTH_ADDRESS, "");
    }
}
