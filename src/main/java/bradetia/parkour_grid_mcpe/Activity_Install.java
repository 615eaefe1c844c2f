/*
 * Shows one item's details from intent extras, loads a native ad and an interstitial, and
 * downloads the item's file into the app's external files folder. The download button goes through
 * onInstallClicked: once an interstitial has loaded it is shown first, and the download then
 * starts from onAdHidden or onAdDisplayFailed; otherwise download runs at once. download checks
 * that the file name stays under the folder, reports progress through updateProgress and
 * formatSize, and on completion offers to open the file through a FileProvider URI. Failed
 * interstitial loads retry after a growing delay, and onAdLoaded resets the retry count.
 */
package bradetia.parkour_grid_mcpe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.material.textview.MaterialTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import s1.Networking;
import v1.NetworkError;
import x1.DownloadListener;

public class Activity_Install extends AppCompatActivity implements MaxAdListener {

    /**
     * Created in onCreate with this activity as its listener, so the MaxAdListener methods below
     * all react to it.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Last native ad shown, kept so it can be destroyed when a newer one replaces it.
     */
    private MaxAd currentNativeAd;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Count of consecutive failed interstitial loads; it sets the retry delay and onAdLoaded
     * resets it to 0.
     */
    private int retryCount;
    private final Activity_Install activity = this;
    private File downloadedFile;
    /**
     * Set by onAdLoaded; while it is null, the install click downloads without showing an ad.
     */
    private MaxInterstitialAd readyAd;

    // Refresh downloaded and total size labels and update the progress bar percent
    private void updateProgress(MaterialTextView tvTotal, MaterialTextView tvDownloaded, ProgressBar progressBar, long downloadedBytes, long totalBytes) {
        tvTotal.setText(formatSize(totalBytes));
        tvDownloaded.setText(formatSize(downloadedBytes));
        // Rounds to the nearest percent. 512 of 1024 bytes gives 50.0 + 0.5, which becomes 50. 2
        // of 3 gives 66.67 + 0.5, which becomes 67.
        // An unknown total (zero or less) leaves the bar where it is.
        if (totalBytes > 0) progressBar.setProgress((int) ((downloadedBytes * 100.0 / totalBytes) + 0.5));
    }

    // Show the interstitial ad when possible, otherwise start the download immediately
    private void onInstallClicked(View v) {
        // On this path the download starts from onAdHidden once the ad is closed, or from
        // onAdDisplayFailed.
        if (readyAd != null) {
            interstitialAd.showAd();
        } else {
            download();
        }
    }
    
    // Convert a byte count into a user-friendly KB/MB/GB string
    private String formatSize(long size) {
        // Zero or negative sizes stop here, which also keeps log10 away from 0, where it is
        // negative infinity.
        if (size <= 0) return "0 B";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        // The integer part of the base-1024 logarithm picks the unit: 1536 gives 3.186 / 3.010 ≈
        // 1.06, so index 1 (KB); 1023 gives just under 1, so index 0 (B).
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024));

        // Divides by that power of 1024 and keeps at most one decimal with thousands grouping:
        // 1536 becomes "1.5 KB", 1,572,864 becomes "1.5 MB", 1023 becomes "1,023 B".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unitIndex)) + " " + units[unitIndex];
    }

    // Check that the named file resolves to a location directly inside the folder tree
    private static boolean isInsideFolder(File folder, String name) {
        try {
            // Canonical paths resolve "." and ".." segments, so "../x.zip" lands above the folder
            // and fails while "sub/x.zip" stays under it and passes. The separator appended to
            // base stops a sibling such as "files2" from matching the prefix "files".
            String base = folder.getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the download is cancelled.
            return false;
        }
    }

    private void loadNativeAd() {
        // Create new NativeAdLoader.
        FrameLayout adContainer = findViewById(R.id.nativeAdContainer);
        nativeAdLoader = new MaxNativeAdLoader("NATIVE_AD_UNIT_ID", this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Clean up any pre-existing native ad to prevent memory leaks.
                if (currentNativeAd != null) {
                    nativeAdLoader.destroy(currentNativeAd);
                }

                // Save ad for cleanup.
                currentNativeAd = ad;

                // Add ad view to view.
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);

                // Query the media aspect ratio; the value is not used.
                MaxNativeAd nativeAd = ad.getNativeAd();
                if (nativeAd != null) {
                    nativeAd.getMediaContentAspectRatio();
                }
            }

            // Failures and clicks are ignored; the container keeps whatever it showed before.
            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }
        });
        nativeAdLoader.loadAd();
    }
    
    // Download the file and prompt the user to open it after completion
    private void download() {
        // The toast appears before the name check, so it shows even when the download is cancelled
        // below.
        Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();

        Intent intent = getIntent();

        Objects.requireNonNull(intent.getExtras());
        String judul = intent.getExtras().getString("judule");

        Objects.requireNonNull(intent.getExtras());
        String file_url = intent.getExtras().getString("file_url");

        // Read without its own check; the checks above already threw if the bundle was missing.
        String extension = intent.getExtras().getString("extension");

        // getExternalFilesDir returns null when shared storage is unavailable, and requireNonNull
        // then throws.
        File folder = activity.getExternalFilesDir(null);
        Objects.requireNonNull(folder);
        // The same name, title plus "." plus extension, is checked here, used as the download
        // target and rebuilt when opening; a title of "../Map" with extension "zip" resolves above
        // the folder and cancels.
        if (!isInsideFolder(folder, judul + "." + extension)) {
            Toast.makeText(activity, "Download Cancelled/Failed.\nPlease try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        MaterialTextView tv_downloaded = findViewById(R.id.downloadedSizeText);
        MaterialTextView tv_total = findViewById(R.id.totalSizeText);
        ProgressBar progressBar = findViewById(R.id.downloadProgress);

        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
        // The button is hidden so a second download cannot be started from it while this one runs.
        findViewById(R.id.downloadButton).setVisibility(View.GONE);

        // Saves to the folder under that name; each progress report refreshes both size labels and
        // the bar, and a total of zero or less leaves the bar unchanged.
        Networking.download(file_url, folder.getAbsolutePath(), judul + "." + extension)
                .prepare()
                .build()
                .setProgressListener((bytesDownloaded, totalBytes) -> updateProgress(tv_total, tv_downloaded, progressBar, bytesDownloaded, totalBytes))
                .startDownload(new DownloadListener() {

                    private void openDownloadedFile(String judul, String extension, DialogInterface dialog, int which) {
                        // finish only marks the screen to close, so the viewer started below still
                        // launches from it.
                        finish();
                        File folder = activity.getExternalFilesDir(null);
                        Objects.requireNonNull(folder);
                        String path = folder.getAbsolutePath() + "/" + judul + "." + extension;

                        downloadedFile = new File(path);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The authority is the package name plus ".fileProvider"; getUriForFile
                        // throws IllegalArgumentException when no provider with that authority
                        // covers the file's path.
                        i.setDataAndType(FileProvider.getUriForFile(activity,
                                getApplicationContext().getPackageName() + ".fileProvider", downloadedFile),
                                "application/octet-stream");
                        // Lets the receiving app read the content URI; setFlags replaces any flags
                        // set before.
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(i);
                    }

                    @Override
                    public void onDownloadComplete() {
                        // After success the download button stays hidden; Cancel only closes the
                        // dialog.
                        new AlertDialog.Builder(activity, R.style.dialogTheme)
                                .setTitle("Download Success!")
                                .setMessage("Continue and Launch via Minecraft.")
                                .setPositiveButton("Continue", (dialog, which) -> openDownloadedFile(judul, extension, dialog, which))
                                .setNegativeButton("Cancel", null)
                                .show();
                    }

                    @Override
                    public void onError(NetworkError anError) {
                        Toast.makeText(activity, "Download Cancelled/Failed.\nPlease try again.", Toast.LENGTH_SHORT).show();
                        // Shown again so the user can retry.
                        findViewById(R.id.downloadButton).setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.e("MAX", "onAdLoaded");
        // Points readyAd at the loaded interstitial, which turns on the ad path in
        // onInstallClicked.
        readyAd = interstitialAd;
        retryCount = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.e("MAX", "onAdHidden");
        // Closing the ad lets the download the install click asked for begin.
        download();
    }

    // Retry loading with an exponentially growing delay, capped at 64 seconds
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.e("MAX", "onAdLoadFailed");

        retryCount++;
        // The delay is 2 to the power min(6, retryCount) seconds: 2 s after the first failure, 4 s
        // after the second, and 64 s from the sixth on.
        long delayMillis = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, retryCount)));
        new Handler().postDelayed(() -> retryLoadAd(), delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.e("MAX", "onAdDisplayFailed");
        // Reloads the ad, and starts the download that the install click asked for.
        interstitialAd.loadAd();
        download();
    }

    private void retryLoadAd() {
        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the on-screen back button end here, through
        // onCancelClicked; Networking.cancelAll runs after the default back handling.
        super.onBackPressed();
        Networking.cancelAll();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);

        Intent intent = getIntent();

        Objects.requireNonNull(intent.getExtras());
        String judul = intent.getExtras().getString("judule");

        Objects.requireNonNull(intent.getExtras());
        String icone = intent.getExtras().getString("icone");

        Objects.requireNonNull(intent.getExtras());
        String deskripsine = intent.getExtras().getString("deskripsine");

        Objects.requireNonNull(intent.getExtras());
        String typeMCPE = intent.getExtras().getString("typeMCPE");

        Log.e("typeMCPE", typeMCPE);

        ImageView image_icone = findViewById(R.id.iconImage);
        // Picasso fetches the icon URL in the background and sets it on the ImageView once loaded.
        Picasso.get().load(icone).into(image_icone);

        TextView tv_judul = findViewById(R.id.titleText);
        tv_judul.setText(judul);

        TextView tv_deskripsi = findViewById(R.id.descriptionText);
        tv_deskripsi.setText(deskripsine);

        TextView tv_typeMCPE = findViewById(R.id.typeText);
        tv_typeMCPE.setText(typeMCPE);

        loadNativeAd();

        interstitialAd = new MaxInterstitialAd("INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        // Loading starts when the screen opens so an ad can be ready by the time the download
        // button is pressed.
        interstitialAd.loadAd();

        ProgressDialog progress = ProgressDialog.show(this, "", "Loading...");
        progress.show();
        // The loading dialog stays for a fixed 3000 ms and is then dismissed, whatever state the
        // ads are in.
        new Handler().postDelayed(() -> progress.dismiss(), 3000);

        Button install = findViewById(R.id.downloadButton);
        install.setOnClickListener(v -> onInstallClicked(v));

        Button back = findViewById(R.id.backButton);
        back.setOnClickListener(v -> onCancelClicked(v));
    }

    private void onCancelClicked(View v) {
        // Same path as the system back key.
        onBackPressed();
    }
}
