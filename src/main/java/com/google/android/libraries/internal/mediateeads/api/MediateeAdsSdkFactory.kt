package com.google.android.libraries.internal.mediateeads.api

import android.os.IBinder

/** Turns the binder of the loaded MediateeAds SDK into a [MediateeAdsSdk]. */
public object MediateeAdsSdkFactory {
  /** Wraps [binder], the interface of the MediateeAds SDK loaded in the SDK Runtime. */
  @JvmStatic
  public fun wrapToMediateeAdsSdk(binder: IBinder): MediateeAdsSdk =
    MediateeAdsSdkClientProxy(IMediateeAdsSdk.Stub.asInterface(binder))
}
