/*
 * Lets the ad page's mraid.open pass a URL to the system. The call is posted to the given
 * executor, which starts an ACTION_VIEW intent from the given context and logs a warning instead
 * of throwing when no app handles the URL.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.common.flogger.GoogleLogger;

import java.util.concurrent.Executor;

/** The {@code mraidJsBridge} object of the ad page: the native side of the MRAID calls. */
public final class MraidJsBridgeInterfaces {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  private final Context context;
  private final Executor executor;

  public MraidJsBridgeInterfaces(Context context, Executor executor) {
    this.context = context;
    this.executor = executor;
  }

  /**
   * Called by {@code mraid.open(url)}: opens the URL in the app that handles it. Runs on the
   * executor, not on the WebView's bridge thread.
   */
  @JavascriptInterface
  public void open(String url) {
    executor.execute(
        () -> {
          Intent intent =
              new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            context.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            logger.atWarning().withCause(e).log("No app opens %s", url);
          }
        });
  }
}
