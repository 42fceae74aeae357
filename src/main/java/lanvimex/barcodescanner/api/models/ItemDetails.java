/*
 * Gson model of one item label and its storage location. billForm carries no annotation and is set
 * through setBillForm, so ItemLocationAdapter can show it beside the label and location.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemDetails {

    @SerializedName("Item")
    @Expose
    private String item;
    @SerializedName("Location")
    @Expose
    private String location;
    private String billForm;

    public String getItem() {
        return item;
    }

    public String getLocation() {
        return location;
    }

    public String getBillForm() {
        return billForm;
    }

    public void setBillForm(String billForm) {
        this.billForm = billForm;
    }
}
