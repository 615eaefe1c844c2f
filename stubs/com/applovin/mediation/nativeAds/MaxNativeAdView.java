// Ad service stand-in (no ad service is rebuilt): a native ad's view, a plain blue-grey box marked
// "Ad".
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MaxNativeAdView extends TextView {

    public MaxNativeAdView(Context context) {
        super(context);
        // Fixed "Ad" label; AppLovin's view instead shows the loaded ad's assets.
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFB0C4DE);
        setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
    }
}
