/*
 * Tests the home screen: filling the list from the served catalog index, the toasts for
 * non-success bodies, retry after a failed load, the loading dialog across recreation, and the
 * drawer items together with the exit dialog. Each test starts from home(). Results that arrive
 * asynchronously are waited on with await or by idling the main looper.
 */
package bradetia.parkour_grid_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    static final String LISTING = "https://play.google.com/store/apps/details?id=bradetia.parkour_grid_mcpe";

    /**
     * Fires a drawer item by id through the NavigationView's menu, so the activity's item listener
     * runs as it would on a tap. The 0 passes no flags.
     */
    static void choose(Activity_Home home, int item) {
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void successBodyFillsTheList() throws Exception {
        Activity_Home home = home();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The index arrives on another thread, so the test waits until the list holds the two
        // expected rows.
        await(() -> list.getChildCount() == 2);
        assertEquals("Parkour Grid", ((TextView) list.getChildAt(0).findViewById(R.id.rowTitle)).getText());
        assertEquals("Addon", ((TextView) list.getChildAt(1).findViewById(R.id.rowType)).getText());
        // The loading dialog was shown, and the success dismissed it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherBodiesShowTheirNumOrNoData() throws Exception {
        // A body whose info is not a success is expected to show its num in a toast; here num 7
        // gives "7".
        bodies.put("/bradetia.parkour_grid_mcpe/index.json", "{\"info\":\"failed\",\"num\":7}");
        home();
        await(() -> "7".equals(ShadowToast.getTextOfLatestToast()));
        // The second home() launches a new Home against the changed body. A body that is not JSON
        // is expected to give "No data".
        bodies.put("/bradetia.parkour_grid_mcpe/index.json", "not json");
        home();
        await(() -> "No data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkErrorClosesTheDialogAndOffersRetry() throws Exception {
        // This relies on the dispatcher finding no file under this path and answering 404, so the
        // load fails.
        prefs().edit().putString("catalogUrl", server.url("/down/").toString()).commit();
        Activity_Home home = home();
        // ProgressDialog is itself an AlertDialog, so the test waits until the latest alert dialog
        // is some other one, the retry dialog.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The URL is restored before the retry click, so the retried load reaches the served index
        // and fills the list.
        prefs().edit().putString("catalogUrl", server.url("/").toString()).commit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
    }

    @Test
    public void cancelledDialogGoesWithItsScreen() throws Exception {
        bodies.put("/bradetia.parkour_grid_mcpe/index.json", "{\"info\":\"failed\"}");
        Activity_Home home = home();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.cancel();
        // recreate destroys Home and builds it again. The new instance must show a dialog of its
        // own rather than the cancelled one, which is why AppTestBase clears the static
        // progressDialog field before each test.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(cancelled, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerOpensInstructionAndPrivacy() throws Exception {
        Activity_Home home = home();
        choose(home, R.id.menuInstruction);
        // getText returns a CharSequence, so it is turned into a String before comparing it with
        // the resource string.
        assertEquals(home.getString(R.string.instructionText),
                ((TextView) Start.next().findViewById(R.id.infoText)).getText().toString());
        choose(home, R.id.menuPrivacy);
        assertEquals(home.getString(R.string.privacyText),
                ((TextView) Start.next().findViewById(R.id.infoText)).getText().toString());
    }

    @Test
    public void rateOpensTheStoreAndShareSendsTheLink() throws Exception {
        Activity_Home home = home();
        choose(home, R.id.menuRate);
        // Robolectric does not check by default whether an activity exists, so the market intent
        // counts as started.
        assertEquals(Uri.parse("market://details?id=bradetia.parkour_grid_mcpe"), nextIntent().getData());
        choose(home, R.id.menuShare);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the app name, a newline, and then the web listing.
        assertEquals("Parkour Grid MCPE\n" + LISTING,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // With no store app, Rate falls back to the web listing.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(LISTING)), new ResolveInfo());
        // With checks on, the market intent no longer resolves, while the web listing does because
        // of the ResolveInfo added above. Rate must then fall back to the listing.
        shadowOf(Start.app()).checkActivities(true);
        choose(home, R.id.menuRate);
        assertEquals(Uri.parse(LISTING), nextIntent().getData());
    }

    @Test
    public void exitDialogRatesOrFinishes() throws Exception {
        Activity_Home home = home();
        home.onBackPressed();
        // In the exit dialog, the negative button opens the store page and the positive button
        // finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=bradetia.parkour_grid_mcpe"), nextIntent().getData());
        choose(home, R.id.menuExit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void toolbarButtonTogglesTheDrawerAndItemsCloseIt() throws Exception {
        Activity_Home home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The drawer toggle is found by type among the toolbar's children. The test relies on it
        // being the toolbar's only ImageButton.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // While the drawer is open, the toggle's description switches to the drawerClose string.
        assertEquals(home.getString(R.string.drawerClose), toolbar.getNavigationContentDescription());
        choose(home, R.id.menuInstruction);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    /** Runs the drawer's slide, which Robolectric does not draw, to its end. */
    static void settle(DrawerLayout drawer) {
        // Thirty steps of 50 ms give 1.5 s of looper time. Each computeScroll advances the
        // drawer's slide by one step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }
}
