/*
 * Asks the AdServices app set ID manager for the app set ID and turns it into a two-field JSON
 * object. Each collectSignal call times one async request with a stopwatch, hands the response to
 * the shared logging helper under the app set ID API name, and separately transforms the same
 * response into the signal. A failed request yields a failed signal future.
 */
package com.google.android.libraries.internal.sampleads.signals;

import android.content.Context;

import androidx.privacysandbox.ads.adservices.appsetid.AppSetId;
import androidx.privacysandbox.ads.adservices.java.appsetid.AppSetIdManagerFutures;

import com.google.android.libraries.internal.sampleads.customaudience.ApiLoggingUtil;
import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import org.json.JSONObject;

/**
 * Collects the app set ID. The signal is an {id, scope} object, with the scope number of the
 * {@link AppSetId}.
 */
public final class AppSetIdSignalCollector implements SignalCollector {

  /**
   * Created from the context in create and reused for every collection.
   */
  private final AppSetIdManagerFutures appSetIdManager;
  private final AdServicesLogger adServicesLogger;

  private AppSetIdSignalCollector(
      AppSetIdManagerFutures appSetIdManager, AdServicesLogger adServicesLogger) {
    this.appSetIdManager = appSetIdManager;
    this.adServicesLogger = adServicesLogger;
  }

  public static SignalCollector create(Context context, AdServicesLogger adServicesLogger) {
    return new AppSetIdSignalCollector(AppSetIdManagerFutures.from(context), adServicesLogger);
  }

  @Override
  public ListenableFuture<Object> collectSignal() {
    // Started before the request, so it is already running when the call is issued.
    Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    ListenableFuture<AppSetId> response = appSetIdManager.getAppSetIdAsync();
    // Only an empty ID counts as empty for logging here; unlike the ad ID collector, no zero
    // pattern is checked.
    ApiLoggingUtil.addLoggingCallback(
        response,
        adServicesLogger,
        stopwatch,
        AdServicesApiName.API_NAME_GET_APPSETID,
        appSetId -> appSetId.getId().isEmpty(),
        MoreExecutors.newDirectExecutorService());
    // The scope goes in as the raw number the AppSetId reports, not as a name.
    return Futures.transform(
        response,
        appSetId ->
            new JSONObject(ImmutableMap.of("id", appSetId.getId(), "scope", appSetId.getScope())),
        MoreExecutors.directExecutor());
  }
}
