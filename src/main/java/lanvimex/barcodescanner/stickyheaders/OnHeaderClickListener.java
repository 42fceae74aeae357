/*
 * Receives the tapped sticky header view together with its header id.
 */
package lanvimex.barcodescanner.stickyheaders;

import android.view.View;

public interface OnHeaderClickListener {

    void onHeaderClick(View header, long headerId);
}
