/*
 * Supplies ad HTML to a callback: markup through onLoaded, or a failure message through
 * onFailedToLoad.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

public interface HtmlSource {

  void requestHtml(HtmlCallback callback);

  interface HtmlCallback {

    void onLoaded(String html);

    void onFailedToLoad(String message);

  }

}
