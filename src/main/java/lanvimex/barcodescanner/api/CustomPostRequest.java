package lanvimex.barcodescanner.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Sends the body as JSON and hands the JSON reply to the listener.
 */
public class CustomPostRequest extends JsonObjectRequest {

    public CustomPostRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
