/*
 * Model of one label: Gson fills it from the Item, Status and two repack-label keys, and it
 * travels between activities as a Parcelable. The Parcel constructor and writeToParcel must read
 * and write the same six strings in the same order, or values shift into the wrong fields.
 * billFormNum and parentBillFormNO carry no annotations; callers set them through their setters,
 * and the parcel carries them along with the rest.
 */
package lanvimex.barcodescanner.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item implements Parcelable {

    @SerializedName("Item")
    @Expose
    private String item;
    @SerializedName("Status")
    @Expose
    private String status;
    /**
     * Both repack labels start as "", so a reply without these keys leaves an empty label rather
     * than null.
     */
    @SerializedName("RepacklblForPicking")
    @Expose
    private String repacklblForPicking = "";
    @SerializedName("RepacklblForLoading")
    @Expose
    private String repacklblForLoading = "";
    private String billformNum;
    private String parentBillFormNO;

    public Item() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; a null string written there
     * comes back as null.
     */
    protected Item(Parcel in) {
        item = in.readString();
        status = in.readString();
        repacklblForPicking = in.readString();
        repacklblForLoading = in.readString();
        billformNum = in.readString();
        parentBillFormNO = in.readString();
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String getItem() {
        return item;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRepacklblForPicking() {
        return repacklblForPicking;
    }

    public String getRepacklblForLoading() {
        return repacklblForLoading;
    }

    public String getBillformNum() {
        return billformNum;
    }

    public void setBillformNum(String billformNum) {
        this.billformNum = billformNum;
    }

    public String getParentBillFormNO() {
        return parentBillFormNO;
    }

    public void setParentBillFormNO(String parentBillFormNO) {
        this.parentBillFormNO = parentBillFormNO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item);
        dest.writeString(status);
        dest.writeString(repacklblForPicking);
        dest.writeString(repacklblForLoading);
        dest.writeString(billformNum);
        dest.writeString(parentBillFormNO);
    }
}
