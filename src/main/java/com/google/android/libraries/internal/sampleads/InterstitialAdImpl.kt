package com.google.android.libraries.internal.sampleads

import android.content.Context
import android.view.View
import androidx.privacysandbox.activity.core.SdkActivityLauncher
import androidx.privacysandbox.sdkruntime.core.activity.ActivityHolder
import androidx.privacysandbox.sdkruntime.core.activity.SdkSandboxActivityHandlerCompat
import androidx.privacysandbox.sdkruntime.core.controller.SdkSandboxControllerCompat
import com.google.android.libraries.internal.sampleads.api.InterstitialAd
import com.google.android.libraries.internal.sampleads.api.InterstitialAdCallback

/**
 * The [InterstitialAd] implementation that shows a view as a full screen ad. Full screen ads are
 * rendered using activities running in the Privacy Sandbox.
 */
class InterstitialAdImpl(
  val context: Context,
  val view: View,
  private val adCallback: InterstitialAdCallback
) : InterstitialAd {
  /**
   * Failures are reported through adCallback.onAdFailedToShow and not rethrown, so a caller of
   * show sees both outcomes only through the callback.
   */
  override suspend fun show(activityLauncher: SdkActivityLauncher) {
    val activityHandler =
      object : SdkSandboxActivityHandlerCompat() {
        // Runs only after the client launches the activity with the token registered below.
        // onAdShown fires before the view is attached.
        override fun onActivityCreated(activityHolder: ActivityHolder) {
          // Use the usual Android nesting app->activity->view to show UI to a user.
          adCallback.onAdShown()
          val activity = activityHolder.getActivity()
          activity.setContentView(view)
        }
      }

    try {
      // Registering the handler returns a token that the client uses to launch the
      // activity, which is then passed to the handler above.
      val token =
        SdkSandboxControllerCompat.from(context).registerSdkSandboxActivityHandler(activityHandler)
      val launchResult = activityLauncher.launchSdkActivity(token)
      // A false result throws nothing, so it needs its own failure report.
      if (!launchResult) {
        adCallback.onAdFailedToShow("Ad launch was rejected")
      }
    } catch (e: Exception) {
      // e.message may be null and is passed on as is.
      adCallback.onAdFailedToShow(e.message)
    }
  }
}
