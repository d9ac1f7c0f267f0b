/*
 * Drives the SDK's public entry points under Robolectric the way an app would: initializing
 * SampleAds, loading a banner into a SampleAdView, clicking, resizing and checking which
 * AdServices calls an ad request triggers. ShadowHostWebView supplies page loading, so tests can
 * read the HTML the ad served and the script injected into it. SampleAds is reset before and after
 * every test, so each test starts uninitialized; loads are followed by idling the main looper
 * before asserting. One listener records initialization and ad events in arrival order.
 */
package com.google.android.libraries.internal.sampleads;

import static com.google.common.truth.Truth.assertThat;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.google.android.libraries.internal.sampleads.ads.AdContentListener;
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions;
import com.google.android.libraries.internal.sampleads.ads.Ad;
import com.google.android.libraries.internal.sampleads.ads.html.WebViewAd;
import com.google.android.libraries.internal.sampleads.ads.html.WebViewAdSource;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.logging.InstrumentationLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** Initialize, banner load, click, resize and signals, as an app runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostWebView.class)
public final class BannerAdTest {

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Passed to both SampleAds and the view in most tests, so a single event list shows
   * initialization and load callbacks in order.
   */
  private final RecordingListener listener = new RecordingListener();
  private Activity activity;

  @Before
  public void setUp() {
    // Resetting in both setUp and tearDown keeps initialization state from leaking into, or out
    // of, a test.
    SampleAds.reset();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void tearDown() {
    SampleAds.reset();
  }

  @Test
  public void initialize_reportsComplete() {
    // No looper idling follows, so initialization must report before initialize returns.
    SampleAds.initialize(context, InitializationOptions.builder().build(), listener);

    assertThat(listener.events).containsExactly("initialized");
  }

  @Test
  public void initialize_runtimeException_reachesOnInitializationFailed() {
    // The completion callback throws, and its message is expected on onInitializationFailed of the
    // same listener, with nothing else recorded.
    SampleAds.initialize(
        context,
        InitializationOptions.builder().build(),
        new SampleAds.InitializationListener() {
          @Override
          public void onInitializationComplete() {
            throw new IllegalStateException("listener broke");
          }

          @Override
          public void onInitializationFailed(String errorMessage) {
            listener.events.add("failed: " + errorMessage);
          }
        });

    assertThat(listener.events).containsExactly("failed: listener broke");
  }

  @Test
  public void loadAd_showsAssetBannerWithMraidScript() throws Exception {
    SampleAdView view = initializeAndLoadAd(AdRequestOptions.builder().build());

    // The ad's view is the WebView itself, placed as the SampleAdView's first child.
    WebView webView = (WebView) view.getAd().getView();
    assertThat(listener.events).containsExactly("initialized", "loaded");
    assertThat(view.getChildAt(0)).isSameInstanceAs(webView);
    String page = pageOf(webView);
    // The MRAID asset text is injected inline as the first thing inside head, and the page's click
    // handler calls the "Ad" bridge.
    assertThat(page).contains("<head><script>" + asset("ads/mraid_banner_v1.txt") + "</script>");
    assertThat(page).contains("onclick=\"Ad.notifyEvent('click')\"");
    // A second page load in the same WebView does not report the ad again.
    shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://customadrequest.com/");
    assertThat(listener.events).containsExactly("initialized", "loaded");
  }

  @Test
  public void loadAd_customHtml_showsThatHtmlWithMraidScript() throws Exception {
    SampleAdView view =
        initializeAndLoadAd(
            AdRequestOptions.builder().setCustomAdHtml("<html><head></head>Hi</html>").build());

    // Exact equality: the custom HTML is kept as given and only the script tag is inserted right
    // after <head>.
    assertThat(pageOf((WebView) view.getAd().getView()))
        .isEqualTo(
            "<html><head><script>"
                + asset("ads/mraid_banner_v1.txt")
                + "</script></head>Hi</html>");
  }

  @Test
  public void adClick_reachesOnAdClicked() throws Exception {
    SampleAdView view = initializeAndLoadAd(AdRequestOptions.builder().build());
    WebView webView = (WebView) view.getAd().getView();
    // A down event at (10, 10) reaches the WebView before the bridge call, as a real tap comes
    // before the page's onclick.
    webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

    // The page's onclick handler.
    ((WebViewAd.AdJsBridgeInterfaces) shadowOf(webView).getJavascriptInterface("Ad"))
        .notifyEvent("click");

    // The latch lets the click be reported on any thread; the test waits up to 5 seconds for it.
    assertThat(listener.clicked.await(5, SECONDS)).isTrue();
  }

  @Test
  public void notifySizeChange_runsMraidSizeChange() {
    SampleAdView view = initializeAndLoadAd(AdRequestOptions.builder().build());
    WebView webView = (WebView) view.getAd().getView();

    // The size reaches the page as a call with no spaces: 320 by 50 becomes
    // mraid.sizeChange(320,50); passed to evaluateJavascript.
    view.getAd().notifySizeChange(320, 50);

    assertThat(shadowOf(webView).getLastEvaluatedJavascript())
        .isEqualTo("mraid.sizeChange(320,50);");
    // The injected script must define the function the evaluated call invokes.
    assertThat(pageOf(webView)).containsMatch("sizeChange: function\\(width, height\\)");
  }

  @Test
  public void adRequest_collectsEnabledSignals() throws Exception {
    List<AdServicesApiName> calls = new CopyOnWriteArrayList<>();
    InstrumentationLogger logger =
        new InstrumentationLogger() {
          @Override
          public void logAdServicesApiCallEvent(AdServicesCallEventData eventData) {
            calls.add(eventData.getApiName());
          }
        };
    // Only topics and IAPC are switched on; with these options the ad request is expected to log
    // exactly the topics, ad ID and app set ID calls, in any order.
    InitializationOptions options =
        InitializationOptions.builder()
            .setAllPpApiEnabled(false)
            .setTopicsEnabled(true)
            .setIapcEnabled(true)
            .build();
    SampleAds.initialize(context, options, logger, listener);

    new SampleAdView(activity).loadAd(320, 50, listener);

    // Calls are logged asynchronously, so the test polls every 100 ms for at most 50 rounds (5
    // seconds), stopping as soon as three calls are in.
    for (int i = 0; i < 50 && calls.size() < 3; i++) {
      Thread.sleep(100);
    }
    assertThat(calls)
        .containsExactly(
            AdServicesApiName.API_NAME_GET_TOPICS,
            AdServicesApiName.API_NAME_GET_ADID,
            AdServicesApiName.API_NAME_GET_APPSETID);
  }

  @Test
  public void loadAd_beforeInitialize_throws() {
    // Loading before SampleAds.initialize throws at once, on the calling thread.
    assertThrows(
        IllegalStateException.class, () -> new SampleAdView(activity).loadAd(320, 50, listener));
  }

  @Test
  public void loadAd_failingHtmlSource_reportsFailure() {
    SampleAds.initialize(context, InitializationOptions.builder().build(), listener);
    List<String> failures = new CopyOnWriteArrayList<>();

    // The last argument builds the ad source; here it ignores its inputs and returns a
    // WebViewAdSource whose loader fails at once with "Connection failed".
    SampleAds.loadAd(
        activity,
        320,
        50,
        AdRequestOptions.builder().build(),
        new AdContentListener() {
          @Override
          public void onAdContentLoaded(Ad ad) {}

          @Override
          public void onAdContentLoadFailed(String errorMessage) {
            failures.add(errorMessage);
          }
        },
        () -> {},
        (windowContext, properties, customAdHtml) ->
            new WebViewAdSource(callback -> callback.onFailedToLoad("Connection failed")));
    // The failure reaches the content listener only after the main looper runs, with its message
    // unchanged.
    shadowOf(Looper.getMainLooper()).idle();

    assertThat(failures).containsExactly("Connection failed");
  }

  /**
   * Initializes with default options, attaches a 320 by 50 view to the activity and runs the main
   * looper so the load finishes before the caller looks at the ad.
   */
  private SampleAdView initializeAndLoadAd(AdRequestOptions options) {
    SampleAds.initialize(context, InitializationOptions.builder().build(), listener);
    SampleAdView view = new SampleAdView(activity);
    activity.setContentView(view);
    view.loadAd(320, 50, options, listener);
    shadowOf(Looper.getMainLooper()).idle();
    return view;
  }

  private static String pageOf(WebView webView) {
    // Works only because the class-level Config installs ShadowHostWebView for WebView.
    return Shadow.<ShadowHostWebView>extract(webView).getPage();
  }

  private String asset(String path) throws IOException {
    // Asset files are read as UTF-8 so they compare exactly with the page string.
    try (InputStream in = context.getAssets().open(path)) {
      return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
    }
  }

  private static final class RecordingListener
      implements SampleAds.InitializationListener, SampleAdView.AdListener {
    /**
     * Copy-on-write so callbacks from any thread can append while the test reads.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Counts down on the first click; later clicks change nothing.
     */
    final CountDownLatch clicked = new CountDownLatch(1);

    @Override
    public void onInitializationComplete() {
      events.add("initialized");
    }

    @Override
    public void onInitializationFailed(String errorMessage) {
      events.add("failed: " + errorMessage);
    }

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
      clicked.countDown();
    }
  }
}
