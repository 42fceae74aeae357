/*
 * Gson model wrapping the "Cargo" JSON array as a list of Cargo. The list stays null when the
 * reply lacks the key.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CargoItems {

    @SerializedName("Cargo")
    @Expose
    private List<Cargo> cargo = null;

    public List<Cargo> getCargo() {
        return cargo;
    }

    public void setCargo(List<Cargo> cargo) {
        this.cargo = cargo;
    }
}
