package com.google.android.libraries.internal.sampleads.api;

import com.google.android.libraries.internal.sampleads.api.ISdkActivityLauncherCallback;

/** The client's SdkActivityLauncher across the binder. */
oneway interface ISdkActivityLauncher {
  void launchSdkActivity(IBinder sdkActivityHandlerToken, ISdkActivityLauncherCallback callback);
}
