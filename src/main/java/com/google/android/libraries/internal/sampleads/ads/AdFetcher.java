/*
 * Starts rendering an ad for a request and, alongside it, launches background ad selection and
 * reporting calls whose results are only logged. fetchAd logs collected signals, then
 * selectAndCreateAd queues selectAd on the shared scheduled pool and hands creation to the
 * mediator or the ad source without waiting. selectAd builds one future chain for each enabled
 * InitializationOptions flag: the on-device auction, chained PAS scenarios, the auction server
 * with an optional multi-cloud data request, and two waterfall mediation steps. Each outcome
 * passes through transformAdSelectionAsync for impression, render URI ping and event reporting.
 * Calls that must follow each other are ordered by CountDownLatch waits on a cached pool plus
 * ppapiRateMs sleeps.
 */
package com.google.android.libraries.internal.sampleads.ads;

import android.content.Context;
import android.net.Uri;

import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome;
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataOutcome;

import com.google.android.libraries.internal.sampleads.ads.interceptors.ClickInterceptor;
import com.google.android.libraries.internal.sampleads.customaudience.AdSelector;
import com.google.android.libraries.internal.sampleads.customaudience.AuctionScenario;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.measurement.SourceRegistrar;
import com.google.android.libraries.internal.sampleads.odp.OdpRequestDistributor;
import com.google.android.libraries.internal.sampleads.signals.SignalManager;
import com.google.common.flogger.GoogleLogger;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * AdFetcher is responsible for setting up operations to fetch ads and handle impressions/clicks.
 */
public class AdFetcher {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  /**
   * Sets the size of the shared scheduled pool. Every delayPpapi sleep made from a callback or
   * transform holds one of these threads for its whole duration.
   */
  private static final int THREAD_POOL_COUNT = 4;

  // Default delay between consecutive PPAPI calls, in milliseconds
  private static final long DEFAULT_PPAPI_RATE_MS = 1000;
  
  // Delay between consecutive PPAPI calls, in milliseconds
  private final long ppapiRateMs;

  /**
   * A latch with count zero: await returns at once and countDown has no effect. It therefore
   * serves as "no predecessor" for the first PAS scenario and "no successor" for the last.
   */
  private static final CountDownLatch OPEN_LATCH = new CountDownLatch(0);

  /**
   * Limit for impression, ping and event reports and for each waterfall mediation step.
   * Futures.withTimeout starts counting when the chain is built, not when its input completes.
   */
  private static final long API_RESPONSE_TIMEOUT_SECONDS = 5;
  /**
   * Limit for each auction call and for the multi-cloud data request.
   */
  private static final long LONGER_API_RESPONSE_TIMEOUT_SECONDS = 30;

  /**
   * This executor is shared by every AdFetcher instance. All callbacks, sleeps and timeouts run on
   * these four threads.
   */
  private static final ListeningScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE =
      MoreExecutors.listeningDecorator(Executors.newScheduledThreadPool(THREAD_POOL_COUNT));

  /**
   * Runs the tasks that wait on a latch, so that they never hold the shared threads that the
   * callbacks and timeouts releasing them need.
   */
  private static final Executor LATCH_WAIT_EXECUTOR = Executors.newCachedThreadPool();

  /**
   * Every use calls get(), which blocks the calling thread until the selector is available and
   * throws if it failed. These calls happen on both the shared pool and the latch wait pool.
   */
  private final ListenableFuture<AdSelector> adSelectorFuture;
  private final InitializationOptions options;
  private final Mediator mediator;
  private final OdpRequestDistributor odpRequestDistributor;
  private final SourceRegistrar sourceRegistrar;
  private final SignalManager signalManager;

  public AdFetcher(
      SignalManager signalManager,
      ListenableFuture<AdSelector> adSelectorFuture,
      SourceRegistrar sourceRegistrar,
      OdpRequestDistributor odpRequestDistributor,
      Mediator mediator,
      InitializationOptions options) {
    this.signalManager = signalManager;
    this.adSelectorFuture = adSelectorFuture;
    this.sourceRegistrar = sourceRegistrar;
    this.odpRequestDistributor = odpRequestDistributor;
    this.mediator = mediator;
    this.options = options;
    // With the default rate, consecutive calls in a PPAPI sequence are spaced by at least one
    // second.
    this.ppapiRateMs = DEFAULT_PPAPI_RATE_MS;
  }
    
  // Allows overriding the PPAPI rate
  AdFetcher(
      SignalManager signalManager,
      ListenableFuture<AdSelector> adSelectorFuture,
      SourceRegistrar sourceRegistrar,
      OdpRequestDistributor odpRequestDistributor,
      Mediator mediator,
      InitializationOptions options,
      long ppapiRateMs) {
    this.signalManager = signalManager;
    this.adSelectorFuture = adSelectorFuture;
    this.sourceRegistrar = sourceRegistrar;
    this.odpRequestDistributor = odpRequestDistributor;
    this.mediator = mediator;
    this.options = options;
    // The value is not checked. A rate of zero or less makes every delayPpapi call return without
    // sleeping, because TimeUnit.sleep skips non-positive durations.
    this.ppapiRateMs = ppapiRateMs;
  }

  /**
   * Delegates with no custom HTML, so a mediator receives AdRequestOptions whose custom HTML is
   * null.
   */
  public void fetchAd(
      Context windowContext,
      int width,
      int height,
      AdSource adSource,
      AdContentListener adContentListener,
      AdEventListener adEventListener) {
    fetchAd(windowContext, width, height, null, adSource, adContentListener, adEventListener);
  }

  /**
   * Returns once the ad has been handed to creation. All auctions and reports keep running on the
   * background pools and report only through logs.
   */
  public void fetchAd(
      Context windowContext,
      int width,
      int height,
      String mediateeCustomAdHtml,
      AdSource adSource,
      AdContentListener adContentListener,
      AdEventListener adEventListener) {
    // Signal collection runs independently. Its JSON is only logged, and ad selection below starts
    // without waiting for it.
    ListenableFuture<JSONObject> signals = signalManager.collect();
    Futures.addCallback(
        signals,
        new FutureCallback<JSONObject>() {
          @Override
          public void onSuccess(JSONObject signals) {
            logger.atFine().log("Collected signals: %s", signals);
          }

          @Override
          public void onFailure(Throwable t) {
            logger.atWarning().withCause(t).log("Signal collection failed.");
          }
        },
        SCHEDULED_EXECUTOR_SERVICE);
    selectAndCreateAd(
        windowContext, width, height, mediateeCustomAdHtml, adSource, adEventListener, adContentListener);
  }

  private void selectAndCreateAd(
      Context windowContext,
      int width,
      int height,
      String mediateeCustomAdHtml,
      AdSource adSource,
      AdEventListener adEventListener,
      AdContentListener adContentListener) {
    // Only the direct ad-source path receives the interceptor; the mediator path gets the event
    // listener unchanged.
    ClickInterceptor clickInterceptor =
        new ClickInterceptor(adEventListener, sourceRegistrar, odpRequestDistributor);

    // Queued before creation so that the blocking adSelectorFuture.get() calls in selectAd never
    // run on the caller's thread. The created ad never waits for any auction result.
    SCHEDULED_EXECUTOR_SERVICE.execute(this::selectAd);

    // When a mediator is set, adSource is not used at all and the custom HTML travels inside
    // AdRequestOptions.
    if (mediator != null) {
      mediator.mediateAd(
          windowContext,
          width,
          height,
          AdRequestOptions.builder().setCustomAdHtml(mediateeCustomAdHtml).build(),
          adContentListener,
          adEventListener);
    } else {
      adSource.createAd(windowContext, clickInterceptor, adContentListener);
    }
  }

  /**
   * Builds every enabled auction chain and returns without waiting for any of them. It runs on a
   * shared thread, so the first adSelectorFuture.get() can hold that thread until the selector
   * resolves.
   */
  private void selectAd() {
    try {
      // The on-device outcome feeds both impression reporting and the Phase 3 waterfall chain. It
      // is built even when neither of those flags is set.
      ListenableFuture<AdSelectionOutcome> onDeviceAdSelectionOutcomeFutureWithTimeout =
          Futures.withTimeout(
              adSelectorFuture.get().selectAd(),
              LONGER_API_RESPONSE_TIMEOUT_SECONDS,
              TimeUnit.SECONDS,
              SCHEDULED_EXECUTOR_SERVICE);
      Futures.addCallback(
          onDeviceAdSelectionOutcomeFutureWithTimeout,
          new FutureCallback<AdSelectionOutcome>() {
            @Override
            public void onSuccess(AdSelectionOutcome result) {
              logger.atFine().log("Ad successfully selected on-device");
              if (!options.isProtectedAudienceReportImpressionEnabled()) {
                logger.atFine().log("Skipping impression reporting and ad render URI ping");
              }
            }

            // A failed or timed-out on-device outcome also fails its impression reporting and both
            // waterfall steps, because they take this future as input.
            @Override
            public void onFailure(Throwable t) {
              logger
                  .atWarning()
                  .withCause(t)
                  .log("On-device ad selection failed, creating ad anyway.");
            }
          },
          SCHEDULED_EXECUTOR_SERVICE);

      // Only the on-device outcome is gated by this flag. Server, PAS and waterfall outcomes go
      // through transformAdSelectionAsync whenever their own branch runs.
      if (options.isProtectedAudienceReportImpressionEnabled()) {
        transformAdSelectionAsync(
            onDeviceAdSelectionOutcomeFutureWithTimeout,
            AuctionType.AUCTION_TYPE_ON_DEVICE);
      }
      
      if(options.isProtectedSignalsEnabled()) {
        // The PAS auction scenarios run one after another, each waiting for the previous one.
        CountDownLatch paBeatsPasAuctionStarted = new CountDownLatch(1);
        // PA_BEATS_PAS waits on OPEN_LATCH and, after finishing and sleeping ppapiRateMs, releases
        // the first latch. PAS_BEATS_PA waits on that latch and releases this one. The contextual
        // scenario, if enabled, waits on this one and then counts down OPEN_LATCH, which has no
        // effect. With contextual ads off, this latch is released with nobody waiting on it.
        CountDownLatch pasBeatsPaAuctionStarted = new CountDownLatch(1);

        runPasAuctionScenario(AuctionScenario.PA_BEATS_PAS, OPEN_LATCH, paBeatsPasAuctionStarted);
        runPasAuctionScenario(
            AuctionScenario.PAS_BEATS_PA, paBeatsPasAuctionStarted, pasBeatsPaAuctionStarted);
        
        if(options.isContextualAdsEnabled()) {
          runPasAuctionScenario(
              AuctionScenario.CONTEXTUAL_ADS_BEATS_PAS, pasBeatsPaAuctionStarted, OPEN_LATCH);
        }
      }

      if (options.isProtectedAudiencePhase2Enabled()) {
        // The callback below releases this latch on success and on failure alike. Because the
        // watched future has a 30-second timeout, the multi-cloud wait ends within roughly that
        // time.
        CountDownLatch selectAdWithAuctionServerStarted = new CountDownLatch(1);
        ListenableFuture<AdSelectionOutcome> paAuctionServerAdSelectionOutcomeFutureWithTimeout =
            Futures.withTimeout(
                adSelectorFuture.get().selectAdWithAuctionServer(),
                LONGER_API_RESPONSE_TIMEOUT_SECONDS,
                TimeUnit.SECONDS,
                SCHEDULED_EXECUTOR_SERVICE);
        Futures.addCallback(
            paAuctionServerAdSelectionOutcomeFutureWithTimeout,
            new FutureCallback<AdSelectionOutcome>() {
              @Override
              public void onSuccess(AdSelectionOutcome result) {
                logger.atFine().log("Ad successfully selected with auction server");
                selectAdWithAuctionServerStarted.countDown();
              }

              @Override
              public void onFailure(Throwable t) {
                logger
                    .atWarning()
                    .withCause(t)
                    .log("Auction server ad selection failed, creating ad anyway.");
                // Releasing on failure as well means the multi-cloud task does not stay parked on
                // a latch wait thread when the auction server call fails or times out.
                selectAdWithAuctionServerStarted.countDown();
              }
            },
            SCHEDULED_EXECUTOR_SERVICE);

        // The server outcome is reported whether or not the multi-cloud request runs. Reporting
        // proceeds in parallel with the multi-cloud wait.
        transformAdSelectionAsync(
            paAuctionServerAdSelectionOutcomeFutureWithTimeout, AuctionType.AUCTION_TYPE_SERVER);

        if (options.isProtectedAudienceMultiCloudEnabled()) {
          Uri coordinatorUri =
              options.getProtectedAudienceAuctionServerEncryptionCoordinatorUri();
          // Waits for the auction server selection to finish, then delays by the PPAPI rate.
          ListenableFuture<GetAdSelectionDataOutcome>
              getAdSelectionDataMultiCloudOnDevicePaOutcomeFutureWithTimeout =
                  Futures.submitAsync(
                      () -> {
                        // Blocks a latch wait thread until the auction server selection above
                        // succeeds or fails.
                        selectAdWithAuctionServerStarted.await();
                        // Spaces the multi-cloud call from the auction server call. For example,
                        // with the default rate, a selection that finishes at 2 s moves the data
                        // request to about 3 s. The sleep occupies the latch wait thread, not a
                        // shared one.
                        delayPpapi(ppapiRateMs);
                        // This timeout is created inside the task, so its 30 seconds start after
                        // the wait and the delay rather than when selectAd runs.
                        return Futures.withTimeout(
                            adSelectorFuture.get().getAdSelectionDataMultiCloud(coordinatorUri),
                            LONGER_API_RESPONSE_TIMEOUT_SECONDS,
                            TimeUnit.SECONDS,
                            SCHEDULED_EXECUTOR_SERVICE);
                      },
                      LATCH_WAIT_EXECUTOR);
          Futures.addCallback(
              getAdSelectionDataMultiCloudOnDevicePaOutcomeFutureWithTimeout,
              new FutureCallback<GetAdSelectionDataOutcome>() {
                @Override
                public void onSuccess(GetAdSelectionDataOutcome result) {
                  logger.atFine().log("GetAdSelectionData successful with multi-cloud support");
                }

                @Override
                public void onFailure(Throwable t) {
                  logger
                      .atWarning()
                      .withCause(t)
                      .log("GetAdSelectionData with multi-cloud support failed.");
                }
              },
              SCHEDULED_EXECUTOR_SERVICE);
        } else {
          logger.atFine().log("Skipping auction server ad selection with multi-cloud support");
        }
      } else {
        logger.atFine().log("Skipping auction server ad selection");
      }
      
      if (options.isProtectedAudiencePhase3Enabled()) {
        // The five-second limit starts when this chain is built, so it covers waiting for the
        // on-device auction, the ppapiRateMs pause and the mediation call together. For example,
        // if the on-device auction takes 2 s, the default 1 s pause leaves about 2 s for the
        // prebuilt-URI call.
        ListenableFuture<AdSelectionOutcome>
            onDeviceRunAdBiddingWfMediationWithPredefinedUriFutureWithTimeout =
                Futures.withTimeout(
                    Futures.transformAsync(
                    delayPpapiFuture(onDeviceAdSelectionOutcomeFutureWithTimeout),
                    (result) -> adSelectorFuture.get().selectAdWithWaterfallMediation(result, true),
                    SCHEDULED_EXECUTOR_SERVICE),
                API_RESPONSE_TIMEOUT_SECONDS,
                TimeUnit.SECONDS,
                SCHEDULED_EXECUTOR_SERVICE);
        Futures.addCallback(
            onDeviceRunAdBiddingWfMediationWithPredefinedUriFutureWithTimeout,
            new FutureCallback<AdSelectionOutcome>() {
              @Override
              public void onSuccess(AdSelectionOutcome result) {
                logger.atFine().log(
                    "Ad successfully selected with waterfall mediation with prebuilt URI");
              }

              @Override
              public void onFailure(Throwable t) {
                logger
                    .atWarning()
                    .withCause(t)
                    .log(
                        "Ad selection with waterfall mediation with prebuilt URI failed, creating"
                            + " ad anyway.");
              }
            },
            SCHEDULED_EXECUTOR_SERVICE);

        transformAdSelectionAsync(
            onDeviceRunAdBiddingWfMediationWithPredefinedUriFutureWithTimeout,
            AuctionType.AUCTION_TYPE_WATERFALL_MEDIATION_PREBUILT);

        // Takes the prebuilt-URI outcome as input, so a failure or timeout of that step fails this
        // one without calling the selector. Its own five-second limit also starts now, while the
        // previous step and a second pause are still ahead.
        ListenableFuture<AdSelectionOutcome>
            onDeviceRunAdBiddingWfMediationWithCustomUriFutureWithTimeout =
                Futures.withTimeout(
                    Futures.transformAsync(
                    delayPpapiFuture(onDeviceRunAdBiddingWfMediationWithPredefinedUriFutureWithTimeout),
                    (result) -> adSelectorFuture.get().selectAdWithWaterfallMediation(result, false),
                    SCHEDULED_EXECUTOR_SERVICE),
                API_RESPONSE_TIMEOUT_SECONDS,
                TimeUnit.SECONDS,
                SCHEDULED_EXECUTOR_SERVICE);

        Futures.addCallback(
            onDeviceRunAdBiddingWfMediationWithCustomUriFutureWithTimeout,
            new FutureCallback<AdSelectionOutcome>() {
              @Override
              public void onSuccess(AdSelectionOutcome result) {
                logger.atFine().log(
                    "Ad successfully selected with waterfall mediation with custom URI");
              }

              @Override
              public void onFailure(Throwable t) {
                logger
                    .atWarning()
                    .withCause(t)
                    .log(
                        "Ad selection with waterfall mediation with custom URI failed, creating ad"
                            + " anyway.");
              }
            },
            SCHEDULED_EXECUTOR_SERVICE);

        transformAdSelectionAsync(
            onDeviceRunAdBiddingWfMediationWithCustomUriFutureWithTimeout,
            AuctionType.AUCTION_TYPE_WATERFALL_MEDIATION_CUSTOM);
      } else {
        logger.atFine().log("Skipping waterfall mediation ad selection");
      }
    } catch (Throwable t) {
      logger.atWarning().withCause(t).log("Ad selection future chaining failed, creating ad anyway.");
    }
  }
  
  /**
   * Queues one auction-server scenario on the latch wait pool. It starts once awaitPreviousAuction
   * opens, and when it completes, by success or failure, it releases delayNextAuction after a
   * ppapiRateMs pause. The 30-second timeout is created inside the task, so it covers only the
   * auction and not the wait.
   */
  private void runPasAuctionScenario(
      AuctionScenario auctionScenario,
      CountDownLatch awaitPreviousAuction,
      CountDownLatch delayNextAuction) {
    ListenableFuture<AdSelectionOutcome> paAuctionServerAdSelectionOutcomeFuture =
        Futures.submitAsync(
            () -> {
              // Callers pass OPEN_LATCH rather than null for "no predecessor", so this wait
              // returns immediately for the first scenario. Any other latch holds a latch wait
              // thread while waiting.
              if (awaitPreviousAuction != null) {
                awaitPreviousAuction.await();
              }
              return Futures.withTimeout(
                  adSelectorFuture.get().selectAdWithAuctionServer(auctionScenario),
                  LONGER_API_RESPONSE_TIMEOUT_SECONDS,
                  TimeUnit.SECONDS,
                  SCHEDULED_EXECUTOR_SERVICE);
            },
            LATCH_WAIT_EXECUTOR);
    // If adSelectorFuture.get() throws inside the task, the future fails and the failure callback
    // still releases the next scenario.
    addPasAuctionCallback(paAuctionServerAdSelectionOutcomeFuture, auctionScenario, delayNextAuction);
    // The report timeouts set up here start immediately, while this scenario may still be waiting
    // on its predecessor.
    transformAdSelectionAsync(paAuctionServerAdSelectionOutcomeFuture, AuctionType.AUCTION_TYPE_SERVER);
  }

  /**
   * Attaches reporting to one auction outcome. Once the outcome succeeds, the impression report
   * and the render URI ping both start and run independently of each other. If the outcome fails
   * or times out, no selector call is made and each stage logs a warning instead.
   */
  private void transformAdSelectionAsync(
      ListenableFuture<AdSelectionOutcome> adSelectionOutcomeFuture,
      AuctionType sourceAuctionType) {
    ListenableFuture<Unit> adEventFutureWithTimeout =
        Futures.withTimeout(
            Futures.transformAsync(
                adSelectionOutcomeFuture,
                (adSelectionOutcome) -> adSelectorFuture.get().reportImpression(adSelectionOutcome),
                SCHEDULED_EXECUTOR_SERVICE),
            API_RESPONSE_TIMEOUT_SECONDS,
            TimeUnit.SECONDS,
            SCHEDULED_EXECUTOR_SERVICE);
    Futures.addCallback(
        adEventFutureWithTimeout,
        new FutureCallback<Unit>() {
          @Override
          public void onSuccess(Unit result) {
            logger.atFine().log("Impression successfully reported for %s", sourceAuctionType);
          }

          @Override
          public void onFailure(Throwable t) {
            logger
                .atWarning()
                .withCause(t)
                .log("Impression reporting failed for %s, creating ad anyway.", sourceAuctionType);
          }
        },
        SCHEDULED_EXECUTOR_SERVICE);

    ListenableFuture<Void> pingAdRenderUriFutureWithTimeout =
        Futures.withTimeout(
            Futures.transformAsync(
                adSelectionOutcomeFuture,
                (adSelectionOutcome) -> adSelectorFuture.get().pingAdRenderUri(adSelectionOutcome),
                SCHEDULED_EXECUTOR_SERVICE),
            API_RESPONSE_TIMEOUT_SECONDS,
            TimeUnit.SECONDS,
            SCHEDULED_EXECUTOR_SERVICE);
    Futures.addCallback(
        pingAdRenderUriFutureWithTimeout,
        new FutureCallback<Void>() {
          @Override
          public void onSuccess(Void result) {
            logger.atFine().log("Ad render URI ping successfully sent for %s", sourceAuctionType);
          }

          @Override
          public void onFailure(Throwable t) {
            logger
                .atWarning()
                .withCause(t)
                .log("Ad render URI ping failed for %s, creating ad anyway.", sourceAuctionType);
          }
        },
        SCHEDULED_EXECUTOR_SERVICE);

    if (options.isProtectedAudiencePhase2Enabled()) {
      // Makes event reporting wait for impression reporting. This transform ignores the impression
      // result and yields the original outcome, so a failed or timed-out impression report skips
      // reportEvent.
      ListenableFuture<AdSelectionOutcome>
          reportEventAuctionServerAdSelectionOutcomeFutureWithTimeout =
              Futures.transformAsync(
                  adEventFutureWithTimeout,
                  (unused) -> adSelectionOutcomeFuture,
                  SCHEDULED_EXECUTOR_SERVICE);
      // Like the stages above, this five-second limit starts at this call. It therefore also spans
      // the wait for the impression report.
      ListenableFuture<Unit> reportEventFutureWithTimeout =
          Futures.withTimeout(
              Futures.transformAsync(
                  reportEventAuctionServerAdSelectionOutcomeFutureWithTimeout,
                  (adSelectionOutcome) -> adSelectorFuture.get().reportEvent(adSelectionOutcome),
                  SCHEDULED_EXECUTOR_SERVICE),
              API_RESPONSE_TIMEOUT_SECONDS,
              TimeUnit.SECONDS,
              SCHEDULED_EXECUTOR_SERVICE);
      Futures.addCallback(
          reportEventFutureWithTimeout,
          new FutureCallback<Unit>() {
            @Override
            public void onSuccess(Unit result) {
              logger.atFine().log("Ad event successfully reported for %s", sourceAuctionType);
            }

            @Override
            public void onFailure(Throwable t) {
              logger
                  .atWarning()
                  .withCause(t)
                  .log("Ad event reporting failed for %s, creating ad anyway.", sourceAuctionType);
            }
          },
          SCHEDULED_EXECUTOR_SERVICE);
    }
  }
  
  /**
   * Returns a future with the same value that completes ppapiRateMs after the input succeeds; the
   * sleep holds one shared thread. A failed input passes through at once, because the transform
   * function does not run on failure.
   */
  private <T> ListenableFuture<T> delayPpapiFuture(
      ListenableFuture<T> auctionServerAdSelectionOutcomeFutureWithTimeout) {
    return Futures.transform(
        auctionServerAdSelectionOutcomeFutureWithTimeout,
        (result) -> {
          delayPpapi(ppapiRateMs);
          return result;
        },
        SCHEDULED_EXECUTOR_SERVICE);
  }
  
  /**
   * The render URI check only decides between a fine log and a warning. In every case, including
   * failure, the callback sleeps ppapiRateMs on a shared thread and then opens delayNextAuction,
   * so the next scenario starts at least one pause after this one ends.
   */
  private void addPasAuctionCallback(
      ListenableFuture<AdSelectionOutcome> auction,
      AuctionScenario auctionScenario,
      CountDownLatch delayNextAuction) {
    Futures.addCallback(
        auction,
        new FutureCallback<AdSelectionOutcome>() {
          @Override
          public void onSuccess(AdSelectionOutcome result) {
            String renderUri = result.getRenderUri().toString();
            // This is a substring test on the string form of the render URI, not an equality
            // check.
            if (renderUri.contains(auctionScenario.renderUri)) {
              logger.atFine().log(
                  "Ad successfully selected with auction server for auction scenario %s - renderUri:"
                      + " %s",
                  auctionScenario, renderUri);
            } else {
              logger.atWarning().log(
                  "Incorrect ad selected with auction server for auction scenario %s, expected"
                      + " renderUri %s but got %s",
                  auctionScenario, auctionScenario.renderUri, renderUri);
            }
            delayPpapi(ppapiRateMs);
            delayNextAuction.countDown();
          }

          @Override
          public void onFailure(Throwable t) {
            logger
                .atWarning()
                .withCause(t)
                .log(
                    "Auction server ad selection failed for auction scenario %s, creating ad anyway.",
                    auctionScenario);
            delayPpapi(ppapiRateMs);
            delayNextAuction.countDown(); // Let the next auction start even on failure.
          }
        },
        SCHEDULED_EXECUTOR_SERVICE);
  }

  /**
   * Takes the duration as a parameter, though every caller here passes the ppapiRateMs field. An
   * interrupt ends the sleep early and the caller continues at once, so the spacing can be shorter
   * than requested.
   */
  void delayPpapi(long ppapiRateMs) {
    try {
      TimeUnit.MILLISECONDS.sleep(ppapiRateMs);
    } catch (InterruptedException t) {
      Thread.currentThread().interrupt(); // Restore the interrupt status
      logger.atWarning().withCause(t).log("Delay API call for the PP API failed.");
    }
  }

  /**
   * Labels the source of an outcome in the reporting logs. Because toString returns the phrase,
   * the %s placeholders print text such as "server auction" instead of the constant name.
   */
  private enum AuctionType {
    AUCTION_TYPE_ON_DEVICE("on-device auction"),
    AUCTION_TYPE_SERVER("server auction"),
    AUCTION_TYPE_WATERFALL_MEDIATION_PREBUILT(
        "on-device auction with waterfall mediation with prebuilt URI"),
    AUCTION_TYPE_WATERFALL_MEDIATION_CUSTOM(
        "on-device auction with waterfall mediation with custom URI");

    private final String stringType;

    AuctionType(String stringType) {
      this.stringType = stringType;
    }

    @Override
    public String toString() {
      return stringType;
    }
  }
}
