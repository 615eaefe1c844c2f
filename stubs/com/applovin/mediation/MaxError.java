// Ad service stand-in (no ad service is rebuilt): why an ad failed to load or show.
package com.applovin.mediation;

/**
 * Empty here, unlike AppLovin's MaxError, which gives a code and message.
 */
public interface MaxError {
}
