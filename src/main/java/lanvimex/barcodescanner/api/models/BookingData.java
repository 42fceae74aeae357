/*
 * Gson model for the data block of BookingResponse, whose JSON key Master holds the list of
 * BookingItem entries. BookingItem itself extends this class, so each entry also carries such a
 * list.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingData {

    @SerializedName("Master")
    @Expose
    private List<BookingItem> bookingItem = null;

    public List<BookingItem> getBookingItem() {
        return bookingItem;
    }

    public void setBookingItem(List<BookingItem> bookingItem) {
        this.bookingItem = bookingItem;
    }
}
