package bradetia.parkour_grid_mcpe;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import w4.Ids;
import w4.Layouts;
import w4.Strings;

/** The drawer's Privacy screen: shows the privacy policy. */
public class Activity_Privacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityText);
        ((TextView) findViewById(Ids.infoText)).setText(Strings.privacyText);
    }
}
