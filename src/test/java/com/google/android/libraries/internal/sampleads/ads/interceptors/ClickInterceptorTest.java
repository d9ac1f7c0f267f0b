package com.google.android.libraries.internal.sampleads.ads.interceptors;

import static com.google.common.truth.Truth.assertThat;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

import com.google.android.libraries.internal.sampleads.measurement.SourceRegistrar;
import com.google.android.libraries.internal.sampleads.odp.OdpRequestDistributor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class ClickInterceptorTest {

  private final List<Object> calls = new ArrayList<>();

  private final ClickInterceptor clickInterceptor =
      new ClickInterceptor(
          () -> calls.add("app told"),
          new SourceRegistrar() {
            @Override
            public void registerView() {}

            @Override
            public void registerClick(InputEvent inputEvent) {
              calls.add(inputEvent);
            }
          },
          new OdpRequestDistributor() {
            @Override
            public void onSdkInitialized(String appPackage, Duration interval) {}

            @Override
            public void onAdContentLoaded() {}

            @Override
            public void onAdClicked(int clickSource) {
              calls.add(clickSource);
            }
          });

  @Test
  public void handle_registersClickWithEventAndGivesOdpItsSource() {
    MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
    down.setSource(InputDevice.SOURCE_TOUCHSCREEN);

    clickInterceptor.handle(/* ad= */ null, down);

    assertThat(calls).containsExactly("app told", down, InputDevice.SOURCE_TOUCHSCREEN).inOrder();
  }

  @Test
  public void handle_withoutEvent_givesOdpSourceZero() {
    clickInterceptor.handle(/* ad= */ null, /* motionEvent= */ null);

    assertThat(calls).containsExactly("app told", null, 0).inOrder();
  }
}
