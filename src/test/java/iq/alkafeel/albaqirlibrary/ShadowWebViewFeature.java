package iq.alkafeel.albaqirlibrary;

import androidx.webkit.WebViewFeature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side stand-in for Robolectric: its WebView reports the dark rendering features (FORCE_DARK,
 * ALGORITHMIC_DARKENING) of the Android version it mimics but carries none of them out, and throws
 * when asked to. With this shadow, registered in robolectric.properties for the start and the tests
 * alike, it answers truthfully that it supports none of the features androidx.webkit asks about.
 */
@Implements(WebViewFeature.class)
public class ShadowWebViewFeature {
    @Implementation
    protected static boolean isFeatureSupported(String feature) {
        return false;
    }
}
