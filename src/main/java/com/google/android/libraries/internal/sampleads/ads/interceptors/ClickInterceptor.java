/*
 * Sends one ad click to three receivers in a fixed order: the app's AdEventListener, then the
 * measurement SourceRegistrar, then OdpRequestDistributor with the click's input source. It keeps
 * no per-click state; the caller supplies the MotionEvent it recorded, and a null event still
 * reaches all three.
 */
package com.google.android.libraries.internal.sampleads.ads.interceptors;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.google.android.libraries.internal.sampleads.ads.Ad;
import com.google.android.libraries.internal.sampleads.ads.AdEventListener;
import com.google.android.libraries.internal.sampleads.measurement.SourceRegistrar;
import com.google.android.libraries.internal.sampleads.odp.OdpRequestDistributor;
import com.google.common.flogger.GoogleLogger;

/** Handles a click on an ad: tells the app, registers the click for measurement and for ODP. */
public final class ClickInterceptor {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  private final AdEventListener adEventListener;
  private final SourceRegistrar sourceRegistrar;
  private final OdpRequestDistributor odpRequestDistributor;

  public ClickInterceptor(
      AdEventListener adEventListener,
      SourceRegistrar sourceRegistrar,
      OdpRequestDistributor odpRequestDistributor) {
    this.adEventListener = adEventListener;
    this.sourceRegistrar = sourceRegistrar;
    this.odpRequestDistributor = odpRequestDistributor;
  }

  /**
   * Handles a click on {@code ad}.
   *
   * @param motionEvent the last ACTION_DOWN on the ad's view, or null if none was seen. It is the
   *     input event of the click source registration, and its source is the click source given to
   *     ODP ({@link InputDevice#SOURCE_UNKNOWN} without one).
   */
  public void handle(Ad ad, MotionEvent motionEvent) {
    logger.atInfo().log("Ad clicked: %s", ad);
    // The app hears of the click first; an exception thrown here stops both registrations.
    adEventListener.onAdClicked();
    // The event is passed on as is, null included.
    sourceRegistrar.registerClick(motionEvent);
    odpRequestDistributor.onAdClicked(
        motionEvent == null ? InputDevice.SOURCE_UNKNOWN : motionEvent.getSource());
  }
}
