/*
 * Runs a sample app's calls into the Protected Audience ad selection and custom audience APIs
 * through AdSelectionWrapper and CustomAudienceWrapper, and times each call with a Stopwatch.
 * ApiLoggingUtil takes that stopwatch, an API name and a result predicate, and reports to
 * AdServicesLogger when the future settles. Audiences are first joined, or fetched and joined, in
 * a background loop that generates names, ads, bids and frequency-cap filters. Ad selection then
 * runs on device or through a remote auction server, and waterfall mediation can follow. The
 * chosen outcome feeds the impression, event, histogram and render-URI ping calls, and all
 * background work and logging callbacks share one fixed pool of four threads.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.net.Uri;
import android.util.Range;

import androidx.privacysandbox.ads.adservices.adselection.AdSelectionConfig;
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionFromOutcomesConfig;
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome;
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataOutcome;
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataRequest;
import androidx.privacysandbox.ads.adservices.adselection.PersistAdSelectionResultRequest;
import androidx.privacysandbox.ads.adservices.adselection.ReportEventRequest;
import androidx.privacysandbox.ads.adservices.adselection.ReportImpressionRequest;
import androidx.privacysandbox.ads.adservices.adselection.UpdateAdCounterHistogramRequest;
import androidx.privacysandbox.ads.adservices.common.AdData;
import androidx.privacysandbox.ads.adservices.common.AdFilters;
import androidx.privacysandbox.ads.adservices.common.AdSelectionSignals;
import androidx.privacysandbox.ads.adservices.common.AdTechIdentifier;
import androidx.privacysandbox.ads.adservices.common.FrequencyCapFilters;
import androidx.privacysandbox.ads.adservices.common.KeyedFrequencyCap;
import androidx.privacysandbox.ads.adservices.customaudience.CustomAudience;
import androidx.privacysandbox.ads.adservices.customaudience.FetchAndJoinCustomAudienceRequest;
import androidx.privacysandbox.ads.adservices.customaudience.JoinCustomAudienceRequest;
import androidx.privacysandbox.ads.adservices.customaudience.LeaveCustomAudienceRequest;
import androidx.privacysandbox.ads.adservices.customaudience.TrustedBiddingData;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.flogger.GoogleLogger;
import com.google.common.io.BaseEncoding;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.time.Duration;
import java.time.Instant;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/** Makes FLEDGE API calls and handles reporting metrics. */
final class FledgeClient {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  /*
   * Basic fake seller and buyer that are used with the on-device auction. The server serves
   * static files for Phase 1.
   */
  private static final String PHASE_1_SERVER_BASE_DOMAIN =
      "demo-files.example";
  /**
   * Seller in every on-device auction and waterfall mediation config built here, and buyer of the
   * joined audiences when phase 2 APIs are unavailable.
   */
  private static final AdTechIdentifier PHASE_1_SERVER_AD_TECH_IDENTIFIER =
      new AdTechIdentifier(PHASE_1_SERVER_BASE_DOMAIN);
  private static final int THREAD_POOL_COUNT = 4;
  /**
   * Shared by both join loops, the render-URI ping and every logging callback. Each running join
   * loop holds one of the four threads for its whole run, because it blocks on each API future in
   * turn.
   */
  private static final ListeningExecutorService EXECUTOR_SERVICE =
      MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(THREAD_POOL_COUNT));
  /*
   * Custom audiences whose number falls in this range are joined with a delayed activation time.
   */
  private static final Range<Integer> DELAY_CUSTOM_AUDIENCE_RANGE =
      Range.create(20, 25);

  // Fake data for the report interaction API.
  static final String REPORT_EVENT_KEY = "view";
  /**
   * Sent as the reportEvent payload together with REPORT_EVENT_KEY, to both the seller and the
   * buyer destination.
   */
  static final String REPORT_EVENT_PAYLOAD = "{\"fakeData\": true}";

  /*
   * Hosts of the buyer and seller used with the server auction.
   */
  static final String BA_BUYER_DOMAIN = "demo-bidder.example";
  /**
   * BA_SELLER_AD_TECH_IDENTIFIER wraps this host and names the seller in getAdSelectionData,
   * persistAdSelectionResult and updateAdCounterHistogram requests. BA_BUYER_DOMAIN is also the
   * host of every fetchCa URI.
   */
  static final String BA_SELLER_DOMAIN = "demo-auctioneer.example";

  // Offset added to the custom audience id for fetched custom audiences
  private static final int FETCH_CUSTOM_AUDIENCE_ID_OFFSET = 50;

  /*
   * Server side buyer and seller addresses.
   */
  static final String BA_SELLER_ADDRESS =
      String.format(Locale.ENGLISH, "https://%s", BA_SELLER_DOMAIN);
  /**
   * Listed as a buyer in every on-device AdSelectionConfig built here, next to the phase 1
   * identifier, and buyer of joined audiences when phase 2 APIs are available.
   */
  static final AdTechIdentifier BA_BUYER_AD_TECH_IDENTIFIER =
      new AdTechIdentifier(BA_BUYER_DOMAIN);
  static final AdTechIdentifier BA_SELLER_AD_TECH_IDENTIFIER =
      new AdTechIdentifier(BA_SELLER_DOMAIN);

  // The number of test audiences that are created in each app.
  public static final int NUM_TEST_AUDIENCES = 30;

  // The number of ads that are added to each custom audience instance.
  public static final int NUM_ADS_PER_AUDIENCE = 5;
  // We generate lowest, medium and highest bid for ads
  private static final int BID_LOW = 5;
  /**
   * BID_LOW is the bid of every ad when phase 2 is off and of ads 2 to 4 otherwise; BID_MEDIUM
   * goes to ad 1 and BID_HIGH to ad 0. BID_LOW is also the waterfall bid floor.
   */
  private static final int BID_MEDIUM = 10;
  private static final int BID_HIGH = 15;
  /**
   * Counter keys attached to ads 0 and 1 and used by their frequency caps; AD_COUNTER_KEY_VIEW is
   * also the value updateAdCounterHistogram sends for the selected ad.
   */
  private static final int AD_COUNTER_KEY_WIN = 1;
  private static final int AD_COUNTER_KEY_VIEW = 2;

  /**
   * Positions within each audience that get the win and view caps; with NUM_ADS_PER_AUDIENCE at 5,
   * positions 2, 3 and 4 carry no cap.
   */
  private static final int AD_NUMBER_WITH_WIN_FILTER = 0;
  private static final int AD_NUMBER_WITH_VIEW_FILTER = 1;

  // The number of custom audiences we leave in each run.
  public static final int NUM_TEST_AUDIENCES_TO_LEAVE = 6;

  /**
   * android.util.Range includes both ends, so indices 1 to 6 are left (six, matching
   * NUM_TEST_AUDIENCES_TO_LEAVE) and index 0 never is. DELAY_CUSTOM_AUDIENCE_RANGE likewise covers
   * 20 to 25, six indices, matching NUM_TEST_AUDIENCES_TO_DELAY_ACTIVATION, and the two ranges do
   * not overlap.
   */
  private static final Range<Integer> LEAVE_CUSTOM_AUDIENCE_RANGE =
      Range.create(1, NUM_TEST_AUDIENCES_TO_LEAVE);

  // The number of custom audiences joined with a delayed activation, which keeps them from
  // immediately participating in ad selection.
  public static final int NUM_TEST_AUDIENCES_TO_DELAY_ACTIVATION = 6;

  // Offset added to the bid to encode it as a single ASCII character in the ad's render ID
  private static final int AUCTION_SERVER_ASCII_BID_OFFSET = 33;

  /*
   * Url to custom mediation logic if used, if not we'll use prebuilt pipeline.
   */
  static final String WATERFALL_MEDIATION_CUSTOM_URI_FORMAT = "https://%s/mediation";
  /**
   * The bidFloor query parameter names bid_floor, the key makeAdSelectionFromOutcomesConfig writes
   * into the selection signals with BID_LOW as its value.
   */
  static final String WATERFALL_MEDIATION_PREBUILT_URI =
      "ad-selection-prebuilt://ad-selection-from-outcomes/waterfall-mediation-truncation/?bidFloor=bid_floor";

  /**
   * Only static members exist, so the class is never instantiated.
   */
  private FledgeClient() {}

  /** Performs a call to the on-device FLEDGE {@code selectAds()} API. */
  public static ListenableFuture<AdSelectionOutcome> selectAd(
      String packageName, AdSelectionWrapper adSelectionWrapper, AdServicesLogger adServicesLogger) {
    logger.atFine().log("Calling on-device ad selection");
    // Both buyers compete, the phase 1 host sells, and the package name goes into the signals as
    // the publisher; reportImpression builds the same config for the same inputs.
    AdSelectionConfig adSelectionConfig =
        makeAdSelectionConfig(
            ImmutableList.of(PHASE_1_SERVER_AD_TECH_IDENTIFIER, BA_BUYER_AD_TECH_IDENTIFIER),
            PHASE_1_SERVER_AD_TECH_IDENTIFIER,
            packageName);

    // Started just before the API call so the measured time covers only the future; the same
    // future is returned, so callers see the raw result while the logging callback runs on
    // EXECUTOR_SERVICE.
    Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    ListenableFuture<AdSelectionOutcome> response = adSelectionWrapper.selectAds(adSelectionConfig);
    ApiLoggingUtil.addLoggingCallback(
        response, adServicesLogger, stopwatch, AdServicesApiName.API_NAME_SELECT_ADS, FledgeClient::isNoSelectionOutcome, EXECUTOR_SERVICE);
    return response;
  }

  /**
   * True when the result is null, has no outcome, or has an outcome whose render URI equals
   * Uri.EMPTY, so a present outcome with an empty URI still counts as no selection.
   */
  private static Boolean isNoSelectionOutcome(AdSelectionOutcome result) {
    return result == null || !result.hasOutcome() || result.getRenderUri().equals(Uri.EMPTY);
  }

  // Perform ad selection by sending the ad selection data to the auction server
  public static ListenableFuture<AdSelectionOutcome> selectAdWithAuctionServer(
      String packageName,
      AdSelectionWrapper adSelectionWrapper,
      AuctionServerClient auctionServerClient,
      Uri auctionServerAddress,
      AuctionScenario auctionScenario,
      AdServicesLogger adServicesLogger) {
    // Blocks on getAdSelectionData and on the server call before returning, so it belongs off the
    // main thread. Any Throwable, including a timeout, an execution failure, a base64 error or an
    // interruption, comes back as a failed future, not as a thrown exception.
    try {
      Stopwatch getAdSelectionDataStopWatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
      // A null coordinator origin is passed here, unlike getAdSelectionData below, which passes
      // the caller's URI.
      ListenableFuture<GetAdSelectionDataOutcome> getAdSelectionDataFuture =
          adSelectionWrapper.getAdSelectionData(
              new GetAdSelectionDataRequest(
                  BA_SELLER_AD_TECH_IDENTIFIER,
                  /* coordinatorOriginUri= */ null));
      // The logged name depends on the scenario through getApiNameForGetAdSelectionData, so each
      // auction scenario is counted separately.
      ApiLoggingUtil.addLoggingCallback(
          getAdSelectionDataFuture,
          adServicesLogger,
          getAdSelectionDataStopWatch,
          getApiNameForGetAdSelectionData(auctionScenario),
          FledgeClient::isMissingAdSelectionData,
          EXECUTOR_SERVICE);

      // Waits at most API_RESPONSE_TIMEOUT in whole seconds; Duration.getSeconds drops any
      // sub-second part, so 2.5 seconds waits 2.
      GetAdSelectionDataOutcome getAdSelectionDataOutcome =
          getAdSelectionDataFuture.get(
              Constants.API_RESPONSE_TIMEOUT.getSeconds(), TimeUnit.SECONDS); // Cannot be from main thread

      // Only a null outcome or null data is rejected here; a zero-length array is still encoded
      // and sent to the server.
      if (getAdSelectionDataOutcome != null && getAdSelectionDataOutcome.getAdSelectionData() != null) {
        // The outcome bytes travel to the server as base64 text, and the reply is expected as
        // base64 text too and decoded before it is persisted.
        String serializedBuyerInputs =
            BaseEncoding.base64().encode(getAdSelectionDataOutcome.getAdSelectionData());
        String ciphertext =
            auctionServerClient.runServerAuction(
                auctionServerAddress, serializedBuyerInputs, auctionScenario, adServicesLogger);
        // With no ciphertext the persist step is skipped and the caller gets a failed future
        // carrying an IllegalStateException.
        if (ciphertext == null) {
          final IllegalStateException exception =
              new IllegalStateException(
                  "Error occurred in server auction: null ciphertext returned");
          logger.atFine().withCause(exception).log();
          return Futures.immediateFailedFuture(exception);
        }

        // BaseEncoding throws IllegalArgumentException on text that is not valid base64; the catch
        // below turns it into a failed future.
        byte[] auctionResult = BaseEncoding.base64().decode(ciphertext);
        Stopwatch persistAdSelectionResultStopWatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
        // The server result is tied to the adSelectionId returned by getAdSelectionData and names
        // the same seller, so both steps must use BA_SELLER_AD_TECH_IDENTIFIER.
        ListenableFuture<AdSelectionOutcome> adSelectionOutcomeFuture =
            adSelectionWrapper.persistAdSelectionResult(
                new PersistAdSelectionResultRequest(
                    getAdSelectionDataOutcome.getAdSelectionId(),
                    BA_SELLER_AD_TECH_IDENTIFIER,
                    auctionResult));
        ApiLoggingUtil.addLoggingCallback(
            adSelectionOutcomeFuture,
            adServicesLogger,
            persistAdSelectionResultStopWatch,
            getApiNameForPersistAdSelectionResult(auctionScenario),
            FledgeClient::isNoAuctionSelectionOutcome, EXECUTOR_SERVICE);
        return adSelectionOutcomeFuture;
      } else {
        logger.atFine().log("Got null ad selection data");
        return Futures.immediateFailedFuture(new IllegalStateException("Null ad selection data retrieved"));
      }
    } catch (Throwable t) {
      // Future.get clears the thread's interrupt flag when it throws InterruptedException, so the
      // flag is set again before the failure is returned.
      if (t instanceof InterruptedException) {
        // Restore the interrupt status.
        Thread.currentThread().interrupt();
      }
      logger.atWarning().withCause(t).log("Failed to select ad with auction server in app %s",
              packageName);
      return Futures.immediateFailedFuture(t);
    }
  }

  /**
   * Flags only a null outcome or null data; an empty array passes, unlike isEmptyAdSelectionData.
   */
  private static Boolean isMissingAdSelectionData(GetAdSelectionDataOutcome result) {
    return result == null || result.getAdSelectionData() == null;
  }

  private static Boolean isNoAuctionSelectionOutcome(AdSelectionOutcome result) {
    return result == null || !result.hasOutcome() || result.getRenderUri().equals(Uri.EMPTY);
  }

  // Calls getAdSelectionData with the given encryption coordinator URI.
  public static ListenableFuture<GetAdSelectionDataOutcome> getAdSelectionData(
      String packageName,
      AdSelectionWrapper adSelectionWrapper,
      Uri encryptionKeyServiceUri,
      AdServicesLogger adServicesLogger) {
    // Returns the future without waiting on it; the catch covers only exceptions the wrapper
    // throws while building or starting the call.
    try {
      Stopwatch getAdSelectionDataStopWatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
      ListenableFuture<GetAdSelectionDataOutcome> getAdSelectionDataFuture =
          adSelectionWrapper.getAdSelectionData(
              new GetAdSelectionDataRequest(BA_SELLER_AD_TECH_IDENTIFIER, encryptionKeyServiceUri));
      ApiLoggingUtil.addLoggingCallback(
          getAdSelectionDataFuture,
          adServicesLogger,
          getAdSelectionDataStopWatch,
          AdServicesApiName.API_NAME_GET_AD_SELECTION_DATA_WITH_ENCRYPTION_COORDINATOR,
          FledgeClient::isEmptyAdSelectionData,
          EXECUTOR_SERVICE);

      return getAdSelectionDataFuture;
    } catch (Throwable t) {
      if (t instanceof InterruptedException) {
        // Restore the interrupt status.
        Thread.currentThread().interrupt();
      }
      logger.atWarning().withCause(t).log("Failed to getAdSelectionData in app %s", packageName);
      return Futures.immediateFailedFuture(t);
    }
  }

  /**
   * Also flags zero-length data: a byte[0] result counts as empty here but not in
   * isMissingAdSelectionData.
   */
  private static Boolean isEmptyAdSelectionData(GetAdSelectionDataOutcome result) {
    return result == null
        || result.getAdSelectionData() == null
        || result.getAdSelectionData().length == 0;
  }

  /*
   * Performs a call to the on-device FLEDGE ad selection from outcomes API. AdSelectionOutcome of any ad selection could be the input
   * If we use prebuilt mediation logic, the prebuilt uri should be of the format "waterfall-mediation-truncation"
   * and bid floor value should be passed using AdSelectionSignals as {"bid_floor: x"}
   */
  public static ListenableFuture<AdSelectionOutcome> selectAdWithWaterfallMediation(
      String packageName,
      AdSelectionWrapper adSelectionWrapper,
      AdSelectionOutcome adSelectionOutcome,
      boolean usePrebuiltMediationLogic,
      AdServicesLogger adServicesLogger) {
    logger.atFine().log("Calling ad selection with waterfall mediation");
    // Mediates over a single earlier outcome with the phase 1 host as seller; the flag chooses the
    // prebuilt or the seller-hosted mediation URI.
    AdSelectionFromOutcomesConfig adSelectionFromOutcomesConfig =
        makeAdSelectionFromOutcomesConfig(
            PHASE_1_SERVER_AD_TECH_IDENTIFIER, adSelectionOutcome, usePrebuiltMediationLogic);

    Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    ListenableFuture<AdSelectionOutcome> response =
        adSelectionWrapper.selectAds(adSelectionFromOutcomesConfig);
    ApiLoggingUtil.addLoggingCallback(
        response,
        adServicesLogger,
        stopwatch,
        AdServicesApiName.API_NAME_SELECT_ADS_FROM_OUTCOMES,
        FledgeClient::isNoWaterfallOutcome, EXECUTOR_SERVICE);
    return response;
  }

  /**
   * Same test as isNoSelectionOutcome, applied to the mediation result.
   */
  private static Boolean isNoWaterfallOutcome(AdSelectionOutcome result) {
    return result == null || !result.hasOutcome() || result.getRenderUri().equals(Uri.EMPTY);
  }

  /*
   * Fetches the render URI of the selected ad in a background thread.
   */
  public static ListenableFuture<Void> pingAdRenderUri(AdSelectionOutcome adSelectionOutcome) {
    // The outcome's render URI is read inside the task on a pool thread, so a null outcome or an
    // IOException fails the returned future instead of throwing to the caller.
    return Futures.submit(
        () -> FledgeClient.doPingAdRenderUri(adSelectionOutcome.getRenderUri()), EXECUTOR_SERVICE);
  }

  /*
   * Gets called by the implementation of pingAdRenderUri to retrieve the given renderUri in a background thread.
   */
  private static Void doPingAdRenderUri(Uri adRenderUri) throws IOException {
    logger.atFine().log("Pinging fake ad at %s", adRenderUri);
    // A URI whose scheme java.net.URL does not support throws MalformedURLException, an
    // IOException, which fails the future.
    URL aURL = new URL(adRenderUri.toString());
    HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
    conn.setRequestMethod("GET");
    try {
      // For an error status, getInputStream throws, so the log line is skipped and the future
      // fails; the finally block still disconnects.
      conn.getInputStream().close();
      logger.atFine().log("Got HTTP response code %d from fake ad %s", conn.getResponseCode(),
              adRenderUri);
    } finally {
      conn.disconnect();
    }
    // The Void return type needs an explicit null so the method fits Futures.submit as a Callable.
    return null;
  }

  /** Calls the FLEDGE {@code reportImpression()} API for an ad selected with
   * {@link FledgeClient#selectAd}. */
  public static ListenableFuture<Unit> reportImpression(
      String packageName,
      AdSelectionWrapper adSelectionWrapper,
      AdSelectionOutcome result,
      AdServicesLogger adServicesLogger) {
    logger.atFine().log("Reporting impression for fake ad");
    // reportImpression pairs the adSelectionId with an AdSelectionConfig, so the same buyers,
    // seller and package-based signals that selectAd used are rebuilt here.
    AdSelectionConfig adSelectionConfig =
        makeAdSelectionConfig(
            ImmutableList.of(PHASE_1_SERVER_AD_TECH_IDENTIFIER, BA_BUYER_AD_TECH_IDENTIFIER),
            PHASE_1_SERVER_AD_TECH_IDENTIFIER,
            packageName);

    Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    // result must be non-null: a null result throws here, before any future exists.
    ListenableFuture<Unit> response =
        adSelectionWrapper.reportImpression(
            new ReportImpressionRequest(result.getAdSelectionId(), adSelectionConfig));
    ApiLoggingUtil.addLoggingCallback(
        response, adServicesLogger, stopwatch, AdServicesApiName.API_NAME_REPORT_IMPRESSION, FledgeClient::alwaysFalseForImpression, EXECUTOR_SERVICE);
    return response;
  }

  /**
   * A Unit result carries no data, so this predicate never flags an impression report; the same
   * holds for the histogram, event, leave, join and fetch predicates below.
   */
  private static Boolean alwaysFalseForImpression(final Unit value) {
    return false;
  }

  /**
   * Calls the FLEDGE {@code updateAdCounterHistogram()} API with a view event for the selected ad.
   */
  public static ListenableFuture<Unit> updateAdCounterHistogram(
      String packageName,
      AdSelectionWrapper adSelectionWrapper,
      AdSelectionOutcome result,
      AdServicesLogger adServicesLogger) {
    logger.atFine().log("Updating ad counter histogram with view for fake ad in app %s", packageName);
    Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    // Records an event for the selected ad with AD_COUNTER_KEY_VIEW as the event argument and the
    // server-auction seller as caller.
    ListenableFuture<Unit> response =
        adSelectionWrapper.updateAdCounterHistogram(
            new UpdateAdCounterHistogramRequest(
                result.getAdSelectionId(), AD_COUNTER_KEY_VIEW, BA_SELLER_AD_TECH_IDENTIFIER));
    ApiLoggingUtil.addLoggingCallback(
        response,
        adServicesLogger,
        stopwatch,
        AdServicesApiName.API_NAME_UPDATE_AD_COUNTER_HISTOGRAM, FledgeClient::alwaysFalseForHistogram, EXECUTOR_SERVICE);
    return response;
  }

  private static Boolean alwaysFalseForHistogram(final Unit value) {
    return false;
  }

  /** Calls the FLEDGE {@code reportEvent()} API for an ad selected with
   * {@link FledgeClient#selectAd}. */
  public static ListenableFuture<Unit> reportEvent(
      String packageName,
      AdSelectionWrapper adSelectionWrapper,
      AdSelectionOutcome result,
      AdServicesLogger adServicesLogger) {
    logger.atFine().log(
        "Reporting \"%s\" event to buyer and seller with payload \"%s\" for fake ad in app %s",
        REPORT_EVENT_KEY, REPORT_EVENT_PAYLOAD, packageName);

    Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    // The two destination flags are OR-ed together, so the event goes to both seller and buyer;
    // the caller ad tech is left null.
    ListenableFuture<Unit> response =
        adSelectionWrapper.reportEvent(
            new ReportEventRequest(
                result.getAdSelectionId(),
                REPORT_EVENT_KEY,
                REPORT_EVENT_PAYLOAD,
                ReportEventRequest.FLAG_REPORTING_DESTINATION_SELLER
                    | ReportEventRequest.FLAG_REPORTING_DESTINATION_BUYER,
                /*callerAdTechIdentifier=*/ null));
    ApiLoggingUtil.addLoggingCallback(
        response, adServicesLogger, stopwatch, AdServicesApiName.API_NAME_REPORT_INTERACTION, FledgeClient::alwaysFalseForEvent, EXECUTOR_SERVICE);
    return response;
  }

  private static Boolean alwaysFalseForEvent(final Unit value) {
    return false;
  }

  /** Constructs {@link CustomAudience} instances and calls the join API for each one to an ad tech,
   * leaving some of them first. */
  public static Future<Object> joinAndLeaveTestCustomAudiences(
      String packageName,
      CustomAudienceWrapper customAudienceWrapper,
      boolean phase2ApisAvailable,
      AdServicesLogger adServicesLogger) {
    // Returns at once; the whole loop runs as one task on a pool thread, and the returned Future
    // completes with null when the loop ends.
    return EXECUTOR_SERVICE.submit(
        () -> {
          // Phase 2 devices join audiences for the server-auction buyer, others for the phase 1
          // host.
          AdTechIdentifier buyer =
              phase2ApisAvailable ? BA_BUYER_AD_TECH_IDENTIFIER : PHASE_1_SERVER_AD_TECH_IDENTIFIER;

          for (int i = 0; i < NUM_TEST_AUDIENCES; i++) {
            try {
              String customAudienceName = makeCustomAudienceName(packageName, i);
              // For example, i = 3 is left and then joined again in the same pass, i = 22 is
              // joined with a one-day activation delay, and i = 0 is simply joined.
              boolean shouldLeaveCurrentAudience = LEAVE_CUSTOM_AUDIENCE_RANGE.contains(i);
              boolean delayActivation = DELAY_CUSTOM_AUDIENCE_RANGE.contains(i);

              if (shouldLeaveCurrentAudience) {
                logger.atFine().log("Leaving custom audience %s for buyer %s", customAudienceName,
                        buyer);
                Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
                ListenableFuture<Unit> response =
                    customAudienceWrapper.leaveCustomAudience(
                        makeLeaveCustomAudienceRequest(packageName, i, buyer));
                ApiLoggingUtil.addLoggingCallback(
                    response, adServicesLogger, stopwatch, AdServicesApiName.API_NAME_LEAVE_CUSTOM_AUDIENCE, FledgeClient::alwaysFalseForLeave, EXECUTOR_SERVICE);

                // Blocks until the leave call settles or the timeout passes, so the leave finishes
                // before the join for the same name starts.
                response.get(
                    Constants.API_RESPONSE_TIMEOUT.getSeconds(), TimeUnit.SECONDS); // Cannot be from main thread
              }

              logger.atFine().log("Joining custom audience %s for buyer %s", customAudienceName,
                      buyer);
              Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
              ListenableFuture<Unit> response =
                  customAudienceWrapper.joinCustomAudience(
                      makeJoinCustomAudienceRequest(
                          packageName, i, buyer, delayActivation, phase2ApisAvailable));
              ApiLoggingUtil.addLoggingCallback(
                  response, adServicesLogger, stopwatch, AdServicesApiName.API_NAME_JOIN_CUSTOM_AUDIENCE,
                  FledgeClient::alwaysFalseForJoin, EXECUTOR_SERVICE);

              // Each join must finish before the next index starts; a timeout throws
              // TimeoutException, a checked exception.
              response.get(
                  Constants.API_RESPONSE_TIMEOUT.getSeconds(), TimeUnit.SECONDS); // Cannot be from main
              // thread

              // Introduce a small pause between API calls.
              TimeUnit.MILLISECONDS.sleep(Constants.FLEDGE_API_CALL_DELAY.toMillis());
            } catch (RuntimeException e) {
              // Only RuntimeException is caught, and it stops all remaining indices. A checked
              // exception from get or sleep escapes the Callable and fails the returned Future.
              logger.atWarning().withCause(e).log("Could not join/leave custom audience");
              break;
            }
          }
          // Callable result: the Future carries no value.
          return null;
        });
  }

  private static Boolean alwaysFalseForLeave(final Unit value) {
    return false;
  }

  private static Boolean alwaysFalseForJoin(final Unit value) {
    return false;
  }

  /** Constructs {@link CustomAudience} instances and calls fetch and join API for each one to an ad tech */
  public static Future<Object> fetchAndJoinTestCustomAudiences(
      String packageName, CustomAudienceWrapper customAudienceWrapper,
      AdServicesLogger adServicesLogger) {
    return EXECUTOR_SERVICE.submit(
        () -> {
          // Same loop shape as joinAndLeaveTestCustomAudiences: one blocking call per index, then
          // a pause, and a RuntimeException stops the loop.
          for (int i = 0; i < NUM_TEST_AUDIENCES; i++) {
            try {
              // numericId is i plus FETCH_CUSTOM_AUDIENCE_ID_OFFSET, so i = 0 requests 50 and i =
              // 29 requests 79, outside the joined range 0 to 29.
              Uri fetchUri =
                  Uri.parse(
                      String.format(
                          Locale.ENGLISH,
                          "https://%s/fetchCa?owner=%s&numericId=%d",
                          BA_BUYER_DOMAIN,
                          packageName,
                          i + FETCH_CUSTOM_AUDIENCE_ID_OFFSET));

              // No name and no daily fetch URI are provided so that values in the fetched custom
              // audience JSON, is used.
              FetchAndJoinCustomAudienceRequest fetchAndJoinCustomAudienceRequest =
                  new FetchAndJoinCustomAudienceRequest(fetchUri, null, null, null, null);

              logger.atFine()
                          .log("Fetching and joining custom audience from URI %s",
                  fetchAndJoinCustomAudienceRequest.getFetchUri());
              Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
              ListenableFuture<Unit> response =
                  customAudienceWrapper.fetchAndJoinCustomAudience(
                      fetchAndJoinCustomAudienceRequest);
              ApiLoggingUtil.addLoggingCallback(
                  response, adServicesLogger, stopwatch, AdServicesApiName.API_NAME_FETCH_AND_JOIN_CUSTOM_AUDIENCE, FledgeClient::alwaysFalseForFetch, EXECUTOR_SERVICE);
              // The value is discarded; the get only waits for the fetch to finish before the next
              // index.
              Unit unused =
                  response.get(
                      Constants.API_RESPONSE_TIMEOUT.getSeconds(), TimeUnit.SECONDS); // Cannot be from main
              // thread

              // Introduce a small pause between API calls.
              TimeUnit.MILLISECONDS.sleep(Constants.FLEDGE_API_CALL_DELAY.toMillis());
            } catch (RuntimeException e) {
              // Breaks out of the loop, so audiences after the failing index are not fetched.
              logger.atWarning().withCause(e).log("Could not fetch and join custom audiences");
              break;
            }
          }
          return null;
        });
  }

  private static Boolean alwaysFalseForFetch(final Unit value) {
    return false;
  }

  /**
   * One signals object fills the auction signals, the seller signals and the single per-buyer
   * entry, which is keyed by the seller identifier.
   */
  private static AdSelectionConfig makeAdSelectionConfig(
      ImmutableList<AdTechIdentifier> customAudienceBuyers, AdTechIdentifier seller, String target) {
    AdSelectionSignals adSelectionSignals = makeAdSelectionSignals(target);

    return new AdSelectionConfig(
        seller,
        Uri.parse(String.format(Locale.ENGLISH, "https://%s/seller/decision/simple_logic", seller)),
        customAudienceBuyers,
        adSelectionSignals,
        adSelectionSignals,
        ImmutableMap.of(seller, adSelectionSignals),
        Uri.parse(
            String.format(Locale.ENGLISH, "https://%s/trusted/scoringsignals/simple", seller)));
  }

  private static AdSelectionFromOutcomesConfig makeAdSelectionFromOutcomesConfig(
      AdTechIdentifier seller, AdSelectionOutcome outcome, boolean usePrebuiltUrl) {
    // Prebuilt mode uses the fixed truncation URI; otherwise the seller's mediation endpoint is
    // formatted into the custom URI.
    Uri mediationLogicUri =
        Uri.parse(
            usePrebuiltUrl
                ? WATERFALL_MEDIATION_PREBUILT_URI
                : String.format(Locale.ENGLISH, WATERFALL_MEDIATION_CUSTOM_URI_FORMAT, seller));

    // Mediation runs over exactly one earlier selection, the one from the given outcome.
    ImmutableList<Long> adSelectionIds = ImmutableList.of(outcome.getAdSelectionId());

    // Bid floor for the truncation mediation logic.
    String bidFloor = String.format(Locale.ENGLISH, "{\"bid_floor\": %d}", BID_LOW);
    // With BID_LOW at 5 the signals are {"bid_floor": 5}.
    AdSelectionSignals adSelectionSignals = new AdSelectionSignals(bidFloor);
    return new AdSelectionFromOutcomesConfig(
        seller, adSelectionIds, adSelectionSignals, mediationLogicUri);
  }

  /**
   * For a target of com.example.app the JSON is {"valid": true, "publisher": "com.example.app"}.
   */
  private static AdSelectionSignals makeAdSelectionSignals(String target) {
    return new AdSelectionSignals(
        String.format(Locale.ENGLISH, "{\"valid\": true, \"publisher\": \"%s\"}", target));
  }

  private static JoinCustomAudienceRequest makeJoinCustomAudienceRequest(
      String packageName,
      int joiningNumber,
      AdTechIdentifier buyer,
      boolean delayActivation,
      boolean phase2ApisAvailable) {
    // makeLeaveCustomAudienceRequest derives the same name from the same package and index, so a
    // leave removes exactly what a join added for that buyer.
    String customAudienceName = makeCustomAudienceName(packageName, joiningNumber);
    Uri dailyUri =
        Uri.parse(
            String.format(
                Locale.ENGLISH, "https://%s/dailyupdate/%s", buyer, customAudienceName));
    Uri bidLogicUri =
        Uri.parse(String.format(Locale.ENGLISH, "https://%s/buyer/bidding/simple_logic", buyer));
    ImmutableList<AdData> ads =
        makeAds(packageName, customAudienceName, joiningNumber, buyer, phase2ApisAvailable);

    CustomAudience.Builder builder =
        new CustomAudience.Builder(buyer, customAudienceName, dailyUri, bidLogicUri, ads);

    Uri trustedBiddingUri =
        Uri.parse(
            String.format(Locale.ENGLISH, "https://%s/trusted/biddingsignals/simple", buyer));
    // The same two keys go to every audience's trusted bidding request.
    ImmutableList<String> trustedBiddingKeys = ImmutableList.of("key1", "key2");
    TrustedBiddingData trustedBiddingData =
        new TrustedBiddingData(trustedBiddingUri, trustedBiddingKeys);
    // Every audience gets empty user bidding signals.
    builder =
        builder
            .setTrustedBiddingData(trustedBiddingData)
            .setUserBiddingSignals(new AdSelectionSignals("{}"));
    // Activation is now, or one day later for the delayed range; expiration takes its own
    // Instant.now() plus five days, so a delayed audience is active from about day one to day
    // five.
    Instant activationTime = Instant.now();
    if (delayActivation) {
      activationTime = activationTime.plus(Duration.ofDays(1));
    }
    CustomAudience customAudience =
        builder
            .setActivationTime(activationTime)
            .setExpirationTime(Instant.now().plus(Duration.ofDays(5)))
            .build();

    return new JoinCustomAudienceRequest(customAudience);
  }

  private static LeaveCustomAudienceRequest makeLeaveCustomAudienceRequest(
      String packageName, int userNum, AdTechIdentifier buyer) {
    // A leave names only the buyer and the audience name, which must match those used at join
    // time.
    return new LeaveCustomAudienceRequest(
        buyer, makeCustomAudienceName(packageName, userNum));
  }

  private static ImmutableList<AdData> makeAds(
      String packageName,
      String customAudienceName,
      int joiningNumber,
      AdTechIdentifier buyer,
      boolean phase2ApisAvailable) {
    ImmutableList.Builder<AdData> ads = new ImmutableList.Builder<AdData>();
    // Produces NUM_ADS_PER_AUDIENCE ads numbered 0 to 4, so exactly one win-capped and one
    // view-capped ad when phase 2 is on.
    for (int i = 0; i < NUM_ADS_PER_AUDIENCE; i++) {
      ads.add(
          makeAd(i, packageName, customAudienceName, joiningNumber, buyer, phase2ApisAvailable));
    }
    return ads.build();
  }

  // Phase 2 ads carry ad counter keys, ad filters and a render ID.
  static AdData makeAd(
      int adNumber,
      String packageName,
      String customAudienceName,
      int joiningNumber,
      AdTechIdentifier buyer,
      boolean phase2ApisAvailable) {
    // The render path holds the audience name and ad number, so every ad across every audience has
    // a distinct render URI.
    Uri uri =
        Uri.parse(
            String.format(
                Locale.ENGLISH,
                "https://%s/render/%s/%s",
                buyer,
                customAudienceName,
                adNumber));
    int bid = BID_LOW;
    // Without phase 2 every ad bids BID_LOW and carries only its URI and metadata: no counter
    // keys, filters or render ID.
    if (!phase2ApisAvailable) {
      return new AdData(uri, makeAdMetadata(adNumber, packageName, bid));
    }
    if (adNumber == AD_NUMBER_WITH_WIN_FILTER) {
      bid = BID_HIGH;
      // The cap sits in the first list, which FrequencyCapFilters takes for win events: once one
      // win is counted under key 1 within two days, this ad is filtered out.
      return new AdData(
          uri,
          makeAdMetadata(adNumber, packageName, bid),
          ImmutableSet.of(AD_COUNTER_KEY_WIN),
          new AdFilters(
              new FrequencyCapFilters(
                  ImmutableList.of(
                      new KeyedFrequencyCap(AD_COUNTER_KEY_WIN, 1, Duration.ofDays(2))),
                  ImmutableList.of(),
                  ImmutableList.of(),
                  ImmutableList.of())),
          makeAdRenderId(packageName, joiningNumber, adNumber, bid));
    } else if (adNumber == AD_NUMBER_WITH_VIEW_FILTER) {
      bid = BID_MEDIUM;
      // The cap sits in the third list, for view events: after one view under key 2 within a day,
      // this ad is filtered out.
      return new AdData(
          uri,
          makeAdMetadata(adNumber, packageName, bid),
          ImmutableSet.of(AD_COUNTER_KEY_VIEW),
          new AdFilters(
              new FrequencyCapFilters(
                  ImmutableList.of(),
                  ImmutableList.of(),
                  ImmutableList.of(
                      new KeyedFrequencyCap(AD_COUNTER_KEY_VIEW, 1, Duration.ofDays(1))),
                  ImmutableList.of())),
          makeAdRenderId(packageName, joiningNumber, adNumber, bid));
    } else {
      // Ads 2 to 4 bid BID_LOW with no counter keys and four empty cap lists.
      return new AdData(
          uri,
          makeAdMetadata(adNumber, packageName, bid),
          ImmutableSet.of(),
          new AdFilters(
              new FrequencyCapFilters(
                  ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of())),
          makeAdRenderId(packageName, joiningNumber, adNumber, bid));
    }
  }

  /* Builds a compact render ID: a code for the caller app, the two-digit audience number,
   * the ad number and the bid encoded as a single ASCII character.
   */
  static String makeAdRenderId(String packageName, int joiningNumber, int adNumber, int bid) {
    // Three specific package names map to single letters and any other package maps to "-".
    String packageNumber;
    switch (packageName) {
      case "com.google.android.play.games":
        packageNumber = "p";
        break;
      case "com.google.corp.bizapps.rews.food.android":
        packageNumber = "e";
        break;
      case "com.google.corp.moma.android":
        packageNumber = "m";
        break;
      default:
        packageNumber = "-";
    }
    // Example: an unlisted package, audience 7, ad 0 and bid 15 give "-", "07", "0" and char 33 +
    // 15 = 48, which is '0', so the ID is "-0700". Bid 5 gives '&' and bid 10 gives '+'; with
    // audiences 0 to 29 and ads 0 to 4 every ID is five characters.
    return String.format(Locale.ENGLISH, "%s%02d%d%s",
            packageNumber, joiningNumber, adNumber, (char) (AUCTION_SERVER_ASCII_BID_OFFSET + bid));
  }

  /**
   * For ad 1, bid 10 and package com.example.app this gives {"bid": 10, "ad_number": 1, "target":
   * "com.example.app"}.
   */
  private static String makeAdMetadata(int adNumber, String packageName, int bid) {
    return String.format(
        Locale.ENGLISH,
        "{\"bid\": %d, \"ad_number\": %d, \"target\": \"%s\"}",
        bid,
        adNumber,
        packageName);
  }

  /**
   * For example, com.example.app and index 3 give SampleAds_com.example.app_3.
   */
  private static String makeCustomAudienceName(String packageName, int joiningNumber) {
    return String.format(Locale.ENGLISH, "SampleAds_%s_%d", packageName, joiningNumber);
  }

  /**
   * The three listed scenarios get their own metric names; any other scenario falls back to the
   * plain getAdSelectionData name.
   */
  private static AdServicesApiName getApiNameForGetAdSelectionData(
      AuctionScenario auctionScenario) {
    switch (auctionScenario) {
      case PAS_BEATS_PA:
        return AdServicesApiName.API_NAME_GET_AD_SELECTION_DATA_WITH_PROTECTED_SIGNALS_WIN;
      case CONTEXTUAL_ADS_BEATS_PAS:
        return AdServicesApiName.API_NAME_GET_AD_SELECTION_DATA_WITH_CONTEXTUAL_ADS_WIN;
      case PA_BEATS_PAS:
        return AdServicesApiName.API_NAME_GET_AD_SELECTION_DATA_WITH_PROTECTED_AUDIENCE_WIN;
      default:
        return AdServicesApiName.API_NAME_GET_AD_SELECTION_DATA;
    }
  }

  /**
   * Mirrors getApiNameForGetAdSelectionData, so both steps of one server auction are logged under
   * the same scenario.
   */
  private static AdServicesApiName getApiNameForPersistAdSelectionResult(
      AuctionScenario auctionScenario) {
    switch (auctionScenario) {
      case PAS_BEATS_PA:
        return AdServicesApiName.API_NAME_PERSIST_AD_SELECTION_RESULT_WITH_PROTECTED_SIGNALS_WIN;
      case CONTEXTUAL_ADS_BEATS_PAS:
        return AdServicesApiName.API_NAME_PERSIST_AD_SELECTION_RESULT_WITH_CONTEXTUAL_ADS_WIN;
      case PA_BEATS_PAS:
        return AdServicesApiName.API_NAME_PERSIST_AD_SELECTION_RESULT_WITH_PROTECTED_AUDIENCE_WIN;
      default:
        return AdServicesApiName.API_NAME_PERSIST_AD_SELECTION_RESULT;
    }
  }
}
