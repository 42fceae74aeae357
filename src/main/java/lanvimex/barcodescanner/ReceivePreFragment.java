/*
 * Lists the current user's receive orders and lets the user narrow them by order-ID text and by a
 * time window on one day. The orders come from the API as either the regular list or the billing
 * list. getPickupOrders sends the request, and apiResponseListener parses the reply into the
 * cached response, builds a new adapter and re-runs the filters; applyDateFilter calls onSearch
 * before its date step, so the two filters compose over the cached list. searchString,
 * applyDateFilter, fromTime, toTime and currenItemsRequestCode are shared by the view listeners
 * and the reload paths, so refreshing, clearing the search or returning from a successful scan
 * reloads whichever list was last picked. Tapping a row opens either a driver map screen or a
 * barcode screen, chosen by the stored user role.
 */
package lanvimex.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

import org.json.JSONObject;

import lanvimex.barcodescanner.api.ApiRequest;
import lanvimex.barcodescanner.api.ApiResponseListener;
import lanvimex.barcodescanner.api.PostData;
import lanvimex.barcodescanner.api.RequestConstants;
import lanvimex.barcodescanner.api.models.Order;
import lanvimex.barcodescanner.api.models.ReceiveData;
import lanvimex.barcodescanner.fragments.BaseFragment;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.DatePickerFragment;
import lanvimex.barcodescanner.utils.LogUtils;
import lanvimex.barcodescanner.utils.SharedPrefUtils;
import lanvimex.barcodescanner.utils.TimePickerFragment;

public class ReceivePreFragment extends BaseFragment {
    /**
     * Request code for both the driver-map and barcode screens launched from a row;
     * onActivityResult matches on it to reload the list after RESULT_OK.
     */
    private int RC_BARCODE_CAPTURE = 9001;
    private ImageView home;
    private SearchView search;
    private RecyclerView recyclerView;
    private TextView daysTv,starttime,endtime,filter,emptyView;
    /**
     * Last successfully parsed reply; onSearch reads the full order list from it. It stays null
     * until the first success, which the search listener and applyDateFilter check before
     * filtering.
     */
    private ReceiveData response;
    /**
     * Bounds of the date filter, built from the day text plus the start and end times with
     * simpleDateFormat; both must be non-null for the date filter to narrow anything.
     */
    private Date fromTime,toTime;
    private InReceiveAdapterOne inReceiveAdapterOne;
    private List<Order> arrayList = new ArrayList<>();
    /**
     * DATE_FORMAT is also handed to the date picker along with the current day text, and the two
     * formats together parse a day followed by a time such as 08:30.
     */
    private String DATE_FORMAT = "MM/d/yy", TIME_FORMAT = "HH:mm";
    /**
     * Parses user-entered day plus time; Locale.US fixes the parsing rules regardless of the
     * device locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US);
    private ViewGroup rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Current search text, re-applied by applyDateFilter on every reload and filter change; empty
     * means no text filtering.
     */
    private String searchString = "";
    /**
     * Whether the date filter is on; only the apply/clear button flips it, and the button's label
     * follows it.
     */
    private boolean applyDateFilter;
    private RecyclerView  receiveList;
    /**
     * List last chosen with filter1 or filter2, either REQUEST_RECEIVE_ITEMS or
     * REQUEST_RECEIVE_ITEMS_BILLING; every reload path reuses it.
     */
    private int currenItemsRequestCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initViews, its listeners and the
        // first load run once per fragment instance.
        if(rootView == null) {
            rootView = (ViewGroup)inflater.inflate(R.layout.activity_pre_receive, container, false);
            initViews(rootView);
        } else {
            // A reused view may still be attached to its old container, and a view that has a
            // parent can't be added to another, so it is detached before being returned.
            ViewParent parent = rootView.getParent();
            if (parent != null)
                ((ViewGroup)parent).removeView(rootView);
        }
        return rootView;
    }
    /** Shows and returns the cached orders that match the search text. */
    public ArrayList<Order> onSearch(String str) {
        // Stored so later reloads and date-filter changes re-run the same search.
        this.searchString=str;
        Predicate<Order> factorIsIncluded = new Predicate<Order>() {
            @Override
            public boolean test(Order order) {
                // Case-insensitive substring match on the order ID; for example "ab12" matches
                // "XAB123".
                return order.getOrderID().toLowerCase(Locale.getDefault()).contains(str.toLowerCase(Locale.getDefault()));
            }
        };
        ArrayList<Order> arraList = (ArrayList<Order>) response.getOrders();
        ArrayList<Order> filteredList = new ArrayList<>();
        // Blank or whitespace-only text shows everything: the cached list itself is passed on, not
        // a copy.
        if(!str.trim().isEmpty()) {
            for (int i = 0; i < arraList.size(); i++) {
                if(factorIsIncluded.test(arraList.get(i))) {
                    filteredList.add(arraList.get(i));
                }
            }
        } else {
            filteredList = arraList;
        }
        // Needs both a loaded response and an existing adapter; onResponseSuccess sets the two
        // together.
        inReceiveAdapterOne.setData(filteredList);
        // The empty message reflects only the search result; applyDateFilter replaces the data
        // afterward without touching this view.
        emptyView.setVisibility(filteredList.isEmpty() ? View.VISIBLE : View.GONE);
        return filteredList;
    }
    /**
     * Handles replies for both list requests; every outcome stops the pull-to-refresh spinner.
     */
    ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean status, JSONObject response, int requestCode) {
            swipeRefreshLayout.setRefreshing(false);
            // Three outcomes: success replaces the cached reply and builds a new adapter, response
            // code "103" empties the existing adapter and the cached orders, and anything else
            // shows the server's error through DDAlerts.
            if(status) {
                // The "data" object is mapped onto ReceiveData with Gson, replacing the cached
                // reply.
                ReceivePreFragment.this.response = new Gson().fromJson(response.optJSONObject("data").toString(), ReceiveData.class);
                List<Order> o = ReceivePreFragment.this.response.getOrders();
                inReceiveAdapterOne = new InReceiveAdapterOne();
                inReceiveAdapterOne.setData(o);
                // Re-applies the current search text and date filter to the freshly loaded orders
                // so they survive a refresh. It replaces the data set just above it.
                applyDateFilter(applyDateFilter);
                recyclerView.setAdapter(inReceiveAdapterOne);

                emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);

            } else if(response.optString("ResposeCode").equals("103")) {
                if(inReceiveAdapterOne != null) {
                    inReceiveAdapterOne.setData(new ArrayList<>());
                    ReceivePreFragment.this.response.setOrders(new ArrayList<Order>());

                }
            } else {
                DDAlerts.showResponseError(getActivity(), response);
            }
            // Both list types refresh the empty message the same way after any outcome; other
            // codes leave it unchanged.
            switch (requestCode)
            {
                case RequestConstants.REQUEST_RECEIVE_ITEMS:
                    emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                    break;
                case RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING:
                    emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                    break;
            }


        }

        @Override
        public void onResponseFailed(String reason, int requestCode) {

            // On failure the rows are cleared, since setData(null) gives a count of zero, and the
            // cached orders are emptied so later searches run on an empty list; this part is
            // skipped if no list was ever loaded.
            if (inReceiveAdapterOne!=null) {
                inReceiveAdapterOne.setData(null);
                response.setOrders(new ArrayList<Order>());
                emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };
    /**
     * Sends one list request; the spinner turned on here is turned off by apiResponseListener. Any
     * code other than REQUEST_RECEIVE_ITEMS selects "SelectforBills". The user ID goes as
     * "opcreated", and requestCode is passed through so the listener receives it.
     */
    private void getPickupOrders(int requestCode) {
        swipeRefreshLayout.setRefreshing(true);
        String sp=null;
        if(requestCode == RequestConstants.REQUEST_RECEIVE_ITEMS)
            sp = "select";
        else
            sp = "SelectforBills";

        PostData postData = new PostData(sp);
        postData.put("opcreated", SharedPrefUtils.getUserId(getActivity()));
        new ApiRequest(getActivity(), apiResponseListener).request(requestCode, postData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the scan or map screen reloads the list the user was
        // viewing; other results and request codes just fall through to super.
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                    getPickupOrders(currenItemsRequestCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires every control and then starts the first load. Views are looked up before their
     * listeners, and the recycler view is set up before the first request goes out.
     */
    private void initViews(ViewGroup view)
    {
        emptyView = view.findViewById(R.id.list_empty);
        search=view.findViewById(R.id.search);


        home = view.findViewById(R.id.home_image_view);
        // The home icon finishes the whole host activity, not just this fragment.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first list arrives, typed text is not stored in searchString and
                // nothing is filtered.
                if(response == null) {
                    return false;
                }
                // Clearing the search box also triggers a reload of the currently selected list.
                // The full cached list, narrowed by the date filter while it is on, is still shown
                // right away.
                if(newText.length() == 0) {
                    getPickupOrders(currenItemsRequestCode);
                }
                LogUtils.e(newText);
                searchString = newText;
                applyDateFilter(applyDateFilter);
                return false;
            }
        });


        // Pull-to-refresh reloads the list last picked with filter1 or filter2.
        swipeRefreshLayout = view.findViewById(R.id.history_list_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPickupOrders(currenItemsRequestCode);
            }
        });

        daysTv=view.findViewById(R.id.selectdays);
        starttime=view.findViewById(R.id.selectstart_time);
        endtime=view.findViewById(R.id.selectend_time);
        filter=view.findViewById(R.id.applyfilter);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles the date filter, and without a chosen day it only alerts.
                // Turning it on fills any missing bound with the whole day, so for day D with no
                // times picked the window is D 00:00 to D 23:59. Turning it off clears the day,
                // both times and both bounds. Either way the list is re-filtered afterward.
                if (daysTv.getText().toString().trim().isEmpty()) {
                    DDAlerts.showAlert(getActivity(), "Please select date", getString(R.string.ok));
                } else {
                    if (!applyDateFilter) {
                        if (fromTime == null) {
                            try {
                                fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "00:00");
                            } catch (ParseException e) {
                                // A parse failure is only logged; the filter still switches on,
                                // but with a null bound no date narrowing happens.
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
                        // The flag flips after both bounds are filled, so the call below sees
                        // them.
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
            }
        });

        view.findViewById(R.id.selectdays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DatePickerFragment fragment = new DatePickerFragment();
                fragment.setListener(new DatePickerFragment.DateListener() {
                    @Override
                    public void onDateSelected(String date, String text) {
                        daysTv.setText(date);
                        try {
                            // Picking a day re-parses both bounds from the time fields. An empty
                            // field stands for the whole day, as on apply: 00:00 and 23:59.
                            fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + (starttime.getText().length() == 0 ? "00:00" : starttime.getText().toString()));
                            toTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + (endtime.getText().length() == 0 ? "23:59" : endtime.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Re-filters at once; with the filter off this only re-runs the search.
                        applyDateFilter(applyDateFilter);
                    }
                });
                fragment.setFutureDateEnable(false);
                fragment.setPastDateEnable(true);
                fragment.setInputDate(daysTv.getText().toString(), DATE_FORMAT);
                fragment.show(getFragmentManager(), fragment.getClass().getSimpleName());
            }
        });

        view.findViewById(R.id.selectstart_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TimePickerFragment fragment = new TimePickerFragment();
                fragment.setListener(new TimePickerFragment.TimeListener() {
                    @Override
                    public void onTimeSelected(String time, String text) {
                        try {
                            // With no day chosen the parse fails and is only logged, leaving the
                            // start bound unchanged.
                            Date picked = simpleDateFormat.parse(daysTv.getText().toString() + " " + time);
                            // With no end bound yet any start time is accepted, and the method
                            // returns before re-filtering, so the list updates on a later change.
                            if (toTime == null) {
                                fromTime = picked;
                                starttime.setText(time);
                                return;
                            } else if (toTime != null && picked.getTime() < toTime.getTime()) {
                                fromTime = picked;
                                starttime.setText(time);
                            } else {
                                DDAlerts.showToast(getContext(), "Please select past time.");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        applyDateFilter(applyDateFilter);
                    }
                });
                fragment.setInputTime(starttime.getText().toString(), TIME_FORMAT);
                fragment.show(getFragmentManager(), fragment.getClass().getSimpleName());
            }
        });

        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TimePickerFragment fragment = new TimePickerFragment();
                fragment.setListener(new TimePickerFragment.TimeListener() {
                    @Override
                    public void onTimeSelected(String time, String text) {
                        // An end time needs a start bound first; without one nothing is parsed or
                        // re-filtered.
                        if (fromTime == null) {
                            Toast.makeText(getActivity(), "Please select start time", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                Date picked = simpleDateFormat.parse(daysTv.getText().toString() + " " + time);
                                // The end must be strictly later than the start: with the start at
                                // 08:00, an end of 08:00 is rejected and 08:01 accepted.
                                if (fromTime.getTime() < picked.getTime()) {
                                    toTime = picked;
                                    endtime.setText(time);
                                } else {
                                    DDAlerts.showToast(getActivity(), "Please select future time.");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            applyDateFilter(applyDateFilter);
                        }
                    }
                });
                fragment.setInputTime(endtime.getText().toString(), TIME_FORMAT);
                fragment.show(getFragmentManager(), fragment.getClass().getSimpleName());
            }
        });

        recyclerView =view.findViewById(R.id.history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final Button filter1=view.findViewById(R.id.filter1);
        Button filter2=view.findViewById(R.id.filter2);
        // The regular receive list is the default; the empty message is visible at this point
        // because no adapter exists until the first reply.
        currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS;
        getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS);
        emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        // Selecting a list stores its code first so refresh, clearing the search and returning
        // from a scan reload the same list; the empty message is set from the current adapter
        // before the reply arrives.
        filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS;
                getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS);
                emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);
            }
        });
        filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filter2 selects the billing list; its empty message is set when the reply
                // arrives.
                currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING;
                getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING);
            }
        });
      // performClick runs filter1's listener, which requests the REQUEST_RECEIVE_ITEMS list again.
      filter1.performClick();
    }

    /**
     * The parameter carries the field's value at every call site. onSearch also sets the adapter
     * data and the empty message before the date step replaces the data once more.
     */
    private void applyDateFilter(boolean applyDateFilter) {
        // Nothing is cached before the first list arrives.
        if (response == null) return;
        // Server order dates use a four-digit year and seconds, so they need their own parser,
        // separate from the one for user input.
        final SimpleDateFormat simpleDateFormats = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Predicate<Order> factorIsIncluded = new Predicate<Order>() {
            @Override
            public boolean test(Order order) {
                String dateStr = order.getDate();
                boolean test = false;
                try {
                    Date serverDate = simpleDateFormats.parse(dateStr);
                    if (fromTime == null) {
                        fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "00:00");
                    }
                    if (toTime == null) {
                        toTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "23:59");
                    }
                    // Both ends are exclusive: with the window 08:00 to 17:00 on day D, an order
                    // at D 08:00:00 is dropped and one at D 12:30:15 is kept; for the whole-day
                    // window, D 23:59:30 is dropped because toTime is 23:59:00.
                    if (serverDate.after(fromTime) && serverDate.before(toTime)) {
                        test = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return test;
            }
        };

        // Filtering starts from the orders that match the search text.
        ArrayList<Order> filterList = onSearch(searchString);
        ArrayList<Order> filterRList = new ArrayList<>();

        // When the filter is off or either bound is missing, the adapter gets the orders that match
        // the search.
        if (fromTime != null && toTime != null && applyDateFilter) {
            for (int i = 0; i < filterList.size(); i++) {
                if (factorIsIncluded.test(filterList.get(i))) {
                    filterRList.add(filterList.get(i));
                }
            }
        } else {
            filterRList = filterList;
        }
        inReceiveAdapterOne.setData(filterRList);
    }

    /**
     * Both screens start for RC_BARCODE_CAPTURE, so a RESULT_OK return reloads the current list. A
     * role equal to "DD", ignoring case, gets the driver map with the order's ID, date, pickup
     * address, type "pickup" and raw special flag; any other role gets the barcode screen with
     * autofocus on, flash off and a boolean special flag.
     */
    private void scanBarCode(Order order) {
        if (SharedPrefUtils.getUserRole(getActivity()).equalsIgnoreCase("DD")) {
            Intent intent = new Intent(getActivity(), ActivityDriverOrderMap.class);
            Bundle bundle = new Bundle();
            bundle.putString("OrderId", order.getOrderID());
            bundle.putString("OderTime", order.getDate());
            bundle.putString("PickupAddress", order.getPickupAddress());
            bundle.putString("type", "pickup");
            bundle.putString("SpecialCust", order.getIsSpecialCustomer());
            intent.putExtras(bundle);
            startActivityForResult(intent, RC_BARCODE_CAPTURE);

        } else {
            Intent intent = new Intent(getActivity(), ReceiveBarcodeActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            intent.putExtra("OrderID", order.getOrderID());
            if (order.getIsSpecialCustomer() != null) {
                // The flag counts as special only when it is "1", ignoring case; null means not
                // special.
                intent.putExtra(ReceiveBarcodeActivity.IS_SPECIAL, order.getIsSpecialCustomer().equalsIgnoreCase("1"));
            } else {
                intent.putExtra(ReceiveBarcodeActivity.IS_SPECIAL, false);
            }
            startActivityForResult(intent, RC_BARCODE_CAPTURE);
            // The slide transition is applied only on the barcode path.
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }
    /**
     * Shows the orders last given through setData; each row's click reaches scanBarCode through
     * its holder.
     */
    public class InReceiveAdapterOne extends RecyclerView.Adapter<InReceiveAdapterOne.ViewHolder> {
        List<Order> arrayList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.filter_one, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            Order order = arrayList.get(i);
            // Each bind sets every field, because holders are reused and would otherwise keep
            // another row's text.
            viewHolder.date.setText(String.format(getString(R.string.date), order.getDate()));
            viewHolder.orderid.setText(String.format(getString(R.string.order_id), order.getOrderID()));
            viewHolder.customer_names.setText(order.getConginee()+"->"+order.getCustomername());
            // Quantity and gross weight share one formatted field; for qty 3 and weight 12 the
            // argument is "3 Weight:12lbs".
            viewHolder.quantity.setText(String.format(getResources().getString(R.string.qty), order.getQty()+" Weight:"+order.getGrosswt()+"lbs"));

            // Blank text is written explicitly so a recycled row doesn't keep an old address.
            if(order.getPickupAddress() != null && !order.getPickupAddress().isEmpty())
                viewHolder.pickup_address.setText(String.format(getResources().getString(R.string.pickup_address), order.getPickupAddress()));
            else
                viewHolder.pickup_address.setText("");
            String isSpecialCustomer = order.getIsSpecialCustomer();
            // The special icon shows only when the flag is "1"; INVISIBLE keeps its space so row
            // layout stays the same.
            if(isSpecialCustomer != null)
            viewHolder.imageView.setVisibility(!isSpecialCustomer.equalsIgnoreCase("1") ? View.INVISIBLE : View.VISIBLE);
            else
            viewHolder.imageView.setVisibility(View.INVISIBLE);


        }

        @Override
        public int getItemCount() {
            // A null list, as set after a failed request, counts as empty.
            return arrayList == null ? 0 : arrayList.size();
        }


        /**
         * The list is kept by reference, not copied, and every change redraws all rows.
         */
        public void setData(List<Order> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView date, customer_names, quantity, orderid,pickup_address;
            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.date);
                customer_names = itemView.findViewById(R.id.customernames);
                quantity = itemView.findViewById(R.id.quantity);
                orderid = itemView.findViewById(R.id.booking_item_name);
                imageView = itemView.findViewById(R.id.booking_item_special_driver);
                pickup_address = itemView.findViewById(R.id.pickup_address);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position can be NO_POSITION while the list is re-laid out after setData;
                // such clicks are ignored.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    scanBarCode(InReceiveAdapterOne.this.arrayList.get(pos));
                }
            }

        }

    }

}
