/*
 * Gson model of the login reply. It holds the user's email, branch code, customer id, role id and
 * three more strings: WarehouseLabel, PickingList and PackingList. Every value stays the string
 * the server sent, and the class has getters only, so nothing here changes a field once Gson has
 * filled it.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {

    @SerializedName("Email")
    @Expose
    private String email;

    @SerializedName("Branchcode")
    @Expose
    private String branchcode;

    @SerializedName("Idcust")
    @Expose
    private String idcust;

    @SerializedName("Idrole")
    @Expose
    private String idrole;

    @SerializedName("WarehouseLabel")
    @Expose
    private String warehouseLabel;

    @SerializedName("PickingList")
    @Expose
    private String pickingList;

    @SerializedName("PackingList")
    @Expose
    private String packingList;

    public String getEmail() {
        return email;
    }

    public String getBranchcode() {
        return branchcode;
    }

    public String getIdcust() {
        return idcust;
    }

    public String getIdrole() {
        return idrole;
    }

    public String getWarehouseLabel() {
        return warehouseLabel;
    }

    public String getPickingList() {
        return pickingList;
    }

    public String getPackingList() {
        return packingList;
    }
}
