/*
 * Gson model for one cargo record: date, cargo number, status, the server's scan counts, and a
 * bill form list read from databill, plus two unannotated counters. BillForm extends this class,
 * so each bill form in the list carries the same fields, including its own databill list.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cargo extends CargoData{

    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("Numbercargo")
    @Expose
    private String numbercargo;
    @SerializedName("Status")
    @Expose
    private String status;
    /**
     * These counters have no Gson annotation. They start at 0, are set through setTotalCargoCount
     * and setTotalCargoScanCount, and are kept apart from the server's ScanedCount and TotalCount
     * below.
     */
    private int totalCargoCount;
    private int totalCargoScanCount;
    /**
     * Boxed Integer, so a missing key stays null, and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("ScanedCount")
    @Expose
    private Integer scanedCount;
    @SerializedName("TotalCount")
    @Expose
    private Integer totalCount;
    /**
     * Stays null until Gson finds the databill key.
     */
    @SerializedName("databill")
    @Expose
    private List<BillForm> databill = null;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumbercargo() {
        return numbercargo;
    }

    public void setNumbercargo(String numbercargo) {
        this.numbercargo = numbercargo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<BillForm> getDatabill() {
        return databill;
    }

    public void setDatabill(List<BillForm> databill) {
        this.databill = databill;
    }

    public void setTotalCargoCount(int totalCargoCount) {
        this.totalCargoCount = totalCargoCount;
    }

    public int getTotalCargoCount() {
        return totalCargoCount;
    }

    public void setTotalCargoScanCount(int totalCargoScanCount) {
        this.totalCargoScanCount = totalCargoScanCount;
    }

    public int getTotalCargoScanCount() {
        return totalCargoScanCount;
    }

    public Integer getScanedCount() {
        return scanedCount;
    }

    public void setScanedCount(Integer scanedCount) {
        this.scanedCount = scanedCount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

}
