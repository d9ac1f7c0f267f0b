/*
 * Declares the interstitial ad as a sandbox interface with one suspending show that takes an
 * activity launcher.
 */
package com.google.android.libraries.internal.sampleads.api

import androidx.privacysandbox.activity.core.SdkActivityLauncher
import androidx.privacysandbox.tools.PrivacySandboxInterface

@PrivacySandboxInterface
interface InterstitialAd {
  suspend fun show(activityLauncher: SdkActivityLauncher)
}
