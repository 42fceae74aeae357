/*
 * Gson model wrapping the "Inhdata" JSON array as a list of BookingDetailsModel entries, read
 * through its getter.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("Inhdata")
    @Expose
    private List<BookingDetailsModel> inhdata;

    public List<BookingDetailsModel> getInhdata() {
        return inhdata;
    }
}
