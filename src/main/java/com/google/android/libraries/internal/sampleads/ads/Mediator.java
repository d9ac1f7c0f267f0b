/*
 * Contract for mediation: request a sized ad that reports to content and event listeners, and
 * start mediatee initialisation as a future.
 */
package com.google.android.libraries.internal.sampleads.ads;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

public interface Mediator {

  void mediateAd(Context context, int widthDp, int heightDp,
      AdRequestOptions adRequestOptions,
      AdContentListener adContentListener,
      AdEventListener adEventListener);

  ListenableFuture<Unit> initializeMediateeAds();

}
