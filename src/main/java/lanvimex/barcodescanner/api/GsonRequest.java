/*
 * Package-private subclass of Volley's JsonArrayRequest that only forwards its two constructors,
 * so the base class sends and parses JSON arrays unchanged.
 */
package lanvimex.barcodescanner.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

class GsonRequest extends JsonArrayRequest {

    /**
     * The url-only form makes a GET with no body.
     */
    public GsonRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public GsonRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
