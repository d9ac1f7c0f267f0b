/*
 * Opens MediateeAds ad views on the client by handing openView to a SandboxedUiAdapter that the UI
 * library rebuilds from coreLibInfo.
 */
package com.google.android.libraries.internal.mediateeads.api

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.privacysandbox.ui.client.SandboxedUiAdapterFactory

/**
 * The client side of a [MediateeAdsUiAdapter]. Views are opened through the adapter that the UI
 * library rebuilds from [coreLibInfo].
 */
public class MediateeAdsUiAdapterClientProxy(
  public val remote: IBinder,
  public val coreLibInfo: Bundle,
) : MediateeAdsUiAdapter {
  /**
   * Created once, when the proxy is constructed, and shared by every openView call.
   */
  private val sandboxedUiAdapter = SandboxedUiAdapterFactory.createFromCoreLibInfo(coreLibInfo)

  override fun openView(context: Context): View = sandboxedUiAdapter.openView(context)
}
