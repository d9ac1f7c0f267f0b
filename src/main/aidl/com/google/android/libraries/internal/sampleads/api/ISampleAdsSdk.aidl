package com.google.android.libraries.internal.sampleads.api;

import com.google.android.libraries.internal.sampleads.api.IInterstitialAdCallback;
import com.google.android.libraries.internal.sampleads.api.ILogEventReceiver;
import com.google.android.libraries.internal.sampleads.api.IUnitTransactionCallback;
import com.google.android.libraries.internal.sampleads.api.ParcelableInitializationOptions;

/** SampleAdsSdk across the binder: the interface of the binder that SampleAdsSdkProvider returns. */
oneway interface ISampleAdsSdk {
  void initialize(in ParcelableInitializationOptions options, ILogEventReceiver logEventReceiver,
      IUnitTransactionCallback transactionCallback);
  void loadInterstitialAd(IInterstitialAdCallback callback);
}
