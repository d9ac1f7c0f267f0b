/*
 * Contract for building an ad in a window context; content goes to a listener, clicks go to an
 * interceptor.
 */
package com.google.android.libraries.internal.sampleads.ads;

import android.content.Context;

import com.google.android.libraries.internal.sampleads.ads.interceptors.ClickInterceptor;

public interface AdSource {

  void createAd(Context windowContext, ClickInterceptor clickInterceptor,
      AdContentListener adContentListener);

}
