/*
 * Tests the path from the first row on Home to the detail page (Activity_Html) and on to the
 * install page (Activity_Install). It covers the extras passed along, the HTML load and its
 * offline layout, a download that waits for the interstitial, the saved file opened through the
 * FileProvider, failure toasts, and filled ad containers. detail() and install() chain home(), a
 * tap and Start.next, so each test builds the whole stack of screens. The ad classes post their
 * callbacks to the main looper, so the tests idle it before they check any state that depends on
 * ads.
 */
package bradetia.parkour_grid_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The detail page and the install page, reached by tapping the first row on Home. */
public class InstallTest extends AppTestBase {

    /**
     * The toast expected whenever a download does not complete, whether the name is refused or the
     * server answers 404.
     */
    static final String FAILED = "Download Cancelled/Failed.\nPlease try again.";

    Activity_Html detail() throws Exception {
        RecyclerView list = home().findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        // A down and an up at the same point 50 ms apart form a tap at (10, 10), inside the first
        // row. Activity_Home's touch listener handles it.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return (Activity_Html) Start.next();
    }

    Activity_Install install() throws Exception {
        detail().findViewById(R.id.installButton).performClick();
        return (Activity_Install) Start.next();
    }

    static String text(Activity_Install page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedRowOpensItsPageWhoseErrorShowsOfflineLayout() throws Exception {
        Activity_Html page = detail();
        Intent intent = page.getIntent();
        // The detail page is expected to receive exactly seven extras, among them the title under
        // "judule" and the rewritten file URL.
        assertEquals(7, intent.getExtras().size());
        assertEquals("Parkour Grid", intent.getStringExtra("judule"));
        assertEquals(server.url("/bradetia.parkour_grid_mcpe/parkour_grid.mcworld").toString(),
                intent.getStringExtra("file_url"));
        page.findViewById(R.id.backButton).performClick();
        assertTrue(page.isFinishing());
        // The first page is finishing, so the same intent opens a fresh page.
        Activity_Html again = Start.open(intent);
        WebView web = again.findViewById(R.id.webView);
        await(() -> shadowOf(web).getLastLoadData() != null);
        // The loaded data is decoded before the heading is searched for, in case it was passed
        // percent-encoded.
        assertTrue(URLDecoder.decode(shadowOf(web).getLastLoadData().data, "UTF-8").contains("<h1>Parkour Grid</h1>"));
        // A reported load error must hide the web view and show the offline layout instead.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.offlineLayout).getVisibility());
        // Reload recreates the page, which fetches the HTML again.
        int requests = server.getRequestCount();
        again.findViewById(R.id.reloadButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isDestroyed());
        await(() -> server.getRequestCount() > requests);
        // An html_file that the server answers with 404 must also end in the offline layout.
        Activity_Html offline = Start.open(intent.putExtra("html_file", server.url("/missing").toString()));
        await(() -> offline.findViewById(R.id.offlineLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void installPageShowsTheEntry() throws Exception {
        Activity_Install page = install();
        assertEquals("Parkour Grid", text(page, R.id.titleText));
        assertEquals("A grid of parkour jumps that get harder row by row.", text(page, R.id.descriptionText));
        assertEquals("Map", text(page, R.id.typeText));
        // The loading dialog is up at first and is closed after three seconds of looper time.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadAfterTheAdThenOpenWithFileProvider() throws Exception {
        Activity_Install page = install();
        // Idling first lets the interstitial's posted onAdLoaded run before the download button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.downloadButton).performClick();
        // The download waits until the interstitial is closed.
        assertEquals(View.VISIBLE, page.findViewById(R.id.downloadButton).getVisibility());
        // The download is done once the latest alert dialog is no longer the progress dialog.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The file is saved under the app's external files directory, named after the title plus
        // the world extension.
        File file = new File(page.getExternalFilesDir(null), "Parkour Grid.mcworld");
        assertEquals("Placeholder world file served by the catalog stand-in.\n", new String(Files.readAllBytes(file.toPath())));
        // The file holds 55 bytes, so both size labels read "55 B" and the bar reaches 100.
        assertEquals("55 B", text(page, R.id.downloadedSizeText));
        assertEquals("55 B", text(page, R.id.totalSizeText));
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.downloadProgress)).getProgress());
        // The dialog's positive button opens the saved file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("bradetia.parkour_grid_mcpe.fileProvider", view.getData().getAuthority());
        // The view intent must carry only the read grant, so the viewer can read the FileProvider
        // URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    @Test
    public void escapingNameAndServerErrorShowTheToast() throws Exception {
        // A title containing "../" would lead out of the download directory. It is expected to be
        // refused right away, with the toast after a single idle and the button still visible.
        Activity_Install page = Start.open(install().getIntent().putExtra("judule", "../x"));
        page.findViewById(R.id.downloadButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.downloadButton).getVisibility());
        // A plain name with a URL that answers 404 fails only after the request, so the toast is
        // awaited.
        page = Start.open(page.getIntent().putExtra("judule", "x").putExtra("file_url", server.url("/missing").toString()));
        // Clearing the toasts makes sure the await sees the new toast and not the one from the
        // first case.
        ShadowToast.reset();
        page.findViewById(R.id.downloadButton).performClick();
        await(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.downloadButton).getVisibility());
    }

    @Test
    public void adsFillTheirContainers() throws Exception {
        Activity_Install page = install();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FrameLayout) page.findViewById(R.id.nativeAdContainer)).getChildAt(0) instanceof MaxNativeAdView);
        // Home and the detail page are still alive below the install page.
        assertTrue(((FrameLayout) detail().findViewById(R.id.bannerContainer)).getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void failedAdLoadIsRetriedAfterTwoSecondsAndFailedDisplayDownloads() throws Exception {
        Activity_Install page = install();
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier onAdLoaded logs are cleared so they cannot satisfy the checks below.
        ShadowLog.clear();
        page.onAdLoadFailed("INTERSTITIAL_AD_UNIT_ID", null);
        // After 1999 ms no reload has happened. One more millisecond reaches the two-second delay,
        // and the reload's onAdLoaded is logged under the MAX tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(ShadowLog.getLogsForTag("MAX").stream().noneMatch(log -> log.msg.equals("onAdLoaded")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ShadowLog.getLogsForTag("MAX").stream().anyMatch(log -> log.msg.equals("onAdLoaded")));
        // A display failure must start the download anyway. The button hides at once, and the
        // download then runs to 100.
        page.onAdDisplayFailed(null, null);
        assertEquals(View.GONE, page.findViewById(R.id.downloadButton).getVisibility());
        await(() -> ((ProgressBar) page.findViewById(R.id.downloadProgress)).getProgress() == 100);
    }
}
