/*
 * Gson model holding one bill form number, read from the JSON key BillFormNo; CargoReleaseData
 * keeps a list of these.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillFormdatum {

    @SerializedName("BillFormNo")
    @Expose
    private String billFormNo;

    public String getBillFormNo() {
        return billFormNo;
    }

    public void setBillFormNo(String billFormNo) {
        this.billFormNo = billFormNo;
    }
}
