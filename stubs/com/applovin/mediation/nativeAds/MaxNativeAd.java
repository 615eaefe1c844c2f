// Ad service stand-in (no ad service is rebuilt): a native ad's content, which has no media.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {

    public float getMediaContentAspectRatio() {
        // Always 0 here; AppLovin's value is the media's aspect ratio.
        return 0f;
    }
}
