/*
 * Loads a MediationAdapter implementation by class name through reflection, initializes it, and
 * forwards ad requests to it. initializeMediateeAds must run before mediateAd. It stores the
 * adapter in a field, and the public mediateAd passes that field to the package-private overload.
 * That overload reports a load failure to the content listener while the field is still null.
 * Initialization completes a future from the adapter's InitializationListener callbacks, turning a
 * failure message into a RuntimeException.
 */
package com.google.android.libraries.internal.sampleads.mediator;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.libraries.internal.sampleads.ads.AdContentListener;
import com.google.android.libraries.internal.sampleads.ads.AdEventListener;
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions;
import com.google.android.libraries.internal.sampleads.ads.Mediator;
import com.google.android.libraries.internal.sampleads.mediation.InitializationListener;
import com.google.android.libraries.internal.sampleads.mediation.MediationAdapter;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.InvocationTargetException;

import kotlin.Unit;

/**
 * Mediates an SDK's ad requests to a mediated SDK by loading ads according to the mediated SDK's
 * adapter dependency on the SDK.
 */
public final class InAppMediator implements Mediator {
  // Class name of the mediatee ads adapter.
  private final String mediateeAdsAdapterClassName;

  /**
   * Context given to the adapter's initialize, while each ad load uses the window context passed
   * with that request.
   */
  private final Context context;

  /** The adapter for serving ads from the mediatee SDK. */
  private MediationAdapter mediateeAdsAdapterInstance;

  public InAppMediator(Context context, String mediateeAdsAdapterClassName) {
    this.context = context;
    this.mediateeAdsAdapterClassName = mediateeAdsAdapterClassName;
  }

  // Load the adapter class of the mediatee ads SDK from the adapter dependency in the app's
  // classpath.
  private MediationAdapter loadMediateeAdsAdapterInstanceByReflection()
      throws ClassNotFoundException,
          NoSuchMethodException,
          InvocationTargetException,
          IllegalAccessException,
          InstantiationException {
    // Class.forName resolves through this class's loader, so the adapter class must be on the
    // app's classpath or ClassNotFoundException is thrown.
    Class<?> mediateeAdsAdapterClass = Class.forName(mediateeAdsAdapterClassName);

    // Needs a public no-argument constructor, and the instance is cast to MediationAdapter.
    return (MediationAdapter) mediateeAdsAdapterClass.getConstructor().newInstance();
  }

  MediationAdapter getMediateeAdsAdapterInstance() {
    return mediateeAdsAdapterInstance;
  }

  @Override
  public ListenableFuture<Unit> initializeMediateeAds() {
    try {
      // The field is set before the adapter's initialization finishes, so a mediateAd call made
      // while the future is still pending already reaches the adapter's loadAd.
      mediateeAdsAdapterInstance = loadMediateeAdsAdapterInstanceByReflection();
    } catch (ReflectiveOperationException e) {
      // Reflection failures come back as an already-failed future instead of being thrown to the
      // caller.
      return Futures.immediateFailedFuture(e);
    }

    // CallbackToFutureAdapter runs this lambda right away, and the string it returns only labels
    // the future for debugging.
    return CallbackToFutureAdapter.getFuture(
        completer -> {
          mediateeAdsAdapterInstance.initialize(
              context,
              new InitializationListener() {
                @Override
                public void onInitializationComplete() {
                  completer.set(Unit.INSTANCE);
                }

                @Override
                public void onInitializationFailed(String message) {
                  completer.setException(new RuntimeException(message));
                }
              });
          return "Initialize";
        });
  }

  @Override
  public void mediateAd(
      Context windowContext,
      int widthDp,
      int heightDp,
      AdRequestOptions adRequestOptions,
      AdContentListener adContentListener,
      AdEventListener adEventListener) {
    mediateAd(
        windowContext,
        widthDp,
        heightDp,
        adRequestOptions,
        adContentListener,
        adEventListener,
        mediateeAdsAdapterInstance);
  }

  void mediateAd(
      Context windowContext,
      int widthDp,
      int heightDp,
      AdRequestOptions adRequestOptions,
      AdContentListener adContentListener,
      AdEventListener adEventListener,
      MediationAdapter mediateeAdapterInstance) {
    // Null when initializeMediateeAds was never called or its reflection step failed, so the
    // request fails through the listener instead of throwing.
    if (mediateeAdapterInstance == null) {
      adContentListener.onAdContentLoadFailed(
          "mediateAd cannot be called without initializing MediateeAds");
      return;
    }
    mediateeAdapterInstance.loadAd(
        windowContext,
        widthDp,
        heightDp,
        adRequestOptions,
        adContentListener,
        adEventListener);
  }
}
