/*
 * Provides a FrameLayout that requests an ad of a given size and then places the ad's view inside
 * itself, filling the frame. loadAd passes the request to a SampleAdsHelper, which in normal use
 * forwards to the static SampleAds methods; package-level constructors accept another helper. When
 * content arrives, the view stores the Ad, logs the load latency, queues the view insertion on the
 * UI thread, notifies the caller, and reports the view to the source registrar and the ODP
 * distributor. Load failures and clicks go straight to the caller's AdListener.
 */
package com.google.android.libraries.internal.sampleads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.libraries.internal.sampleads.ads.Ad;
import com.google.android.libraries.internal.sampleads.ads.AdContentListener;
import com.google.android.libraries.internal.sampleads.ads.AdEventListener;
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions;
import com.google.android.libraries.internal.sampleads.logging.LocalLatencyLogger;
import com.google.android.libraries.internal.sampleads.measurement.SourceRegistrar;
import com.google.android.libraries.internal.sampleads.odp.OdpRequestDistributor;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.Stopwatch;

/** A {@link FrameLayout} used to load an ad within an activity. */
public final class SampleAdView extends FrameLayout {

  /**
   * Fixed at construction; every load and registrar lookup goes through it.
   */
  private final SampleAdsHelper sampleAds;
  /**
   * Set by a constructor or replaced on each successful load; otherwise null.
   */
  private Ad ad;

  /** A listener used to notify when an ad has loaded or fails to load. */
  public interface AdListener {
    /** Called when an ad has loaded successfully. */
    void onAdLoaded();

    /**
     * Called when an ad has failed to load.
     *
     * @param errorMessage the reason for the failure.
     */
    void onAdLoadFailed(String errorMessage);

    /** Called when the user clicks on an ad. */
    void onAdClicked();
  }

  SampleAdView(Context context, SampleAdsHelper sampleAds) {
    super(context);
    this.sampleAds = sampleAds;
  }

  public SampleAdView(Context context) {
    // Public constructors use SampleAdsHelperImpl, so loadAd then requires SampleAds.initialize to
    // have run first, or SampleAds.loadAd throws IllegalStateException.
    this(context, new SampleAdsHelperImpl());
  }

  public SampleAdView(Context context, AttributeSet attrs) {
    this(context, attrs, new SampleAdsHelperImpl());
  }

  public SampleAdView(Context context, AttributeSet attrs, Ad ad) {
    this(context, attrs, new SampleAdsHelperImpl(), ad);
  }

  SampleAdView(Context context, AttributeSet attrs, SampleAdsHelper sampleAds) {
    this(context, attrs, sampleAds, /* ad= */ null);
  }

  SampleAdView(Context context, AttributeSet attrs, SampleAdsHelper sampleAds, Ad ad) {
    super(context, attrs);
    this.sampleAds = sampleAds;
    this.ad = ad;
  }

  /** Initialises the view and begins loading the ad specified. */
  public void loadAd(int width, int height, AdListener listener) {
    // Uses options built with no settings, so no custom ad HTML is supplied.
    loadAd(width, height, AdRequestOptions.builder().build(), listener);
  }

  public void loadAd(int width, int height, AdRequestOptions adRequestOptions, AdListener listener) {
    // Started before the request, so the logged latency covers the whole fetch up to the arrival
    // of the content.
    Stopwatch loadAdContentStopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    sampleAds.loadAd(
        getContext(),
        width,
        height,
        adRequestOptions,
        /* adContentListener= */ new AdContentListener() {
          @Override
          public void onAdContentLoaded(Ad ad) {
            // Stored before the view is posted, so getAd returns the new ad even before its view
            // is attached.
            SampleAdView.this.ad = ad;
            View contentView = ad.getView();

            LocalLatencyLogger.logCujLatency(
                LocalLatencyLogger.Cuj.BANNER_AD_CONTENT_LOAD, loadAdContentStopwatch.elapsed());
            // Update the view on the UI thread without blocking onAdContentLoaded.
            SampleAdView.this.post(
                () -> {
                  // Runs later on the UI thread; the content view is sized to fill this frame in
                  // both directions.
                  contentView.setLayoutParams(
                      new FrameLayout.LayoutParams(
                          LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                  SampleAdView.this.addView(contentView);
                });
            // Called right after posting, so the listener may run before the content view is in
            // the view hierarchy.
            listener.onAdLoaded();
            // With the default helper this throws IllegalStateException if SampleAds was never
            // initialized.
            sampleAds.getSourceRegistrar().registerView();
            sampleAds.getOdpRequestDistributor().onAdContentLoaded();
          }

          @Override
          public void onAdContentLoadFailed(String errorMessage) {
            // Only the message is passed on; the stored ad, the latency log and the registrars are
            // left untouched on failure.
            listener.onAdLoadFailed(errorMessage);
          }
        },
        /* adEventListener= */ listener::onAdClicked);
  }

  /** Returns the Ad loaded into this View. */
  public Ad getAd() {
    // May be null if no ad was passed in and no load has succeeded yet.
    return ad;
  }

  /**
   * The only point through which this view reaches the ad loading and registration code, which
   * lets a different implementation be supplied.
   */
  interface SampleAdsHelper {
    SourceRegistrar getSourceRegistrar();

    OdpRequestDistributor getOdpRequestDistributor();

    void loadAd(
        Context windowContext,
        int width,
        int height,
        AdRequestOptions adRequestOptions,
        AdContentListener adContentListener,
        AdEventListener adEventListener);
  }

  /**
   * Forwards each method to the matching SampleAds static method, which keeps its state from
   * SampleAds.initialize.
   */
  private static class SampleAdsHelperImpl implements SampleAdsHelper {

    @Override
    public SourceRegistrar getSourceRegistrar() {
      return SampleAds.getSourceRegistrar();
    }

    @Override
    public OdpRequestDistributor getOdpRequestDistributor() {
      return SampleAds.getOdpRequestDistributor();
    }

    @Override
    public void loadAd(
        Context windowContext,
        int width,
        int height,
        AdRequestOptions adRequestOptions,
        AdContentListener adContentListener,
        AdEventListener adEventListener) {
      SampleAds.loadAd(
          windowContext, width, height, adRequestOptions, adContentListener, adEventListener);
    }
  }
}
