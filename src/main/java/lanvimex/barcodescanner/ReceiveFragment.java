/*
 * Loads the signed-in user's orders from the server, shows them in a list, and lets the user
 * narrow them by order ID text and by a date-and-time window before opening one order in another
 * screen. getPickupOrders sends the request and apiResponseListener caches the parsed ReceiveData
 * in response, builds a fresh adapter and calls applyDateFilter, which first runs onSearch and
 * then narrows by date. The search text, the date bounds and the applyDateFilter flag are fields
 * shared by all listeners, so every change re-runs this same chain over the cached orders.
 * currenItemsRequestCode records which of two lists is current, and refresh, clearing the search
 * and returning from an order screen all reload that list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ReceiveFragment extends BaseFragment {
    private TextView emptyView, daysTv, starttime, endtime;
    private SearchView search;
    /**
     * Request code passed by scanBarCode to startActivityForResult; onActivityResult matches it to
     * decide whether to reload.
     */
    private int RC_BARCODE_CAPTURE = 9001;
    private RecyclerView recyclerView, receiveList;
    private ViewGroup rootView;
    /**
     * Last parsed server result, null until the first successful load; onSearch and
     * applyDateFilter read the orders from it.
     */
    private ReceiveData response;
    private List<Order> arrayList = new ArrayList<>();
    private InReceiveAdapterOne inReceiveAdapterOne;
    private TextView filter;
    /**
     * Bounds of the date window. Both are null until a day is chosen or the filter is applied, and
     * both are reset to null when the filter is switched off.
     */
    private Date fromTime;
    private Date toTime;
    private String DATE_FORMAT = "MM/d/yy";
    private String TIME_FORMAT = "HH:mm";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView home;
    /**
     * Parses the day from the picker plus a time, as in "MM/d/yy HH:mm", with the US locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US);
    /**
     * On/off state of the date filter, flipped by the filter button and passed to every
     * applyDateFilter call.
     */
    private boolean applyDateFilter;
    private String searchString = "";
    /**
     * Request code of the list currently shown, reused by refresh, by clearing the search and by
     * onActivityResult.
     */
    private int currenItemsRequestCode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and its listeners are wired only once. The first load request is
        // also sent only on that first pass.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.activity_receive, container, false);
            initViews(rootView);
        } else {
            // A returning cached view is detached from its old parent, because a view with a
            // parent cannot be added to a new container.
            ViewParent parent = rootView.getParent();
            if (parent != null) ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    /** Shows and returns the cached orders that match the search text. */
    public List<Order> onSearch(String search) {
        // Stored so that later applyDateFilter calls apply the same text again.
        searchString = search;
        Predicate<Order> isQualified = new Predicate<Order>() {
            @Override
            public boolean test(Order s) {
                // Case-insensitive substring match on the order ID, using the default locale for
                // both sides.
                return s.getOrderID().toLowerCase(Locale.getDefault()).contains(search.toLowerCase(Locale.getDefault()));
            }
        };
        List<Order> list = response.getOrders();
        List<Order> arrayList = list;
        // A blank or whitespace-only search keeps the cached list object itself. Any other text
        // builds a new list of the matches.
        if (!search.trim().isEmpty()) {
            arrayList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (isQualified.test(list.get(i))) {
                    arrayList.add(list.get(i));
                }
            }
        }
        // The adapter and the empty view are updated here as well, so callers that narrow further
        // must call setData again afterwards.
        inReceiveAdapterOne.setData(arrayList);
        emptyView.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        return arrayList;
    }

    private void getPickupOrders(int requestCode) {
        // The spinner stays on until the success or failure callback of apiResponseListener turns
        // it off.
        swipeRefreshLayout.setRefreshing(true);
        // The receive-items code sends the operation "select". Any other code sends
        // "SelectforBills".
        PostData postData = new PostData(requestCode == RequestConstants.REQUEST_RECEIVE_ITEMS ? "select" : "SelectforBills");
        postData.put("opcreated", SharedPrefUtils.getUserId(getActivity()));
        // The reply arrives in apiResponseListener together with the same request code.
        ApiRequest request = new ApiRequest(getActivity(), apiResponseListener);
        request.request(requestCode, postData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result of RESULT_OK from the screen opened by scanBarCode reloads the current
        // list. A cancelled screen leaves the list as it is.
        if (requestCode == RC_BARCODE_CAPTURE && resultCode == Activity.RESULT_OK) {
            getPickupOrders(currenItemsRequestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews(ViewGroup rootView) {

        emptyView = rootView.findViewById(R.id.list_empty);
        search = rootView.findViewById(R.id.search);
        home = rootView.findViewById(R.id.home_image_view);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false keeps SearchView's default submit handling. Filtering happens on
                // each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String search) {
                if (response == null) {
                    return false;
                }
                // Clearing the text also reloads the current list from the server. The calls below
                // show the full cached list, narrowed by the date filter while it is on, right
                // away.
                if (search.length() == 0) {
                    getPickupOrders(currenItemsRequestCode);
                }
                LogUtils.e(search);
                searchString = search;
                // applyDateFilter calls onSearch with this text, so the search and the date window
                // combine.
                applyDateFilter(applyDateFilter);
                return false;
            }
        });
        swipeRefreshLayout = rootView.findViewById(R.id.history_list_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPickupOrders(currenItemsRequestCode);
            }
        });
        daysTv = rootView.findViewById(R.id.selectdays);
        starttime = rootView.findViewById(R.id.selectstart_time);
        endtime = rootView.findViewById(R.id.selectend_time);
        filter = rootView.findViewById(R.id.applyfilter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A day must be chosen before the filter can be switched on.
                if (daysTv.getText().toString().trim().isEmpty()) {
                    DDAlerts.showAlert(getActivity(), "Please select date", getString(R.string.ok));
                    return;
                }
                // Switching on keeps bounds already set by the pickers and fills any missing bound
                // with the whole selected day. If parsing fails, that bound stays null and
                // applyDateFilter leaves the list un-narrowed.
                if (!applyDateFilter) {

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
                    // Switching off clears the day, both time fields and both bounds, so the next
                    // apply starts again from the whole-day defaults.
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

        rootView.findViewById(R.id.selectdays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment dialogFragment = new DatePickerFragment();
                dialogFragment.setListener(new DatePickerFragment.DateListener() {
                    @Override
                    public void onDateSelected(String date, String correctDate) {
                        daysTv.setText(date);
                        try {
                            // Both bounds move to the new day. A blank start or end time stands
                            // for the whole day, as on apply: 00:00 and 23:59. The list is then
                            // re-filtered using the current on/off state.
                            fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + (starttime.getText().length() == 0 ? "00:00" : starttime.getText().toString()));
                            toTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + (endtime.getText().length() == 0 ? "23:59" : endtime.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        applyDateFilter(applyDateFilter);
                    }
                });
                // Future days are disabled in the picker and past days are allowed. The picker
                // opens on the day shown, read with DATE_FORMAT.
                dialogFragment.setFutureDateEnable(false);
                dialogFragment.setPastDateEnable(true);
                dialogFragment.setInputDate(daysTv.getText().toString(), DATE_FORMAT);
                dialogFragment.show(getFragmentManager(), dialogFragment.getClass().getSimpleName());
            }
        });

        rootView.findViewById(R.id.selectstart_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment timeDialog = new TimePickerFragment();
                timeDialog.setListener(new TimePickerFragment.TimeListener() {
                    @Override
                    public void onTimeSelected(String time, String correctTime) {
                        try {
                            // The picked time is combined with the day shown. With no day chosen
                            // the parse fails, no bound changes, and the list is re-filtered with
                            // the old bounds.
                            Date picked = simpleDateFormat.parse(daysTv.getText().toString() + " " + time);
                            // The start time is taken and shown only if no end time exists yet or
                            // it falls strictly before the end time. With no end time, the list is
                            // not re-filtered.
                            if (toTime == null) {
                                fromTime = picked;
                                starttime.setText(time);
                                return;
                            } else if (toTime != null && (picked.getTime() < toTime.getTime())) {
                                fromTime = picked;
                                starttime.setText(time);
                            } else
                                DDAlerts.showToast(getContext(), "Please select past time.");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        applyDateFilter(applyDateFilter);
                    }
                });
                timeDialog.setInputTime(starttime.getText().toString(), TIME_FORMAT);
                timeDialog.show(getFragmentManager(), timeDialog.getClass().getSimpleName());
            }
        });

        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment timeDialog = new TimePickerFragment();
                timeDialog.setListener(new TimePickerFragment.TimeListener() {
                    @Override
                    public void onTimeSelected(String time, String correctTime) {
                        // fromTime is set by choosing a day, by picking a start time or by
                        // applying the filter, so one of these must come first.
                        if (fromTime == null) {
                            Toast.makeText(getActivity(), "Please select start time", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            try {
                                Date picked = simpleDateFormat.parse(daysTv.getText().toString() + " " + time);
                                // The end must be strictly later than the start. For example, with
                                // a start of 09:00, an end of 09:00 shows the toast and leaves
                                // toTime unchanged.
                                if ((fromTime.getTime() < picked.getTime())) {
                                    toTime = picked;
                                    endtime.setText(time);
                                } else
                                    DDAlerts.showToast(getActivity(), "Please select future time.");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // This also runs after a rejected pick, re-filtering with unchanged
                        // bounds.
                        applyDateFilter(applyDateFilter);
                    }
                });
                timeDialog.setInputTime(endtime.getText().toString(), TIME_FORMAT);
                timeDialog.show(getFragmentManager(), timeDialog.getClass().getSimpleName());
            }
        });
        recyclerView = rootView.findViewById(R.id.history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Button filter1 = rootView.findViewById(R.id.filter1);
        // The initial mode is the receive-items list. The empty view shows until an adapter with
        // items exists, because no response has arrived yet.
        currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS;
        getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS);
        emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS;
                getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS);
                emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);
            }
        });
        Button filter2 = rootView.findViewById(R.id.filter2);
        filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The billing list does not touch the empty view here. The response callback sets
                // it for this request code.
                currenItemsRequestCode = RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING;
                getPickupOrders(RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING);
            }
        });
        // Runs filter1's click handler as if it were tapped, which loads the receive-items list.
        filter1.performClick();
    }

    //Applying date filter on the basis of frommdate ,toDate
    private void applyDateFilter(boolean filterEnabled) {
        // Nothing is cached before the first list arrives.
        if (response == null) return;
        // Order dates come from the server as "MM/dd/yyyy HH:mm:ss", a different pattern from the
        // picker's, so they get their own parser.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Predicate<Order> isQualified = new Predicate<Order>() {
            @Override
            public boolean test(Order s) {
                String originalDate = s.getDate();
                try {
                    Date date = sdf.parse(originalDate);
                    if (fromTime == null) {
                        fromTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "00:00");
                    }
                    if (toTime == null) {
                        toTime = simpleDateFormat.parse(daysTv.getText().toString() + " " + "23:59");
                    }

                    // Both comparisons are strict, so an order stamped exactly at a bound is
                    // excluded. For example, with a window of 00:00 to 23:59, an order at 23:59:00
                    // equals toTime and is left out.
                    if (date.after(fromTime) && date.before(toTime)) {
                        return true;
                    } else return false;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        // onSearch already loads the adapter with the search matches. The setData below then
        // replaces that content with the date-narrowed list when the filter is on.
        List<Order> list = onSearch(searchString);
        List<Order> arrayList = list;
        // The list is narrowed only while the filter is on and both bounds are set. Otherwise the
        // orders that match the search are shown.
        if (fromTime != null && toTime != null && filterEnabled) {
            arrayList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (isQualified.test(list.get(i))) {
                    arrayList.add(list.get(i));
                }
            }
        }
        inReceiveAdapterOne.setData(arrayList);
    }

    private void scanBarCode(Order data) {

        // The user role from shared preferences, compared without regard to case with "DD",
        // chooses the driver map screen; any other role gets the barcode scanner.
        if (SharedPrefUtils.getUserRole(getActivity()).equalsIgnoreCase("DD")) {
            Intent selIntent = new Intent(getActivity(), ActivityDriverOrderMap.class);
            Bundle bundle = new Bundle();
            // These extra keys, including "OderTime", are read by the receiving screen under
            // exactly these spellings.
            bundle.putString("OrderId", data.getOrderID());
            bundle.putString("OderTime", data.getDate());
            bundle.putString("PickupAddress", data.getPickupAddress());
            bundle.putString("type", "pickup");
            bundle.putString("SpecialCust", data.getIsSpecialCustomer());
            selIntent.putExtras(bundle);
            // Both branches use the same request code, so either screen can trigger the reload in
            // onActivityResult.
            startActivityForResult(selIntent, RC_BARCODE_CAPTURE);
        } else {
            Intent intent = new Intent(getActivity(), ReceiveBarcodeActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            intent.putExtra("OrderID", data.getOrderID());
            // The special flag is true only when the value equals "1" without regard to case. A
            // missing value counts as false.
            if (data.getIsSpecialCustomer() != null) {
                intent.putExtra(ReceiveBarcodeActivity.IS_SPECIAL, data.getIsSpecialCustomer().equalsIgnoreCase("1"));
            } else
                intent.putExtra(ReceiveBarcodeActivity.IS_SPECIAL, false);

            startActivityForResult(intent, RC_BARCODE_CAPTURE);
            // Replaces the default transition with a slide from the right.
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    /**
     * Rows show the list reference last given to setData. The reference may be null after a failed
     * load, which getItemCount treats as zero rows.
     */
    public class InReceiveAdapterOne extends RecyclerView.Adapter<InReceiveAdapterOne.ViewHolder> {
        List<Order> arrayList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.filter_one, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Order data = arrayList.get(position);
            holder.date.setText(String.format(getString(R.string.date), data.getDate()));
            holder.orderid.setText(String.format(getString(R.string.order_id), data.getOrderID()));
            holder.customer_names.setText(data.getConginee() + "->" + data.getCustomername());
            // Quantity and gross weight are joined into the single argument of the qty string
            // resource, with the weight in lbs.
            holder.quantity.setText(String.format(getResources().getString(R.string.qty), data.getQty() + " Weight:" + data.getGrosswt() + "lbs"));
            // A missing or empty address sets empty text, so a recycled row never keeps a previous
            // order's address.
            if (data.getPickupAddress() != null && !data.getPickupAddress().isEmpty()) {
                holder.pickup_address.setText(String.format(getResources().getString(R.string.pickup_address), data.getPickupAddress()));
            } else {
                holder.pickup_address.setText("");
            }
            String isSpecial = data.getIsSpecialCustomer();
            if (isSpecial != null) {
                // INVISIBLE keeps the icon's space in the layout, so rows line up whether or not
                // the order is special.
                holder.imageView.setVisibility(isSpecial.equalsIgnoreCase("1") ? View.VISIBLE : View.INVISIBLE);

            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList == null ? 0 : arrayList.size();
        }

        public void setData(List<Order> reloadData) {
            arrayList = reloadData;
            // The whole list is redrawn, because no per-item change events are sent.
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView date, customer_names, orderid, quantity, pickup_address;
            ImageView imageView;

            public ViewHolder(@NonNull View itemView) {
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
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A click that arrives while the adapter has no position for this row, as during a
                // data change, is ignored.
                if (position != RecyclerView.NO_POSITION) {
                    Order data = arrayList.get(position);
                    scanBarCode(data);
                }
            }
        }
    }

    ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onResponseSuccess(boolean isSuccessfully, JSONObject jsonObject, int requestCode) {

            swipeRefreshLayout.setRefreshing(false);
            if (isSuccessfully) {
                // The "data" object of the reply is parsed by Gson into ReceiveData and replaces
                // the cached orders.
                response = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), ReceiveData.class);
                List<Order> tempList = response.getOrders();
                // A new adapter is built for every successful load. applyDateFilter then
                // re-applies the current search text and date filter to the fresh orders before
                // the adapter is attached.
                inReceiveAdapterOne = new InReceiveAdapterOne();
                inReceiveAdapterOne.setData(tempList);
                applyDateFilter(applyDateFilter);
                recyclerView.setAdapter(inReceiveAdapterOne);
                if (inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // The response code is read under the key "ResposeCode" as spelled.
                String code = jsonObject.optString("ResposeCode");
                // Response code "103" is treated as an empty result. The list and the cached
                // orders are cleared and no error alert is shown.
                if (code.equals("103")) {
                    // An adapter exists only after a successful load has assigned response, so
                    // response is non-null whenever this branch clears it.
                    if (inReceiveAdapterOne != null) {
                        inReceiveAdapterOne.setData(new ArrayList<>());
                        response.setOrders(new ArrayList<>());
                    }
                } else {
                    DDAlerts.showResponseError(getActivity(), jsonObject);
                }
            }
            // Both list codes use the same empty-view rule. Any other request code leaves the
            // empty view unchanged.
            switch (requestCode) {
                case RequestConstants.REQUEST_RECEIVE_ITEMS:
                    emptyView.setVisibility(inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case RequestConstants.REQUEST_RECEIVE_ITEMS_BILLING:
                    emptyView.setVisibility(inReceiveAdapterOne == null || inReceiveAdapterOne.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

        }

        @Override
        public void onResponseFailed(String error, int requestCode) {
            // A failed request clears the rows by passing null, which counts as zero rows, and
            // empties the cached orders so later searches find nothing.
            if (inReceiveAdapterOne != null) {
                inReceiveAdapterOne.setData(null);
                response.setOrders(new ArrayList<>());
                emptyView.setVisibility(inReceiveAdapterOne != null && inReceiveAdapterOne.getItemCount() != 0 ? View.GONE : View.VISIBLE);
            }
            // The spinner is stopped whether or not an adapter exists.
            swipeRefreshLayout.setRefreshing(false);
        }
    };
}
