package bradetia.parkour_grid_mcpe;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import w4.Ids;
import w4.Layouts;
import w4.Strings;

/** The drawer's Instruction screen: shows how to use the app. */
public class Activity_Instruction extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityText);
        ((TextView) findViewById(Ids.infoText)).setText(Strings.instructionText);
    }
}
