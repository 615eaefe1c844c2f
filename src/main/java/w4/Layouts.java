package w4;

import bradetia.parkour_grid_mcpe.R;

/** The app's layouts, as the activities read them, taken from R made by aapt. */
public final class Layouts {
    public static final int activityFirstLaunch = R.layout.activity_first_launch;
    public static final int activityFl1Start = R.layout.activity_fl1_start;
    public static final int activityHome = R.layout.activity_home;
    public static final int activityHtml = R.layout.activity_html;
    public static final int activityInstall = R.layout.activity_install;
    public static final int activityText = R.layout.activity_text;
    public static final int appRow = R.layout.app_row;

    private Layouts() {
    }
}
