/*
 * Covers both mediator kinds. InAppMediator loads a MediationAdapter by class name in the app
 * process, and RuntimeMediator reaches the mediatee SDK through an SDK sandbox controller and its
 * binder interface. The shared helper initializeAndLoadAd drives the path from
 * SampleAds.initialize to a loaded SampleAdView and records each listener callback as a string in
 * events; RuntimeMediationTest reuses it. The other tests build mediators directly to check the
 * failure paths: a missing adapter class, failed initialization, a null binder, and mediateAd
 * before initialization. Runtime futures complete through main-looper callbacks, so await idles
 * the looper until they finish.
 */
package com.google.android.libraries.internal.sampleads.mediator;

import static com.google.common.truth.Truth.assertThat;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.webkit.WebView;

import androidx.privacysandbox.sdkruntime.core.SandboxedSdkInfo;

import com.google.android.libraries.internal.mediateeads.MediateeAds;
import com.google.android.libraries.internal.mediateeads.MediateeAdsAdapter;
import com.google.android.libraries.internal.mediateeads.api.IAdEventListener;
import com.google.android.libraries.internal.mediateeads.api.IInitializationListener;
import com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk;
import com.google.android.libraries.internal.mediateeads.api.IUiAdapterListener;
import com.google.android.libraries.internal.mediateeads.api.MediateeAdsSdkFactory;
import com.google.android.libraries.internal.mediateeads.api.ParcelableAdRequestOptions;
import com.google.android.libraries.internal.mediateeads.api.ParcelableInitializationResult;
import com.google.android.libraries.internal.sampleads.SampleAdView;
import com.google.android.libraries.internal.sampleads.SampleAds;
import com.google.android.libraries.internal.sampleads.ads.Ad;
import com.google.android.libraries.internal.sampleads.ads.AdContentListener;
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.mediation.InitializationListener;
import com.google.android.libraries.internal.sampleads.mediation.MediationAdapter;
import com.google.android.libraries.internal.sampleads.os.SandboxedSdkCompatWrapper;
import com.google.android.libraries.internal.sampleads.os.SdkSandboxControllerCompatWrapper;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mediation in the app and through the SDK Runtime. */
@RunWith(RobolectricTestRunner.class)
public final class MediationTest {
  /**
   * Sandboxed SDK name that runtimeMediatorOver reports as already loaded, and for which
   * RuntimeMediationTest registers a provider.
   */
  static final String MEDIATEE_SDK_NAME =
      "com.google.android.libraries.internal.mediateeads";
  /**
   * Custom ad HTML passed through OPTIONS; the tests check that it is exactly the data the
   * displayed WebView loads.
   */
  static final String HTML = "<html><body>Mediated</body></html>";
  private static final AdRequestOptions OPTIONS =
      AdRequestOptions.builder().setCustomAdHtml(HTML).build();

  private final Context context = RuntimeEnvironment.getApplication();
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  /**
   * A thread-safe list, because callbacks may be appended by work done off the test thread while
   * the test reads the list.
   */
  private final List<String> events = new CopyOnWriteArrayList<>();

  @Test
  public void inApp_initializeLoadsAdapterByName_loadAdShowsItsAd() throws Exception {
    SampleAdView view = initializeAndLoadAd(activity, events, /* sdkRuntimeEnabled= */ false);

    // Initialization completes before the load, and no failure entry appears between them.
    assertThat(events).containsExactly("initialized", "loaded").inOrder();
    WebView webView = (WebView) view.getAd().getView();
    // In-app mediation shows the ad directly as a WebView holding the mediated HTML.
    assertThat(shadowOf(webView).getLastLoadDataWithBaseURL().data).isEqualTo(HTML);
  }

  @Test
  public void initializeMediateeAds_adapterClassMissing_fails() {
    // initializeMediateeAds returns a future, so a missing adapter class surfaces as the cause of
    // the ExecutionException thrown by get(), not as a direct throw.
    ExecutionException e =
        assertThrows(
            ExecutionException.class,
            () ->
                new InAppMediator(context, "com.example.NoSuchAdapter")
                    .initializeMediateeAds()
                    .get());

    assertThat(e).hasCauseThat().isInstanceOf(ClassNotFoundException.class);
  }

  @Test
  public void initializeMediateeAds_initializationFails_failsWithMediateesMessage() {
    // In-app, the adapter's onInitializationFailed message becomes the direct cause's message
    // unchanged.
    ExecutionException inApp =
        assertThrows(
            ExecutionException.class,
            () ->
                new InAppMediator(context, FailingAdapter.class.getName())
                    .initializeMediateeAds()
                    .get());
    // The binder stub reports failure through the listener with its own message. loadAdAsync is
    // left empty because initialization never succeeds.
    IMediateeAdsSdk.Stub failingSdk =
        new IMediateeAdsSdk.Stub() {
          @Override
          public void initializeAsync(IInitializationListener listener)
              throws RemoteException {
            ParcelableInitializationResult result = new ParcelableInitializationResult();
            result.success = false;
            result.failureMessage = "no network";
            listener.onInitializationResult(result);
          }

          @Override
          public void loadAdAsync(
              ParcelableAdRequestOptions requestOptions,
              IAdEventListener eventListener,
              IUiAdapterListener uiAdapterListener) {}
        };
    // Only the root cause is checked for the runtime failure, while the in-app failure is checked
    // on the direct cause.
    ExecutionException runtime =
        assertThrows(
            ExecutionException.class,
            () -> await(runtimeMediatorOver(failingSdk).initializeMediateeAds()));

    assertThat(inApp).hasCauseThat().hasMessageThat().isEqualTo("no config");
    assertThat(Throwables.getRootCause(runtime)).hasMessageThat().isEqualTo("no network");
  }

  @Test
  public void initializeMediateeAds_nullBinder_fails() {
    // A null binder fails the future with the mediator's own message rather than a message from
    // the mediatee.
    ExecutionException e =
        assertThrows(
            ExecutionException.class,
            () -> await(runtimeMediatorOver(null).initializeMediateeAds()));

    assertThat(e).hasCauseThat().hasMessageThat().isEqualTo("MediateeAds binder is null");
  }

  @Test
  public void mediateAd_beforeInitialization_reportsFailure() {
    // Neither mediator has been initialized, so each reports a load failure through the content
    // listener, and each uses its own wording.
    new InAppMediator(context, MediateeAdsAdapter.class.getName())
        .mediateAd(activity, 320, 50, OPTIONS, contentListener(), () -> {});
    new RuntimeMediator(context).mediateAd(activity, 320, 50, OPTIONS, contentListener(), () -> {});

    assertThat(events)
        .containsExactly(
            "load failed: mediateAd cannot be called without initializing MediateeAds",
            "load failed: MediateeAds has not been initialized.")
        .inOrder();
  }

  /** An adapter whose mediatee cannot initialize. */
  public static final class FailingAdapter implements MediationAdapter {
    /**
     * Fails synchronously with "no config", which the in-app test expects as the cause's message.
     */
    @Override
    public void initialize(Context context, InitializationListener initializationListener) {
      initializationListener.onInitializationFailed("no config");
    }

    @Override
    public void loadAd(
        Context context,
        int widthDp,
        int heightDp,
        AdRequestOptions adRequestOptions,
        AdContentListener adContentListener,
        com.google.android.libraries.internal.sampleads.ads.AdEventListener adEventListener) {}
  }

  /** A mediator whose runtime already holds the mediatee SDK, with interface {@code binder}. */
  private static RuntimeMediator runtimeMediatorOver(IBinder binder) {
    // Presents binder as an already-loaded sandboxed SDK named MEDIATEE_SDK_NAME; a null binder is
    // passed through as is.
    SandboxedSdkCompatWrapper sdk =
        new SandboxedSdkCompatWrapper(new SandboxedSdkInfo(MEDIATEE_SDK_NAME), binder);
    // The controller lists only this SDK and throws from loadSdk, so a test passes only if the
    // mediator reuses the listed SDK. The last argument turns the binder into the mediatee SDK
    // interface.
    return new RuntimeMediator(
        () ->
            new SdkSandboxControllerCompatWrapper() {
              @Override
              public Object loadSdk(
                  String sdkName,
                  Bundle params,
                  Continuation<? super SandboxedSdkCompatWrapper> continuation) {
                throw new AssertionError("loaded SDK expected to be reused");
              }

              @Override
              public List<SandboxedSdkCompatWrapper> getSandboxedSdks() {
                return ImmutableList.of(sdk);
              }
            },
        MediateeAdsSdkFactory::wrapToMediateeAdsSdk);
  }

  /**
   * Initializes SampleAds with mediation on, waits until the mediatee reports itself initialized
   * (the mediatee is set up in the background), then loads an ad into a new SampleAdView. The
   * mediatee's state is per process, so each mediation kind has its own test class (and JVM).
   */
  static SampleAdView initializeAndLoadAd(
      Activity activity, List<String> events, boolean sdkRuntimeEnabled) throws Exception {
    // Mediation is always on, and sdkRuntimeEnabled chooses between the in-app and runtime paths.
    SampleAds.initialize(
        activity.getApplicationContext(),
        InitializationOptions.builder()
            .setMediationEnabled(true)
            .setSdkRuntimeEnabled(sdkRuntimeEnabled)
            .build(),
        new SampleAds.InitializationListener() {
          @Override
          public void onInitializationComplete() {
            events.add("initialized");
          }

          @Override
          public void onInitializationFailed(String errorMessage) {
            events.add("failed: " + errorMessage);
          }
        });
    // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
    // time so that posted initialization steps can run. If initialization never completes, the
    // loop simply ends and the caller's assertions decide the outcome.
    for (int i = 0; i < 500 && !MediateeAds.INSTANCE.isInitialized(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    SampleAdView view = new SampleAdView(activity);
    view.loadAd(
        320,
        50,
        OPTIONS,
        new SampleAdView.AdListener() {
          @Override
          public void onAdLoaded() {
            events.add("loaded");
          }

          @Override
          public void onAdLoadFailed(String errorMessage) {
            events.add("load failed: " + errorMessage);
          }

          @Override
          public void onAdClicked() {
            events.add("clicked");
          }
        });
    // Runs main-thread work posted by loadAd, so onAdLoaded or onAdLoadFailed has been called
    // before the caller checks events.
    shadowOf(Looper.getMainLooper()).idle();
    return view;
  }

  /**
   * Records into the same events list with the same strings as the view's AdListener, so
   * mediator-level and view-level tests can expect the same text.
   */
  private AdContentListener contentListener() {
    return new AdContentListener() {
      @Override
      public void onAdContentLoaded(Ad ad) {
        events.add("loaded");
      }

      @Override
      public void onAdContentLoadFailed(String errorMessage) {
        events.add("load failed: " + errorMessage);
      }
    };
  }

  /** Runs the main looper, where the mediatee's callbacks arrive, until {@code future} is done. */
  private static void await(ListenableFuture<Unit> future) throws Exception {
    // Uses the same 500 × 10 ms polling as initialization. get with a zero timeout then throws
    // TimeoutException if the future is still pending, or ExecutionException carrying the failure.
    for (int i = 0; i < 500 && !future.isDone(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    future.get(0, SECONDS);
  }
}
