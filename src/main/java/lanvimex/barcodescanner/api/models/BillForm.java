/*
 * Gson model for a bill form inside a cargo response. It inherits every Cargo field and adds the
 * bill form number and address, read from the JSON keys BillFormNO and Address.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillForm extends Cargo {

    @SerializedName("BillFormNO")
    @Expose
    private String billFormNO;
    @SerializedName("Address")
    @Expose
    private String address;

    public String getBillFormNO() {
        return billFormNO;
    }

    public void setBillFormNO(String billFormNO) {
        this.billFormNO = billFormNO;
    }
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
