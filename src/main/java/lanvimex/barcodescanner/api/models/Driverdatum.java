/*
 * Gson model of one driver entry. It holds the IdDriver and DriverName strings of the JSON object
 * and offers getters only, with no setters.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Driverdatum {

    @SerializedName("IdDriver")
    @Expose
    private String idDriver;

    @SerializedName("DriverName")
    @Expose
    private String driverName;

    public String getIdDriver() {
        return idDriver;
    }

    public String getDriverName() {
        return driverName;
    }
}
