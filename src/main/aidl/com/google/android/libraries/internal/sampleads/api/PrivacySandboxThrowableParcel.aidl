package com.google.android.libraries.internal.sampleads.api;

import com.google.android.libraries.internal.sampleads.api.ParcelableStackFrame;

/** A Throwable across the binder. cause holds at most one element. */
parcelable PrivacySandboxThrowableParcel {
  String exceptionClass;
  String errorMessage;
  ParcelableStackFrame[] stackTrace;
  PrivacySandboxThrowableParcel[] cause;
  PrivacySandboxThrowableParcel[] suppressedExceptions;
  boolean isCancellationException;
}
