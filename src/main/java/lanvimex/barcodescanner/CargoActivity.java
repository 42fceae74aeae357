/*
 * Shows a list of cargo bill forms grouped under sticky per-cargo headers, fetched from the server
 * for the signed-in user and narrowed by status, by a cargo-number search and by a single day.
 * getCargoItems sends the request. The response listener parses the reply into data and keeps the
 * cargo whose status matches the launching intent's "status" extra. applyDateFilter then runs
 * onSearch and the day filter, and each step ends in createAdapterData and setData on both
 * adapters. createAdapterData turns each cargo's bill forms into rows and records a per-cargo
 * summary in bookingHeader, which drives header progress and decides whether a header click shows
 * an alert or opens a scan or delivery screen.
 */
package lanvimex.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.json.JSONObject;

import lanvimex.barcodescanner.api.ApiRequest;
import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.PostData;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.models.BillForm;
import lanvimex.barcodescanner.api.models.BookingData;
import lanvimex.barcodescanner.api.models.BookingInHouseItem;
import lanvimex.barcodescanner.api.models.BookingItem;
import lanvimex.barcodescanner.api.models.Cargo;
import lanvimex.barcodescanner.api.models.CargoItems;
import lanvimex.barcodescanner.stickyheaders.OnHeaderClickListener;
import lanvimex.barcodescanner.stickyheaders.StickyHeadersAdapter;
import lanvimex.barcodescanner.stickyheaders.StickyHeadersBuilder;
import lanvimex.barcodescanner.stickyheaders.StickyHeadersItemDecoration;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.DatePickerFragment;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.SharedPrefUtils;

public class CargoActivity extends BaseActivity {
    TextView bookingItemName;

    /**
     * Header id returned by the header adapter while it has no rows yet.
     */
    public static final int HEADER = 0;


    TextView date;
    private BookingHeaderAdapter headerAdapter;
    private CargoItems data;
    private InHouseAdapter inHouseAdapter;

    TextView loadeditems;
    TextView pickeditems;
    private TextView filter;
    private TextView daysTv;
    private TextView starttime;
    private TextView endtime;
    private TextView history;
    private View emptyView;
    private ImageView home;
    /**
     * Whether the day filter is on; toggled only by the filter button and passed to every
     * applyDateFilter call.
     */
    private boolean applyDateFilter;
    private SearchView search;
    private boolean nearByFilter;
    private String filterString = "";
    private RecyclerView bookingList;
    /**
     * Overwritten each time a header is bound, with that header's summary from bookingHeader.
     */
    private BookingItem selectedHeader;
    private BookingData bookingData;
    /**
     * Number of rows built by the last createAdapterData call; reset to zero at its start and used
     * as the insert index, so each bill form lands at the end of the list.
     */
    private int totalItemsCount;
    private List<BookingInHouseItem> bookingInHouseItem1;
    private int loaded, picked;
    /**
     * Last search text, kept so every fetch and every filter change reapplies it; the initial
     * empty value makes onSearch show everything.
     */
    private String searchString = "";
    /**
     * Request code shared by the scanner and driver map screens; onActivityResult handles only
     * results carrying it.
     */
    private int RC_BARCODE_CAPTURE = 9001;
    /**
     * Per-cargo summary keyed by cargo number, written by createAdapterData and read when binding
     * headers and in scanBarCode. Entries are replaced by key and never removed, so a cargo that
     * gets filtered out keeps its last summary.
     */
    private HashMap<String, BookingItem> bookingHeader = new HashMap<>();
    private Cargo cargo;
    /**
     * Cargo currently being processed in createAdapterData; a local BookingItem there shadows this
     * name, so the field is reached as this.bookingItem inside that block.
     */
    private Cargo bookingItem;
    /**
     * Pattern handed to the date picker so it can read the currently shown day back.
     */
    private String DATE_FORMAT = "M/d/yyyy";
    private String TIME_FORMAT = "HH:mm";
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
    private Date fromTime, toTime;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Views and adapters must exist before getCargoItems runs, because it starts the refresh
     * spinner and its response writes into the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cargo_adapter);
        initViews();
        getCargoItems();
    }

    /**
     * Keeps cargo whose number contains the query, ignoring case. A blank or whitespace-only query
     * shows the whole list. The query is stored so it can be reapplied after the next fetch. The
     * cargo kept is returned.
     */
    public ArrayList<Cargo> onSearch(final String search) {
        this.searchString = search;

        Predicate<Cargo> predicate = new Predicate<Cargo>() {
            @Override
            public boolean test(Cargo bookingItem) {
                return bookingItem.getNumbercargo().toLowerCase(Locale.getDefault()).contains(search.toLowerCase(Locale.getDefault()));
            }
        };

        // The cast requires data to hold an ArrayList; the response listener stores one there
        // through applyPickedItems.
        ArrayList<Cargo> allData = (ArrayList<Cargo>) data.getCargo();
        ArrayList<Cargo> searchData = new ArrayList<>();
        if (!search.trim().isEmpty()) {
            for (int i = 0; i < allData.size(); i++) {
                if (predicate.test(allData.get(i))) {
                    searchData.add(allData.get(i));
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // A blank query hands back data's own list rather than a copy, so callers share it.
            searchData = allData;
        }
        // Rebuilding the rows also refreshes the bookingHeader summaries for the cargo kept.
        LinkedList<Cargo> data = createAdapterData(searchData);
        headerAdapter.setData(data);
        inHouseAdapter.setData(data);
        // The final visibility is decided here from the result, after the loop above.
        emptyView.setVisibility(searchData.isEmpty() ? View.VISIBLE : View.GONE);
        return searchData;
    }

    private LinkedList<BookingItem> getAllItemList() {
        if (bookingData != null) {
            return new LinkedList<>(bookingData.getBookingItem());
        }
        return new LinkedList<>();
    }

    /**
     * Turns cargo into adapter rows: each bill form of each cargo becomes one row, in cargo order,
     * carrying its cargo's number, scanned count and total count. For each cargo with bill forms,
     * a summary holding the cargo's totals, date and status is stored in bookingHeader under its
     * number. Cargo with a null bill-form list yields no rows and no summary. Example: cargo A
     * with two forms and cargo B with one give rows A1, A2, B1 and totalItemsCount 3.
     */
    public LinkedList<Cargo> createAdapterData(ArrayList<Cargo> filteredCargo) {
        LinkedList<Cargo> arrayList = new LinkedList<>();
        totalItemsCount = 0;
        for (int i = 0; i < filteredCargo.size(); i++) {

            bookingItem = filteredCargo.get(i);
            int totalCargoCount = 0;
            int totalCargoScanCount = 0;
            // Counts come straight from the cargo; the per-form additions below add zero, so the
            // summary equals the cargo's own total and scanned counts.
            totalCargoCount += bookingItem.getTotalCount();
            totalCargoScanCount = bookingItem.getScanedCount();
            List<BillForm> billForms = bookingItem.getDatabill();
            if (billForms != null) {
                for (int j = 0; j < billForms.size(); j++) {
                    BillForm billForm = billForms.get(j);
                    // Copying the cargo's fields onto each form lets a row check completion and
                    // lets the header adapter find the cargo number from any row.
                    billForm.setNumbercargo(bookingItem.getNumbercargo());
                    billForm.setScanedCount(bookingItem.getScanedCount());
                    billForm.setTotalCount(bookingItem.getTotalCount());
                    totalCargoCount += 0;
                    // The index always equals the list's current size here, so this appends.
                    arrayList.add(totalItemsCount, billForm);
                    totalItemsCount += 1;
                    totalCargoScanCount += 0;
                }
                // These are written onto the cargo object itself, which is the same object held in
                // data.
                bookingItem.setTotalCargoCount(totalCargoCount);
                bookingItem.setTotalCargoScanCount(totalCargoScanCount);

                LogUtils.e("total:" + totalCargoCount + "\t scancount" + totalCargoScanCount);
                BookingItem bookingItem = new BookingItem();
                bookingItem.setTotalBookingScanCount(totalCargoScanCount);
                bookingItem.setTotalBookingCount(totalCargoCount);
                bookingItem.setDate(this.bookingItem.getDate());
                bookingItem.setStatus(this.bookingItem.getStatus());
                // Keyed by cargo number, the same value the header adapter reads from each row and
                // sets as the header's tag.
                bookingHeader.put(this.bookingItem.getNumbercargo(), bookingItem);
            }
        }
        return arrayList;
    }


    /**
     * Keeps cargo whose status equals the launching intent's "status" extra, compared
     * case-sensitively, and rebuilds both adapters from them. The title reads "Out For Delivery
     * Records" for that exact status and "Delivered/Rejected Records" for any other. Because the
     * title is set inside the test, an empty cargo list leaves it unchanged. The intent must carry
     * a "status" extra.
     */
    private ArrayList<Cargo> applyPickedItems() {

        Predicate<Cargo> predicate = new Predicate<Cargo>() {
            @Override
            public boolean test(Cargo bookingItem) {
                String mDeliveryStatus = bookingItem.getStatus();
                String status = getIntent().getExtras().getString("status");

                if (status.equals("Out For Delivery")) {
                    history.setText("Out For Delivery Records");
                } else {
                    history.setText("Delivered/Rejected Records");
                }
                if (mDeliveryStatus.equals(status)) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // Reads data before the response listener replaces its cargo list with this method's
        // result.
        ArrayList<Cargo> allData = (ArrayList<Cargo>) data.getCargo();
        ArrayList<Cargo> searchData = new ArrayList<>();

        for (int i = 0; i < allData.size(); i++) {
            if (predicate.test(allData.get(i))) {
                searchData.add(allData.get(i));
            }
        }
        LinkedList<Cargo> data = createAdapterData(searchData);
        headerAdapter.setData(data);
        inHouseAdapter.setData(data);
        return searchData;
    }

    /**
     * Asks the server for cargo items created by the signed-in user. Role "DD", matched ignoring
     * case, always sends "Selectfordelivery"; any other role sends "select" for the status "Out
     * For Delivery" and "Selectfordelivery" for anything else. The spinner turned on here is
     * turned off by apiResponseListener on both success and failure.
     */
    private void getCargoItems() {
        String type = "";
        boolean isDriver = SharedPrefUtils.getUserRole(this).equalsIgnoreCase("DD");
        PostData postData;
        if (isDriver) {
            postData = new PostData("Selectfordelivery");
        } else {
            // Only non-"DD" users need the status extra at this point; applyPickedItems later
            // reads it for every role.
            String s = getIntent().getStringExtra("status");
            if (s.equalsIgnoreCase("Out For Delivery")) {
                type = "select";
            } else {
                type = "Selectfordelivery";
            }
            postData = new PostData(type);
        }
        postData.put("opcreated", SharedPrefUtils.getUserId(this));
        ApiRequest apiRequest = new ApiRequest(this, apiResponseListener);
        apiRequest.request(RequestConstants.REQUEST_CARGO_ITEMS, postData);
        swipeRefreshLayout.setRefreshing(true);
    }

    private void initViews() {
        // Shown whenever no rows are listed; onSearch and the response listener set it.
        emptyView = (TextView) findViewById(R.id.list_empty);

        swipeRefreshLayout = findViewById(R.id.history_list_refresh);
        // Pull-to-refresh repeats the fetch, whose response reapplies the stored search and day
        // filter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCargoItems();
            }
        });

        bookingList = findViewById(R.id.history_list);
        search = findViewById(R.id.search);
        history = findViewById(R.id.history_text);
        home = findViewById(R.id.home_image_view);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CargoActivity.this.finish();
            }
        });
        daysTv = findViewById(R.id.selectdays);
        starttime = findViewById(R.id.selectstart_time);
        endtime = findViewById(R.id.selectend_time);
        filter = findViewById(R.id.applyfilter);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A day must be picked before the filter can be switched on or off.
                if (daysTv.getText().toString().trim().isEmpty()) {
                    DDAlerts.showAlert(CargoActivity.this, "Please select date.", getString(R.string.ok));
                    return;
                }
                // First press turns the filter on and relabels the button "clear"; the next press
                // turns it off, restores the label and empties the picked day. The list is rebuilt
                // either way.
                if (!applyDateFilter) {

                    filter.setText("clear");
                    applyDateFilter = !applyDateFilter;
                } else {
                    applyDateFilter = !applyDateFilter;
                    filter.setText("apply filter");
                    daysTv.setText("");

                }
                applyDateFilter(applyDateFilter);

            }
        });

        bookingList.setLayoutManager(new LinearLayoutManager(this));
        headerAdapter = new BookingHeaderAdapter();
        inHouseAdapter = new InHouseAdapter();
        // Stable ids rely on getItemId, which returns the row position.
        inHouseAdapter.setHasStableIds(true);

        // The decoration draws headers from headerAdapter over the rows of inHouseAdapter; because
        // header ids come from cargo numbers, consecutive rows of one cargo share a single header.
        // Header taps go to headerClickListener.
        StickyHeadersItemDecoration stickyHeadersItemDecoration = new StickyHeadersBuilder()
                .setStickyHeadersAdapter(headerAdapter)
                .setAdapter(inHouseAdapter)
                .setRecyclerView(bookingList)
                .setOnHeaderClickListener(headerClickListener)
                .build();
        bookingList.setAdapter(inHouseAdapter);
        bookingList.addItemDecoration(stickyHeadersItemDecoration);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the search field when any part of the view is tapped, not only its icon.
                search.onActionViewExpanded();
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // do nothing
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Before the first response there is nothing to filter.
                if (data == null) {
                    return false;
                }
                LogUtils.e(newText);
                searchString = newText;
                // Reapplies the search and the day filter together, so typing keeps the day filter
                // in whatever state it is in.
                applyDateFilter(applyDateFilter);
                return false;
            }
        });

        findViewById(R.id.selectdays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment dialog = new DatePickerFragment();
                dialog.setListener(new DatePickerFragment.DateListener() {
                    @Override
                    public void onDateSelected(String newDate, String oldDate) {
                        daysTv.setText(newDate);
                        // Picking a day reapplies the filter in its current state. If the filter
                        // is off, the cargo that matches the search is shown.
                        applyDateFilter(applyDateFilter);
                    }
                });
                // Only today and earlier days can be picked, and the dialog opens on the currently
                // shown day.
                dialog.setFutureDateEnable(false);
                dialog.setPastDateEnable(true);
                dialog.setInputDate(daysTv.getText().toString(), DATE_FORMAT);

                dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
            }
        });
    }

    /**
     * With value true, keeps cargo whose date text equals the selected day, ignoring case, among the
     * cargo that matches the search. The picker supplies that day in DATE_FORMAT ("M/d/yyyy"). With
     * value false, all cargo in data that matches the search is shown. Nothing happens before the
     * first response.
     */
    private void applyDateFilter(final boolean value) {
        if (data == null) {
            return;
        }
        Predicate<Cargo> predicate = new Predicate<Cargo>() {
            @Override
            public boolean test(Cargo bookingItem) {


                // This is a plain text comparison, so the cargo's date must be written exactly as
                // the picker writes it, with no leading zeros under M/d/yyyy.
                if (bookingItem.getDate().equalsIgnoreCase(daysTv.getText().toString().trim())) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // onSearch already rebuilds the adapters and summaries for the search result; the lines
        // below rebuild them again for the narrower set.
        ArrayList<Cargo> allData = onSearch(searchString);
        ArrayList<Cargo> dateFilterData;
        if (value) {
            dateFilterData = new ArrayList<>();
            for (int i = 0; i < allData.size(); i++) {
                if (predicate.test(allData.get(i))) {
                    dateFilterData.add(allData.get(i));
                }
            }
        } else {
            dateFilterData = allData;
        }

        LinkedList<Cargo> data = createAdapterData(dateFilterData);
        headerAdapter.setData(data);
        inHouseAdapter.setData(data);
    }

    /**
     * Receives the cargo number from a clicked header's tag and needs a bookingHeader entry for
     * it, which exists for any cargo with bill forms. When total equals scanned, including zero of
     * zero, only a "Scan Completed" alert is shown. Otherwise a "DD" user opens the driver map
     * with the cargo id, its status and type "Delivered", and other users open a barcode screen.
     * Both are started for RC_BARCODE_CAPTURE so that onActivityResult can refresh.
     */
    private void scanBarCode(String cargoNumber) {

        BookingItem bookingItem = bookingHeader.get(cargoNumber);
        if (bookingItem.getTotalBookingCount() == bookingItem.getTotalBookingScanCount()) {
            DDAlerts.showAlert(this, "Scan Completed", "ok");
        } else {
            String role = SharedPrefUtils.getUserRole(this);
            if (role.equalsIgnoreCase("DD")) {
                Intent putExtraintent = new Intent(this, ActivityDriverOrderMap.class);
                Bundle extras = new Bundle();
                extras.putString("CargoId", cargoNumber);
                extras.putString("status", bookingItem.getStatus());
                extras.putString("type", "Delivered");
                putExtraintent.putExtras(extras);
                startActivityForResult(putExtraintent, RC_BARCODE_CAPTURE);
            } else {
                // A true "repacking" extra on this screen's intent picks the repacking scanner;
                // otherwise the regular cargo scanner opens.
                Intent scanIntent = new Intent(this, getIntent().getBooleanExtra("repacking", false) ? CargoRepackingBarcodeActivitynew.class : CargoBarcodeActivity.class);
                scanIntent.putExtra("AutoFocus", true);
                scanIntent.putExtra("UseFlash", false);
                scanIntent.putExtra("CargoID", cargoNumber);
                scanIntent.putExtra("Status", bookingItem.getStatus());
                startActivityForResult(scanIntent, RC_BARCODE_CAPTURE);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }
    }

    /**
     * A successful result refetches the list so that scanned counts and progress reflect the new
     * scans; other request codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                getCargoItems();
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");

                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds one header per cargo over the same row list that inHouseAdapter shows, taking its
     * numbers from the summaries in bookingHeader.
     */
    public class BookingHeaderAdapter implements StickyHeadersAdapter<BookingHeaderAdapter.ViewHolder> {

        private LinkedList<Cargo> data = null;

        public BookingHeaderAdapter() {

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_booking_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewholder, int position) {
            if (data == null)
                return;
            // The position is a row index; the cargo number comes from that row, which
            // createAdapterData copied onto each bill form.
            String cargoID = data.get(position).getNumbercargo();

            viewholder.bookingItemName.setText(String.format(getString(R.string.cargo), cargoID));


            LogUtils.e(data.get(position).getDate() + "");


            selectedHeader = bookingHeader.get(cargoID);
            int totalBookingScanCount = selectedHeader.getTotalBookingScanCount();
            int totalBookingCount = selectedHeader.getTotalBookingCount();
            float progress = 0.0f;
            // Divides only when something has been scanned, so nothing scanned gives 0; for
            // example, 3 scanned of 12 gives 25.
            if (totalBookingScanCount != 0) {
                progress = ((float) totalBookingScanCount / totalBookingCount) * 100;
            }
            LogUtils.e(position + "progress" + progress);
            viewholder.bookingItemProgress.setProgress((int) progress);
            // headerClickListener passes this tag to scanBarCode.
            viewholder.itemView.setTag(cargoID + "");

            viewholder.loadeditems.setText(String.format(getString(R.string.total_items), totalBookingCount));
            viewholder.pickeditems.setText(String.format(getString(R.string.status_items), selectedHeader.getStatus(), +totalBookingScanCount));

            viewholder.date.setText(selectedHeader.getDate());

        }

        public void updatebookingdata(int position) {

            loadeditems.setText(String.format(getString(R.string.total_items), data.get(position).getTotalCargoCount()));

        }

        @Override
        public long getHeaderId(int i) {
            if (data == null)
                return HEADER;

            // Rows of the same cargo return the same id, so the decoration treats them as one
            // group.
            return data.get(i).getNumbercargo().hashCode();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ProgressBar bookingItemProgress;
            TextView bookingItemName, date, loadeditems, pickeditems;

            public ViewHolder(View view) {
                super(view);
                bookingItemProgress = (ProgressBar) view.findViewById(R.id.booking_item_progress);
                bookingItemName = (TextView) view.findViewById(R.id.booking_item_name);
                date = (TextView) view.findViewById(R.id.date);
                loadeditems = (TextView) view.findViewById(R.id.loaded_items);
                pickeditems = (TextView) view.findViewById(R.id.picked_items);
            }
        }


        /**
         * Every caller in this activity calls this just before inHouseAdapter.setData, which
         * notifies the list.
         */
        public void setData(LinkedList<Cargo> data) {
            this.data = data;
        }
    }


    /**
     * Shows one row per bill form with its receipt number, a map icon that pops up the form's
     * address, and a status icon enabled once its cargo is fully scanned.
     */
    public class InHouseAdapter extends RecyclerView.Adapter<InHouseAdapter.ViewHolder> {
        private BillForm bookingInHouseItem;
        private LinkedList<Cargo> bookingItems;
        private int totalItemsCount;

        public InHouseAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only view type 0 is built; getItemViewType is not overridden, so RecyclerView's
            // default of 0 applies to every row.
            if (viewType != 0) {
                return null;
            }
            View view = inflater.inflate(R.layout.inflate_inhouse_receipt, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder headerViewHolder, int position) {
            // createAdapterData adds only bill forms, so with rows built there this branch binds
            // every row.
            boolean isHeader = bookingItems.get(position) instanceof BillForm;
            if (isHeader) {
                bookingInHouseItem = (BillForm) bookingItems.get(position);

                headerViewHolder.addressInMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time because the holder may have been
                        // rebound to another row since this listener was set.
                        int position = headerViewHolder.getAdapterPosition();
                        bookingInHouseItem = (BillForm) bookingItems.get(position);
                        DDAlerts.showAlert(CargoActivity.this, bookingInHouseItem.getAddress(), "ok", new DDAlerts.AlertListener() {
                            @Override
                            public void onClick(int button) {

                            }
                        });
                        notifyDataSetChanged();
                    }
                });
                headerViewHolder.inhouse.setText(String.format(getString(R.string.bill_form_receipt), bookingInHouseItem.getBillFormNO()));
            }
            // The counts were copied from the cargo, so every row of one cargo shows the same
            // state: 5 scanned of 5 enables the icon, while 4 of 5 disables it.
            boolean billFormsdataEneableStatus=bookingItems.get(position).getTotalCount()==bookingItems.get(position).getScanedCount();
            headerViewHolder.inhouseStatus.setEnabled(billFormsdataEneableStatus?true:false);
        }

        private class WareHolder extends ViewHolder {
            TextView warehouse;

            public WareHolder(View itemView) {
                super(itemView);
                warehouse = (TextView) itemView.findViewById(R.id.warehouse_recept);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView inhouseStatus, addressInMap;
            TextView inhouse;

            public ViewHolder(View itemView) {
                super(itemView);
                inhouse = (TextView) itemView.findViewById(R.id.house_receipt1);
                inhouseStatus = (ImageView) itemView.findViewById(R.id.house_receipt_status);
                addressInMap = (ImageView) itemView.findViewById(R.id.map_status);
                addressInMap.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public long getItemId(int position) {


            // The position serves as the stable id, paired with setHasStableIds(true) in
            // initViews.
            return position;
        }

        @Override
        public int getItemCount() {
            return bookingItems != null ? bookingItems.size() : 0;
        }

        /**
         * Replaces the row list and redraws every row; a null list shows as empty.
         */
        public void setData(LinkedList<Cargo> data) {
            bookingItems = data;
            notifyDataSetChanged();
        }
    }


    /**
     * The header's tag holds its cargo number, set when the header is bound.
     */
    OnHeaderClickListener headerClickListener =
            new OnHeaderClickListener() {
                @Override
                public void onHeaderClick(View header, long headerId) {
                    LogUtils.e(headerId + "\t" + header.getTag());
                    scanBarCode(String.valueOf(header.getTag()));
                }
            };

    ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean isSuccess, JSONObject responseObj, int requestCode) {
            // The spinner stops before parsing, so it stops even when the request reports no
            // success.
            swipeRefreshLayout.setRefreshing(false);

            if (isSuccess) {

                Gson gson = new Gson();
                // The server's "data" object is parsed with Gson into the cargo list and its bill
                // forms.
                data = gson.fromJson(responseObj.optJSONObject("data").toString(), CargoItems.class);
                ArrayList<Cargo> cargoDetails = new ArrayList<>(data.getCargo());
                // Fills bookingHeader for every fetched cargo before any filter narrows the list.
                createAdapterData(cargoDetails);
                onSearch(searchString);
                // This keeps the cargo whose status matches the "status" extra. Storing that
                // subset back into data also limits later searches and date filters to it, which
                // applyDateFilter then reapplies.
                data.setCargo(applyPickedItems());
                applyDateFilter(applyDateFilter);

            } else {
                DDAlerts.showResponseError(CargoActivity.this, responseObj);
            }
            // Counts the rows actually shown after all filters; on an unsuccessful reply the
            // previous rows stay and are counted.
            emptyView.setVisibility(inHouseAdapter == null || inHouseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResponseFailed(String error, int requestCode) {
            // On failure data and the rows are left as they were; only the empty view and the
            // spinner change.
            emptyView.setVisibility(inHouseAdapter == null || inHouseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    };
}
