// Ad service stand-in (no ad service is rebuilt): loads a placeholder native ad at once, on the
// main thread after the call returns.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {

    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds here; AppLovin's loader can call onNativeAdLoadFailed.
     */
    public void loadAd() {
        MaxNativeAd nativeAd = new MaxNativeAd();
        MaxAd ad = () -> nativeAd;
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(new MaxNativeAdView(context), ad));
    }

    /** Releases a loaded ad; the placeholder holds nothing to release. */
    public void destroy(MaxAd ad) {
    }
}
