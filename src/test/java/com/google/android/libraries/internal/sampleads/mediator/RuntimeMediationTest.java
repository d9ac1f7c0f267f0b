/*
 * Runs the SDK Runtime path of MediationTest.initializeAndLoadAd in its own class, because the
 * mediatee's state is per process. It registers the mediatee SDK's provider with
 * SdkSandboxControllerCompat and checks that the SDK ends up listed as loaded. It then checks that
 * the ad is shown inside a SandboxedSdkView whose first child is the WebView holding the mediated
 * HTML. Finally it checks that a tap on that WebView reports a click to the app's listener.
 */
package com.google.android.libraries.internal.sampleads.mediator;

import static com.google.common.truth.Truth.assertThat;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import androidx.privacysandbox.sdkruntime.core.controller.SdkSandboxControllerCompat;
import androidx.privacysandbox.ui.client.view.SandboxedSdkView;
import com.google.android.libraries.internal.mediateeads.MediateeAdsSdkProvider;
import com.google.android.libraries.internal.sampleads.SampleAdView;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mediation through the SDK Runtime, with SampleAds in the app. */
@RunWith(RobolectricTestRunner.class)
public final class RuntimeMediationTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final List<String> events = new CopyOnWriteArrayList<>();

  @Test
  public void runtime_loadsMediateeThroughController_loadAdShowsAdapterAndReportsClick()
      throws Exception {
    // Maps MEDIATEE_SDK_NAME to the provider class so the controller can load the mediatee by name
    // during initialization.
    SdkSandboxControllerCompat.registerSdkProvider(
        MediationTest.MEDIATEE_SDK_NAME, MediateeAdsSdkProvider.class.getName());

    SampleAdView view =
        MediationTest.initializeAndLoadAd(activity, events, /* sdkRuntimeEnabled= */ true);

    assertThat(
            SdkSandboxControllerCompat.from(context).getSandboxedSdks().stream()
                .map(sdk -> sdk.getSdkInfo().getName())
                .collect(toList()))
        .contains(MediationTest.MEDIATEE_SDK_NAME);
    assertThat(events).containsExactly("initialized", "loaded").inOrder();
    // The displayed view belongs to the activity's context, not the application's.
    assertThat(view.getAd().getView().getContext()).isSameInstanceAs(activity);
    // On the runtime path the ad view is a SandboxedSdkView, and the mediated WebView is its first
    // child.
    WebView webView = (WebView) ((SandboxedSdkView) view.getAd().getView()).getChildAt(0);
    assertThat(shadowOf(webView).getLastLoadDataWithBaseURL().data).isEqualTo(MediationTest.HTML);

    // A down and an up at the same point 10 ms apart form a tap. Idling the looper delivers the
    // resulting callback before the click assertion.
    webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    webView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertThat(events).contains("clicked");
  }
}
