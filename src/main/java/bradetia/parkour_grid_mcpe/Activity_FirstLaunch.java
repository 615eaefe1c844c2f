package bradetia.parkour_grid_mcpe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the tour or the home screen depending on the stored "firstTime" flag. This activity is
 * never finished in either branch.
 */
public class Activity_FirstLaunch extends AppCompatActivity {

    private final Handler handler = new Handler();

    // Launch the first-time tour by starting the start screen activity
    private void startFirstLaunchTour() {
        startActivity(new Intent(this, Activity_FL1_Start.class));
    }

    // Set up the layout and decide which screen to start based on the first-launch flag
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_launch);

        // Read the stored first-launch flag (defaults to true for new installs)
        boolean firstLaunch = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("firstTime", true);

        // A missing "firstTime" key counts as a first launch, so a new install always takes the
        // tour branch.
        if (firstLaunch) {
            Log.d("Comments", "First time");
            // The tour opens 3000 ms (3 s) after onCreate.
            // Delay slightly before starting the tour
            handler.postDelayed(() -> startFirstLaunchTour(), 3000L);
        } else {
            Log.d("Comments", "NOT First time");
            startActivity(new Intent(this, Activity_Home.class));
        }
    }

    // A tour that has not opened yet is dropped with the activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
