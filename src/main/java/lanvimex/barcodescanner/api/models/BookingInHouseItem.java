package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one in-house entry under a booking. It extends BookingItem, adds the IdAwbInh id
 * and the list of warehouse bills from the IdBills key, and keeps two unannotated counters.
 */
public class BookingInHouseItem extends BookingItem{

    @SerializedName("IdAwbInh")
    @Expose
    private String idAwbInh;


    @SerializedName("IdBills")
    @Expose
    private List<BookingWareHouseItem> bookingWareHouseItem = null;
    /**
     * These counters start at 0 and are reached only through getTotalInhouseCount,
     * getTotalInhouseScanCount and their setters, whose names differ from the fields.
     * BookingWareHouseItem declares its own private totalCount, which is a separate field from
     * this one.
     */
    private int totalCount;
    private int scanCount;

    public int getTotalInhouseCount() {
        return totalCount;
    }

    public void setTotalInhouseCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalInhouseScanCount() {
        return scanCount;
    }

    public void setTotalInhouseScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public String getIdAwbInh() {
        return idAwbInh;
    }

    public void setIdAwbInh(String idAwbInh) {
        this.idAwbInh = idAwbInh;
    }



    public List<BookingWareHouseItem> getBookingWareHouseItem() {
        return bookingWareHouseItem;
    }

    public void setBookingWareHouseItem(List<BookingWareHouseItem> bookingWareHouseItem) {
        this.bookingWareHouseItem = bookingWareHouseItem;
    }

}
