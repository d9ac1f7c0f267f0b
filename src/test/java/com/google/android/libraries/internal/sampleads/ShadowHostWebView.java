/*
 * Robolectric shadow for WebView that makes loadUrl behave like a host serving the page: it asks
 * the view's WebViewClient to intercept a main-frame GET for the URL, reads the response body as
 * UTF-8 into page, then calls onPageFinished. All of this happens inside loadUrl, so the client
 * sees the page finished before loadUrl returns. A WebViewClient must be set before loadUrl and
 * must answer every loaded URL with a response.
 */
package com.google.android.libraries.internal.sampleads;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The WebView host's part of a page load, which Robolectric leaves out: loadUrl asks the
 * WebViewClient for the page of the URL, keeps it, and reports the page finished.
 */
@Implements(WebView.class)
public class ShadowHostWebView extends ShadowWebView {

  /**
   * The WebView this shadow belongs to, passed to the client as the view of each callback.
   */
  @RealObject private WebView webView;
  /**
   * Replaced on every loadUrl; null until the first one.
   */
  private String page;

  @Implementation
  @Override
  protected void loadUrl(String url) {
    // Keeps ShadowWebView's own record of the load.
    super.loadUrl(url);
    WebViewClient client = getWebViewClient();
    WebResourceResponse response = client.shouldInterceptRequest(webView, mainFrameRequest(url));
    try {
      page = new String(ByteStreams.toByteArray(response.getData()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      // loadUrl cannot throw checked exceptions, so a failed read surfaces unchecked.
      throw new UncheckedIOException(e);
    }
    client.onPageFinished(webView, url);
  }

  /** The page that the WebViewClient served for the last loaded URL. */
  public String getPage() {
    return page;
  }

  private static WebResourceRequest mainFrameRequest(String url) {
    // A request with the fields of a main-frame navigation: the parsed URL, GET, no redirect, no
    // user gesture and no headers.
    return new WebResourceRequest() {
      @Override
      public Uri getUrl() {
        return Uri.parse(url);
      }

      @Override
      public boolean isForMainFrame() {
        return true;
      }

      @Override
      public boolean isRedirect() {
        return false;
      }

      @Override
      public boolean hasGesture() {
        return false;
      }

      @Override
      public String getMethod() {
        return "GET";
      }

      @Override
      public Map<String, String> getRequestHeaders() {
        return ImmutableMap.of();
      }
    };
  }
}
