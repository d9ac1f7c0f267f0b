/*
 * Reads the bundled banner-ad HTML from the app's assets and hands it to the callback on the
 * calling thread.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsHtmlSource implements HtmlSource {

  private final Context mContext;

  public AssetsHtmlSource(Context context) {
    this.mContext = context;
  }

  @Override
  public void requestHtml(HtmlCallback callback) {
    try (InputStream inputStream = mContext.getAssets().open(AD_HTML_PATH)) {
      // The buffer is sized from available() and the bytes are decoded as UTF-8; an IOException
      // reaches the callback as its message.
      int size = inputStream.available();
      byte[] buffer = new byte[size];
      //noinspection ResultOfMethodCallIgnored
      inputStream.read(buffer);
      String html = new String(buffer, StandardCharsets.UTF_8);
      callback.onLoaded(html);
    } catch (IOException e) {
      callback.onFailedToLoad(e.getMessage());
    }
  }

  private static final String AD_HTML_PATH = "ads/banner-ad.html";
}
