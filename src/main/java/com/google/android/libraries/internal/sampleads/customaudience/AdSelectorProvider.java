package com.google.android.libraries.internal.sampleads.customaudience;

import android.content.Context;
import android.net.Uri;

import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Provides an instance of {@link AdSelector}.
 *
 * <p>This class is responsible for creating an FLEDGE-enabled AdSelector if FLEDGE is enabled and
 * the WebView supports it.
 */
public final class AdSelectorProvider {

  /**
   * Instantiates {@link AdSelector} async, based on the WebView's FLEDGE support and developer
   * preferences.
   *
   * @param context Android context
   * @param appPackageName Android package name of the client app
   * @param initializationOptions Initialization options
   * @param adServicesLogger AdServices logger
   * @return a {@link ListenableFuture} of {@link AdSelector}
   */
  public static ListenableFuture<AdSelector> createAdSelectorAsync (
      Context context,
      String appPackageName,
      InitializationOptions initializationOptions,
      AdServicesLogger adServicesLogger) {
    // The WebView check flag only chooses which checker runs. The Protected Audience enabled flag
    // is applied after the check completes.
    return createAdSelectorAsync(
        context,
        appPackageName,
        initializationOptions.isProtectedAudienceEnabled(),
        initializationOptions.isProtectedAudienceWebViewCheckEnabled()
            ? new FledgeWebViewCompatChecker()
            : new NoOpWebViewCompatChecker(),
        initializationOptions.getProtectedAudienceAuctionServerUri(),
        initializationOptions.getProtectedSignalsAuctionServerUri(),
        adServicesLogger);
  }

  static ListenableFuture<AdSelector> createAdSelectorAsync(
      Context context,
      String packageName,
      boolean isFledgeEnabled,
      WebViewCompatChecker webViewCompatChecker,
      Uri auctionServerUri,
      Uri protectedSignalsAuctionServerUri,
      AdServicesLogger adServicesLogger) {
    // The returned future fails if the WebView check future fails. Otherwise it always yields an
    // AdSelector: FledgeAdSelector or NoOpAdSelector.
    return Futures.transform(
        webViewCompatChecker.doesWebViewSupportFledgeAsync(context),
        doesWebViewSupportFledge -> {
          // Boolean.TRUE.equals treats a null check result as unsupported instead of throwing on
          // unboxing.
          if (isFledgeEnabled && Boolean.TRUE.equals(doesWebViewSupportFledge)) {
            return new FledgeAdSelector(context, packageName, auctionServerUri, protectedSignalsAuctionServerUri, adServicesLogger);
          } else {
            return new NoOpAdSelector();
          }
        },
        MoreExecutors.directExecutor());
  }

  /**
   * Static factory only; never instantiated.
   */
  private AdSelectorProvider() {}
}
