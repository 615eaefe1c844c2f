package bradetia.parkour_grid_mcpe;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen of the first-launch tour. Its button stores firstTime = false, the flag that
 * Activity_FirstLaunch reads, so later launches go straight to Activity_Home.
 */
public class Activity_FL1_Start extends AppCompatActivity {

    // Mark the tour as seen and open the home screen
    private void onStartClicked(View v) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // launch straight after this already reads false.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("firstTime", false).apply();
        startActivity(new Intent(this, Activity_Home.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl1_start);
        findViewById(R.id.startButton).setOnClickListener(v -> onStartClicked(v));
    }
}
