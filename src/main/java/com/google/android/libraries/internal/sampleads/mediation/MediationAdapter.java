package com.google.android.libraries.internal.sampleads.mediation;

import android.content.Context;

import com.google.android.libraries.internal.sampleads.ads.AdContentListener;
import com.google.android.libraries.internal.sampleads.ads.AdEventListener;
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions;

/**
 * An SDK-developed interface for an <i>adapter</i> to delegate ad loading to a <i>mediatee</i> SDK.
 *
 * <p>Third-party SDK adapters implementing this interface must also add the third-party SDK as a
 * dependency in order to make use of it.
 */
public interface MediationAdapter {
  /** Initializes the adapter SDK. This will initialize the underlying mediatee SDK. */
  void initialize(Context context, InitializationListener initializationListener);

  /**
   * Loads an ad on behalf of the mediatee SDK.
   *
   * <p>This is expected to be called after {@link InitializationListener#onInitializationComplete}.
   */
  void loadAd(
      Context context,
      int widthDp,
      int heightDp,
      AdRequestOptions adRequestOptions,
      AdContentListener adContentListener,
      AdEventListener adEventListener);
}
