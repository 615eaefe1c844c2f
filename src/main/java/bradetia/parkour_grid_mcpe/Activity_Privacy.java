/*
 * Shows the privacy policy by filling the shared activity_text layout's infoText view with the
 * privacy string, as Activity_Instruction does with its own string.
 */
package bradetia.parkour_grid_mcpe;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The drawer's Privacy screen: shows the privacy policy. */
public class Activity_Privacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.infoText)).setText(R.string.privacyText);
    }
}
