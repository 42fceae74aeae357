package lanvimex.barcodescanner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Driver step between a list and its scanner. Shows the order ("type" pickup: OrderId, OderTime,
 * PickupAddress, SpecialCust) or the cargo ("type" Delivered: CargoId, status), opens the address
 * in the phone's map app, and starts the scanner the non-driver branch of the caller starts. A
 * RESULT_OK from that scanner is handed back, so the caller reloads its list.
 */
public class ActivityDriverOrderMap extends BaseActivity {

    private static final int RC_BARCODE_CAPTURE = 9001;

    private boolean isPickup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_order_map);

        isPickup = "pickup".equalsIgnoreCase(getIntent().getStringExtra("type"));
        TextView title = findViewById(R.id.order_title);
        TextView details = findViewById(R.id.order_details);
        TextView addressTv = findViewById(R.id.order_address);
        View openMap = findViewById(R.id.open_map);

        String address = getIntent().getStringExtra("PickupAddress");
        if (isPickup) {
            title.setText("Order: " + getIntent().getStringExtra("OrderId"));
            details.setText("Time: " + getIntent().getStringExtra("OderTime"));
        } else {
            title.setText("Cargo: " + getIntent().getStringExtra("CargoId"));
            details.setText("Status: " + getIntent().getStringExtra("status"));
        }
        // Only a pickup carries an address; without one there is nothing to show on a map.
        if (address == null || address.trim().isEmpty()) {
            addressTv.setVisibility(View.GONE);
            openMap.setVisibility(View.GONE);
        } else {
            addressTv.setText("Pickup address: " + address);
        }

        openMap.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)))));
        findViewById(R.id.scan).setOnClickListener(v -> scanBarCode());
    }

    private void scanBarCode() {
        Intent intent;
        if (isPickup) {
            String special = getIntent().getStringExtra("SpecialCust");
            intent = new Intent(this, ReceiveBarcodeActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            intent.putExtra("OrderID", getIntent().getStringExtra("OrderId"));
            intent.putExtra("wrCust", special);
            // As ReceiveActivity computes it: true for "1" or "", false for null or any other value.
            intent.putExtra(ReceiveBarcodeActivity.IS_SPECIAL, special != null && (special.equalsIgnoreCase("1") || special.isEmpty()));
        } else {
            intent = new Intent(this, CargoBarcodeActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            intent.putExtra("CargoID", getIntent().getStringExtra("CargoId"));
            intent.putExtra("Status", getIntent().getStringExtra("status"));
        }
        startActivityForResult(intent, RC_BARCODE_CAPTURE);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_BARCODE_CAPTURE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
