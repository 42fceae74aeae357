/*
 * Model pairing an in-house id from IdAwbInh with its bill list from databill, plus two scan
 * counters.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingDetailsModel {

    @SerializedName("IdAwbInh")
    @Expose
    private String idAwbInh;

    @SerializedName("databill")
    @Expose
    private List<Databill> databill = null;
    /**
     * Unlike the fields above, these carry no SerializedName or Expose annotation. They start at 0
     * and are set through the setters below.
     */
    private int inHouseScanCount;
    private int inHouseTotalCount;

    public String getIdAwbInh() {
        return idAwbInh;
    }

    public void setIdAwbInh(String idAwbInh) {
        this.idAwbInh = idAwbInh;
    }

    public List<Databill> getDatabill() {
        return databill;
    }

    public void setDatabill(List<Databill> databill) {
        this.databill = databill;
    }


    public void setInHouseScanCount(int inHouseScanCount) {
        this.inHouseScanCount = inHouseScanCount;
    }

    public int getInHouseScanCount() {
        return inHouseScanCount;
    }

    public void setInHouseTotalCount(int inHouseTotalCount) {
        this.inHouseTotalCount = inHouseTotalCount;
    }

    public int getInHouseTotalCount() {
        return inHouseTotalCount;
    }
}
