/*
 * Shows the current user's bookings as one flat list of in-house receipts, each followed by its
 * warehouse receipts, under sticky booking headers that show scan progress. A server request fills
 * data, and the response handler builds per-booking totals. It then narrows the list by the status
 * passed in the launching intent, by the search text and by an optional day and time window, and
 * hands the same flattened list to both adapters. Tapping a header's scan icon opens the barcode
 * scanner, and a successful result reloads the list. Tapping an in-house row on the "Picked"
 * screen opens a popup filled by a second request, and both requests share one response listener
 * that branches on the page id.
 */
package lanvimex.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONObject;

import lanvimex.barcodescanner.api.ApiRequest;
import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.PostData;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.models.BillItemDetail;
import lanvimex.barcodescanner.api.models.BillformDetailData;
import lanvimex.barcodescanner.api.models.BookingData;
import lanvimex.barcodescanner.api.models.BookingInHouseItem;
import lanvimex.barcodescanner.api.models.BookingItem;
import lanvimex.barcodescanner.api.models.BookingWareHouseItem;
import lanvimex.barcodescanner.api.models.ItemDetails;
import lanvimex.barcodescanner.barcode.ItemLocationAdapter;
import lanvimex.barcodescanner.stickyheaders.OnHeaderClickListener;
import lanvimex.barcodescanner.stickyheaders.OnInhouseClickListener;
import lanvimex.barcodescanner.stickyheaders.StickyHeadersAdapter;
import lanvimex.barcodescanner.stickyheaders.StickyHeadersBuilder;
import lanvimex.barcodescanner.stickyheaders.StickyHeadersItemDecoration;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.DatePickerFragment;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.SharedPrefUtils;
import lanvimex.barcodescanner.utils.TimePickerFragment;

public class HistoryActivity extends BaseActivity implements OnInhouseClickListener {

    private static final int PRINTER_SET_REQUEST_CODE = 0x01;
    private RecyclerView bookingList;
    private BookingHeaderAdapter headerAdapter;

    /**
     * Last search text. Every refresh and filter change runs through onSearch with it, so the
     * search survives a reload; an empty string keeps every booking.
     */
    private String searchString = "";
    private String filterString = "";
    private TextView daysTv;
    private TextView starttime, endtime;

    /**
     * Parsed booking response. After a load it holds only the bookings that passed
     * applyPickedItems, so later searches and date filters work on that subset.
     */
    private BookingData data;
    private SearchView search;
    /**
     * Request code for the scanner activity; onActivityResult matches on it to reload the
     * bookings.
     */
    private int RC_BARCODE_CAPTURE = 9001;
    /**
     * Per-booking totals, status and date keyed by booking id, written by createAdapterData and
     * read by the header adapter and scanBarCode. Entries are never removed here; a later call
     * only overwrites the entry for the same id.
     */
    private HashMap<String, BookingItem> bookingHeader = new HashMap<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    private ItemDetails itemDetails;
    private BookingData bookingData;
    private List<BookingInHouseItem> bookingInHouseItem1;
    private InHouseAdapter inHouseAdapter;
    private TextView history;


    private String DATE_FORMAT = "MM/dd/yy";
    private String TIME_FORMAT = "HH:mm";
    /**
     * Parses the day label plus a time, for example "03/15/24 09:30", into the filter bounds
     * fromTime and toTime; Locale.US fixes how the digits are read.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US);
    /**
     * True while the date window is applied; the filter button flips it, and every refresh passes
     * it on to applyDateFilter.
     */
    private boolean applyDateFilter;
    private Date fromTime, toTime;

    /**
     * Bill ids of warehouse rows as they are bound; a set, so rebinding the same row adds no
     * duplicate.
     */
    private Set<String> scanedList = new HashSet<>();
    private boolean loadclick = false;
    private BookingItem bookingItem;
    /**
     * Passed to applyPickedItems on each load; while it is false, that method keeps only bookings
     * whose status matches the intent's "status" extra.
     */
    private boolean applyPickedItems;
    private ImageView home;
    private BookingItem bookingItem1;

    private String status1, screen;
    private View emptyView;

    TextView bookingItemName;
    TextView pickeditems;
    TextView loadeditems;
    private int loaded;
    private int picked;

    RecyclerView location_list;
    private ProgressBar pageProgress;
    private String idAwbMstr;
    TextView date;
    private boolean nearByFilter;
    private int totalItemsCount;
    private TextView filter;

    /**
     * initViews must run before getBookingItems, because the request first sets swipeRefreshLayout
     * to refreshing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_adapter);
        initViews();
        getBookingItems();

    }

    /** Shows and returns the bookings that match the search text. */
    public ArrayList<BookingItem> onSearch(final String search) {
        searchString = search;
        // Case-insensitive substring match on the booking id; for example, search "ab" matches
        // "XAB12".
        Predicate<BookingItem> filter = item -> item.getIdAwbMstr().toLowerCase(Locale.getDefault())
                .contains(search.toLowerCase(Locale.getDefault()));
        // The cast needs the model to hold an ArrayList. A blank search returns that same list
        // object rather than a copy.
        ArrayList<BookingItem> items = (ArrayList<BookingItem>) data.getBookingItem();
        ArrayList<BookingItem> filtered = items;
        if (!search.trim().isEmpty()) {
            filtered = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (filter.test(items.get(i))) {
                    filtered.add(items.get(i));
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // The adapters get the flattened rows; createAdapterData also refreshes the per-booking
        // totals in bookingHeader for these bookings.
        LinkedList<BookingItem> adapterData = createAdapterData(filtered);
        headerAdapter.setData(adapterData);
        inHouseAdapter.setData(adapterData);

        emptyView.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
        return filtered;
    }


    /**
     * Copies the bookings of bookingData into a new list, or returns an empty list when nothing is
     * loaded.
     */
    private LinkedList<BookingItem> getAllItemList() {
        if (bookingData != null) {
            return new LinkedList<>(bookingData.getBookingItem());
        }
        return new LinkedList<>();
    }

    /**
     * Flattens the bookings into a list of in-house items, each followed by its warehouse items,
     * and stores the per-booking totals in {@code bookingHeader}.
     */
    public LinkedList<BookingItem> createAdapterData(ArrayList<BookingItem> items) {
        // Rows go in the order in-house item, then its warehouse items. totalItemsCount always
        // equals the list size, so each add(index, …) appends.
        LinkedList<BookingItem> list = new LinkedList<>();
        List<BookingWareHouseItem> list1 = new LinkedList<>();
        int picked = 0;
        // Resets the row count for the new list; each row added below raises it by one.
        totalItemsCount = 0;
        for (int i = 0; i < items.size(); i++) {
            BookingItem bookingItem = items.get(i);
            List<BookingInHouseItem> bookingInHouseItem = bookingItem.getBookingInHouseItem();
            if (bookingInHouseItem != null) {
                int inHouseScanedCount = 0;
                int inHouseTotalCount = 0;
                for (int j = 0; j < bookingInHouseItem.size(); j++) {
                    BookingInHouseItem inHouseItem = bookingInHouseItem.get(j);
                    // Each row is stamped with its booking id so the header adapter can find the
                    // booking for any row position.
                    inHouseItem.setIdAwbMstr(bookingItem.getIdAwbMstr());
                    List<BookingWareHouseItem> wareItem = inHouseItem.getBookingWareHouseItem();
                    list1.addAll(wareItem);
                    int wareSize = wareItem.size();
                    list.add(totalItemsCount, inHouseItem);
                    totalItemsCount = totalItemsCount + 1;
                    int wareTotal = 0;
                    for (int k = 0; k < wareSize; k++) {

                        BookingWareHouseItem house = wareItem.get(k);
                        house.setIdAwbMstr(bookingItem.getIdAwbMstr());
                        // picked sums the scanned counts of this in-house item's warehouse items
                        // and is reset to zero after each in-house item, so the counts never carry
                        // over to the next one.
                        picked = picked + house.getScanedCount();
                        wareTotal = wareTotal + house.getTotalCount();
                        list.add(totalItemsCount, house);
                        totalItemsCount = totalItemsCount + 1;
                    }
                    // Example: warehouse items scanned 1 of 3 and 2 of 2 give this in-house item 5
                    // in total and 3 scanned. The booking sums these over all its in-house items.
                    inHouseItem.setTotalInhouseCount(wareTotal);
                    inHouseItem.setTotalInhouseScanCount(picked);
                    inHouseTotalCount = inHouseTotalCount + wareTotal;
                    inHouseScanedCount = inHouseScanedCount + picked;
                    picked = 0;
                }
                bookingItem.setTotalBookingCount(inHouseTotalCount);
                bookingItem.setTotalBookingScanCount(inHouseScanedCount);

                LogUtils.e("total:" + inHouseTotalCount + "\t scancount" + inHouseScanedCount);
                // Builds a separate summary object per booking, holding the totals, date and
                // status, and stores it under the booking id for the header adapter and
                // scanBarCode.
                BookingItem bookingItem1 = new BookingItem();
                bookingItem1.setTotalBookingScanCount(inHouseScanedCount);
                bookingItem1.setTotalBookingCount(inHouseTotalCount);
                bookingItem1.setDate(bookingItem.getDate());
                bookingItem1.setStatus(bookingItem.getStatus());
                bookingHeader.put(bookingItem.getIdAwbMstr(), bookingItem1);
            }

        }

        return list;
    }

    /**
     * Requests the bookings created by the logged-in user. The reply arrives in
     * apiResponseListener with page id REQUEST_BOOKING_ITEM, which also stops the refresh spinner.
     */
    private void getBookingItems() {
        swipeRefreshLayout.setRefreshing(true);
        PostData data = new PostData("select");
        data.put("opcreated", SharedPrefUtils.getUserId(this));
        ApiRequest request = new ApiRequest(this, apiResponseListener);
        request.request(RequestConstants.REQUEST_BOOKING_ITEM, data);
    }

    private void initViews() {
        emptyView = findViewById(R.id.list_empty);
        swipeRefreshLayout = findViewById(R.id.history_list_refresh);
        // A pull to refresh reloads from the server; the current search and filters are reapplied
        // when the response arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBookingItems();
            }
        });
        bookingList = findViewById(R.id.history_list);
        search = findViewById(R.id.search);
        history = findViewById(R.id.history_text);


        home = findViewById(R.id.home_image_view);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        daysTv = findViewById(R.id.selectdays);
        starttime = findViewById(R.id.selectstart_time);
        endtime = findViewById(R.id.selectend_time);

        filter = findViewById(R.id.applyfilter);
        // A tap is ignored, apart from an alert, until a day is picked, because both default
        // bounds are built from the day label.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (daysTv.getText().toString().trim().isEmpty()) {
                    DDAlerts.showAlert(HistoryActivity.this, "Please select date", getString(R.string.ok));
                    return;
                }
                // The button toggles between applying and clearing. On apply, any bound not yet
                // chosen defaults to the whole selected day, 00:00 to 23:59. On clear, the fields
                // and bounds are reset, and applyDateFilter(false) then shows every booking that
                // matches the search.
                if (!applyDateFilter) {
                    if (fromTime == null) {
                        try {
                            fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " 00:00");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (toTime == null) {
                        try {
                            toTime = simpleDateFormat.parse(daysTv.getText().toString() + " 23:59");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    filter.setText("clear");
                    applyDateFilter = !applyDateFilter;
                } else {
                    applyDateFilter = !applyDateFilter;
                    filter.setText("apply filter");
                    daysTv.setText("");
                    starttime.setText("");
                    endtime.setText("");
                    fromTime = null;
                    toTime = null;
                }
                applyDateFilter(applyDateFilter);

            }
        });

        bookingList.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters receive the same flattened list. The header adapter maps each row to its
        // booking header, and the in-house adapter draws the rows.
        headerAdapter = new BookingHeaderAdapter();
        inHouseAdapter = new InHouseAdapter();
        // Stable ids here are the row positions (see getItemId).
        inHouseAdapter.setHasStableIds(true);

        // The decoration draws the booking headers over the list, and header taps go to
        // headerClickListener.
        StickyHeadersItemDecoration headersAdapter = new StickyHeadersBuilder().
                setStickyHeadersAdapter(headerAdapter).setAdapter(inHouseAdapter)
                .setRecyclerView(bookingList).setOnHeaderClickListener(headerClickListener).build();

        bookingList.setAdapter(inHouseAdapter);
        bookingList.addItemDecoration(headersAdapter);


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the search field on a plain tap, so the user does not have to hit the
                // icon itself.
                search.onActionViewExpanded();
            }
        });
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Typing before the first response arrives does nothing, because the filters need
                // data.
                if (data == null) {
                    return false;
                }
                LogUtils.e(s);
                searchString = s;
                // Reruns the search together with the current date filter, so typing never drops
                // an applied date window.
                applyDateFilter(applyDateFilter);
                return false;
            }

        });

        findViewById(R.id.selectdays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment froFragment = new DatePickerFragment();
                froFragment.setListener(new DatePickerFragment.DateListener() {
                    @Override
                    public void onDateSelected(String previousDate, String date) {
                        daysTv.setText(previousDate);
                        try {
                            // Both bounds move to the new day. An empty time field stands for
                            // the whole day, as on apply: 00:00 for the start, 23:59 for the end.
                            fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + (starttime.getText().length() == 0 ? "00:00" : starttime.getText().toString()));
                            toTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + (endtime.getText().length() == 0 ? "23:59" : endtime.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        applyDateFilter(applyDateFilter);
                    }
                });

                // Only today and earlier days can be picked.
                froFragment.setFutureDateEnable(false);
                froFragment.setPastDateEnable(true);
                // Opens the picker on the day already shown, read with the same MM/dd/yy pattern.
                froFragment.setInputDate(daysTv.getText().toString(), DATE_FORMAT);
                froFragment.show(getSupportFragmentManager(), froFragment.getClass().getSimpleName());
            }
        });
        findViewById(R.id.selectstart_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerFragment froFragment = new TimePickerFragment();
                froFragment.setListener(new TimePickerFragment.TimeListener() {
                    @Override
                    public void onTimeSelected(String time, String date) {
                        try {
                            // fromTime takes the picked value only when the label shows it.
                            Date picked = simpleDateFormat.parse(daysTv.getText().toString() + " " + time);
                            // With no end bound yet, any start is taken, and the method returns
                            // before the list is refiltered.
                            if (toTime == null) {
                                fromTime = picked;
                                starttime.setText(time);
                                return;
                            } else {
                                if (toTime != null && picked.getTime() < toTime.getTime()) {
                                    fromTime = picked;
                                    starttime.setText(time);
                                } else {
                                    DDAlerts.showToast(getApplicationContext(), "Please select past time.");
                                }
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Also runs after a rejected pick, redrawing the list with the bounds
                        // unchanged.
                        applyDateFilter(applyDateFilter);
                    }
                });


                froFragment.setInputTime(starttime.getText().toString(), TIME_FORMAT);
                froFragment.show(getSupportFragmentManager(), froFragment.getClass().getSimpleName());
            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerFragment froFragment = new TimePickerFragment();
                froFragment.setListener(new TimePickerFragment.TimeListener() {
                    @Override
                    public void onTimeSelected(String time, String date) {
                        // An end time can only follow a start time, because it is checked against
                        // fromTime.
                        if (fromTime == null) {
                            Toast.makeText(HistoryActivity.this, "Please select start time", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            Date picked = simpleDateFormat.parse(daysTv.getText().toString() + " " + time);
                            // The end must be strictly later than the start; an equal time is
                            // rejected.
                            if (fromTime.getTime() < picked.getTime()) {
                                toTime = picked;
                                endtime.setText(time);
                            } else {
                                DDAlerts.showToast(getApplicationContext(), "Please select future time.");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        applyDateFilter(applyDateFilter);
                    }

                });


                froFragment.setInputTime(endtime.getText().toString(), TIME_FORMAT);
                froFragment.show(getSupportFragmentManager(), froFragment.getClass().getSimpleName());
            }
        });


    }

    /**
     * Rebuilds the list from the search result, then keeps only bookings inside the day and time
     * window when apply is true and both bounds are set.
     */
    private void applyDateFilter(boolean apply) {
        if (data == null) return;
        // This local format shadows the field and reads booking dates as "MM/dd/yyyy HH:mm:ss". It
        // is also used for any bound that is still null inside test.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Predicate<BookingItem> filter = new Predicate<BookingItem>() {
            @Override
            public boolean test(BookingItem item) {
                String date = item.getDate();
                Date date1;
                try {
                    date1 = simpleDateFormat.parse(date);
                    if (fromTime == null) {
                        fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " 00:00");
                    }
                    if (toTime == null) {
                        toTime = simpleDateFormat.parse(daysTv.getText().toString() + " 23:59");
                    }
                    // Both ends are exclusive. With bounds 00:00 and 23:59, a booking dated
                    // exactly 00:00:00 is left out.
                    return date1.after(fromTime) && date1.before(toTime);

                } catch (ParseException e) {
                    // A booking whose date cannot be parsed is dropped from the filtered list.
                    e.printStackTrace();
                    return false;
                }
            }
        };
        // onSearch already pushes the searched list to both adapters; the lines below replace that
        // list with the date-filtered one.
        ArrayList<BookingItem> allItemList = onSearch(searchString);
        ArrayList<BookingItem> filtered = allItemList;
        // With apply false, or a bound missing, every booking that matches the search is shown.
        if (fromTime != null && toTime != null && apply) {
            filtered = new ArrayList<>();
            for (int i = 0; i < allItemList.size(); i++) {
                if (filter.test(allItemList.get(i))) {
                    filtered.add(allItemList.get(i));
                }
            }
        }
        LinkedList<BookingItem> adapterData = createAdapterData(filtered);
        headerAdapter.setData(adapterData);
        inHouseAdapter.setData(adapterData);

    }

    /**
     * Keeps the bookings whose status equals the intent's "status" extra, sets the screen title
     * and mode to match, and returns the kept list; the response handler stores that list back
     * into data.
     */
    private ArrayList<BookingItem> applyPickedItems(boolean apply) {
        Predicate<BookingItem> filter = new Predicate<BookingItem>() {
            @Override
            public boolean test(BookingItem item) {
                String date = item.getStatus();

                // The extra is read again on each test, so screen and the title are only set once
                // at least one booking is tested.
                Bundle extras = getIntent().getExtras();
                status1 = extras.getString("status");
                // "Picked" and "Loaded" get their own titles; any other status counts as the
                // unloading screen.
                if (status1.equals("Picked")) {
                    screen = "Picked";
                    history.setText("OrderList Records");
                } else if (status1.equals("Loaded")) {
                    screen = "Loaded";
                    history.setText("Loading Records");
                } else {
                    screen = "UnLoad";
                    history.setText("Un-Loading Records");
                }
                if (date.equals(status1)) {
                    return true;
                } else {
                    return false;
                }

            }
        };
        ArrayList<BookingItem> allItemList = (ArrayList<BookingItem>) data.getBookingItem();
        ArrayList<BookingItem> filtered = allItemList;
        // The list is filtered only when apply is false; with true, every booking passes
        // unchanged.
        if (!apply) {
            filtered = new ArrayList<>();
            for (int i = 0; i < allItemList.size(); i++) {
                if (filter.test(allItemList.get(i))) {
                    filtered.add(allItemList.get(i));
                }
            }
        }
        LinkedList<BookingItem> adapterData = createAdapterData(filtered);
        headerAdapter.setData(adapterData);
        inHouseAdapter.setData(adapterData);
        return filtered;
    }

    /**
     * Header taps arrive here with the header view. Its tag is the booking id set in
     * BookingHeaderAdapter.onBindViewHolder, which is then used to open the scanner.
     */
    OnHeaderClickListener headerClickListener = new OnHeaderClickListener() {


        @Override
        public void onHeaderClick(View header, long adapterPosition) {

            LogUtils.e(adapterPosition + "\t" + header.getTag());
            scanBarCode(String.valueOf(header.getTag()));
            if (Integer.valueOf(header.getId()) == R.id.booking_item_scan) {

                LogUtils.e(adapterPosition + "\t" + header.getTag());
                scanBarCode(String.valueOf(header.getTag()));
            }

        }
    };

    /**
     * Opens the barcode scanner for one booking, passing the booking id and the status from
     * bookingHeader. The id must already have an entry there, which createAdapterData makes for
     * every booking it has processed.
     */
    private void scanBarCode(String header) {
        BookingItem bookingItem = bookingHeader.get(header);
        String status = bookingItem.getStatus();
        Intent intent = new Intent(HistoryActivity.this, CargoBarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BookingID", header);
        intent.putExtra("Status", status);
        // The result comes back in onActivityResult under RC_BARCODE_CAPTURE.
        startActivityForResult(intent, RC_BARCODE_CAPTURE);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan triggers a reload. Other request codes go to the base activity.
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                getBookingItems();
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
        // Shows the empty view when the adapter has no rows. This runs before the reload's
        // response arrives, so it reflects the rows already shown.
        emptyView.setVisibility(inHouseAdapter == null || inHouseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws the flattened rows: in-house receipts with a done indicator, and warehouse receipts
     * with their bill id and count.
     */
    public class InHouseAdapter extends RecyclerView.Adapter<InHouseAdapter.ViewHolder> {
        private LinkedList<BookingItem> bookingItems;
        private int totalItemsCount;


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both holder types share the ViewHolder base, because WareHolder extends it. A view
            // type other than HEADER or CHILD yields no holder.
            if (viewType == HEADER) {
                View view = layoutInflater.inflate(R.layout.inflate_inhouse_receipt, parent, false);
                return new ViewHolder(view);
            } else if (viewType == CHILD) {
                View view = layoutInflater.inflate(R.layout.inflate_warehouse_receipt_two, parent, false);
                return new WareHolder(view);

            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {

            if (bookingItems != null) {
                BookingItem item = bookingItems.get(position);
                // Warehouse items are CHILD rows; every other row, meaning the in-house items, is
                // a HEADER row.
                return item instanceof BookingWareHouseItem ? CHILD : HEADER;
            }

            return HEADER;

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            boolean wareHouse = bookingItems.get(position) instanceof BookingWareHouseItem;

            if (wareHouse) {
                WareHolder wareHolder = (WareHolder) holder;
                BookingWareHouseItem wareItem = (BookingWareHouseItem) bookingItems.get(position);
                // Records each bound warehouse bill id in scanedList.
                scanedList.add(wareItem.getIdBill());
                wareHolder.warehouse.setText(String.format(getString(R.string.warehouse_recept), wareItem.getIdBill(), wareItem.getTotalCount()));

            } else {
                BookingInHouseItem inHouseItem = (BookingInHouseItem) bookingItems.get(position);
                holder.inhouse.setText(String.format(getString(R.string.in_house_receipt_status), inHouseItem.getIdAwbInh()));
                // The status icon is enabled only when every warehouse item under this in-house
                // item is scanned, for example 3 of 3, but not 2 of 3.
                holder.inhouseStatus.setEnabled(inHouseItem.getTotalInhouseScanCount() == inHouseItem.getTotalInhouseCount());
            }

        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the stable id, so ids follow positions after each
            // setData.
            return position;
        }

        @Override
        public int getItemCount() {
            return bookingItems != null ? bookingItems.size() : 0;
        }

        /**
         * Replaces the rows and redraws the whole list. The header adapter has to be given the
         * same list, or headers and rows would not line up.
         */
        public void setData(LinkedList<BookingItem> items) {
            this.bookingItems = items;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView inhouse;
            ImageView inhouseStatus;

            public ViewHolder(View itemView) {
                super(itemView);
                inhouse = itemView.findViewById(R.id.house_receipt1);
                inhouseStatus = itemView.findViewById(R.id.house_receipt_status);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Row taps open the item location popup only on the "Picked" screen; screen is set
                // by applyPickedItems.
                if (screen.equalsIgnoreCase("Picked")) {
                    onInhouseClick(view, bookingItems.get(getAdapterPosition()).getIdAwbMstr());
                }

            }
        }

        private class WareHolder extends ViewHolder {
            TextView warehouse;

            public WareHolder(View itemView) {
                super(itemView);
                warehouse = itemView.findViewById(R.id.warehouse_recept);
            }
        }
    }

    /**
     * Supplies the sticky booking headers: for each row it finds the row's booking and shows its
     * id, date, status, scan progress and a scan button.
     */
    public class BookingHeaderAdapter implements StickyHeadersAdapter<BookingHeaderAdapter.ViewHolder> {
        private LinkedList<BookingItem> data = null;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_booking_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (data == null) return;
            final String idAwbMstr = data.get(position).getIdAwbMstr();
            holder.bookingItemName.setText(String.format(getString(R.string.booking), idAwbMstr));
            LogUtils.e(data.get(position).getDate() + "");
            // The totals come from bookingHeader, keyed by the row's booking id, which
            // createAdapterData filled before the adapter got this list.
            bookingItem1 = bookingHeader.get(idAwbMstr);
            int code = bookingItem1.getTotalBookingScanCount();
            int total = bookingItem1.getTotalBookingCount();
            float progress = 0;
            // Progress is the scanned share in percent, for example 3 of 5 gives 60. With nothing
            // scanned it stays at 0.
            if (code != 0) {
                progress = ((float) code / (float) total) * 100;
            }
            LogUtils.e(position + "progress" + progress);

            holder.bookingItemProgress.setProgress((int) progress);
            // The tag carries the booking id, which headerClickListener reads to start a scan.
            holder.itemView.setTag(idAwbMstr);
            holder.loadeditems.setText(String.format(getString(R.string.total_items), total));
            holder.pickeditems.setText(String.format(getString(R.string.status_items), bookingItem1.getStatus(), code));

            // A new listener is set at each bind, so the scan button always opens the scanner for
            // the booking shown now.
            holder.booking_item_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scanBarCode(idAwbMstr);
                }
            });

            holder.date.setText(bookingItem1.getDate());

        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ProgressBar bookingItemProgress;
            TextView bookingItemName;
            ImageView booking_item_scan;
            ImageView booking_print_label;
            TextView date;
            TextView loadeditems;
            TextView pickeditems;

            private ItemLocationAdapter itemLocationAdapter;


            public ViewHolder(View view) {
                super(view);
                bookingItemProgress = view.findViewById(R.id.booking_item_progress);
                bookingItemName = view.findViewById(R.id.booking_item_name);
                booking_item_scan = view.findViewById(R.id.booking_item_scan);
                date = view.findViewById(R.id.date);
                loadeditems = view.findViewById(R.id.loaded_items);
                pickeditems = view.findViewById(R.id.picked_items);

                view.setOnClickListener(this);
            }


            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "hi", Toast.LENGTH_SHORT).show();

            }

        }

        /**
         * Writes into the activity-level text views and id field, not into a header holder, using
         * the row's loaded count.
         */
        public void updatebookingdata(int position) {
            bookingItemName.setText(String.format(HistoryActivity.this.getString(R.string.booking), idAwbMstr));
            loadeditems.setText(String.format(HistoryActivity.this.getString(R.string.total_items), data.get(position).getLoaded()));

        }

        /**
         * Rows with the same booking id get the same header id, so all rows of one booking share
         * one header. With no data every row maps to 0.
         */
        @Override
        public long getHeaderId(int position) {
            if (data == null) return 0L;
            return data.get(position).getIdAwbMstr().hashCode();
        }

        public void setData(LinkedList<BookingItem> data) {
            this.data = data;
        }
    }

    /**
     * View types returned by InHouseAdapter.getItemViewType.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    /**
     * Handles both requests: the booking list and the bill item details for the popup, told apart
     * by pageId.
     */
    ApiResponseListener apiResponseListener = new ApiResponseListener() {

        @Override
        public void onResponseSuccess(boolean success, JSONObject response, int pageId) {
            // Either request may have set the spinner, and any response stops it.
            swipeRefreshLayout.setRefreshing(false);
            if (success) {
                switch (pageId) {
                    case RequestConstants.REQUEST_BOOKING_ITEM:
                        // Order matters. createAdapterData fills bookingHeader before any header
                        // is bound, onSearch reapplies the current search text, applyPickedItems
                        // keeps the bookings of the screen's status, and applyDateFilter runs
                        // last on those, with the search text and the date filter.
                        data = new Gson().fromJson(response.optJSONObject("data").toString(), BookingData.class);
                        createAdapterData(new ArrayList<>(data.getBookingItem()));
                        onSearch(searchString);
                        data.setBookingItem(applyPickedItems(applyPickedItems));
                        applyDateFilter(applyDateFilter);
                        break;


                    case RequestConstants.REQUSET_GET_BILLFORM_DETAILS:
                        // Fills the popup opened by onShowCommentsPopup, whose progress bar and
                        // list fields must be set before this request is sent.
                        pageProgress.setVisibility(View.GONE);
                        List<ItemDetails> itemDetails1 = new ArrayList<>();
                        BillformDetailData billformDetailData = new Gson().fromJson(response.optJSONObject("data").toString(),
                                BillformDetailData.class);
                        // Flattens all bill items into one list of item details, each tagged with
                        // the bill form number it came from.
                        for (int i = 0; i < billformDetailData.getBillItemDetails().size(); i++) {
                            BillItemDetail billItemDetail = billformDetailData.getBillItemDetails().get(i);
                            for (int j = 0; j < billItemDetail.getItemDetails().size(); j++) {
                                itemDetails = billItemDetail.getItemDetails().get(j);
                                itemDetails.setBillForm(billItemDetail.getBillformNo());
                                itemDetails1.add(itemDetails);
                            }
                        }
                        location_list.setLayoutManager(new LinearLayoutManager(HistoryActivity.this));
                        ItemLocationAdapter itemLocationAdapter = new ItemLocationAdapter(HistoryActivity.this);

                        itemLocationAdapter.setData(itemDetails1);
                        location_list.setAdapter(itemLocationAdapter);
                        break;

                }

            } else {
                // On an error response, the server's error is shown and the current list stays as
                // it is.
                DDAlerts.showResponseError(HistoryActivity.this, response);
            }
            // Shows the empty view when no rows are shown, after every response whatever its page
            // id.
            emptyView.setVisibility(inHouseAdapter == null || inHouseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        }

        @Override
        public void onResponseFailed(String error, int pageId) {
            // On a network failure the list keeps its old rows, and only the empty view and the
            // spinner are updated.
            emptyView.setVisibility(inHouseAdapter == null || inHouseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            swipeRefreshLayout.setRefreshing(false);
        }
    };


    /**
     * Opens a bottom popup for one booking and requests its bill item details. The response
     * handler fills the popup's list and hides its progress bar.
     */
    public void onShowCommentsPopup(String idAwbMstr) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_location_layout, null, false);

        LinearLayout mainLayout = layout.findViewById(R.id.headerLayout);
        View closePopup = layout.findViewById(R.id.close_popup);
        // Kept in fields because the response handler updates them when the details arrive.
        pageProgress = layout.findViewById(R.id.page_progress);
        location_list = layout.findViewById(R.id.comments_rv);
        getBillFormDetails(idAwbMstr);
        pageProgress.setVisibility(View.VISIBLE);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;

        // The popup spans the full display width, and the height set below replaces the initial
        // height. The true flag makes the popup focusable.
        final PopupWindow commentsPopUpWindow = new PopupWindow(layout, displayWidth,
                displayHeight - 50, true);

        commentsPopUpWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        commentsPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        commentsPopUpWindow.setAnimationStyle(R.style.PopupAnimation);
        // Anchored to the bottom of the window and raised by 100 pixels.
        commentsPopUpWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 100);

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentsPopUpWindow != null) {
                    commentsPopUpWindow.dismiss();
                }

            }
        });
    }

    /**
     * Called from InHouseAdapter row taps on the "Picked" screen, with the row's booking id.
     */
    @Override
    public void onInhouseClick(View view, String idAwbMstr) {
        onShowCommentsPopup(idAwbMstr);
    }


    /**
     * Asks the server for the bill form items of one booking. The reply comes back under
     * REQUSET_GET_BILLFORM_DETAILS, which also stops the refresh spinner started here.
     */
    private void getBillFormDetails(String idAwbMstr) {
        swipeRefreshLayout.setRefreshing(true);
        PostData data = new PostData("SelectforbillItems");
        data.put("IdAwbMstr", idAwbMstr);

        ApiRequest request = new ApiRequest(this, apiResponseListener);
        request.request(RequestConstants.REQUSET_GET_BILLFORM_DETAILS, data);
    }
}
