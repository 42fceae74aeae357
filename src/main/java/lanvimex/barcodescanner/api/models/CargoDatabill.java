/*
 * Contains only a nested Databill type that holds one bill form number from the BillFormNO key.
 */
package lanvimex.barcodescanner.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CargoDatabill {

    /**
     * A non-static inner class, so creating one needs a CargoDatabill instance; it is distinct
     * from the top-level Databill in this package.
     */
    public class Databill {

        @SerializedName("BillFormNO")
        @Expose
        private String billFormNO;

        public String getBillFormNO() {
            return billFormNO;
        }

        public void setBillFormNO(String billFormNO) {
            this.billFormNO = billFormNO;
        }
    }
}
