/*
 * Gson envelope for the cargo release response: a description, a response code, and the data block
 * parsed into CargoReleaseData.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CargoReleaseExample {

    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("ResposeCode")
    @Expose
    private String resposeCode;
    /**
     * Read from the JSON key data; when that key is absent, the field stays null.
     */
    @SerializedName("data")
    @Expose
    private CargoReleaseData data;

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

    public CargoReleaseData getData() {
        return data;
    }

    public void setData(CargoReleaseData data) {
        this.data = data;
    }

}
