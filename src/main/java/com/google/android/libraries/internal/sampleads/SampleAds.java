package com.google.android.libraries.internal.sampleads;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.libraries.internal.sampleads.ads.AdContentListener;
import com.google.android.libraries.internal.sampleads.ads.AdEventListener;
import com.google.android.libraries.internal.sampleads.ads.AdFetcher;
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions;
import com.google.android.libraries.internal.sampleads.ads.AdSource;
import com.google.android.libraries.internal.sampleads.ads.AdSourceUtils;
import com.google.android.libraries.internal.sampleads.ads.ClientPackageUtil;
import com.google.android.libraries.internal.sampleads.ads.Config;
import com.google.android.libraries.internal.sampleads.ads.Mediator;
import com.google.android.libraries.internal.sampleads.ads.MraidJsLoader;
import com.google.android.libraries.internal.sampleads.customaudience.AdSelectorProvider;
import com.google.android.libraries.internal.sampleads.customaudience.CustomAudienceSimulatorProvider;
import com.google.android.libraries.internal.sampleads.customaudience.ProtectedSignalsSimulatorProvider;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.logging.InstrumentationLogger;
import com.google.android.libraries.internal.sampleads.logging.InstrumentationLoggerProvider;
import com.google.android.libraries.internal.sampleads.measurement.RegistrarProvider;
import com.google.android.libraries.internal.sampleads.measurement.SourceRegistrar;
import com.google.android.libraries.internal.sampleads.mediator.InAppMediator;
import com.google.android.libraries.internal.sampleads.mediator.RuntimeMediator;
import com.google.android.libraries.internal.sampleads.odp.OdpRequestDistributor;
import com.google.android.libraries.internal.sampleads.odp.OdpRequestDistributorProvider;
import com.google.android.libraries.internal.sampleads.signals.AdIdSignalCollector;
import com.google.android.libraries.internal.sampleads.signals.AppSetIdSignalCollector;
import com.google.android.libraries.internal.sampleads.signals.SignalManager;
import com.google.android.libraries.internal.sampleads.signals.TopicsSignalCollector;
import com.google.common.base.Preconditions;
import com.google.common.flogger.GoogleLogger;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.util.Properties;

import kotlin.Unit;

/**
 * Utility for loading dummy ads.
 *
 * <p>Ads loaded use the MRAID API.
 *
 * <p>First, a {@link #initialize} call must be made. Then {@link #loadAd} can be called to load
 * ads.
 *
 * <p>This class is not responsible for displaying ads.
 */
public class SampleAds {
  /**
   * Passed to the topics signal collector as the SDK name.
   */
  private static final String SAMPLE_ADS_SDK_NAME = "com.google.android.libraries.internal.sampleads";
  private static final String MRAID_JS_PATH = "ads/mraid_banner_v1.txt";
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private static final String MEDIATEE_ADS_ADAPTER_NAME =
      "com.google.android.libraries.internal.mediateeads.MediateeAdsAdapter";

  public interface InitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(String errorMessage);
  }

  interface AdSourceProvider {
    AdSource createAdSource(Context context, Properties properties, String customAdHtml);
  }

  /**
   * Process-wide state, set by initializeInternal and cleared only by reset. Every caller of
   * initialize and loadAd shares it.
   */
  private static AdFetcher adFetcher;
  private static SourceRegistrar sourceRegistrar;
  private static OdpRequestDistributor odpRequestDistributor;
  private static Properties properties;

  private SampleAds() {}

  static SourceRegistrar getSourceRegistrar() {
    // checkState throws IllegalStateException with this message when the field is null.
    Preconditions.checkState(
        sourceRegistrar != null, "getSourceRegistrar must only be called once initialized");
    return sourceRegistrar;
  }

  static OdpRequestDistributor getOdpRequestDistributor() {
    Preconditions.checkState(
        odpRequestDistributor != null,
        "getOdpRequestDistributor must only be called once initialized");
    return odpRequestDistributor;
  }

  /**
   * Initializes the sample ads SDK with the provided options.
   *
   * <p>Upon completion, {@link InitializationListener#onInitializationComplete()} will be called or
   * {@link InitializationListener#onInitializationFailed(String)}} in case of failure.
   *
   * <p>This method must be called before {@link #loadAd} can be called.
   *
   * @param context A context used to read client package name.
   * @param options Initialization options specified by the client.
   * @param listener A listener to be notified when initialization is complete.
   */
  public static void initialize(
      Context context, InitializationOptions options, InitializationListener listener) {
    initialize(context, options, createInstrumentationLogger(context, options), listener);
  }

  /**
   * Initializes the sample ads SDK with the provided options and instrumentation logger.
   *
   * <p>Upon completion, {@link InitializationListener#onInitializationComplete()} will be called or
   * {@link InitializationListener#onInitializationFailed(String)}} in case of failure.
   *
   * <p>This method must be called before {@link #loadAd} can be called.
   *
   * @param context A context used to read client package name.
   * @param options Initialization options specified by the client.
   * @param logger An instrumentation logger for logging SDK analytics events.
   * @param listener A listener to be notified when initialization is complete.
   */
  public static void initialize(
      Context context,
      InitializationOptions options,
      InstrumentationLogger logger,
      InitializationListener listener) {
    // A single AdServicesLogger is shared by the app-open registrar and initializeInternal.
    AdServicesLogger adServicesLogger = new AdServicesLogger(context, logger);
    // Arguments are evaluated before the call, so createAppOpenRegistrar has already created
    // odpRequestDistributor by the time initializeInternal hands it to AdFetcher.
    initializeInternal(
        context,
        options,
        listener,
        /* appOpenRegistrar= */ createAppOpenRegistrar(context, options, adServicesLogger),
        /* signalManager= */ new SignalManager(),
        /* mediator= */ createMediator(context, options),
        adServicesLogger);
  }

  static void initializeInternal(
      Context context,
      InitializationOptions options,
      InitializationListener listener,
      AppOpenRegistrar appOpenRegistrar,
      SignalManager signalManager,
      Mediator mediator,
      AdServicesLogger adServicesLogger) {
    // Reloaded on each initialize. loadAd passes these properties to every AdSource it creates.
    properties = Config.loadProperties(context, R.raw.config);
    sourceRegistrar =
        RegistrarProvider.createSourceRegistrar(
            context, options.isMeasurementEnabled(), adServicesLogger);
    // A failure to load MRAID JS is only logged. Initialization continues without it.
    try {
      MraidJsLoader.loadMraidJs(context, MRAID_JS_PATH);
    } catch (Exception e) {
      logger.atWarning().withCause(e).log("initialize: Failed to load mraid js");
    }

    // If load ad optimisations are enabled, warm up the webview module by creating a webview object.
    if (options.isLoadAdOptimisationsEnabled()) {
      // The WebView is discarded at once. Only the cost of creating the first one is moved here.
      new WebView(context);
    }

    String clientPackageName = ClientPackageUtil.getClientPackageName(context);

    // Only RuntimeExceptions from this block reach onInitializationFailed. Exceptions from the
    // config and registrar steps above propagate to the caller instead.
    try {
      registerSignalCollectors(context, options, signalManager, adServicesLogger);
      if (mediator != null) {
        // Mediatee setup is not awaited, and its failure is only logged. Runnable::run runs the
        // callback on whichever thread completes the future.
        Futures.addCallback(
            mediator.initializeMediateeAds(),
            new FutureCallback<Unit>() {
              @Override
              public void onSuccess(Unit result) {
                logger.atInfo().log("Initialized mediatee");
              }

              @Override
              public void onFailure(Throwable t) {
                logger.atWarning().withCause(t).log("Failed to initialize mediatee");
              }
            },
            Runnable::run);
      }
      // loadAd treats a non-null adFetcher as proof of initialization. If construction throws, the
      // previous value stays, which is null on the first call.
      adFetcher =
          new AdFetcher(
              signalManager,
              AdSelectorProvider.createAdSelectorAsync(
                  context, clientPackageName, options, adServicesLogger),
              sourceRegistrar,
              odpRequestDistributor,
              mediator,
              options);

      // If this listener throws a RuntimeException, onInitializationFailed is called as well.
      listener.onInitializationComplete();
    } catch (RuntimeException e) {
      // The app-open actions below run whether initialization succeeded or failed.
      listener.onInitializationFailed(e.getMessage());
    }

    // Perform app open actions.
    appOpenRegistrar.onAppOpen(clientPackageName);
  }

  /**
   * Null means mediation is off, and initializeInternal skips mediatee setup in that case. Without
   * the SDK runtime, the adapter is loaded in-app by class name.
   */
  static Mediator createMediator(Context context, InitializationOptions options) {
    if (!options.isMediationEnabled()) {
      return null;
    }

    return !options.isSdkRuntimeEnabled()
        ? new InAppMediator(context, MEDIATEE_ADS_ADAPTER_NAME)
        : new RuntimeMediator(context);
  }

  private static InstrumentationLogger createInstrumentationLogger(
      Context context, InitializationOptions options) {
    return InstrumentationLoggerProvider.createLogger(context, options);
  }

  private static AppOpenRegistrar createAppOpenRegistrar(
      Context context, InitializationOptions options, AdServicesLogger logger) {
    // Must run first: getOdpRequestDistributor below throws if the distributor is still null.
    createOdpRequestDistributor(context, options);
    return new AppOpenRegistrar(
        CustomAudienceSimulatorProvider.createCustomAudienceSimulator(
            context,
            options.isProtectedAudienceEnabled(),
            options.isProtectedAudiencePhase2Enabled(),
            logger),
        ProtectedSignalsSimulatorProvider.createProtectedSignalsSimulator(
            context,
            options.isProtectedSignalsEnabled(),
            options.getProtectedSignalsUris(),
            logger),
        RegistrarProvider.createTriggerRegistrar(
            context, options.isMeasurementEnabled(), logger),
        getOdpRequestDistributor());
  }

  private static void createOdpRequestDistributor(Context context, InitializationOptions options) {
    // Created once per process. Later initialize calls reuse it even with different options until
    // reset clears it.
    if (odpRequestDistributor == null) {
      odpRequestDistributor =
          OdpRequestDistributorProvider.createOdpRequestDistributor(
              context,
              ClientPackageUtil.getClientPackageName(context),
              options.isOnDevicePersonalizationEnabled());
    }
  }

  private static void registerSignalCollectors(
      Context context,
      InitializationOptions options,
      SignalManager signalManager,
      AdServicesLogger adServicesLogger) {

    // Collectors are keyed "topics", "adid" and "appsetid". Registering none leaves SignalManager
    // empty.
    if (options.isTopicsEnabled()) {
      signalManager.registerSignalCollector(
          "topics",
          TopicsSignalCollector.create(context, SAMPLE_ADS_SDK_NAME, adServicesLogger));
    }

    if (options.isIapcEnabled()) {
      signalManager.registerSignalCollector(
          "adid", AdIdSignalCollector.create(context, adServicesLogger));
      signalManager.registerSignalCollector(
          "appsetid", AppSetIdSignalCollector.create(context, adServicesLogger));
    }
  }

  /**
   * Loads an ad from client provided HTML or otherwise a hard coded dummy ad.
   *
   * <p>{@link #initialize} must be called before this method.
   *
   * @param windowContext A context from which the activity will be retrieved.
   * @param width the width of the ad.
   * @param height the height of the ad.
   * @param adRequestOptions an {@link AdRequestOptions} object containing optional ad configuration
   *     settings.
   * @param adContentListener a listener to be notified upon successfully loading an ad, or failing
   *     to do so.
   * @param adEventListener a listener to be notified when an ad is clicked by the viewer.
   */
  static void loadAd(
      Context windowContext,
      int width,
      int height,
      AdRequestOptions adRequestOptions,
      AdContentListener adContentListener,
      AdEventListener adEventListener) {
    loadAd(
        windowContext,
        width,
        height,
        adRequestOptions,
        adContentListener,
        adEventListener,
        AdSourceUtils::createAdSource);
  }

  static void loadAd(
      Context windowContext,
      int width,
      int height,
      AdRequestOptions adRequestOptions,
      AdContentListener adContentListener,
      AdEventListener adEventListener,
      AdSourceProvider adSourceProvider) {
    // Also true when initialization failed before adFetcher was assigned.
    if (adFetcher == null) {
      throw new IllegalStateException("Cannot call loadAd before SampleAds is initialized");
    }

    String customAdHtml = adRequestOptions.getCustomAdHtml();
    // A new AdSource is built per request from the loaded properties and the client's custom HTML.
    AdSource adSource = adSourceProvider.createAdSource(windowContext, properties, customAdHtml);
    adFetcher.fetchAd(
        windowContext,
        width,
        height,
        customAdHtml,
        adSource,
        adContentListener,
        adEventListener);
  }

  /**
   * Clears all static state, including the ODP distributor, so the next initialize rebuilds
   * everything.
   */
  static void reset() {
    adFetcher = null;
    sourceRegistrar = null;
    odpRequestDistributor = null;
    properties = null;
  }
}
