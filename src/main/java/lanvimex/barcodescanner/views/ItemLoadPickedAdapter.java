package lanvimex.barcodescanner.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter of texts: the picked / loaded choice of the cargo scanners, and the carrier and
 * driver choices of the cargo release dialog.
 */
public class ItemLoadPickedAdapter extends ArrayAdapter<String> {

    public ItemLoadPickedAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
