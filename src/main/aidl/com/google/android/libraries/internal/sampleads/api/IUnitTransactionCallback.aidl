package com.google.android.libraries.internal.sampleads.api;

import com.google.android.libraries.internal.sampleads.api.ICancellationSignal;
import com.google.android.libraries.internal.sampleads.api.PrivacySandboxThrowableParcel;

/** The outcome of a suspend call that returns Unit. onCancellable comes first. */
oneway interface IUnitTransactionCallback {
  void onCancellable(ICancellationSignal cancellationSignal);
  void onSuccess();
  void onFailure(in PrivacySandboxThrowableParcel throwableParcel);
}
