package com.google.android.libraries.internal.sampleads.customaudience;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

/** Checks whether the device's WebView can run Protected Audience (FLEDGE) ad selection. */
public interface WebViewCompatChecker {
  /** Resolves to true when FLEDGE can be used with the device's WebView. */
  ListenableFuture<Boolean> doesWebViewSupportFledgeAsync(Context context);
}
