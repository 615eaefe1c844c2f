// Ad service stand-in (no ad service is rebuilt): a loaded ad.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/**
 * Only getNativeAd here; AppLovin's MaxAd has more methods.
 */
public interface MaxAd {
    /** The native ad's content, or null for other formats. */
    MaxNativeAd getNativeAd();
}
