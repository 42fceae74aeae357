/*
 * Wires the dashboard controls. The main floating button toggles the logout button, and the cards
 * start other activities with a "status" extra or show a dialog fragment. Both logout paths ask
 * for confirmation through DDAlerts. On confirming, they open LoginActivity, finish this screen
 * and delete every shared-preference entry except "deviceToken".
 */
package lanvimex.barcodescanner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Map;

import lanvimex.barcodescanner.fragments.CargoReleaseFragment;
import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.SharedPrefUtils;

/**
 * Dashboard for the dealer/driver role. Cards open the receive, cargo and cargo-release screens.
 * Logout is reachable from both the logout view and the logout floating button.
 */
public class DealerDriverDashBoardactivity extends AppCompatActivity {


    /**
     * mAddFab toggles the others; mAddPersonFab is hidden in both toggle branches, so it never
     * appears.
     */
    FloatingActionButton mAddFab, mLogoutFab, mAddPersonFab;
    /**
     * One Bundle reused by every card tap; putString overwrites "status" each time.
     */
    private Bundle bundle;
    /**
     * Starts false to match the logout button being GONE.
     */
    private boolean isAllFabsVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_new);
        bundle = new Bundle();

        mAddFab = findViewById(R.id.add_fab);

        mLogoutFab = findViewById(R.id.add_alarm_fab);
        mAddPersonFab = findViewById(R.id.add_person_fab);

        mLogoutFab.setVisibility(View.GONE);
        mAddPersonFab.setVisibility(View.GONE);

        isAllFabsVisible = false;

        mAddFab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // First tap shows the logout button and sets the flag; the second tap
                        // hides it and clears the flag.
                        if (!isAllFabsVisible) {
                            mLogoutFab.show();
                            mAddPersonFab.hide();
                            isAllFabsVisible = true;
                        } else {
                            mLogoutFab.hide();
                            mAddPersonFab.hide();
                            isAllFabsVisible = false;
                        }
                    }
                });


        mAddPersonFab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        mLogoutFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDAlerts.showAlert(DealerDriverDashBoardactivity.this, getString(R.string.sure_logout), getString(R.string.log_out), getString(R.string.cancel), new DDAlerts.AlertListener() {
                    @Override
                    public void onClick(int which) {
                        // Only which == 0 logs out; any other value leaves the session untouched.
                        if (which == 0) {
                            startActivity(new Intent(DealerDriverDashBoardactivity.this, LoginActivity.class));
                            finish();
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            // Preferences are cleared after finish(), which only requests the
                            // close, so this code still runs.
                            SharedPreferences sPref = SharedPrefUtils.getSharedPref(DealerDriverDashBoardactivity.this);
                            SharedPreferences.Editor editor = sPref.edit();
                            for (Map.Entry<String, ?> entry : sPref.getAll().entrySet()) {
                                // Compared case-insensitively, so a key spelled "DeviceToken" also
                                // survives logout.
                                if (entry.getKey().equalsIgnoreCase("deviceToken")) continue;
                                // Each removal is committed on its own, so every key is written
                                // out as soon as it is removed.
                                editor.remove(entry.getKey()).commit();
                            }
                        }
                    }
                });
            }
        });
        ((CardView)findViewById(R.id.received_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DealerDriverDashBoardactivity.this,ReceiveActivity.class);
                // Both cards send the same status value.
                bundle.putString("status","Delivered/Rejected");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ((CardView)findViewById(R.id.delivery_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(DealerDriverDashBoardactivity.this,CargoActivity.class);
                bundle.putString("status","Delivered/Rejected");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ((CardView)findViewById(R.id.cargoreleaseimage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown with an empty tag.
                CargoReleaseFragment reasonDialog = new CargoReleaseFragment();
                reasonDialog.show(getSupportFragmentManager(), "");
            }
        });
        // Same confirm-and-clear flow as the logout floating button.
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDAlerts.showAlert(DealerDriverDashBoardactivity.this, getString(R.string.sure_logout), getString(R.string.log_out), getString(R.string.cancel), new DDAlerts.AlertListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 0) {
                            startActivity(new Intent(DealerDriverDashBoardactivity.this, LoginActivity.class));
                            finish();
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                            SharedPreferences sPref = SharedPrefUtils.getSharedPref(DealerDriverDashBoardactivity.this);
                            SharedPreferences.Editor editor = sPref.edit();
                            for (Map.Entry<String, ?> entry : sPref.getAll().entrySet()) {
                                if (entry.getKey().equalsIgnoreCase("deviceToken")) continue;
                                editor.remove(entry.getKey()).commit();
                            }
                        }
                    }
                });
            }
        });
    }
}
