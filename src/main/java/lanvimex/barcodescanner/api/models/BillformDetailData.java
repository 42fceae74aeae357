/*
 * Gson wrapper for the data block of BillformDetailExample, holding the list of bill item details
 * read from the BillItemDetails key; the list stays null when that key is absent.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillformDetailData {

    @SerializedName("BillItemDetails")
    @Expose
    private List<BillItemDetail> billItemDetails = null;

    public List<BillItemDetail> getBillItemDetails() {
        return billItemDetails;
    }

    public void setBillItemDetails(List<BillItemDetail> billItemDetails) {
        this.billItemDetails = billItemDetails;
    }

}
