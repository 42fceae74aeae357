/*
 * Holds the web service endpoint strings the app builds its requests from. Every entry except the
 * barcode-image one is BASE_URL followed by a service path, and most end in "?" so that callers
 * can append query parameters directly.
 */
package lanvimex.barcodescanner.api;

/**
 * Interface fields are implicitly public, static and final, so each concatenation below is a
 * compile-time constant that is inlined wherever it is used.
 */
public interface UrlConstants {
    final static String BASE_URL = " http://barcodescan-live.example/Services/";
    final static String LOGIN = BASE_URL + "UserLogin.svc/GetLoginDetails?";
    final static String FORGOT_PASSWORD =BASE_URL +  "UserLogin.svc/GetPassword?";
    final static String ORDER_PICKUP_ITEMS = BASE_URL + "orders/orders.svc/GetorderforPickup?";
    final static String RECEIVED_ITEMS_UPLOAD = BASE_URL + "orders/orders.svc/Converttopickuptobill?";
    final static String PICKED_UP_ITEMS_UPLOAD = BASE_URL + "orders/orders.svc/InsertorUpdateStatus?";
    final static String BOOKINGITEM = BASE_URL + "Master/Master.svc/GetMasterWayBills?";
    final static String BOOKINGITEM_DETAILS = BASE_URL + "Master/Master.svc/Getinhousenosindetail?";
    final static String GET_BILLFORM_DETAILS = BASE_URL + "Master/Master.svc/GetBillformdetail?";
    /**
     * This entry, BOOKINGITEM_UPLOAD_NEW and CARGO_SIGNATURE_UPLOAD end without the trailing "?"
     * that the query-style endpoints carry.
     */
    final static String BOOKINGITEM_UPLOAD = BASE_URL + "Master/Master.svc/InsertorUpdateStatus";
    final static String BOOKINGITEM_UPLOAD_NEW = BASE_URL + "Master/Master.svc/InsertOrUpdateMasterstatus";
    final static String CARGO_ITEMS = BASE_URL + "Cargo/Cargo.svc/GetCargo?";
    final static String CARGO_ITEM_DETAILS = BASE_URL + "Cargo/Cargo.svc/GetCargonoindetail?";
    final static String CARGO_RELEASE_DETAILS = BASE_URL + "Cargo/Cargo.svc/GetCargonoandOtherdetails?";
    final static String CARGO_SIGNATURE_UPLOAD = BASE_URL + "Cargo/Cargo.svc/InsertOrUpdateforCargostatus";
    final static String INSERT_CARGO = BASE_URL + "Cargo/Cargo.svc/InsertCargo?";
    final static String INSERT_FOR_CARGO_DETAILS = BASE_URL + "Cargo/Cargo.svc/InsertForCargoDetails?";
    final static String GET_PICK_UP_LABELS = BASE_URL + "orders/orders.svc/GetPickupLabels?";
    final static String GET_REPACK_LABLE_DEATILS = BASE_URL + "Cargo/Cargo.svc/GetRepackLabledetails?";
    final static String GET_UPDATE_NOTES = BASE_URL + "orders/orders.svc/UpdateNotes?";

    /**
     * The only entry not built on BASE_URL; it points at a separate external barcode-generation
     * service.
     */
    final static String GET_BARCODEIIMAGE = "https://api.zebra.com/v2/tools/barcode/generate/";

    final static String GET_PREWAREOUSE_TO_BILL = BASE_URL + "orders/orders.svc/Converttopwrtobill?";
}
