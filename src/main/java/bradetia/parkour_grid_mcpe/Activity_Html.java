/*
 * Shows an item's HTML page, fetched from the URL in the "html_file" extra, in a WebView with a
 * banner ad, a back button and an install button. onCreate reads the item's extras, starts
 * loadHtml and wires the buttons, and install forwards those extras to Activity_Install. When the
 * fetch fails, or the WebView later reports a load error, MyWebViewClient hides the WebView and
 * shows an offline layout whose reload button recreates the activity.
 */
package bradetia.parkour_grid_mcpe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import s1.Networking;
import v1.NetworkError;
import x1.StringListener;

public class Activity_Html extends AppCompatActivity {

    /**
     * Kept so the nested MyWebViewClient can call recreate on the outer activity.
     */
    private final Activity_Html activity = this;

    // Load a banner ad for the Activity_Html page
    private void loadBannerAd() {

        // Create MAX banner ad
        MaxAdView bannerAd = new MaxAdView("BANNER_AD_UNIT_ID", this);
        bannerAd.setExtraParameter("adaptive_banner", "true");

        // Get ad's parent layout and add new ad view
        ((FrameLayout) findViewById(R.id.bannerContainer)).addView(bannerAd);

        // Load the ad
        bannerAd.loadAd();
    }

    // Fetch the HTML payload from the network and render it inside the WebView
    private void loadHtml() {
        Bundle extras = getIntent().getExtras();

        // onCreate has already checked the same intent's extras, so a missing bundle fails there
        // before this line is reached.
        Objects.requireNonNull(extras);
        String html_file = extras.getString("html_file");

        Networking.get(html_file)
                .prepare()
                .build()
                .getAsString(new StringListener() {
                    @Override
                    public void onError(NetworkError error) {
                        Log.d("Error", "");
                        error.printStackTrace();
                        // Routes a failed fetch into the same handler the WebView uses, with error
                        // code 0 and the network message; the handler finds its views by id, so
                        // these arguments only fill the signature.
                        new MyWebViewClient().onReceivedError(findViewById(R.id.webView), 0, error.getMessage(), html_file);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("OK", response);

                        WebView mWebView = findViewById(R.id.webView);

                        try {
                            // URLEncoder encodes as form data and turns spaces into '+'; replacing
                            // them with %20 lets loadData decode them back to spaces. "a b"
                            // becomes "a+b", then "a%20b", while a literal '+' is already "%2B"
                            // and is left alone.
                            String encodedHtml = URLEncoder.encode(response, "utf-8").replaceAll("\\+", "%20");
                            mWebView.loadData(encodedHtml, "text/html", "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this branch
                            // only logs.
                            Log.e("webview", "", e);
                        }

                        // onError above shows the offline layout for a failed fetch. After this,
                        // errors reported to this client show it.
                        mWebView.setWebViewClient(new MyWebViewClient());
                    }
                });
    }

    // Show a fallback error UI and allow the user to retry loading the page
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Views are looked up by id, so the view passed in is not needed; hiding the WebView
            // and showing offlineLayout swaps the page for the offline screen.
            WebView webView = findViewById(R.id.webView);
            webView.setVisibility(View.GONE);

            LinearLayout offlineLayout = findViewById(R.id.offlineLayout);
            offlineLayout.setVisibility(View.VISIBLE);

            Button reloadPage = findViewById(R.id.reloadButton);
            reloadPage.setOnClickListener(v -> recreateActivity(v));
        }

        /**
         * recreate rebuilds the activity with the same intent, so the extras and html_file survive
         * and the page is fetched again.
         */
        private void recreateActivity(View v) { activity.recreate(); }
    }

    // Forward app details to the installer screen
    private void openInstall(String judul, String typeMCPE, String icone, String deskripsine, String file_url, String extension, View v) {
        // Forwards six of the item's fields; html_file is not passed on.
        Intent intent = new Intent(Activity_Html.this, Activity_Install.class);
        intent.putExtra("judule", judul);
        intent.putExtra("typeMCPE", typeMCPE);
        intent.putExtra("icone", icone);
        intent.putExtra("deskripsine", deskripsine);
        intent.putExtra("file_url", file_url);
        intent.putExtra("extension", extension);
        startActivity(intent);
    }

    // Initialize the HTML viewer and hook the navigation buttons
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        loadBannerAd();

        Intent intent = getIntent();

        // A missing bundle throws NullPointerException at the first check and ends onCreate; the
        // values read here are captured by the install button's lambda below.
        Objects.requireNonNull(intent.getExtras());
        String judul = intent.getExtras().getString("judule");

        Objects.requireNonNull(intent.getExtras());
        String typeMCPE = intent.getExtras().getString("typeMCPE");

        Objects.requireNonNull(intent.getExtras());
        String icone = intent.getExtras().getString("icone");

        Objects.requireNonNull(intent.getExtras());
        String deskripsine = intent.getExtras().getString("deskripsine");

        Objects.requireNonNull(intent.getExtras());
        String file_url = intent.getExtras().getString("file_url");

        Objects.requireNonNull(intent.getExtras());
        String extension = intent.getExtras().getString("extension");

        loadHtml();

        // Set up navigation buttons
        Button back = findViewById(R.id.backButton);
        back.setOnClickListener(v -> goBack(v));

        Button install = findViewById(R.id.installButton);
        install.setOnClickListener(v -> openInstall(judul, typeMCPE, icone, deskripsine, file_url, extension, v));

    }

    private void goBack(View v) {
        // Runs the default back handling directly; this class does not override onBackPressed, so
        // this matches the system back key.
        super.onBackPressed();
    }

}
