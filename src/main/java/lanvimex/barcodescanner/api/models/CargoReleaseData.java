/*
 * Gson model for the data block of CargoReleaseExample: the cargo number plus three lists, one
 * each for carrier, driver and bill form entries, each read from its own key.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CargoReleaseData {

    @SerializedName("CargoNo")
    @Expose
    private String cargoNo;
    /**
     * Each list starts as null and stays null when its key is missing, so a caller must check it
     * before iterating.
     */
    @SerializedName("Carrierdata")
    @Expose
    private List<Carrierdatum> carrierdata = null;
    @SerializedName("Driverdata")
    @Expose
    private List<Driverdatum> driverdata = null;
    @SerializedName("BillFormdata")
    @Expose
    private List<BillFormdatum> billFormdata = null;

    public List<Driverdatum> getDriverdata() {
        return driverdata;
    }

    public void setDriverdata(List<Driverdatum> driverdata) {
        this.driverdata = driverdata;
    }

    public List<BillFormdatum> getBillFormdata() {
        return billFormdata;
    }

    public void setBillFormdata(List<BillFormdatum> billFormdata) {
        this.billFormdata = billFormdata;
    }

    public String getCargoNo() {
        return cargoNo;
    }

    public void setCargoNo(String cargoNo) {
        this.cargoNo = cargoNo;
    }

    public List<Carrierdatum> getCarrierdata() {
        return carrierdata;
    }

    public void setCarrierdata(List<Carrierdatum> carrierdata) {
        this.carrierdata = carrierdata;
    }


}
