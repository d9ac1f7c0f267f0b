package com.google.android.libraries.internal.sampleads.api;

import android.os.Bundle;
import com.google.android.libraries.internal.sampleads.api.IUnitTransactionCallback;

/** InterstitialAd across the binder. */
oneway interface IInterstitialAd {
  /** activityLauncher is the client's launcher info (SdkActivityLauncherAndBinderWrapper). */
  void show(in Bundle activityLauncher, IUnitTransactionCallback transactionCallback);
}
