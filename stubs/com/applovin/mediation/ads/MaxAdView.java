// Ad service stand-in (no ad service is rebuilt): a banner that shows a plain grey box marked "Ad".
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MaxAdView extends TextView {

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setExtraParameter(String key, String value) {
    }

    /**
     * Does nothing here; AppLovin's loadAd requests a banner.
     */
    public void loadAd() {
    }
}
