/*
 * Checks the measurement flow against the call log kept by AdServicesStandIn. Initializing from a
 * context whose package is listed registers a trigger on app open, while the unlisted application
 * context registers nothing. Loading an ad then registers a view source, and a touch followed by a
 * click report registers a click source. These calls finish off the test thread, so the test polls
 * until the expected count is reached. The final check requires exactly these three calls, in
 * order, each carrying the listed package and a path on the measurement server.
 */
package com.google.android.libraries.internal.sampleads.measurement;

import static com.google.common.truth.Truth.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.privacysandbox.ads.adservices.AdServicesStandIn;

import com.google.android.libraries.internal.sampleads.SampleAdView;
import com.google.android.libraries.internal.sampleads.SampleAds;
import com.google.android.libraries.internal.sampleads.ShadowHostWebView;
import com.google.android.libraries.internal.sampleads.ads.html.WebViewAd;
import com.google.android.libraries.internal.sampleads.customaudience.ProtectedAudienceSelectionTest.NoOpListener;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A trigger on app open for listed apps, and sources for an ad's view and click. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostWebView.class)
public final class MeasurementTest {
  private static final String LISTED_PACKAGE =
      "com.google.android.libraries.internal.wrapperclient";
  private static final String SERVER = "https://measurement-server.example";

  @Test
  public void appOpenViewAndClick_registerTriggerAndSources() throws Exception {
    AdServicesStandIn.reset();
    Context unlisted = RuntimeEnvironment.getApplication();
    // Wraps the real application but reports LISTED_PACKAGE as its package name, so the same app
    // can also be initialized as a listed app.
    Context listed =
        new ContextWrapper(unlisted) {
          @Override
          public String getPackageName() {
            return LISTED_PACKAGE;
          }
        };
    InitializationOptions options =
        InitializationOptions.builder()
            .setAllPpApiEnabled(false)
            .setMeasurementEnabled(true)
            .build();
    NoOpListener listener = new NoOpListener();
    // Initialized first with the unlisted context; the expected calls name only the listed
    // package, so this initialization must register nothing.
    SampleAds.initialize(unlisted, options, listener);
    SampleAds.initialize(listed, options, listener);
    SampleAdView view = new SampleAdView(Robolectric.buildActivity(Activity.class).setup().get());
    view.loadAd(320, 50, listener);
    // Runs queued main-thread work so the ad's WebView is built and loaded, which is when the view
    // source gets registered.
    shadowOf(Looper.getMainLooper()).idle();
    // Two calls are expected by now: the app-open trigger and the view source.
    waitForCalls(2);

    WebView webView = (WebView) view.getAd().getView();
    // The click source is expected only after both a touch on the WebView and a "click" event sent
    // through its "Ad" JavaScript bridge.
    webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    ((WebViewAd.AdJsBridgeInterfaces) shadowOf(webView).getJavascriptInterface("Ad"))
        .notifyEvent("click");
    waitForCalls(3);

    assertThat(AdServicesStandIn.calls())
        .containsExactly(
            "registerTrigger " + LISTED_PACKAGE + " " + SERVER + "/statictrigger",
            "registerSource " + LISTED_PACKAGE + " " + SERVER + "/staticsource view",
            "registerSource " + LISTED_PACKAGE + " " + SERVER + "/staticsource click");
  }

  /**
   * Polls up to 100 times with 100 ms sleeps, about ten seconds at most. On timeout it returns
   * quietly, so the final containsExactly reports what was actually recorded.
   */
  private static void waitForCalls(int count) throws InterruptedException {
    for (int i = 0; i < 100 && AdServicesStandIn.calls().size() < count; i++) {
      Thread.sleep(100);
    }
  }
}
