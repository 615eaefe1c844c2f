package bradetia.parkour_grid_mcpe;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The drawer's Instruction screen: shows how to use the app. */
public class Activity_Instruction extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_text with Activity_Privacy; only the string put into infoText differs.
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.infoText)).setText(R.string.instructionText);
    }
}
