package w4;

import bradetia.parkour_grid_mcpe.R;

/** The app's strings, as the activities read them, taken from R made by aapt. */
public final class Strings {
    public static final int appName = R.string.appName;
    public static final int drawerOpen = R.string.drawerOpen;
    public static final int drawerClose = R.string.drawerClose;
    public static final int instructionText = R.string.instructionText;
    public static final int privacyText = R.string.privacyText;

    private Strings() {
    }
}
