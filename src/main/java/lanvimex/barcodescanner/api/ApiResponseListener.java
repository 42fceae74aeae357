/*
 * Callback pair ApiRequest uses to report a parsed reply or a failure, each tagged with the
 * request id.
 */
package lanvimex.barcodescanner.api;

import org.json.JSONObject;

public interface ApiResponseListener {

	void onResponseSuccess(boolean success, JSONObject response, int requestCode);

	void onResponseFailed(final String errorMsg, final int requestCode);

}
