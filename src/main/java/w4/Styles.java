package w4;

import bradetia.parkour_grid_mcpe.R;

/** The app's styles, as the activities read them, taken from R made by aapt. */
public final class Styles {
    public static final int dialogTheme = R.style.dialogTheme;

    private Styles() {
    }
}
