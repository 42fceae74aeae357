package lanvimex.barcodescanner.utils;

import android.util.Patterns;

public class InputValidation {

    /**
     * A user name or e-mail: at least 3 characters, each a letter, a digit or one of . _ @ -
     */
    public static boolean isValidUser(String user) {
        return user != null && user.matches("[A-Za-z0-9._@-]{3,}");
    }

    /**
     * At least 4 characters, none of them white space.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{4,}");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
