package com.google.android.libraries.internal.sampleads.api;

/** One StackTraceElement of a PrivacySandboxThrowableParcel. */
parcelable ParcelableStackFrame {
  String declaringClass;
  String methodName;
  String fileName;
  int lineNumber;
}
