/*
 * Asks the AdServices ad ID manager for the advertising ID and turns the answer into a two-field
 * JSON object for the signal map. Each call to collectSignal starts a stopwatch, issues one async
 * request, and attaches two consumers to the same response future: a logging callback that records
 * the call's outcome and timing, and a transform that builds the signal. The returned future fails
 * when the request fails, because the transform only runs on a successful response.
 */
package com.google.android.libraries.internal.sampleads.signals;

import android.content.Context;

import androidx.privacysandbox.ads.adservices.adid.AdId;
import androidx.privacysandbox.ads.adservices.java.adid.AdIdManagerFutures;

import com.google.android.libraries.internal.sampleads.customaudience.ApiLoggingUtil;
import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.CharMatcher;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import org.json.JSONObject;

/**
 * Collects the advertising ID. The signal is an {id, isLimitAdTrackingEnabled} object.
 */
public final class AdIdSignalCollector implements SignalCollector {

  /** The characters of a zeroed-out ad ID, which is what a user who limits ad tracking has. */
  private static final CharMatcher ZERO_AD_ID = CharMatcher.anyOf("0-");

  /**
   * Built from the context in create and shared by every collectSignal call, each of which makes
   * its own request.
   */
  private final AdIdManagerFutures adIdManager;
  private final AdServicesLogger adServicesLogger;

  private AdIdSignalCollector(AdIdManagerFutures adIdManager, AdServicesLogger adServicesLogger) {
    this.adIdManager = adIdManager;
    this.adServicesLogger = adServicesLogger;
  }

  /**
   * Returns the collector typed as the interface, so callers only see collectSignal.
   */
  public static SignalCollector create(Context context, AdServicesLogger adServicesLogger) {
    return new AdIdSignalCollector(AdIdManagerFutures.from(context), adServicesLogger);
  }

  @Override
  public ListenableFuture<Object> collectSignal() {
    // Started before the request, so it is already running when the call goes out.
    Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    // The zero check below uses matchesAllOf over '0' and '-', so an ID made only of zeros and
    // dashes counts as zeroed, as does an empty ID, and any other character makes it non-empty.
    ListenableFuture<AdId> response = adIdManager.getAdIdAsync();
    // An empty or zeroed-out ID is an empty success.
    ApiLoggingUtil.addLoggingCallback(
        response,
        adServicesLogger,
        stopwatch,
        AdServicesApiName.API_NAME_GET_ADID,
        adId -> ZERO_AD_ID.matchesAllOf(adId.getAdId()),
        MoreExecutors.newDirectExecutorService());
    // The signal keeps the raw ID even when it is zeroed, next to the limit flag as a JSON
    // boolean; it is built on whichever thread completes the response.
    return Futures.transform(
        response,
        adId ->
            new JSONObject(
                ImmutableMap.of(
                    "id", adId.getAdId(),
                    "isLimitAdTrackingEnabled", adId.isLimitAdTrackingEnabled())),
        MoreExecutors.directExecutor());
  }
}
