/*
 * Gson envelope for the cargo item details response: a description, a response code, and the data
 * block parsed as BillformData with its scan counts and item list.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CargoItemDetails {

    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("ResposeCode")
    @Expose
    private String resposeCode;
    /**
     * The field is named billformData but is read from the JSON key data.
     */
    @SerializedName("data")
    @Expose
    private BillformData billformData;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResposeCode() {
        return resposeCode;
    }

    public void setResposeCode(String resposeCode) {
        this.resposeCode = resposeCode;
    }

    public BillformData getBillformData() {
        return billformData;
    }

    public void setBillformData(BillformData billformData) {
        this.billformData = billformData;
    }


}
