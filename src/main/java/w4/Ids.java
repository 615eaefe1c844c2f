package w4;

import bradetia.parkour_grid_mcpe.R;

/** The app's view and menu ids, as the activities read them, taken from R made by aapt. */
public final class Ids {
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int toolbar = R.id.toolbar;
    public static final int navigationView = R.id.navigationView;
    public static final int recyclerView = R.id.recyclerView;
    public static final int menuInstruction = R.id.menuInstruction;
    public static final int menuPrivacy = R.id.menuPrivacy;
    public static final int menuRate = R.id.menuRate;
    public static final int menuShare = R.id.menuShare;
    public static final int menuExit = R.id.menuExit;
    public static final int webView = R.id.webView;
    public static final int offlineLayout = R.id.offlineLayout;
    public static final int reloadButton = R.id.reloadButton;
    public static final int backButton = R.id.backButton;
    public static final int installButton = R.id.installButton;
    public static final int nativeAdContainer = R.id.nativeAdContainer;
    public static final int iconImage = R.id.iconImage;
    public static final int titleText = R.id.titleText;
    public static final int descriptionText = R.id.descriptionText;
    public static final int typeText = R.id.typeText;
    public static final int progressLayout = R.id.progressLayout;
    public static final int downloadedSizeText = R.id.downloadedSizeText;
    public static final int totalSizeText = R.id.totalSizeText;
    public static final int downloadProgress = R.id.downloadProgress;
    public static final int downloadButton = R.id.downloadButton;
    public static final int rowIcon = R.id.rowIcon;
    public static final int rowTitle = R.id.rowTitle;
    public static final int rowType = R.id.rowType;
    public static final int startButton = R.id.startButton;
    public static final int infoText = R.id.infoText;

    private Ids() {
    }
}
