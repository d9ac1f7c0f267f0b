package com.google.android.libraries.internal.sampleads.api;

/** The result of ISdkActivityLauncher.launchSdkActivity. */
oneway interface ISdkActivityLauncherCallback {
  void onLaunchResult(boolean accepted);
  void onLaunchError(String message);
}
