/*
 * Gson model of one carrier entry. It holds the IdCarrier and CarrierName strings of the JSON
 * object and offers getters only, with no setters.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Carrierdatum {

    @SerializedName("IdCarrier")
    @Expose
    private String idCarrier;

    @SerializedName("CarrierName")
    @Expose
    private String carrierName;

    public String getIdCarrier() {
        return idCarrier;
    }

    public String getCarrierName() {
        return carrierName;
    }
}
