/*
 * Gson model for one master booking in the Master list: status, id, date, loaded and picked
 * values, and the in-house entries from datainh. It extends BookingData, and the in-house and
 * warehouse models extend it in turn, so each level inherits the fields above it.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lanvimex.barcodescanner.utils.AppUtils;

public class BookingItem extends BookingData {

    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("IdAwbMstr")
    @Expose
    private String idAwbMstr = "";
    private int totalBookingCount;
    private int totalBookingScanCount;
    @SerializedName("Date")
    @Expose
    private String date;

    @SerializedName("Loaded")
    @Expose
    private int loaded;
    @SerializedName("picked")
    @Expose
    private int picked;

    @SerializedName("datainh")
    @Expose
    private List<BookingInHouseItem> bookingInHouseItem = null;
    /**
     * Fixed at 1000 with no setter; getMax only returns it.
     */
    private int max = 1000;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotalBookingCount() {
        return totalBookingCount;
    }

    public void setTotalBookingCount(int totalBookingCount) {
        this.totalBookingCount = totalBookingCount;
    }

    public int getTotalBookingScanCount() {
        return totalBookingScanCount;
    }

    public void setTotalBookingScanCount(int totalBookingScanCount) {
        this.totalBookingScanCount = totalBookingScanCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIdAwbMstr() {
        return idAwbMstr;
    }

    public void setIdAwbMstr(String idAwbMstr) {
        this.idAwbMstr = idAwbMstr;
    }

    public int getLoaded() {
        return loaded;
    }

    public void setLoaded(Integer loaded) {
        this.loaded = loaded;
    }

    public List<BookingInHouseItem> getBookingInHouseItem() {
        return bookingInHouseItem;
    }

    public void setBookingInHouseItem(List<BookingInHouseItem> bookingInHouseItem) {
        this.bookingInHouseItem = bookingInHouseItem;
    }

    public int getPicked() {
        return picked;
    }

    public void setPicked(int picked) {
        this.picked = picked;
    }

    @Override
    public String toString() {
        return idAwbMstr;
    }

    /**
     * Strips every run of non-digits and parses what remains, so for example "AB-12/34" becomes
     * "1234" and then 1234. What an empty or overlong remainder yields depends on
     * AppUtils.parseLong.
     */
    public long getId() {
        return AppUtils.parseLong(idAwbMstr.replaceAll("\\D+", ""));
    }

    public int getMax() {
        return max;
    }

    /**
     * Returns 0 for every item.
     */
    public int getPosition() {
        return 0;
    }
}
