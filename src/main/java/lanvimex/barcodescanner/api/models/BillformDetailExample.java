/*
 * Gson envelope for the bill-form detail response: a description, a response code kept as a
 * string, and the data block parsed into BillformDetailData.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillformDetailExample {

    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * The SerializedName must match the server's key spelling exactly; the Java field name can
     * change freely because the annotation fixes the key.
     */
    @SerializedName("ResposeCode")
    @Expose
    private String resposeCode;
    @SerializedName("data")
    @Expose
    private BillformDetailData data;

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

    public BillformDetailData getData() {
        return data;
    }

    public void setData(BillformDetailData data) {
        this.data = data;
    }


}
