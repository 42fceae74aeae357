/*
 * Lists receive orders for the signed-in user in two tabs, one for receiving and one for billing,
 * and narrows them by order ID text and by a day with optional start and end times. Fetches go out
 * through getPickupOrders and come back to apiResponseListener, which caches the parsed reply in
 * response and builds a fresh InReceiveAdapterOne. Search, day, time and filter-button changes all
 * run applyDateFilter, which first runs onSearch over the cached orders and then, while the date
 * filter is on, keeps only orders between fromTime and toTime. Row buttons open a scan or map
 * screen, a print screen or a notes dialog. A RESULT_OK return from the scan or map screen
 * refetches the current tab.
 */
package lanvimex.barcodescanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;

import lanvimex.barcodescanner.api.ApiRequest;
import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.PostData;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.models.Order;
import lanvimex.barcodescanner.api.models.ReceiveData;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.DatePickerFragment;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.SharedPrefUtils;
import lanvimex.barcodescanner.utils.TimePickerFragment;

public class ReceiveActivity extends BaseActivity {

    /**
     * Request code shared by the barcode scanner and the driver map screen; onActivityResult
     * refetches the current tab only when either returns RESULT_OK under this code.
     */
    private int RC_BARCODE_CAPTURE = 9001;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private List<Order> arrayList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request code of the tab on screen, REQUEST_RECEIVE_ITEMS or REQUEST_RECEIVE_ITEMS_BILLING;
     * swipe refresh, clearing the search and a scan return all refetch with it.
     */
    private int currenItemsRequestCode;
    /**
     * Last parsed list reply, null until the first successful load; search and date filtering
     * always start from its full order list, not from what the adapter currently shows.
     */
    private ReceiveData response;
    private ImageView home;
    private SearchView search;
    private InReceiveAdapterOne inReceiveAdapterOne;
    private TextView daysTv;
    private TextView starttime;
    private TextView endtime;
    private TextView filter;
    /**
     * True while the date filter is on; the filter button flips it and swaps its label between
     * "apply filter" and "clear".
     */
    private boolean applyDateFilter;
    /**
     * Exclusive bounds of the date filter, each built from the day label plus a time; null means
     * unset, and clearing the filter nulls both.
     */
    private Date toTime;
    private Date fromTime;
    private RecyclerView receiveList;
    private String DATE_FORMAT = "MM/d/yy";
    private String TIME_FORMAT = "HH:mm";
    /**
     * Joins the day label and a time label with a space into one Date, so both labels must fit
     * "MM/d/yy HH:mm"; the locale is fixed to US.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
        initViews();
        // Users with the "DD" role get the location filter row hidden; INVISIBLE keeps its space
        // in the layout.
        int visibility = SharedPrefUtils.getUserRole(this).equalsIgnoreCase("DD") ? View.INVISIBLE : View.VISIBLE;
        findViewById(R.id.locaton_filter_layout).setVisibility(visibility);
    }


    /**
     * Last search text, kept so applyDateFilter can reapply it after a reload or a date change.
     */
    private String searchString = "";

    /** Shows and returns the cached orders that match the search text. */
    public ArrayList<Order> onSearch(String search) {
        searchString = search;
        Predicate<Order> p = new Predicate<Order>() {
            @Override
            public boolean test(Order order) {
                String s = order.getOrderID().toLowerCase(Locale.getDefault());
                String stxt = search.toLowerCase(Locale.getDefault());
                return s.contains(stxt);
            }
        };
        // Needs a loaded response. A blank or whitespace-only search returns the cached list
        // itself; any other text builds a new list of orders whose ID contains it ignoring case,
        // e.g. "ab" keeps ID "XAB12".
        ArrayList<Order> orders = (ArrayList<Order>) response.getOrders();
        if (!search.trim().isEmpty()) {
            ArrayList<Order> custs = new ArrayList<>();
            for (int i = 0; i < orders.size(); i++) {
                if (p.test(orders.get(i))) {
                    custs.add(orders.get(i));
                }
            }
            orders = custs;
        }
        inReceiveAdapterOne.setData(orders);
        // The empty label follows the search result only; applyDateFilter may narrow the list
        // further without touching it.
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        return orders;
    }

    private void getPickupOrders(int reqcode) {
        // The spinner stays on until one of the listener callbacks stops it.
        swipeRefreshLayout.setRefreshing(true);

        // The receive tab sends action "select", the billing tab "SelectforBills"; both send the
        // user id as opcreated, and reqcode comes back in the callback to tell the replies apart.
        PostData data = new PostData(reqcode == RequestConstants.REQUEST_RECEIVE_ITEMS ? "select" : "SelectforBills");
        data.put("opcreated", SharedPrefUtils.getUserId(this));
        ApiRequest request = new ApiRequest(this, apiResponseListener);
        request.request(reqcode, data);
    }

    ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean success, JSONObject result, int reqcode) {
            swipeRefreshLayout.setRefreshing(false);
            if (success) {
                // A notes update reply only toasts its Description; response is not replaced, so
                // the adapter below is rebuilt from the earlier cached list.
                if (reqcode == RequestConstants.REQUEST_GET_UPDATE_NOTES) {
                    try {
                        Toast.makeText(ReceiveActivity.this, result.getString("Description"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // the order list is wrapped in the "data" object of the response
                    response = new Gson().fromJson(result.optJSONObject("data").toString(), ReceiveData.class);

                }

                List<Order> list = response.getOrders();
                // A new adapter is made on each success, so new holders read pickuporderclick for
                // the current tab. applyDateFilter then reapplies the active search text and date
                // filter to the full list.
                inReceiveAdapterOne = new InReceiveAdapterOne();
                inReceiveAdapterOne.setData(list);
                applyDateFilter(applyDateFilter);
                recyclerView.setAdapter(inReceiveAdapterOne);
                emptyView.setVisibility(inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                // Code "103" empties the list and the cached orders instead of showing an error.
                // There is only an adapter to clear after a first successful load.
                if (result.optString("ResposeCode").equals("103")) {
                    if (inReceiveAdapterOne != null) {
                        inReceiveAdapterOne.setData(new ArrayList<>());
                        response.setOrders(new ArrayList<>());
                    }
                } else
                    DDAlerts.showResponseError(ReceiveActivity.this, result);
            }
            // Only the two list replies reset the empty label here; a notes reply keeps what the
            // rebuild above set.
            switch (reqcode) {
                case RequestConstants.REQUEST_RECEIVE_ITEMS:
                    emptyView.setVisibility(inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING:
                    emptyView.setVisibility(inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                    break;
            }
        }

        @Override
        public void onResponseFailed(String error, int reqcode) {
            // Runs only once an adapter exists: it is given null, which getItemCount counts as
            // zero, and the cached orders are cleared so a later search or date filter also finds
            // nothing.
            if (inReceiveAdapterOne != null) {
                inReceiveAdapterOne.setData(null);
                response.setOrders(new ArrayList<>());
                emptyView.setVisibility(inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_BARCODE_CAPTURE && resultCode == RESULT_OK) {
            getPickupOrders(currenItemsRequestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True for the receive tab, false for billing; each ViewHolder reads it once in its
     * constructor to choose which row icons show.
     */
    private boolean pickuporderclick;

    /**
     * this method is used for initializing views from layout and listeners to the views if requried
     */
    private void initViews() {
        emptyView = findViewById(R.id.list_empty);
        search = findViewById(R.id.search);
        home = findViewById(R.id.home_image_view);
        home.setOnClickListener(v -> finish());
        // A tap anywhere on the collapsed search box opens it for typing.
        search.setOnClickListener(v -> {
            search.onActionViewExpanded();
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typing before the first load has nothing to filter. Clearing the query refetches
                // the current tab, and the full cached list, narrowed by the date filter while it
                // is on, shows until the reply arrives.
                if (response == null) return false;
                if (query.length() == 0) {
                    getPickupOrders(currenItemsRequestCode);
                }
                LogUtils.e(query);
                searchString = query;
                applyDateFilter(applyDateFilter);
                return false;
            }
        });
        swipeRefreshLayout = findViewById(R.id.history_list_refresh);
        // Pull to refresh reloads whichever tab is current.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPickupOrders(currenItemsRequestCode);
            }
        });
        daysTv = findViewById(R.id.selectdays);
        starttime = findViewById(R.id.selectstart_time);
        endtime = findViewById(R.id.selectend_time);
        filter = findViewById(R.id.applyfilter);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no day picked, the button only shows an alert, whether the filter is on or
                // off.
                if (daysTv.getText().toString().trim().isEmpty()) {
                    DDAlerts.showAlert(ReceiveActivity.this, "Please select date", getString(R.string.ok));
                    return;
                }
                if (!applyDateFilter) {
                    // Applying fills only the missing bounds with the whole day, so times picked
                    // earlier are kept; e.g. with start 08:00 picked and no end, the window runs
                    // from 08:00 to 23:59.
                    if (fromTime == null) {
                        try {
                            fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "00:00");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (toTime == null) {
                        try {
                            toTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "23:59");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    filter.setText("clear");
                    applyDateFilter = !applyDateFilter;
                } else {
                    // Clearing turns the filter off and wipes the day, both time labels and both
                    // bounds, so the next apply starts from a fresh day.
                    applyDateFilter = !applyDateFilter;
                    filter.setText("apply filter");
                    daysTv.setText("");
                    starttime.setText("");
                    endtime.setText("");
                    fromTime = null;
                    toTime = null;
                }
                // Reapplies search and date filter to the cached list under the new state.
                applyDateFilter(applyDateFilter);
            }
        });
        findViewById(R.id.selectdays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment dateFragment = new DatePickerFragment();
                dateFragment.setListener(new DatePickerFragment.DateListener() {
                    @Override
                    public void onDateSelected(String date, String dateFormat) {
                        daysTv.setText(date);
                        try {
                            // Both bounds move to the new day. A blank time label stands for the
                            // whole day, as on apply: 00:00 for the start, 23:59 for the end.
                            fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + (starttime.getText().length() == 0 ? "00:00" : starttime.getText().toString()));
                            toTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + (endtime.getText().length() == 0 ? "23:59" : endtime.getText().toString()));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // While the filter is on, a new day moves the shown window at once; while
                        // it is off, only the search is reapplied.
                        applyDateFilter(applyDateFilter);
                    }
                });
                dateFragment.setFutureDateEnable(false);
                dateFragment.setPastDateEnable(true);
                dateFragment.setInputDate(daysTv.getText().toString(), DATE_FORMAT);
                dateFragment.show(getSupportFragmentManager(), dateFragment.getClass().getSimpleName());
            }

        });
        //it should be past time to future time
        findViewById(R.id.selectstart_time).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePickerFragment.TimeListener timeListener = new TimePickerFragment.TimeListener() {
                    @Override
                    public void onTimeSelected(String ts, String timestamp) {
                        try {
                            // fromTime takes the picked value only when the label shows it.
                            Date picked = simpleDateFormat.parse(daysTv.getText().toString() + " " + ts);
                            // With no end bound yet, any start is accepted, and this path returns
                            // before applyDateFilter, so the list is not refiltered until the next
                            // change.
                            if (toTime == null) {
                                fromTime = picked;
                                starttime.setText(ts);
                                return;
                            }
                            // Against an end bound the start must be strictly earlier: with end
                            // 17:00, picking 17:00 is refused and fromTime keeps its value.
                            if (toTime != null && picked.getTime() < toTime.getTime()) {
                                fromTime = picked;
                                starttime.setText(ts);
                            } else {

                                DDAlerts.showToast(getApplicationContext(), "Please select past time.");
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        applyDateFilter(applyDateFilter);
                    }
                };
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.setListener(timeListener);  //setInputTime will from existing time object
                timePickerFragment.setInputTime(starttime.getText().toString(), TIME_FORMAT);
                timePickerFragment.show(getSupportFragmentManager(), timePickerFragment.getClass().getSimpleName());
            }
        });

        endtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePickerFragment.TimeListener timeListener = new TimePickerFragment.TimeListener() {
                    @Override
                    public void onTimeSelected(String time, String timestamp) {
                        // An end time needs a start bound first. A start bound is set by a start
                        // pick, a day pick, or pressing apply.
                        if (fromTime == null) {
                            Toast.makeText(ReceiveActivity.this, "Please select start time", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            Date picked = simpleDateFormat.parse(daysTv.getText().toString() + " " + time);

                            // End must be strictly later than the start; an equal time is
                            // rejected, and toTime keeps its value.
                            if (fromTime.getTime() < picked.getTime()) {
                                toTime = picked;
                                endtime.setText(time);
                            } else {
                                DDAlerts.showToast(getApplicationContext(), "Please select future time.");
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Runs after a refused pick too, leaving the list filtered by the
                        // unchanged bounds.
                        applyDateFilter(applyDateFilter);
                    }
                };
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.setListener(timeListener);  //setInputTime will from existing time object
                timePickerFragment.setInputTime(endtime.getText().toString(), TIME_FORMAT);
                timePickerFragment.show(getSupportFragmentManager(), timePickerFragment.getClass().getSimpleName());
            }
        });

        recyclerView = findViewById(R.id.history_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Button filter1 = findViewById(R.id.filter1);
        currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS;
        // The first load starts here, before the tab buttons are wired.
        getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS);
        // No adapter exists until a reply arrives, so the empty label shows while loading.
        emptyView.setVisibility(inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the fetch so the holders made for the reply show the receive-tab
                // icons.
                pickuporderclick = true;
                currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS;
                getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS);
                emptyView.setVisibility(inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        Button filter2 = findViewById(R.id.filter2);
        filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Billing rows get the progress icon, with notes hidden and the printer removed
                // from the layout.
                pickuporderclick = false;
                currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING;
                getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING);

            }
        });
        // Runs the receive tab's handler, setting pickuporderclick to true and starting another
        // receive-tab fetch.
        filter1.performClick();

    }


    /**
     * Holds whatever list setData last received, which is null after a failed request;
     * getItemCount treats null as empty.
     */
    public class InReceiveAdapterOne extends RecyclerView.Adapter<InReceiveAdapterOne.ViewHolder> {

        List<Order> arrayList = new ArrayList<>();
        public ImageView booking_item_progress;


        @Override
        public InReceiveAdapterOne.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ReceiveActivity.this).inflate(R.layout.filter_one, parent, false);
            return new InReceiveAdapterOne.ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(InReceiveAdapterOne.ViewHolder holder, int position) {
            Order item = arrayList.get(position);
            // Each string resource is used as a format pattern; the quantity slot gets the
            // quantity with gross weight appended in pounds, e.g. qty 4 and weight 120 give "4
            // Weight:120lbs".
            holder.date.setText(String.format(getString(R.string.date), item.getDate()));
            holder.orderid.setText(String.format(getString(R.string.order_id), item.getOrderID()));
            holder.customer_names.setText(item.getConginee() + "->" + item.getCustomername());
            holder.quantity.setText(String.format(getResources().getString(R.string.qty), item.getQty() + " Weight:" + item.getGrosswt() + "lbs"));
            // Holders are recycled, so a missing address is blanked rather than left from an
            // earlier order.
            if (item.getPickupAddress() != null && !item.getPickupAddress().isEmpty()) {
                holder.pickup_address.setText(String.format(getResources().getString(R.string.pickup_address), item.getPickupAddress()));

            } else {
                holder.pickup_address.setText("");

            }

            String special = item.getIsSpecialCustomer();
            // With no flag, the icon is hidden, as for any flag but "1".
            if (special != null) {
                holder.imageView.setVisibility(special.equalsIgnoreCase("1") ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList == null ? 0 : arrayList.size();
        }

        public void setData(List<Order> orders) {
            // The list is kept by reference, not copied; the search path can pass the cached
            // response list itself.
            arrayList = orders;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView customer_names;
            TextView quantity;
            TextView orderid;
            ImageView imageView;
            ImageView booking_item_scan;
            TextView date;
            private final ImageView notes;
            TextView pickup_address;
            ImageView printer;
            private final ImageView booking_item_progress;

            public ViewHolder(View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.date);
                this.customer_names = itemView.findViewById(R.id.customernames);
                quantity = itemView.findViewById(R.id.quantity);
                orderid = itemView.findViewById(R.id.booking_item_name);
                imageView = itemView.findViewById(R.id.booking_item_special_driver);
                this.booking_item_progress = itemView.findViewById(R.id.booking_item_progress);
                notes = itemView.findViewById(R.id.notes);
                booking_item_scan = itemView.findViewById(R.id.booking_item_scan);
                printer = itemView.findViewById(R.id.printer);
                pickup_address = itemView.findViewById(R.id.pickup_address);
                itemView.setOnClickListener(this);
                booking_item_scan.setOnClickListener(this);
                printer.setOnClickListener(this);
                printer.setVisibility(View.VISIBLE);

                // Chosen once per holder from the tab at creation time; receive rows show notes
                // and printer, billing rows show the progress icon instead.
                if (pickuporderclick) {
                    booking_item_progress.setVisibility(View.INVISIBLE);
                    notes.setVisibility(View.VISIBLE);
                    printer.setVisibility(View.VISIBLE);
                } else {
                    booking_item_progress.setVisibility(View.VISIBLE);
                    notes.setVisibility(View.INVISIBLE);
                    printer.setVisibility(View.GONE);

                }
                notes.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.notes) {
                    DDAlerts.showAlert2(ReceiveActivity.this, "Add Notes For Order:" + arrayList.get(getAdapterPosition()).getOrderID(), "", "submit", "cancel", new DDAlerts.CustomAlertListener() {
                        @Override
                        public void onCustomClick(int index, String notes) {

                            // Submit with text sends the note for this row's order; submit with
                            // empty text toasts and still dismisses; cancel dismisses; any other
                            // index returns with the dialog left open.
                            switch (index) {

                                case 0:
                                    if (notes.isEmpty()) {
                                        Toast.makeText(ReceiveActivity.this, "Please enter notes", Toast.LENGTH_SHORT).show();
                                    } else {
                                        getnotes(notes, arrayList.get(getAdapterPosition()).getOrderID());

                                    }

                                    break;
                                case 1:
                                    break;
                                default:
                                    return;

                            }

                            DDAlerts.dismiss();
                        }
                    });
                } else if (v.getId() == R.id.booking_item_scan) {
                    int pos = getAdapterPosition();
                    // When the holder no longer has an adapter position, the tap is ignored.
                    if (pos != RecyclerView.NO_POSITION) {
                        scanBarCode(arrayList.get(pos));
                    }
                } else if (v.getId() == R.id.printer) {
                    // Opens the print screen for this row's order, passing its special-customer
                    // flag as status.
                    Intent intent = new Intent(ReceiveActivity.this, PrintPdfFileActivity.class);
                    intent.putExtra("pickupardernum", arrayList.get(getAdapterPosition()).getOrderID());
                    intent.putExtra("status", arrayList.get(getAdapterPosition()).getIsSpecialCustomer());
                    startActivity(intent);


                }
            }
        }
    }


    /**
     * Rebuilds the shown list from the cached orders: onSearch applies the search text, then, with
     * filter true and both bounds set, only orders strictly inside the bounds are kept.
     */
    private void applyDateFilter(boolean filter) {
        // Nothing is cached before the first list arrives.
        if (response == null) return;
        // Order dates are read as month/day/four-digit-year with seconds in the default locale; an
        // order whose date is null or fails to parse is dropped by the predicate.
        SimpleDateFormat dateToSring = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");


        Predicate<Order> p = new Predicate<Order>() {
            @Override
            public boolean test(Order order) {
                String od = order.getDate();
                Date orderDate;
                try {

                    orderDate = dateToSring.parse(od);
                    if (fromTime == null) {
                        fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "00:00");
                    }

                    if (toTime == null) {
                        toTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "23:59");
                    }
                    // Both ends are exclusive: with bounds 00:00 and 23:59 on the chosen day, an
                    // order at 00:00:00 is not after fromTime and one at 23:59:30 is not before
                    // toTime, so both are dropped.
                    return orderDate.after(fromTime) && orderDate.before(toTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };

        // onSearch already pushes the search-only list to the adapter; the setData below then
        // replaces it with the date-narrowed list.
        ArrayList<Order> orders = onSearch(searchString);
        // With the filter off or a bound unset, the orders that match the search are shown.
        if (fromTime != null && toTime != null && filter) {
            ArrayList<Order> custs = new ArrayList<>();
            for (int i = 0; i < orders.size(); i++) {
                if (p.test(orders.get(i))) {
                    custs.add(orders.get(i));
                }
            }
            orders = custs;
        }
        inReceiveAdapterOne.setData(orders);
    }

    private void scanBarCode(Order loc) {

        // "DD" users open the order map with the order's ID, time, pickup address and special
        // flag, tagged as a pickup; other roles open the barcode scanner for the order, and both
        // wait for RC_BARCODE_CAPTURE.
        if (SharedPrefUtils.getUserRole(this).equalsIgnoreCase("DD")) {
            Intent intent = new Intent(this, ActivityDriverOrderMap.class);
            Bundle bundle = new Bundle();
            bundle.putString("OrderId", loc.getOrderID());
            bundle.putString("OderTime", loc.getDate());
            bundle.putString("PickupAddress", loc.getPickupAddress());
            bundle.putString("type", "pickup");
            bundle.putString("SpecialCust", loc.getIsSpecialCustomer());
            intent.putExtras(bundle);
            startActivityForResult(intent, RC_BARCODE_CAPTURE);
        } else {
            Intent i = new Intent(ReceiveActivity.this, ReceiveBarcodeActivity.class);
            i.putExtra("AutoFocus", true);
            i.putExtra("UseFlash", false);
            i.putExtra("OrderID", loc.getOrderID());
            i.putExtra("wrCust", loc.getIsSpecialCustomer());
            if (loc.getIsSpecialCustomer() != null) {
                // IS_SPECIAL is true for a flag of "1" or an empty flag and false for null or any
                // other value, unlike the row icon, which stays hidden for an empty flag.
                i.putExtra(ReceiveBarcodeActivity.IS_SPECIAL, (loc.getIsSpecialCustomer().equalsIgnoreCase("1") || loc.getIsSpecialCustomer().equalsIgnoreCase("")));
            } else {
                i.putExtra(ReceiveBarcodeActivity.IS_SPECIAL, false);
            }
            startActivityForResult(i, RC_BARCODE_CAPTURE);
            // The slide animation is applied only on the scanner path.
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    private void getnotes(String notes, String orderID) {
        swipeRefreshLayout.setRefreshing(true);
        // Sent with REQUEST_GET_UPDATE_NOTES so the shared listener toasts the server's
        // Description instead of replacing the cached list.
        PostData data = new PostData("UpdatePickUpOrder");
        data.put("IdOrder", orderID);
        data.put("notes", notes);
        new ApiRequest(this, apiResponseListener).request(RequestConstants.REQUEST_GET_UPDATE_NOTES, data);
    }

}
