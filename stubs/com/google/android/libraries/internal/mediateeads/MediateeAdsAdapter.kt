// Stand-in for the MediateeAds SDK's adapter for SampleAds (another product, not served): loaded by
// class name by SampleAds' InAppMediator when mediation is on and the SDK Runtime is off.
package com.google.android.libraries.internal.mediateeads

import android.content.Context
import android.util.Log
import android.view.View
import com.google.android.libraries.internal.sampleads.ads.Ad
import com.google.android.libraries.internal.sampleads.ads.AdContentListener
import com.google.android.libraries.internal.sampleads.ads.AdEventListener
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions
import com.google.android.libraries.internal.sampleads.mediation.InitializationListener
import com.google.android.libraries.internal.sampleads.mediation.MediationAdapter

/** Loads SampleAds' mediated ads from the MediateeAds SDK in the app's process. */
class MediateeAdsAdapter : MediationAdapter {
  override fun initialize(context: Context, initializationListener: InitializationListener) {
    MediateeAds.initialize(context)
    initializationListener.onInitializationComplete()
  }

  override fun loadAd(
    context: Context,
    widthDp: Int,
    heightDp: Int,
    adRequestOptions: AdRequestOptions,
    adContentListener: AdContentListener,
    adEventListener: AdEventListener,
  ) {
    if (!MediateeAds.isInitialized()) {
      adContentListener.onAdContentLoadFailed("MediateeAds is not initialized")
      return
    }
    val view =
      MediateeAds.createAdView(context, adRequestOptions.customAdHtml) {
        adEventListener.onAdClicked()
      }
    adContentListener.onAdContentLoaded(
      object : Ad {
        override fun getView(): View = view

        // The MediateeAds ad has no size events; the change is only logged.
        override fun notifySizeChange(width: Int, height: Int) {
          Log.i(TAG, "Ad size is now ${width}x$height")
        }
      }
    )
  }

  private companion object {
    const val TAG = "MediateeAdsAdapter"
  }
}
