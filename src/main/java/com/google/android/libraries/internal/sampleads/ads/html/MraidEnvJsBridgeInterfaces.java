/*
 * Exposes one JavaScript-callable method that reports a fixed MRAID version string to the ad page.
 * It holds no state.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

import android.webkit.JavascriptInterface;

/** The {@code MRAID_ENV} object of the ad page: the MRAID environment the SDK offers. */
public final class MraidEnvJsBridgeInterfaces {

  /** The MRAID version reported to the ad. */
  private static final String MRAID_VERSION = "3.0";

  /** Returned by {@code mraid.getVersion()}. */
  @JavascriptInterface
  public String getVersion() {
    return MRAID_VERSION;
  }
}
