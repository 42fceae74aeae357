/*
 * Gson model of one bill form's reply. It holds the form number and the ItemDetails entries listed
 * under it, read from the keys named in the annotations.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillItemDetail {

    @SerializedName("BillformNo")
    @Expose
    private String billformNo;

    @SerializedName("ItemDetails")
    @Expose
    private List<ItemDetails> itemDetails;

    public String getBillformNo() {
        return billformNo;
    }

    public List<ItemDetails> getItemDetails() {
        return itemDetails;
    }
}
