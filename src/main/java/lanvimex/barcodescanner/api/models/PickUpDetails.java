/*
 * Gson model of one pick-up order's scan progress: its id, its total and scanned counts as
 * strings, and its labels as Item entries. PrewarehouseProgressBarAdapter parses the two counts
 * with AppUtils.parseInt for its first row. setScanedCount lets the scanned count change after
 * parsing.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PickUpDetails {

    @SerializedName("OrderID")
    @Expose
    private String orderID;
    @SerializedName("TotalCount")
    @Expose
    private String totalCount;
    @SerializedName("ScanedCount")
    @Expose
    private String scanedCount;
    @SerializedName("Pickupdata")
    @Expose
    private List<Item> pickupdata = null;

    public String getOrderID() {
        return orderID;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getScanedCount() {
        return scanedCount;
    }

    public void setScanedCount(String scanedCount) {
        this.scanedCount = scanedCount;
    }

    public List<Item> getPickupdata() {
        return pickupdata;
    }
}
