// Stand-in for the MediateeAds SDK's SDK Runtime side (another product, not served): its binder
// behind IMediateeAdsSdk, which initializes the SDK and loads ads shown through UI adapters.
package com.google.android.libraries.internal.mediateeads

import android.content.Context
import android.os.Binder
import android.util.Log
import android.view.View
import androidx.privacysandbox.ui.core.SandboxedUiAdapter
import androidx.privacysandbox.ui.provider.toCoreLibInfo
import com.google.android.libraries.internal.mediateeads.api.IAdEventListener
import com.google.android.libraries.internal.mediateeads.api.IInitializationListener
import com.google.android.libraries.internal.mediateeads.api.IMediateeAdsSdk
import com.google.android.libraries.internal.mediateeads.api.IMediateeAdsUiAdapterCoreLibInfoAndBinderWrapper
import com.google.android.libraries.internal.mediateeads.api.IUiAdapterListener
import com.google.android.libraries.internal.mediateeads.api.ParcelableAdRequestOptions
import com.google.android.libraries.internal.mediateeads.api.ParcelableInitializationResult

/** The MediateeAds SDK's interface in the SDK Runtime, running with the SDK's [sdkContext]. */
class MediateeAdsSdkBinder(private val sdkContext: Context) : IMediateeAdsSdk.Stub() {

  override fun initializeAsync(listener: IInitializationListener?) {
    MediateeAds.initialize(sdkContext)
    val result = ParcelableInitializationResult()
    result.success = MediateeAds.isInitialized()
    listener?.onInitializationResult(result)
  }

  /**
   * Hands [uiAdapterListener] an adapter for an ad of [requestOptions]' HTML; its clicks go to
   * [eventListener]. Before initialization nothing is loaded: the API has no failure callback.
   */
  override fun loadAdAsync(
    requestOptions: ParcelableAdRequestOptions?,
    eventListener: IAdEventListener?,
    uiAdapterListener: IUiAdapterListener?,
  ) {
    if (!MediateeAds.isInitialized()) {
      Log.w(TAG, "loadAdAsync before initializeAsync: no ad loaded")
      return
    }
    val adapter = AdUiAdapter(requestOptions?.customAdHtml, eventListener)
    val wrapper = IMediateeAdsUiAdapterCoreLibInfoAndBinderWrapper()
    wrapper.binder = adapter
    wrapper.coreLibInfo = adapter.toCoreLibInfo(sdkContext)
    uiAdapterListener?.onAdapter(wrapper)
  }

  /** The UI of one ad: each opened view shows [customAdHtml] and reports taps as clicks. */
  private class AdUiAdapter(
    private val customAdHtml: String?,
    private val eventListener: IAdEventListener?,
  ) : Binder(), SandboxedUiAdapter {
    override fun openView(context: Context): View =
      MediateeAds.createAdView(context, customAdHtml) { eventListener?.onAdClicked() }
  }

  private companion object {
    const val TAG = "MediateeAdsSdk"
  }
}
