/*
 * Sets up the warehouse home: a two-tab pager tied to its TabLayout, buttons that each start
 * another screen with a slide-in animation, and a logout that asks first. The history buttons pass
 * a status string to HistoryActivity. Out for delivery and repacking both open CargoActivity with
 * the status "Out For Delivery", and repacking adds a flag. Logout goes through a two-button
 * DDAlerts alert, and only its first button leads to the login screen and the clearing of the
 * preferences.
 */
package lanvimex.barcodescanner.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;

import lanvimex.barcodescanner.BaseActivity;
import lanvimex.barcodescanner.CargoActivity;
import lanvimex.barcodescanner.HistoryActivity;
import lanvimex.barcodescanner.LoginActivity;
import lanvimex.barcodescanner.MyAdapter;
import lanvimex.barcodescanner.NoOfBluetoothPrvconnecteddevices;
import lanvimex.barcodescanner.R;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.SharedPrefUtils;

/**
 * Warehouse home for every role but "DD": the two pickup tabs of MyAdapter, and one button for
 * each screen nothing else opens (bookings, out for delivery, repacking, printers) plus logout.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        tabLayout.addTab(tabLayout.newTab().setText("Pickup orders"));
        tabLayout.addTab(tabLayout.newTab().setText("Pre-warehouse"));
        // The page count of 2 matches the two tabs added above.
        viewPager.setAdapter(new MyAdapter(this, getSupportFragmentManager(), 2));
        // Keeps the selected tab and the shown page in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Each status text is passed as the "status" extra exactly as written, including the case
        // of "UnLoaded".
        findViewById(R.id.picked).setOnClickListener(v -> openHistory("Picked"));
        findViewById(R.id.loaded).setOnClickListener(v -> openHistory("Loaded"));
        findViewById(R.id.unloaded).setOnClickListener(v -> openHistory("UnLoaded"));
        findViewById(R.id.out_for_delivery).setOnClickListener(v -> openCargo(false));
        findViewById(R.id.repacking).setOnClickListener(v -> openCargo(true));
        findViewById(R.id.printers).setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, NoOfBluetoothPrvconnecteddevices.class)));
        findViewById(R.id.logout).setOnClickListener(v -> logout());
    }

    private void openHistory(String status) {
        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra("status", status);
        startActivity(intent);
        // Called right after startActivity so the new screen slides in from the right.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * The repacking entry is the same cargo list; its extra makes CargoActivity open the repacking
     * scanner.
     */
    private void openCargo(boolean repacking) {
        Intent intent = new Intent(this, CargoActivity.class);
        intent.putExtra("status", "Out For Delivery");
        if (repacking) {
            intent.putExtra("repacking", true);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Same confirmation and cleanup as the DD dashboard: every preference but "deviceToken" is
     * removed.
     */
    private void logout() {
        DDAlerts.showAlert(MainActivity.this, getString(R.string.sure_logout), getString(R.string.log_out), getString(R.string.cancel), new DDAlerts.AlertListener() {
            @Override
            public void onClick(int which) {
                // 0 is the first button, log out; cancel reports 1 and leaves everything as it
                // was.
                if (which == 0) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    // Finished so that back from the login screen does not return here.
                    finish();
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    SharedPreferences sPref = SharedPrefUtils.getSharedPref(MainActivity.this);
                    SharedPreferences.Editor editor = sPref.edit();
                    // The key test ignores case, so any casing of "deviceToken" is kept; each
                    // removal is committed on its own.
                    for (Map.Entry<String, ?> entry : sPref.getAll().entrySet()) {
                        if (entry.getKey().equalsIgnoreCase("deviceToken")) continue;
                        editor.remove(entry.getKey()).commit();
                    }
                }
            }
        });
    }
}
