/*
 * Gson model for the data block of CargoItemDetails: scanned and total counts, a scan status
 * string, and the list of items under ItemList.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BillformData {

    /**
     * The counts are boxed Integers, so a key missing from the JSON leaves them null, and unboxing
     * them into int without a check throws NullPointerException.
     */
    @SerializedName("ScanedCount")
    @Expose
    private Integer scanedCount;
    @SerializedName("ScanedStatus")
    @Expose
    private String scanedStatus;
    @SerializedName("TotalCount")
    @Expose
    private Integer totalCount;
    /**
     * Starts as null, and Gson replaces it only when ItemList is present, so a missing key gives
     * callers null rather than an empty list.
     */
    @SerializedName("ItemList")
    @Expose
    private ArrayList<ItemList> itemList = null;

    public ArrayList<ItemList> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<ItemList> itemList) {

        this.itemList = itemList;

    }

    public Integer getScanedCount() {
        return scanedCount;
    }

    public void setScanedCount(Integer scanedCount) {
        this.scanedCount = scanedCount;
    }

    public String getScanedStatus() {
        return scanedStatus;
    }

    public void setScanedStatus(String scanedStatus) {
        this.scanedStatus = scanedStatus;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

}
