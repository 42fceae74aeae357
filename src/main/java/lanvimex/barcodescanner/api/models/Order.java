/*
 * Gson model of one pick-up order in ReceiveData's Orders list. Every field is kept as the string
 * the server sent, quantity and gross weight included, so callers parse numbers themselves. The
 * JSON key Conginee is matched exactly as spelled in the annotation, and changing that key string
 * would leave the field empty. IsSpecialCustomer is also a string, not a boolean.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order {

    @SerializedName("OrderID")
    @Expose
    private String orderID;

    @SerializedName("Date")
    @Expose
    private String date;

    @SerializedName("Conginee")
    @Expose
    private String conginee;

    @SerializedName("Customername")
    @Expose
    private String customername;

    @SerializedName("Qty")
    @Expose
    private String qty;

    @SerializedName("Grosswt")
    @Expose
    private String grosswt;

    @SerializedName("PickupAddress")
    @Expose
    private String pickupAddress;

    @SerializedName("IsSpecialCustomer")
    @Expose
    private String isSpecialCustomer;

    public String getOrderID() {
        return orderID;
    }

    public String getDate() {
        return date;
    }

    public String getConginee() {
        return conginee;
    }

    public String getCustomername() {
        return customername;
    }

    public String getQty() {
        return qty;
    }

    public String getGrosswt() {
        return grosswt;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getIsSpecialCustomer() {
        return isSpecialCustomer;
    }
}
