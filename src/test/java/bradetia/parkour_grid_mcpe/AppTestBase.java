/*
 * Sets up the Robolectric tests. Before each test it creates the manifest's providers, clears
 * static fields that would otherwise carry over from an earlier test, puts a dispatcher on a local
 * MockWebServer and stores the server's root as the catalogUrl setting. The helpers launch the
 * app, take the intents the app started, and poll the main looper for replies that arrive on other
 * threads. home() chains these helpers so that a test starts on the home screen with the tour
 * already seen.
 */
package bradetia.parkour_grid_mcpe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Serves stubs/catalog on a local server, points the app's catalogUrl setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    final MockWebServer server = new MockWebServer();
    /** Bodies that replace the served files, by path. */
    final Map<String, String> bodies = new HashMap<>();

    @Before
    public void startApp() throws Exception {
        Start.createProviders();
        // Robolectric keeps static state between tests; a new process starts without it.
        reset(Activity_Home.class, "progressDialog", null);
        // FileProvider keeps a static cache of path settings by authority, so it is replaced with
        // an empty map before each test.
        reset(FileProvider.class, "sCache", new HashMap<>());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                try {
                    // A body that the test put in the bodies map for this exact path wins.
                    // Otherwise the file of the same path under stubs/catalog is read.
                    byte[] body = bodies.containsKey(path) ? bodies.get(path).getBytes("UTF-8")
                            : Files.readAllBytes(new File("stubs/catalog" + path).toPath());
                    // PNG bytes are sent unchanged. Text is decoded as UTF-8 so that a fixed local
                    // address prefix can be rewritten to this server's own root, which makes links
                    // inside the catalog lead back to the server.
                    return new MockResponse().setBody(path.endsWith(".png") ? new Buffer().write(body)
                            : new Buffer().writeUtf8(new String(body, "UTF-8")
                                    .replace("http://127.0.0.1:8000/", server.url("/").toString())));
                } catch (Exception e) {
                    // Any failure to read becomes a 404. Tests use this on purpose with paths such
                    // as /missing or /down/.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // The setting is written with commit, not apply, so it is stored before the test launches
        // the app and reads it.
        prefs().edit().putString("catalogUrl", server.url("/").toString()).commit();
    }

    /**
     * Sets a static field through reflection, even a private one. The null receiver means only
     * static fields work. A wrong name throws NoSuchFieldException, which fails the test.
     */
    static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Start.app());
    }

    static void launch() throws Exception {
        Start.open(Start.app().getPackageManager().getLaunchIntentForPackage(Start.app().getPackageName()));
    }

    static Intent nextIntent() {
        return shadowOf(Start.app()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, while replies arrive on other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, which is roughly five seconds of real time.
        // Each pass idles the main looper so that callbacks posted from background threads get to
        // run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the condition never held, this assert fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** Launches the app with the tour already seen; the launcher opens Home. */
    static Activity_Home home() throws Exception {
        // commit makes the flag visible before launch. Start.next then opens the activity that the
        // launcher asked for.
        prefs().edit().putBoolean("firstTime", false).commit();
        launch();
        return (Activity_Home) Start.next();
    }
}
