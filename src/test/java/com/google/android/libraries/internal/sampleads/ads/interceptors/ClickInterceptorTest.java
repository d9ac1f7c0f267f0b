/*
 * Checks the order and arguments of the three things ClickInterceptor does on a click, all
 * recorded into one list: telling the app, registering the click with the source registrar and
 * reporting it to the ODP request distributor. Only the case with no ad and no motion event is
 * covered.
 */
package com.google.android.libraries.internal.sampleads.ads.interceptors;

import static com.google.common.truth.Truth.assertThat;

import android.view.InputEvent;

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

  /**
   * Holds mixed types: a string marker, the input event passed to registerClick and the boxed
   * click source.
   */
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
  public void handle_withoutEvent_givesOdpSourceZero() {
    // Expected order: the app is told first, registerClick receives a null event, and onAdClicked
    // receives click source 0.
    clickInterceptor.handle(/* ad= */ null, /* motionEvent= */ null);

    assertThat(calls).containsExactly("app told", null, 0).inOrder();
  }
}
