/*
 * Builds the ad page once, at construction, by inserting the cached MRAID script into the ad HTML.
 * The page goes out only in answer to AD_URL, and every other request falls through to the
 * network. The load callback runs at the first onPageFinished. The page carries whatever script
 * MraidJsLoader held when the client was created, and an empty script element if none was loaded
 * yet.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.libraries.internal.sampleads.ads.MraidJsLoader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the ad page for the URL that {@link WebViewAd} loads, and runs a callback once that page
 * has finished loading.
 */
public final class AdWebViewClient extends WebViewClient {

  /** The URL that WebViewAd loads; the ad page is the response to it. */
  static final String AD_URL = "https://customadrequest.com/";

  /**
   * Matches "<head>" or "<head" followed by whitespace and attributes, in any case. "<HEAD
   * lang=en>" matches, but "<header>" does not, because whitespace must follow the name.
   */
  private static final Pattern HEAD_TAG =
      Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);

  private final String page;
  private final Runnable loadFinishCallback;
  private boolean loadFinished;

  /**
   * @param html the ad HTML; the MRAID script read by {@link MraidJsLoader} is added to it
   * @param loadFinishCallback run on the first {@link #onPageFinished}
   */
  public AdWebViewClient(String html, Runnable loadFinishCallback) {
    // Built once; later changes to the cached script do not reach this page.
    this.page = addMraidJs(html, MraidJsLoader.getMraidJs());
    this.loadFinishCallback = loadFinishCallback;
  }

  /**
   * Puts the script in a script element right after the head tag, so that it runs before the ad's
   * own scripts; HTML without a head tag gets it in front.
   */
  private static String addMraidJs(String html, String mraidJs) {
    String script = "<script>" + mraidJs + "</script>";
    Matcher matcher = HEAD_TAG.matcher(html);
    // HTML with no head tag, such as "<p>x</p>", becomes "<script>…</script><p>x</p>".
    if (!matcher.find()) {
      return script + html;
    }
    // For "<html><head><title>", only the first head tag is used, and the script goes after
    // "<head>" and before "<title>".
    return html.substring(0, matcher.end()) + script + html.substring(matcher.end());
  }

  /** Answers the ad URL with the ad page; every other request goes to the network. */
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    if (!AD_URL.equals(request.getUrl().toString())) {
      return null;
    }
    // A new stream on each call, so every request for the ad URL gets the whole page.
    return new WebResourceResponse(
        "text/html",
        StandardCharsets.UTF_8.name(),
        new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
  }

  /** Runs the callback once; later page loads in the same WebView do not run it again. */
  @Override
  public void onPageFinished(WebView view, String url) {
    // The flag belongs to this client, so only a new client runs its callback again.
    if (loadFinished) {
      return;
    }
    loadFinished = true;
    loadFinishCallback.run();
  }
}
