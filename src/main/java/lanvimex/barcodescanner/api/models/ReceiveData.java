/*
 * Gson model wrapping the "Orders" JSON array as a list of Order. The list is null until it is set
 * or parsed from a reply that carries the key.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceiveData {

    @SerializedName("Orders")
    @Expose
    private List<Order> orders = null;

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }
}
