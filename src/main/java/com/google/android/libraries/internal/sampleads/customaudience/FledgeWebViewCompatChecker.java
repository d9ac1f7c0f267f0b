/*
 * Answers the FLEDGE WebView check asynchronously by asking, on a background thread, whether the
 * device reports a current WebView package.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.content.Context;
import android.webkit.WebView;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

/** Supports FLEDGE when the device has a current WebView package. */
public final class FledgeWebViewCompatChecker implements WebViewCompatChecker {

  /**
   * The package lookup may reach the WebView update service, so it runs off the caller's thread.
   */
  private static final ListeningExecutorService EXECUTOR_SERVICE =
      MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

  @Override
  public ListenableFuture<Boolean> doesWebViewSupportFledgeAsync(Context context) {
    // Any non-null package counts, whatever its version; null means no WebView provider is set.
    // Calls from all instances queue on the one shared thread.
    return Futures.submit(() -> WebView.getCurrentWebViewPackage() != null, EXECUTOR_SERVICE);
  }
}
