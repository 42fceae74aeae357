/*
 * Insertion-ordered map of query parameters whose values are URL-encoded with Uri.encode on every
 * put, so ApiRequest can join entries without further escaping.
 */
package lanvimex.barcodescanner.api;

import android.net.Uri;

import java.util.LinkedHashMap;

@SuppressWarnings("ALL")
public class PostData extends LinkedHashMap<String, String> {

    public PostData() {
        super();
    }

    public PostData(String commandType) {
        put(ApiStringConstants.COMMAND_TYPE, commandType);
    }


    /**
     * Encode the value before putting
     */
    @Override
    public String put(String key, String value) {
        // Only the value is encoded; keys are stored as given.
        return super.put(key, Uri.encode(value));
    }

}
