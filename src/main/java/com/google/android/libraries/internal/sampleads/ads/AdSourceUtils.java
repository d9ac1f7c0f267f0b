/*
 * Chooses an AdSource from configuration properties: only the webview ad source is recognised, and
 * it is backed by an HtmlSource taken from explicit HTML, the web, or app assets.
 */
package com.google.android.libraries.internal.sampleads.ads;

import android.content.Context;

import com.google.android.libraries.internal.sampleads.ads.html.AssetsHtmlSource;
import com.google.android.libraries.internal.sampleads.ads.html.CustomHtmlSource;
import com.google.android.libraries.internal.sampleads.ads.html.HtmlSource;
import com.google.android.libraries.internal.sampleads.ads.html.WebHtmlSource;
import com.google.android.libraries.internal.sampleads.ads.html.WebViewAdSource;

import java.util.Properties;

public final class AdSourceUtils {

  private AdSourceUtils() {
  }

  public static AdSource createAdSource(Context context, Properties config, String adHtml) {
    String adSource = config.getProperty(Config.AD_SOURCE);
    // A missing ad_source key gives null, and switching on a null String throws
    // NullPointerException instead of the IllegalArgumentException below.
    switch (adSource) {
      case Config.AD_SOURCE_WEBVIEW:
        HtmlSource htmlSource = createHtmlSource(context, config, adHtml);
        return new WebViewAdSource(htmlSource);
    }

    throw new IllegalArgumentException("Invalid ad source: " + adSource);
  }

  private static HtmlSource createHtmlSource(Context context, Properties config, String adHtml) {
    // Explicit HTML wins over the html_source setting, so that key is not even read when adHtml is
    // non-null.
    if (adHtml != null) {
      return new CustomHtmlSource(adHtml);
    }
    String htmlSource = config.getProperty(Config.HTML_SOURCE);
    switch (htmlSource) {
      case Config.HTML_SOURCE_WEB:
        return new WebHtmlSource();

      case Config.HTML_SOURCE_ASSETS:
        return new AssetsHtmlSource(context);
    }

    throw new IllegalArgumentException("Invalid html source: " + htmlSource);
  }


}
