/*
 * Forwards log events from local code to the remote ILogEventReceiver. The API name, result code
 * and auction error reason are turned into their parcelable forms by converters built from the
 * stored context. Strings, ints and booleans pass through unchanged, in the same argument order as
 * the interface.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context

class LogEventReceiverClientProxy(
  val remote: ILogEventReceiver,
  val context: Context
) : LogEventReceiver {
  override fun onAdservicesCallEvent(
    apiName: AdServicesApiName,
    resultCode: AdServicesResultCode,
    durationMs: Int,
    hasNetworkAccess: Boolean
  ): Unit {
    // New converter instances are created on every event, and none are cached.
    remote.onAdservicesCallEvent(
        AdServicesApiNameConverter(context).toParcelable(apiName),
        AdServicesResultCodeConverter(context).toParcelable(resultCode),
        durationMs,
        hasNetworkAccess
    )
  }

  override fun onAuctionServerCallEvent(
    serverUri: String,
    httpResponseCode: Int,
    grpcResponseCode: Int,
    specificErrorReason: AuctionServerErrorReason,
    durationMs: Int,
    requestSizeBytes: Int,
    responseSizeBytes: Int
  ): Unit {
    remote.onAuctionServerCallEvent(
        serverUri,
        httpResponseCode,
        grpcResponseCode,
        AuctionServerErrorReasonConverter(context).toParcelable(specificErrorReason),
        durationMs,
        requestSizeBytes,
        responseSizeBytes
    )
  }
}
