/*
 * Gson model for one bill in the in-house details: the bill number from IdBillno, scanned and
 * total counts, and its items from databillItem. BookingDetailsModel holds a list of these.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Databill {

    @SerializedName("IdBillno")
    @Expose
    private String idBillno;
    /**
     * The counts arrive as strings, so they must be parsed before any arithmetic or comparison,
     * and a missing key leaves them null.
     */
    @SerializedName("ScanedCount")
    @Expose
    private String scanedCount;
    @SerializedName("TotalCount")
    @Expose
    private String totalCount;
    /**
     * DatabillItem extends this class, so every item also carries these fields and a list of its
     * own.
     */
    @SerializedName("databillItem")
    @Expose
    private List<DatabillItem> databillItem = null;

    public String getScanedCount() {
        return scanedCount;
    }

    public void setScanedCount(String scanedCount) {
        this.scanedCount = scanedCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }


    public String getIdBillno() {
        return idBillno;
    }

    public void setIdBillno(String idBillno) {
        this.idBillno = idBillno;
    }

    public List<DatabillItem> getDatabillItem() {
        return databillItem;
    }

    public void setDatabillItem(List<DatabillItem> databillItem) {
        this.databillItem = databillItem;
    }

}
