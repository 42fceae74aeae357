package lanvimex.barcodescanner.utils;

public class AppUtils {

    /**
     * A null, empty or non-numeric text (surrounding spaces allowed) gives 0.
     */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same rule as parseInt; a number too large for a long also gives 0.
     */
    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
