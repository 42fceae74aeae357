/*
 * Lists the phone's paired Bluetooth devices and opens Connecteddevivetwo for the one tapped.
 * onCreate gets the default adapter. If there is none, it shows a toast and lists nothing. If
 * Bluetooth is off, it asks the system to enable it and still loads the list at once.
 * getblutoothlist rebuilds a fresh adapter from getBondedDevices() on start and on each swipe
 * refresh. A row tap passes that device's name and address as extras.
 */
package lanvimex.barcodescanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NoOfBluetoothPrvconnecteddevices extends BaseActivity {

    private RecyclerView bluetooth_list;

    /**
     * Null on a device without Bluetooth; getblutoothlist returns early in that case.
     */
    private BluetoothAdapter bAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_printers);
        bluetooth_list = (RecyclerView) findViewById(R.id.blutoothlist);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bluetooth_list.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.history_list_refresh);
        bAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bAdapter == null) {
            dismissProgress();
            // Device does not support Bluetooth
            Toast.makeText(getApplicationContext(), "Bluetooth Not Supported", Toast.LENGTH_SHORT).show();
        } else {
            if (!bAdapter.isEnabled()) {
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Android returns an empty bonded set while Bluetooth is off, so the list loaded
                // just below may be empty until a swipe refresh after it turns on.
                startActivityForResult(enableBTIntent, 1);
                Toast.makeText(getApplicationContext(), "Bluetooth Turned ON", Toast.LENGTH_SHORT).show();
            }
            getblutoothlist();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getblutoothlist();
            }
        });

    }



    private void getblutoothlist() {

        // The spinner is cleared first because the reload below runs at once on this thread.
        swipeRefreshLayout.setRefreshing(false);
        // No Bluetooth on this device, nothing to list
        if (bAdapter == null) {
            return;
        }
        // A new adapter each time replaces the previous one, so no stale rows survive a refresh.
        BlueToothconnctedDevAdapter mAdapter = new BlueToothconnctedDevAdapter(this);
        Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
        ArrayList<BluetoothDevice> pairedList = new ArrayList<>();
        // The Set is copied into a list so rows can be read by position; order follows the set's
        // iteration.
        pairedList.addAll( pairedDevices );
        mAdapter.setData(pairedList);
        bluetooth_list.setAdapter(mAdapter);

    }

    public class BlueToothconnctedDevAdapter  extends RecyclerView.Adapter<BlueToothconnctedDevAdapter.MyViewHolder> {

        private List<BluetoothDevice> devices;
        private Context mContext;
        private String upDateStatus;

        public BlueToothconnctedDevAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Keeps the given list itself, not a copy, and redraws all rows.
         */
        public void setData(ArrayList<BluetoothDevice> devices) {
            this.devices = devices;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_printers_adapter, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.textView.setText(devices.get(position).getName());
            holder.blutoothaddress.setText(devices.get(position).getAddress());

        }

        @Override
        public int getItemCount() {
            // Before setData is called the list is null, which gives zero rows.
            if (devices != null) {
                return devices.size();
            } else {
                return 0;
            }

        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView textView;
           private TextView blutoothaddress;



            public MyViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.menuTextView);
                blutoothaddress= (TextView) itemView.findViewById(R.id.address);


                // The whole row is clickable, not just its text.
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoOfBluetoothPrvconnecteddevices.this,Connecteddevivetwo.class);

                // The position is read at click time; these keys match the extras
                // Connecteddevivetwo reads.
                intent.putExtra("devicename", devices.get(getAdapterPosition()).getName());
                intent.putExtra("deviceAddress", devices.get(getAdapterPosition()).getAddress());
                startActivity(intent);

            }
        }
    }
}
