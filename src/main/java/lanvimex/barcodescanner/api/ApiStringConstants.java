/*
 * Shared JSON and query-parameter key names, plus a few command values such as GetLogin and
 * GetPassword, held as implicit static final String fields so classes can reference or implement
 * the interface. Keys are matched exactly, case included, so EMAIL and EMAIL_SMALL are distinct.
 */
package lanvimex.barcodescanner.api;

public interface ApiStringConstants {

    /**
     * ApiRequest falls back to this key when a response has no "Respcode" field.
     */
    String RESPOSE_CODE = "ResposeCode";


    //Userlogin
    String USER_NAME = "UserName";
    String PASSWORD = "Password";
    String EMAIL = "Email";
    String GetLogin = "GetLogin";
    String GET_PASSWORD = "GetPassword";
    /**
     * PostData(String) stores its argument under this key, so it becomes the first query
     * parameter.
     */
    String COMMAND_TYPE = "commandType";

    String TYPE = "type";
    String FIRST_NAME = "FirstName";
    String CUSTOMER_ID = "CustomerId";
    String COD_CHECK_TYPE = "codchecktype";
    String PHONE = "Phone";
    String DEVICE_TOKEN = "deviceToken";


    String COD_AMOUNT = "codAmount";
    String CARGO_NUM = "cargoNum";
    String ORDER_ID = "OrderId";
    String CMD_TYPE = "CmdType";
    String TITLE = "title";
    String DESCRIPTION = "Description";
    String ITEM_LIST = "item_list";
    String DISPLAY_VALUE = "displayvalue";
    String PICKING = "Picking";
    String PACKING = "Packing";
    String KEY = "Key";
    String ACTIVATION_KEY = "ActivationKey";
    String RepacklblForPicking = "RepacklblForPicking";
    String WarehouseReceiptsiD = "WarehouseReceiptsiD";
    String ITEM_DETAILS = "item_details";
    String RADIO_CHECK = "radioCheck";

    //booking and recieve
    String BARCODE = "barcode";
    String PRONUM = "Pronum";
    String STATUS = "status";
    String STATUS_PARCEL = "statusParcel";
    String QUANTITY = "Quantity";
    String CARGO_ID = "CargoId";
    String SPECIAL_CUSTOMER = "SpecialCust";


    String BILL_FINALSALES = "billFinalsales";
    String BILL_PAYMENT_TYPE = "billPaymentType";
    String promocode = "promoCode";

    String LATITUDE = "Latitude";
    String LONGITUDE = "Longitude";
    String PICKUP_ADDRESS = "PickupAddress";
    String ORDER_TIME = "OderTime";

    String EMAIL_SMALL = "email";

    String BODY = "body";

}
