/*
 * Builds a WebViewAd on the main thread, asks the HtmlSource for markup and loads it. The ad goes
 * to the listener only after the page finishes loading; otherwise the listener gets the source's
 * failure message.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.internal.sampleads.ads.AdContentListener;
import com.google.android.libraries.internal.sampleads.ads.AdSource;
import com.google.android.libraries.internal.sampleads.ads.interceptors.ClickInterceptor;

public class WebViewAdSource implements AdSource {

  private final HtmlSource htmlSource;

  public WebViewAdSource(HtmlSource htmlSource) {
    this.htmlSource = htmlSource;
  }

  private final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void createAd(Context windowContext,
                       ClickInterceptor clickInterceptor,
                       AdContentListener adContentListener) {
    // A WebView must be created on the main thread, so the whole sequence is posted to the main
    // looper even when createAd is called from another thread.
    handler.post(() -> {
      WebViewAd htmlAd = new WebViewAd(windowContext, clickInterceptor);
      htmlSource.requestHtml(new HtmlSource.HtmlCallback() {
        @Override
        public void onLoaded(String html) {
          htmlAd.loadContent(html, () -> adContentListener.onAdContentLoaded(htmlAd));
        }

        @Override
        public void onFailedToLoad(String message) {
          adContentListener.onAdContentLoadFailed(message);
        }
      });
    });
  }
}
