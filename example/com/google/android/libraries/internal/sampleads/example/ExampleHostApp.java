/*
 * Drives the SampleAds SDK end to end in one Robolectric test. It initializes the SDK against a
 * local auction server, loads a banner, taps and resizes it, loads the SDK into the SDK Runtime to
 * show an interstitial, and then has the ODP isolated service record an impression. Every callback
 * goes through print, which writes to stdout and appends to the shared events list. await and
 * waitFor idle the main looper until a matching event or condition appears, so each step starts
 * only after the previous step's callback has arrived. HostWebView, registered through @Config,
 * does the page serving that Robolectric's WebView skips, so ad pages load and finish.
 */
package com.google.android.libraries.internal.sampleads.example;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.adservices.ondevicepersonalization.ExecuteInput;
import android.adservices.ondevicepersonalization.ExecuteInputParcel;
import android.adservices.ondevicepersonalization.ExecuteOutput;
import android.adservices.ondevicepersonalization.IsolatedServiceException;
import android.adservices.ondevicepersonalization.RequestToken;
import android.adservices.ondevicepersonalization.UserData;
import android.adservices.ondevicepersonalization.aidl.IDataAccessService;
import android.adservices.ondevicepersonalization.aidl.IFederatedComputeService;
import android.adservices.ondevicepersonalization.aidl.IIsolatedModelService;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.OutcomeReceiver;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.privacysandbox.activity.core.SdkActivityLauncher;
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkCompat;
import androidx.privacysandbox.sdkruntime.core.controller.SdkSandboxControllerCompat;

import biddingauction.LocalAuctionServer;

import com.android.ondevicepersonalization.internal.util.ByteArrayParceledSlice;
import com.android.ondevicepersonalization.internal.util.PersistableBundleUtils;
import com.google.android.libraries.internal.mediateeads.MediateeAds;
import com.google.android.libraries.internal.sampleads.SampleAdView;
import com.google.android.libraries.internal.sampleads.SampleAds;
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions;
import com.google.android.libraries.internal.sampleads.ads.html.WebViewAd;
import com.google.android.libraries.internal.sampleads.api.AdServicesApiName;
import com.google.android.libraries.internal.sampleads.api.AdServicesResultCode;
import com.google.android.libraries.internal.sampleads.api.ICancellationSignal;
import com.google.android.libraries.internal.sampleads.api.IInterstitialAd;
import com.google.android.libraries.internal.sampleads.api.IInterstitialAdCallback;
import com.google.android.libraries.internal.sampleads.api.ILogEventReceiver;
import com.google.android.libraries.internal.sampleads.api.ISampleAdsSdk;
import com.google.android.libraries.internal.sampleads.api.IUnitTransactionCallback;
import com.google.android.libraries.internal.sampleads.api.InitializationOptionsConverter;
import com.google.android.libraries.internal.sampleads.api.ParcelableAdServicesApiName;
import com.google.android.libraries.internal.sampleads.api.ParcelableAdServicesResultCode;
import com.google.android.libraries.internal.sampleads.api.ParcelableAuctionServerErrorReason;
import com.google.android.libraries.internal.sampleads.api.ParcelableInitializationOptions;
import com.google.android.libraries.internal.sampleads.api.PrivacySandboxThrowableParcel;
import com.google.android.libraries.internal.sampleads.api.SampleAdsSdkProvider;
import com.google.android.libraries.internal.sampleads.api.SdkActivityLauncherAndBinderWrapper;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.odp.SampleIsolatedService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * An app hosting SampleAds under Robolectric: it initializes the SDK, shows a banner, clicks and
 * resizes it, shows an interstitial through the SDK Runtime and records an impression with the ODP
 * isolated service, printing each callback. Inputs, as system properties: {@code example.html}
 * (custom banner HTML; default the SDK's asset banner) and {@code example.mediation} ({@code
 * none}, the default, {@code inapp} or {@code runtime}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleHostApp.HostWebView.class)
public final class ExampleHostApp {
  /**
   * The name under which the SDK is registered and loaded in the SDK Runtime; registerSdkProvider
   * pairs each name with a provider class name.
   */
  private static final String SDK_NAME = "com.google.android.libraries.internal.sampleads";
  private static final String MEDIATEE_SDK_NAME =
      "com.google.android.libraries.internal.mediateeads";

  /**
   * Every printed event in order, scanned by await and never cleared. The copy-on-write list lets
   * await stream over it while callbacks keep appending.
   */
  private static final List<String> events = new CopyOnWriteArrayList<>();
  /**
   * Set by InterstitialPrinter.onAdLoaded before it prints its event, so it is non-null once
   * await("interstitial onAdLoaded") returns.
   */
  private static IInterstitialAd interstitialAd;

  @Test
  public void run() throws Exception {
    // "none" skips mediation entirely. Any other value turns mediation on, and only "runtime" also
    // turns on the SDK Runtime, so "inapp" (or any unknown value) means in-app mediation.
    String mediation = System.getProperty("example.mediation", "none");
    // The SDK logs through java.util.logging: one line a record.
    for (Handler handler : Logger.getLogger("").getHandlers()) {
      // Replaces the formatter on every root handler, so SDK records print as single lines next to
      // the [example] lines.
      handler.setFormatter(new OneLineFormatter());
    }
    // setup() drives the activity through create, start and resume, so it can take a content view.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Runs before the SDK is initialized, so the network and WebView state are in place for every
    // later call.
    setUpDevice(activity);
    // The server stays open through the banner and interstitial steps and is closed before the ODP
    // step; selectAdUrl gives one endpoint for each auction kind.
    try (LocalAuctionServer server = LocalAuctionServer.start()) {
      // 1-2. Initialize, with both auction servers on this host.
      InitializationOptions.Builder options =
          InitializationOptions.builder()
              .setProtectedAudienceAuctionServerUri(Uri.parse(server.selectAdUrl("pa")))
              .setProtectedSignalsAuctionServerUri(Uri.parse(server.selectAdUrl("pas")));
      // The mediatee's provider is registered before initialize runs.
      if (!mediation.equals("none")) {
        options.setMediationEnabled(true).setSdkRuntimeEnabled(mediation.equals("runtime"));
        SdkSandboxControllerCompat.registerSdkProvider(
            MEDIATEE_SDK_NAME, MEDIATEE_SDK_NAME + ".MediateeAdsSdkProvider");
      }
      SampleAds.initialize(activity, options.build(), new AppListener());
      // A failed initialization prints onInitializationFailed instead, and this await then ends
      // with an AssertionError after 30 s.
      await("onInitializationComplete");
      if (!mediation.equals("none")) {
        // The mediatee SDK initializes on its own schedule, so its flag is polled separately from
        // the host SDK's callback.
        waitFor("the mediatee SDK", MediateeAds.INSTANCE::isInitialized);
      }

      // 3. A banner on screen.
      SampleAdView adView = new SampleAdView(activity);
      activity.setContentView(adView);
      AdRequestOptions request =
          AdRequestOptions.builder().setCustomAdHtml(System.getProperty("example.html")).build();
      // Requests a 320 x 50 banner; the same AppListener type that heard initialization hears the
      // load and the click.
      adView.loadAd(320, 50, request, new AppListener());
      await("onAdLoaded");
      // Without mediation this is the WebView itself; with runtime mediation it is a container.
      View content = adView.getAd().getView();
      // Runtime mediation shows the mediatee's WebView in a SandboxedSdkView.
      WebView webView =
          (WebView) (content instanceof WebView ? content : ((ViewGroup) content).getChildAt(0));
      print("ad view: " + content.getClass().getSimpleName());
      if (!mediation.equals("none")) {
        // The HTML that the mediatee loaded with a base URL, read back from the shadow.
        print("mediatee page: " + shadowOf(webView).getLastLoadDataWithBaseURL().data);
      }

      // 4. A tap: the SDK's page calls its Ad bridge; a mediatee's WebView takes the tap itself.
      webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
      // The "Ad" interface is present only on the SDK's own page; calling notifyEvent("click")
      // does what the page's script would do on a tap.
      Object bridge = shadowOf(webView).getJavascriptInterface("Ad");
      if (bridge instanceof WebViewAd.AdJsBridgeInterfaces adBridge) {
        adBridge.notifyEvent("click");
      } else {
        // With no bridge, the ACTION_UP ten milliseconds later completes the tap, which the
        // mediatee's WebView handles itself.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
      }
      await("onAdClicked");
      // Resizes the banner to 300 x 250; the next line reads back the JavaScript that told the
      // page so.
      adView.getAd().notifySizeChange(300, 250);
      // A mediated ad only logs the new size.
      print("evaluated JS: " + shadowOf(webView).getLastEvaluatedJavascript());

      // The ad request's server auctions: Protected Audience, then the three PAS scenarios.
      waitFor("4 server auctions", () -> server.auctions().size() >= 4);
      server.auctions().forEach(auction -> print("auction server: " + auction));
      // Runs inside the try block, while the auction server is still open.
      showInterstitialInSdkRuntime(activity);
    }
    // Runs after the auction server has closed; the ODP step does not use it.
    recordOdpImpression(activity);
  }

  /** 5. The SDK Runtime host loads this SDK; the app calls it over its binder. */
  private static void showInterstitialInSdkRuntime(Activity activity) throws Exception {
    // The provider must be registered under SDK_NAME before loadSdk can load it.
    SdkSandboxControllerCompat.registerSdkProvider(SDK_NAME, SampleAdsSdkProvider.class.getName());
    // loadSdk is a suspend function, so Java calls it through runBlocking, handing the
    // continuation on to it explicitly.
    SandboxedSdkCompat loaded =
        BuildersKt.runBlocking(
            EmptyCoroutineContext.INSTANCE,
            (scope, continuation) ->
                SdkSandboxControllerCompat.from(activity)
                    .loadSdk(SDK_NAME, new Bundle(), continuation));
    print("loadSdk: " + loaded.getSdkInfo().getName());
    // Wraps the loaded SDK's binder so that the calls below go through the AIDL interface.
    ISampleAdsSdk sdk = ISampleAdsSdk.Stub.asInterface(loaded.getInterface());

    // Starts from default options, converted to their parcelable form, and then switches
    // instrumentation and topics on directly in the parcelable fields.
    ParcelableInitializationOptions options =
        new InitializationOptionsConverter(activity)
            .toParcelable(
                new com.google.android.libraries.internal.sampleads.api.InitializationOptions());
    // The user has opted in to usage and diagnostics, and instrumentation is on: the topics call
    // of each ad request reaches the log event receiver.
    Settings.Global.putInt(activity.getContentResolver(), "multi_cb", 1);
    options.instrumentationEnabled = true;
    options.topicsEnabled = true;
    // LogEventPrinter receives the instrumentation events; TransactionPrinter prints "initialize:
    // onSuccess" or "initialize: onFailure".
    sdk.initialize(options, new LogEventPrinter(), new TransactionPrinter("initialize"));
    await("initialize: onSuccess");
    // The result arrives on InterstitialPrinter, which stores the ad in interstitialAd.
    sdk.loadInterstitialAd(new InterstitialPrinter());
    await("interstitial onAdLoaded");

    // The app's launcher: the host creates an activity for the SDK's token.
    SdkActivityLauncher launcher =
        new SdkActivityLauncher() {
          @Override
          public Object launchSdkActivity(IBinder token, Continuation<? super Boolean> unused) {
            // Builds a fresh host activity for each launch and hands it, with the SDK's token, to
            // createActivity; that call's result is returned as is.
            Activity sdkActivity = Robolectric.buildActivity(Activity.class).setup().get();
            return SdkSandboxControllerCompat.createActivity(token, sdkActivity);
          }
        };
    // The launcher's info is passed with the show call, and the outcome prints as "show:
    // onSuccess" or "show: onFailure".
    interstitialAd.show(
        SdkActivityLauncherAndBinderWrapper.getLauncherInfo(launcher),
        new TransactionPrinter("show"));
    await("show: onSuccess");
  }

  /** 6. The ODP host asks the isolated service's worker to record an ad impression. */
  private static void recordOdpImpression(Activity activity) throws Exception {
    // The host's data and federated compute services; an impression record calls neither.
    RequestToken token =
        ReflectionHelpers.callConstructor(
            RequestToken.class,
            ClassParameter.from(
                IDataAccessService.class, IDataAccessService.Stub.asInterface(new Binder())),
            ClassParameter.from(
                IFederatedComputeService.class,
                IFederatedComputeService.Stub.asInterface(new Binder())),
            ClassParameter.from(IIsolatedModelService.class, null),
            ClassParameter.from(UserData.class, null));
    // operation_type chooses what the isolated service's worker does; here it records an ad
    // impression.
    PersistableBundle params = new PersistableBundle();
    params.putString("operation_type", "record_ad_impression");
    // The params are serialized to bytes and wrapped as the app's serialized params, alongside the
    // calling package name.
    ExecuteInput input =
        new ExecuteInput(
            new ExecuteInputParcel.Builder()
                .setAppPackageName(activity.getPackageName())
                .setSerializedAppParams(
                    new ByteArrayParceledSlice(PersistableBundleUtils.toByteArray(params)))
                .build());
    // Prints the rows of the request log record that the worker wrote.
    OutcomeReceiver<ExecuteOutput, IsolatedServiceException> receiver =
        output -> print("ODP onExecute: " + output.getRequestLogRecord().getRows());
    // Creates the service, obtains a worker for the token with onRequest, and runs the execute
    // request on it.
    Robolectric.setupService(SampleIsolatedService.class)
        .onRequest(token)
        .onExecute(input, receiver);
    await("ODP onExecute");
  }

  /** The device: a validated network and an installed WebView. */
  private static void setUpDevice(Activity activity) {
    ConnectivityManager connectivityManager = activity.getSystemService(ConnectivityManager.class);
    // A capabilities object with NET_CAPABILITY_VALIDATED is attached to the active network, so
    // the device appears to have a validated connection.
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(connectivityManager)
        .setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    // Setting any package info makes a current WebView package present.
    ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
  }

  private static void print(String event) {
    System.out.println("[example] " + event);
    events.add(event);
  }

  private static void await(String eventPrefix) throws InterruptedException {
    // Matches by prefix across the whole history. A prefix printed earlier satisfies later awaits
    // at once, and "interstitial onAdLoaded" does not satisfy await("onAdLoaded").
    waitFor(eventPrefix, () -> events.stream().anyMatch(event -> event.startsWith(eventPrefix)));
  }

  /** Runs the main looper until {@code condition} holds; fails after 30 seconds. */
  private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    // 3000 passes with a 10 ms sleep each gives at least 30 s. Each pass first runs the main
    // looper's pending tasks, so posted callbacks can fire.
    for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // The condition is checked once more after the loop, so success on the last pass still counts.
    if (!condition.getAsBoolean()) {
      throw new AssertionError("No " + what + " within 30 s");
    }
  }

  private static final class AppListener
      implements SampleAds.InitializationListener, SampleAdView.AdListener {
    @Override
    public void onInitializationComplete() {
      print("onInitializationComplete");
    }

    @Override
    public void onInitializationFailed(String errorMessage) {
      print("onInitializationFailed: " + errorMessage);
    }

    @Override
    public void onAdLoaded() {
      print("onAdLoaded");
    }

    @Override
    public void onAdLoadFailed(String errorMessage) {
      print("onAdLoadFailed: " + errorMessage);
    }

    @Override
    public void onAdClicked() {
      print("onAdClicked");
    }
  }

  private static final class InterstitialPrinter extends IInterstitialAdCallback.Stub {
    @Override
    public void onAdLoaded(IInterstitialAd ad) {
      // Stored before print, so the waiting test sees the field set by the time it sees the event.
      interstitialAd = ad;
      print("interstitial onAdLoaded");
    }

    @Override
    public void onAdLoadError(String message) {
      print("interstitial onAdLoadError: " + message);
    }

    @Override
    public void onAdShown() {
      print("interstitial onAdShown");
    }

    @Override
    public void onAdFailedToShow(String[] message) {
      // All message parts are joined with ", " into one line.
      print("interstitial onAdFailedToShow: " + String.join(", ", message));
    }
  }

  /** Prints the result of a call over the SDK's binder. */
  private static final class TransactionPrinter extends IUnitTransactionCallback.Stub {
    /**
     * Prefixes each result, which await matches as "<call>: onSuccess".
     */
    private final String call;

    TransactionPrinter(String call) {
      this.call = call;
    }

    @Override
    public void onCancellable(ICancellationSignal cancellationSignal) {}

    @Override
    public void onSuccess() {
      print(call + ": onSuccess");
    }

    @Override
    public void onFailure(PrivacySandboxThrowableParcel throwableParcel) {
      print(call + ": onFailure " + throwableParcel.errorMessage);
    }
  }

  /** Prints the instrumentation events that the SDK sends out of the runtime. */
  private static final class LogEventPrinter extends ILogEventReceiver.Stub {
    @Override
    public void onAdservicesCallEvent(
        ParcelableAdServicesApiName apiName,
        ParcelableAdServicesResultCode resultCode,
        int durationMs,
        boolean hasNetworkAccess) {
      print(
          "onAdservicesCallEvent: "
              + AdServicesApiName.values()[apiName.variant_ordinal]
              + " "
              + AdServicesResultCode.values()[resultCode.variant_ordinal]);
    }

    @Override
    public void onAuctionServerCallEvent(
        String serverUri,
        int httpResponseCode,
        int grpcResponseCode,
        ParcelableAuctionServerErrorReason specificErrorReason,
        int durationMs,
        int requestSizeBytes,
        int responseSizeBytes) {
      // Only the URI and the HTTP code are printed; the other figures are received and dropped.
      print("onAuctionServerCallEvent: " + serverUri + " HTTP " + httpResponseCode);
    }
  }

  /** Prints the SDK's log records one line each, without stack traces. */
  private static final class OneLineFormatter extends Formatter {
    @Override
    public String format(LogRecord record) {
      // Only the throwable's toString is kept, so no stack trace is printed.
      String cause = record.getThrown() == null ? "" : " (" + record.getThrown() + ")";
      // Strips everything up to the last dot, so "a.b.Foo" prints as "Foo".
      String logger = record.getLoggerName().replaceAll(".*\\.", "");
      // formatMessage fills in the record's parameters before the cause and newline are added.
      return record.getLevel() + " " + logger + ": " + formatMessage(record) + cause + "\n";
    }
  }

  /**
   * The WebView host's part of a page load, which Robolectric leaves out: the client serves the
   * page of the loaded URL, then the page finishes.
   */
  @Implements(WebView.class)
  public static class HostWebView extends ShadowWebView {
    /**
     * Robolectric injects the real WebView that this shadow belongs to.
     */
    @RealObject private WebView webView;

    @Implementation
    @Override
    protected void loadUrl(String url) {
      // The super call records the URL for the shadow's getters before the page is served.
      super.loadUrl(url);
      WebViewClient client = getWebViewClient();
      // For the ad URL, AdWebViewClient answers this request with the built ad page.
      WebResourceResponse response = client.shouldInterceptRequest(webView, new GetRequest(url));
      try (InputStream page = response.getData()) {
        // Script bodies collapse to "..." and whitespace runs to one space before the page is cut
        // to 100 characters; a 40-character page prints whole.
        String shown =
            new String(page.readAllBytes(), UTF_8)
                .replaceAll("(?s)<script>.*?</script>", "<script>...</script>")
                .replaceAll("\\s+", " ");
        print("page " + url + ": " + shown.substring(0, Math.min(shown.length(), 100)));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      // Called after the page has been read, which lets AdWebViewClient run its load callback
      // once.
      client.onPageFinished(webView, url);
    }
  }

  /** A main-frame GET of {@code url}. */
  private record GetRequest(String url) implements WebResourceRequest {
    @Override
    public Uri getUrl() {
      return Uri.parse(url);
    }

    @Override
    public boolean isForMainFrame() {
      // Marked as a main-frame GET with no redirect, gesture or headers.
      return true;
    }

    @Override
    public boolean isRedirect() {
      return false;
    }

    @Override
    public boolean hasGesture() {
      return false;
    }

    @Override
    public String getMethod() {
      return "GET";
    }

    @Override
    public Map<String, String> getRequestHeaders() {
      return Map.of();
    }
  }
}
