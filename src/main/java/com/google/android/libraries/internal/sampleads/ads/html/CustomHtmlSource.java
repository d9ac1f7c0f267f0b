/*
 * Passes caller-supplied HTML straight to onLoaded during the call and never reports failure.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

public class CustomHtmlSource implements HtmlSource {

  private final String html;

  public CustomHtmlSource(String html) {
    this.html = html;
  }

  @Override
  public void requestHtml(HtmlCallback callback) {
    callback.onLoaded(html);
  }
}
