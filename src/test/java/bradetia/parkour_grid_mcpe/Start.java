package bradetia.parkour_grid_mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does Android's part for the app under Robolectric and no more. It creates the
 * manifest's content providers, starts the launcher activity and then each activity that the app
 * asks for, runs the main looper through the app's delays, and prints each screen. Run it with
 * the README's start command; -DcatalogUrl=… and -DfirstTime=false are stored in the app's
 * settings first, as a device would hold them.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates every content provider that the app's manifest declares. */
    @SuppressWarnings("unchecked")
    static void createProviders() throws Exception {
        // GET_PROVIDERS fills providers with every provider declared in the manifest.
        for (ProviderInfo info : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created with its ProviderInfo, so it gets the manifest's authority
            // and settings.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Starts the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // setup() runs create, start, resume and makes the window visible, as for a screen Android
        // opens.
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts the next activity of this app that the app asked for, or gives null. */
    static Activity next() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // An intent outside this app, such as the store, a browser or a chooser, is printed and
        // ends the walk.
        if (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(app().getPackageName()))) {
            System.out.println("The app asks for " + intent);
            return null;
        }
        return intent == null ? null : open(intent);
    }

    /** Runs the main looper for five seconds of app time, letting network replies arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // 50 rounds of 100 ms give 5 s of looper time; the 20 ms sleeps let network threads
            // deliver replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void print(View view, StringBuilder text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), text);
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
    }

    @Test
    public void run() throws Exception {
        createProviders();
        String catalogUrl = System.getProperty("catalogUrl");
        String firstTime = System.getProperty("firstTime");
        // An unset property leaves the stored setting as it is.
        if (catalogUrl != null) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("catalogUrl", catalogUrl).commit();
        }
        if (firstTime != null) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit()
                    .putBoolean("firstTime", Boolean.parseBoolean(firstTime)).commit();
        }
        Activity screen = open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Each screen is printed, then the next one it asked for is opened, until it asks for none
        // in this app.
        while (screen != null) {
            settle();
            StringBuilder text = new StringBuilder(screen.getClass().getSimpleName() + ":");
            print(screen.getWindow().getDecorView(), text);
            System.out.println(text);
            screen = next();
        }
    }
}
