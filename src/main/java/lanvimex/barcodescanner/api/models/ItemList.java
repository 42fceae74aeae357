/*
 * One bill form of a cargo. Gson fills it from the reply, and it is passed between screens as a
 * Parcelable together with its labels. The Parcel constructor and writeToParcel walk the same ten
 * fields in the same order: five strings, two doubles, two ints, then the Item list. A field added
 * to one of them must be added at the same place in the other. scanCount and totalCount drive
 * CargoProgressBarAdapter's bar, and their setters let the counts change after parsing.
 */
package lanvimex.barcodescanner.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemList implements Parcelable {

    @SerializedName("BillFormNO")
    @Expose
    private String billFormNO;
    @SerializedName("ParentBillFormNO")
    @Expose
    private String parentBillFormNO;
    @SerializedName("BillPaymentType")
    @Expose
    private String billPaymentType;
    @SerializedName("CODCheckType")
    @Expose
    private String cODCheckType;
    @SerializedName("CODPaymnettype")
    @Expose
    private String cODPaymnettype;
    @SerializedName("CODAmount")
    @Expose
    private double cODAmount;
    @SerializedName("BillFinalsales")
    @Expose
    private double billFinalsales;
    /**
     * Scanned and total label counts. CargoProgressBarAdapter uses totalCount as the bar's maximum
     * and scanCount as its progress, so 3 and 5 give a bar three fifths full and the text "3 of
     * 5".
     */
    @SerializedName("ScanCount")
    @Expose
    private int scanCount;
    @SerializedName("TotalCount")
    @Expose
    private int totalCount;
    @SerializedName("Item")
    @Expose
    private List<Item> item = null;

    protected ItemList(Parcel in) {
        billFormNO = in.readString();
        parentBillFormNO = in.readString();
        billPaymentType = in.readString();
        cODCheckType = in.readString();
        cODPaymnettype = in.readString();
        cODAmount = in.readDouble();
        billFinalsales = in.readDouble();
        scanCount = in.readInt();
        totalCount = in.readInt();
        // Rebuilds the labels with Item.CREATOR, which pairs with writeTypedList; a null list
        // written there is read back as null.
        item = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<ItemList> CREATOR = new Creator<ItemList>() {
        @Override
        public ItemList createFromParcel(Parcel in) {
            return new ItemList(in);
        }

        @Override
        public ItemList[] newArray(int size) {
            return new ItemList[size];
        }
    };

    public List<Item> getItem() {
        return item;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getBillFormNO() {
        return billFormNO;
    }

    public String getParentBillFormNO() {
        return parentBillFormNO;
    }

    public String getBillPaymentType() {
        return billPaymentType;
    }

    public String getCODCheckType() {
        return cODCheckType;
    }

    public String getCODPaymnettype() {
        return cODPaymnettype;
    }

    public double getCODAmount() {
        return cODAmount;
    }

    public double getBillFinalsales() {
        return billFinalsales;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billFormNO);
        dest.writeString(parentBillFormNO);
        dest.writeString(billPaymentType);
        dest.writeString(cODCheckType);
        dest.writeString(cODPaymnettype);
        dest.writeDouble(cODAmount);
        dest.writeDouble(billFinalsales);
        dest.writeInt(scanCount);
        dest.writeInt(totalCount);
        dest.writeTypedList(item);
    }
}
