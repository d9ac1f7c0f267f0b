/*
 * Turns the static sandbox check into an instance method with a version guard.
 */
package com.google.android.libraries.internal.sampleads.os;

import android.os.Build;
import android.os.Process;

/** Wraps the static {@link Process} calls so that callers can be given another answer. */
public class ProcessWrapper {

  /** Whether this process is an SDK sandbox; the sandbox exists from Android T on. */
  public boolean isSdkSandbox() {
    // The && short-circuit keeps Process.isSdkSandbox from being called below API 33.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Process.isSdkSandbox();
  }
}
