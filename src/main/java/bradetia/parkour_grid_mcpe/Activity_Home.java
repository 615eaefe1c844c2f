package bradetia.parkour_grid_mcpe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s1.Networking;
import v1.NetworkError;
import x1.StringListener;

/**
 * Home screen: loads the catalog index, lists its entries and opens a detail page for a tapped
 * row. The seven lists below run in parallel: entry i of each belongs to catalog item i, and the
 * tapped position indexes them all.
 */
public class Activity_Home extends AppCompatActivity {

    /**
     * Static so the static show and dismiss helpers can reach it. Only one dialog is kept, and it
     * is reset to null when it is dismissed while showing or when its activity is destroyed.
     */
    private static ProgressDialog progressDialog;
    private final Activity_Home activity = this;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private ArrayList titles, types, extensions, fileUrls, htmlFiles, descriptions, icons;
    private RecyclerView recyclerView;
    private View touchedView;
    private int selectedIndex;

    // Load app catalog from remote index URL based on package name
    private void loadIndex() {
        // The dialog is dismissed on a success response or a network error. After a non-success
        // body it stays up, but the user can cancel it.
        showProgress(this);
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("catalogUrl", "https://catalog.example/")
                + activity.getPackageName() + "/index.json";
        Log.d("urlmateng", url);
        Networking.get(url)
                .prepare()
                .build()
                .getAsString(new StringListener() {
                    @Override
                    public void onError(NetworkError anError) {
                        Log.d("Error", "");
                        anError.printStackTrace();
                        dismissProgress();
                        // A destroyed activity has no window to show the dialog in.
                        if (!activity.isDestroyed()) {
                            new AlertDialog.Builder(activity).setMessage("Loading failed.")
                                    .setPositiveButton("RETRY", (dialog, which) -> loadIndex()).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("OK", response);
                        showApps(response);
                    }
                });
    }

    // Return the "num" field from the JSON response as text
    private String parseNum(String response) {
        // Returned unchanged when the body is not JSON or has no "num". showApps then shows this
        // text in its toast.
        String num = "No data";
        try {
            JSONObject obj = new JSONObject(response);
            num = obj.getString("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

    // Parse the JSON result array and populate local lists plus the returned AppInfo list
    private ArrayList parseApps(String response) {
        // All seven keys must be present in every element. A missing key throws, which ends
        // parsing partway through an item and returns the items added so far.
        ArrayList list = new ArrayList<>();

        try {
            JSONObject jObj = new JSONObject(response);
            Log.e("getInfo", response);
            String jString = jObj.getString("info");
            // Only info == "success" fills anything. Any other value returns an empty list and
            // leaves the parallel lists untouched.
            if (jString.equals("success")) {
                JSONArray jArray = jObj.getJSONArray("result");
                for (int i = 0; i < jArray.length(); i++) {
                    AppInfo app = new AppInfo();
                    JSONObject json = jArray.getJSONObject(i);

                    // AppInfo gets only title, type and icon. The remaining fields live only in
                    // the parallel lists.
                    app.setTitle(json.getString("judule"));
                    app.setType(json.getString("typeMCPE"));
                    app.setIcon(json.getString("icone"));

                    // The lists are only ever appended to, so they line up with the adapter's
                    // positions only while parseApps runs once per activity.
                    titles.add(json.getString("judule"));
                    types.add(json.getString("typeMCPE"));
                    extensions.add(json.getString("extension"));
                    fileUrls.add(json.getString("file_url"));
                    htmlFiles.add(json.getString("html_file"));
                    descriptions.add(json.getString("deskripsine"));
                    icons.add(json.getString("icone"));

                    list.add(app);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // Return true when the response info field equals "success"
    private boolean isSuccess(String response) {
        boolean status = false;
        Log.d("CHECK", response);
        try {
            JSONObject jObj = new JSONObject(response);
            // This check only logs. A body with "num":0 still counts as success when info says so.
            if (response.contains("\"num\":0")) {
                Log.d("CHECK", "no result");
            }
            // optString does not throw for a missing key, so a body without "info" reads as not
            // successful.
            String jString = jObj.optString("info");
            status = jString.equals("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    private void openMarket(DialogInterface dialog, int which) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException appStoreMissing) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    // Bind parsed apps to the RecyclerView adapter or show a toast on failure
    private void showApps(String load) {
        // The adapter receives the AppInfo list while taps read the parallel lists. Both are
        // filled from the same response in a single parseApps call.
        if (isSuccess(load)) {
            dismissProgress();
            ArrayList applist = parseApps(load);
            AppListAdapter mAdapter = new AppListAdapter(this, applist);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        } else {
            // The toast shows the response's "num" value, or "No data" when it can't be read.
            String message = parseNum(load);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            Log.e("getInfo", parseNum(load));
        }
    }

    /**
     * Does nothing when no dialog is showing. Any exception from dismiss is logged and ignored.
     */
    private static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the single static dialog once with the given context, then shows it again whenever
     * it is hidden.
     */
    private static void showProgress(Context context) {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, "Loading...", "Please Wait...");
                progressDialog.setCancelable(true);
                progressDialog.setOwnerActivity((Activity) context);
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Ask the user whether to exit or rate the app
    private AlertDialog createExitDialog(){
        // EXIT closes every activity in the task. RATE APP opens the store listing. The dialog has
        // no title or message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton("EXIT", this::exitApp)
                .setNegativeButton("RATE APP", this::openMarket);

        return builder.create();
    }

    // Load a banner ad for the Activity_Home page
    private void loadBannerAd() {

        // Create MAX banner ad
        MaxAdView bannerAd = new MaxAdView("BANNER_AD_UNIT_ID", activity);
        // The banner is added to bannerContainer, so activity_home must contain a FrameLayout with
        // that id.
        bannerAd.setExtraParameter("adaptive_banner", "true");

        // Get ad's parent layout and add new ad view
        ((FrameLayout) findViewById(R.id.bannerContainer)).addView(bannerAd);

        // Load the ad
        bannerAd.loadAd();
    }

    // Handle drawer menu item selections
    public boolean onDrawerItemSelected(MenuItem menuItem) {

        // Every branch falls through to the drawer call below, and returning true marks the item
        // as handled.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menuInstruction) {
            // instruction
            Intent instruction = new Intent(this, Activity_Instruction.class);
            startActivity(instruction);
        } else if (itemId == R.id.menuPrivacy) {
            // privacy
            Intent privasi = new Intent(this, Activity_Privacy.class);
            startActivity(privasi);
        } else if (itemId == R.id.menuRate) {
            // Same store fallback as openMarket, except that this fallback link uses https.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException appStoreMissing) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        } else if (itemId == R.id.menuShare) {
            // share
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appName));
            // The share text is the app name, then its store link on a new line.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.appName)
                    + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } else if (itemId == R.id.menuExit) {
            AlertDialog exitDialog = createExitDialog();
            exitDialog.show();
        }

        DrawerLayout mDrawer = findViewById(R.id.drawerLayout);
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Show the exit dialog when the back key is pressed
    @Override
    public void onBackPressed() {
        // Back never leaves this screen directly. It only offers the exit dialog.
        AlertDialog exitDialog = createExitDialog();
        exitDialog.show();
    }

    // Sync drawer toggle on configuration changes
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle has to see configuration changes to keep its icon in step with the drawer.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    // Initialize the home screen, drawer, ads, and app list
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The toolbar becomes the action bar and drawerLayout is assigned before
        // the toggle is built from both. The lists exist before loadIndex so its response can be
        // parsed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        loadBannerAd();
        // Use the toolbar as the action bar of Activity_Home
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Throws NullPointerException if no support action bar is set.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.drawerLayout);
        // Initialize the DrawerToggle and add it as a DrawerListener
        drawerToggle = createDrawerToggle();

        // Hook up the navigation drawer listener
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);

        // Set up the drawer toggle
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();

        drawerLayout.addDrawerListener(drawerToggle);

        titles = new ArrayList<>();
        types = new ArrayList<>();
        extensions = new ArrayList<>();
        fileUrls = new ArrayList<>();
        htmlFiles = new ArrayList<>();
        descriptions = new ArrayList<>();
        icons = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView);

        // Runs asynchronously. The list stays empty until the index response arrives.
        loadIndex();

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returning true makes the detector report single taps only. Scrolls and
            // flings start nothing.
            final GestureDetector gestureDetector = new GestureDetector(Activity_Home.this, new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {

                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                // null when the touch lands outside any row. Such touches open nothing.
                touchedView = rv.findChildViewUnder(e.getX(), e.getY());
                if(touchedView != null && gestureDetector.onTouchEvent(e))
                {
                    // selectedIndex indexes all seven lists, which were filled in the same order
                    // as the adapter's items.
                    selectedIndex = rv.getChildAdapterPosition(touchedView);

                    Intent intent_to_open_activity_html = new Intent(Activity_Home.this, Activity_Html.class);
                    intent_to_open_activity_html.putExtra("judule", (String) titles.get(selectedIndex));
                    intent_to_open_activity_html.putExtra("typeMCPE", (String) types.get(selectedIndex));
                    intent_to_open_activity_html.putExtra("extension", (String) extensions.get(selectedIndex));
                    intent_to_open_activity_html.putExtra("file_url", (String) fileUrls.get(selectedIndex));
                    intent_to_open_activity_html.putExtra("html_file", (String) htmlFiles.get(selectedIndex));
                    intent_to_open_activity_html.putExtra("deskripsine", (String) descriptions.get(selectedIndex));
                    intent_to_open_activity_html.putExtra("icone", (String) icons.get(selectedIndex));

                    startActivity(intent_to_open_activity_html);
                }
                return false;
            }

            @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
        });

    }

    // The static dialog is bound to this activity's window, so it goes with the activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.getOwnerActivity() == this) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Handle hamburger menu clicks and delegate other items
   @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // The hamburger icon gets the first chance to handle the item and opens or closes the
        // drawer.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    // Update the drawer toggle after creation when started without extras
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super. onPostCreate(savedInstanceState);
        // The toggle call is repeated here only when the activity was started without extras.
        if (this.getIntent().getExtras() == null) {
            drawerToggle.syncState();
        }
    }

    // Exit the entire app when the user chooses EXIT
    private void exitApp(DialogInterface dialog, int which) {
        // Finishes this activity and every activity below it in the task that shares its affinity.
        finishAffinity();
    }

    // Build the drawer toggle so the hamburger icon opens/closes the navigation drawer
    private ActionBarDrawerToggle createDrawerToggle() {
        // The two string resources are the accessibility descriptions for the open and close
        // actions.
        return new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawerOpen, R.string.drawerClose);
    }

}
