/*
 * Gson model for one item within a bill: the Item value, a status, and two repack label strings.
 * It extends Databill and replaces that class's bill number accessors with its own field.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatabillItem extends Databill {

    @SerializedName("Item")
    @Expose
    private String item;
    /**
     * idInh and idBillno have no Gson annotations. A JSON IdBillno value goes into the private
     * Databill field, which the overrides below bypass, so getIdBillno returns only what
     * setIdBillno stored here.
     */
    private String idInh;
    private String idBillno;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("RepacklblForPicking")
    @Expose
    private String repacklblForPicking = "";
    @SerializedName("RepacklblForLoading")
    @Expose
    private String repacklblForLoading = "";

    public String getIdInh() {
        return idInh;
    }

    public void setIdInh(String idInh) {
        this.idInh = idInh;
    }


    @Override
    public String getIdBillno() {
        return idBillno;
    }

    @Override
    public void setIdBillno(String idBillno) {
        this.idBillno = idBillno;
    }

    public String getRepacklblForPicking() {
        return repacklblForPicking;
    }

    public void setRepacklblForPicking(String repacklblForPicking) {
        this.repacklblForPicking = repacklblForPicking;
    }

    public String getRepacklblForLoading() {
        return repacklblForLoading;
    }

    public void setRepacklblForLoading(String repacklblForLoading) {
        this.repacklblForLoading = repacklblForLoading;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
