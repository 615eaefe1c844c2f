/*
 * Tests the launcher's choice between the tour and Home by the stored firstTime flag, and that the
 * tour's button stores that flag.
 */
package bradetia.parkour_grid_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchOpensTheTourAfterThreeSeconds() throws Exception {
        long created = SystemClock.uptimeMillis();
        launch();
        // Time is measured from just before launch, so idling up to created + 2999 stops 1 ms
        // short of the three-second delay. The next millisecond starts the tour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2999 - SystemClock.uptimeMillis()));
        assertNull(nextIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Activity_FL1_Start.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensHomeAtOnce() throws Exception {
        prefs().edit().putBoolean("firstTime", false).commit();
        launch();
        assertEquals(Activity_Home.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void tourButtonStoresTheFlagAndOpensHome() throws Exception {
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Start.next().findViewById(R.id.startButton).performClick();
        assertFalse(prefs().getBoolean("firstTime", true));
        assertEquals(Activity_Home.class.getName(), nextIntent().getComponent().getClassName());
        // With the flag stored as false, a new launch goes straight to Home.
        launch();
        assertEquals(Activity_Home.class.getName(), nextIntent().getComponent().getClassName());
    }
}
