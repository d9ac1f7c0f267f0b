/*
 * Tests the On-Device Personalization client: which distributor OdpRequestDistributorProvider
 * returns, what schedule-training parameters each package gets, and which execute calls an
 * initialize, load and click produce. ShadowOdpManager replaces
 * OnDevicePersonalizationManager.execute, so each call is put in a static queue instead of
 * reaching a service, and next() takes the calls in order with a five-second wait. APEX modules
 * are installed as PackageInfo entries with chosen version codes in Robolectric's package manager.
 * resetState clears SampleAds' static state and the queue before and after every test.
 */
package com.google.android.libraries.internal.sampleads.odp;

import static com.google.common.truth.Truth.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.adservices.ondevicepersonalization.OnDevicePersonalizationManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.OutcomeReceiver;
import android.os.PersistableBundle;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.webkit.WebView;
import com.google.android.libraries.internal.sampleads.SampleAdView;
import com.google.android.libraries.internal.sampleads.SampleAds;
import com.google.android.libraries.internal.sampleads.ShadowHostWebView;
import com.google.android.libraries.internal.sampleads.ads.html.WebViewAd;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.os.PackageManagerWrapper;
import com.google.common.collect.Maps;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The ODP client; the APEX modules are installed through Robolectric's package manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OdpRequestDistributorTest.ShadowOdpManager.class, ShadowHostWebView.class})
public final class OdpRequestDistributorTest {
  private static final String ODP_APEX = "com.google.android.ondevicepersonalization";
  private static final String ADSERVICES_APEX = "com.google.android.adservices";
  // Version codes that the provider test treats as the minimums; one below either one gives the
  // no-op distributor.
  private static final long ODP_MIN = 341717000L;
  private static final long ADSERVICES_MIN = 341720000L;

  private final Context context = RuntimeEnvironment.getApplication();

  // Runs both before and after each test, so static state neither comes in from earlier tests nor
  // goes out to later ones.
  @Before
  @After
  public void resetState() {
    // SampleAds keeps static state across tests in the same JVM; its reset method is reached
    // through ReflectionHelpers.
    ReflectionHelpers.callStaticMethod(SampleAds.class, "reset");
    ShadowOdpManager.executed.clear();
  }

  @Test
  public void initializeLoadAndClick_scheduleTrainingAndRecordImpressionAndClick()
      throws Exception {
    installApex(ODP_APEX, ODP_MIN);
    installApex(ADSERVICES_APEX, ADSERVICES_MIN);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Only ODP is enabled and instrumentation is off, so the queue receives only ODP execute
    // calls.
    SampleAds.initialize(
        activity,
        InitializationOptions.builder()
            .setAllPpApiEnabled(false)
            .setInstrumentationEnabled(false)
            .setOnDevicePersonalizationEnabled(true)
            .build(),
        new SampleAds.InitializationListener() {
          @Override
          public void onInitializationComplete() {}

          @Override
          public void onInitializationFailed(String errorMessage) {
            throw new AssertionError(errorMessage);
          }
        });

    // Initialization schedules training first, addressed to SampleIsolatedService in this app's
    // own package.
    Map.Entry<ComponentName, PersistableBundle> training = ShadowOdpManager.next();
    assertThat(training.getKey())
        .isEqualTo(
            new ComponentName(context.getPackageName(), SampleIsolatedService.class.getName()));
    // The test app's package gets the default population, mode 1 and a one-day interval of 86400
    // seconds.
    assertScheduling(training.getValue(), "criteo_app_test_task", 1, 86400);

    SampleAdView adView = new SampleAdView(activity);
    adView.loadAd(
        320,
        50,
        new SampleAdView.AdListener() {
          @Override
          public void onAdLoaded() {}

          @Override
          public void onAdLoadFailed(String errorMessage) {
            throw new AssertionError(errorMessage);
          }

          @Override
          public void onAdClicked() {}
        });
    // The ad's WebView is made on the main thread; ShadowHostWebView finishes its page load.
    shadowOf(Looper.getMainLooper()).idle();
    // The impression is recorded once the page load has finished on the main looper.
    assertThat(ShadowOdpManager.next().getValue().getString("operation_type"))
        .isEqualTo("record_ad_impression");

    WebView webView = (WebView) adView.getAd().getView();
    // The touch is marked as coming from a touchscreen; the click bundle must report this source.
    MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
    down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
    webView.dispatchTouchEvent(down);
    // The framework recycles the event after dispatch and hands the object out again.
    down.recycle();
    // Obtains an event and gives it a mouse source. The click must still report the touchscreen
    // source, so the source has to be kept from touch time and not read later from the event
    // object.
    MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0).setSource(InputDevice.SOURCE_MOUSE);
    ((WebViewAd.AdJsBridgeInterfaces) shadowOf(webView).getJavascriptInterface("Ad"))
        .notifyEvent("click");
    PersistableBundle click = ShadowOdpManager.next().getValue();
    assertThat(click.getString("operation_type")).isEqualTo("record_ad_click");
    assertThat(click.getInt("click_source")).isEqualTo(InputDevice.SOURCE_TOUCHSCREEN);
  }

  @Test
  public void provider_needsOdpEnabledSdk33AndBothApexesAtTheirMinimum() {
    // No APEX is installed yet, so even with ODP enabled the provider returns the no-op
    // distributor.
    assertThat(distributor(true)).isInstanceOf(NoOpRequestDistributor.class);
    installApex(ODP_APEX, ODP_MIN);
    // ODP is at its minimum but AdServices is one below, which is still not enough.
    installApex(ADSERVICES_APEX, ADSERVICES_MIN - 1);
    assertThat(distributor(true)).isInstanceOf(NoOpRequestDistributor.class);

    installApex(ADSERVICES_APEX, ADSERVICES_MIN);
    // Both modules at their minimums with ODP enabled give RequestDistributorImpl; with ODP
    // disabled the result is no-op regardless.
    assertThat(distributor(true)).isInstanceOf(RequestDistributorImpl.class);
    assertThat(distributor(false)).isInstanceOf(NoOpRequestDistributor.class);
    // SDK_INT is saved and restored in finally, so the override to 32 cannot leak into later
    // assertions or tests even when the assertion fails.
    int sdk = Build.VERSION.SDK_INT;
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
    try {
      assertThat(distributor(true)).isInstanceOf(NoOpRequestDistributor.class);
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    // Reinstalling the same package name replaces the earlier entry, so ODP is now one below its
    // minimum.
    installApex(ODP_APEX, ODP_MIN - 1);
    assertThat(distributor(true)).isInstanceOf(NoOpRequestDistributor.class);
    // A package with the right name and version that is not flagged as an APEX is not accepted
    // either.
    PackageInfo notApex = apex(ODP_APEX, ODP_MIN);
    notApex.isApex = false;
    shadowOf(context.getPackageManager()).installPackage(notApex);
    assertThat(distributor(true)).isInstanceOf(NoOpRequestDistributor.class);
  }

  @Test
  public void scheduleTrainingParams_dependOnThePackage() {
    // The wrapper reads the same Robolectric package manager, so the installApex calls below
    // change the parameters it builds.
    PackageManagerWrapper packageManager = new PackageManagerWrapper(context.getPackageManager());
    Duration hour = Duration.ofHours(1);
    // An ordinary package ignores the one-hour duration and gets the default population, mode 1
    // and a one-day interval.
    assertScheduling(
        ScheduleTrainingAppParamsUtil.createScheduleTrainingAppParams(packageManager, "a.b", hour),
        "criteo_app_test_task", 1, 86400);
    String games = "com.google.android.play.games";
    // The games package uses mode 2 and takes its interval from the duration: one hour gives 3600
    // seconds.
    assertScheduling(
        ScheduleTrainingAppParamsUtil.createScheduleTrainingAppParams(packageManager, games, hour),
        "pga_test_task", 2, 3600);
    // Duration.ZERO for the games package does not give a zero interval; it falls back to 43200
    // seconds, twelve hours.
    assertScheduling(
        ScheduleTrainingAppParamsUtil.createScheduleTrainingAppParams(
            packageManager, games, Duration.ZERO),
        "pga_test_task", 2, 43200);

    String eat = "com.google.corp.bizapps.rews.food.android";
    // For this package the population depends on the ODP APEX version. One below 350820220 gives
    // the default population, yet still mode 2 and 600 seconds.
    installApex(ODP_APEX, 350820220L - 1);
    assertScheduling(
        ScheduleTrainingAppParamsUtil.createScheduleTrainingAppParams(packageManager, eat, hour),
        "criteo_app_test_task", 2, 600);
    // At exactly 350820220 the package gets its own population, with the same mode and interval.
    installApex(ODP_APEX, 350820220L);
    assertScheduling(
        ScheduleTrainingAppParamsUtil.createScheduleTrainingAppParams(packageManager, eat, hour),
        "eat_test_task", 2, 600);
  }

  private OdpRequestDistributor distributor(boolean odpEnabled) {
    return OdpRequestDistributorProvider.createOdpRequestDistributor(
        context, context.getPackageName(), odpEnabled);
  }

  private void installApex(String name, long version) {
    shadowOf(context.getPackageManager()).installPackage(apex(name, version));
  }

  // Builds an APEX PackageInfo; setLongVersionCode holds the full long version code.
  private static PackageInfo apex(String name, long version) {
    PackageInfo info = new PackageInfo();
    info.packageName = name;
    info.isApex = true;
    info.setLongVersionCode(version);
    return info;
  }

  // Checks the four keys that every schedule-training bundle must carry.
  private static void assertScheduling(
      PersistableBundle params, String population, int mode, long intervalSeconds) {
    assertThat(params.getString("operation_type")).isEqualTo("schedule_training");
    assertThat(params.getString("population_name")).isEqualTo(population);
    assertThat(params.getInt("scheduling_mode")).isEqualTo(mode);
    assertThat(params.getLong("scheduling_interval_seconds")).isEqualTo(intervalSeconds);
  }

  /** ODP's manager reaches no service here: each execute call is kept for the test. */
  @Implements(OnDevicePersonalizationManager.class)
  public static class ShadowOdpManager {
    /**
     * Static because Robolectric creates the shadow instances itself, so every manager shares this
     * single queue.
     */
    static final BlockingQueue<Map.Entry<ComponentName, PersistableBundle>> executed =
        new LinkedBlockingQueue<>();

    @Implementation
    protected void execute(
        ComponentName service,
        PersistableBundle params,
        Executor executor,
        OutcomeReceiver<OnDevicePersonalizationManager.ExecuteResult, Exception> receiver) {
      // The executor and receiver are ignored, so no result is ever delivered back to the caller.
      executed.add(Maps.immutableEntry(service, params));
    }

    static Map.Entry<ComponentName, PersistableBundle> next() throws InterruptedException {
      // Waits up to five seconds; null means no execute call arrived, and the next assertion fails
      // the test.
      Map.Entry<ComponentName, PersistableBundle> call = executed.poll(5, TimeUnit.SECONDS);
      assertThat(call).isNotNull();
      return call;
    }
  }
}
