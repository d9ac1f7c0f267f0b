/*
 * Stands in for the WebView check with a constant answer, so callers keep the same asynchronous
 * path.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** Used when the WebView check is disabled: FLEDGE is always taken as supported. */
public final class NoOpWebViewCompatChecker implements WebViewCompatChecker {

  @Override
  public ListenableFuture<Boolean> doesWebViewSupportFledgeAsync(Context context) {
    // Already completed, so listeners run at once.
    return Futures.immediateFuture(true);
  }
}
