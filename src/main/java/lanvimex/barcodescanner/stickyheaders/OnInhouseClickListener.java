/*
 * Reports a clicked view together with its idAwbMstr string.
 */
package lanvimex.barcodescanner.stickyheaders;

import android.view.View;

public interface OnInhouseClickListener {

    void onInhouseClick(View view, String idAwbMstr);
}
