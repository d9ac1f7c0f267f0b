package com.google.android.libraries.internal.sampleads.os;

/** Supplies what the SDK sandbox controller knows of the client app. */
@FunctionalInterface
public interface SdkSandboxControllerWrapper {

  /** Returns the package name of the app that loaded this SDK into the sandbox. */
  String getClientPackageName();
}
