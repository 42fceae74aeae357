/*
 * Gson model for one warehouse bill under an in-house entry, holding the bill id from the IdBill
 * key and its scanned and total counts.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingWareHouseItem extends BookingInHouseItem {

    @SerializedName("IdBill")
    @Expose
    private String idBills;
    @SerializedName("ScanedCount")
    @Expose
    private int scanedCount;
    /**
     * This private totalCount is separate from the one in BookingInHouseItem. getTotalCount reads
     * this field, while the inherited getTotalInhouseCount still reads the parent's field.
     */
    @SerializedName("TotalCount")
    @Expose
    private int totalCount;

    public int getScanedCount() {
        return scanedCount;
    }

    public void setScanedCount(int scanedCount) {
        this.scanedCount = scanedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getIdBill() {
        return idBills;
    }

    public void setIdBill(String idBills) {
        this.idBills =idBills;
    }
}
