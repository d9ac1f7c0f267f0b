package com.google.android.libraries.internal.sampleads.api

import androidx.privacysandbox.tools.PrivacySandboxCallback

/**
 * Receives log events for ad service and auction server calls. Durations are in milliseconds and
 * sizes in bytes.
 */
@PrivacySandboxCallback
interface LogEventReceiver {
  // Called when a log event for an Android Adservices API call has happened.
  fun onAdservicesCallEvent(
    apiName: AdServicesApiName,
    resultCode: AdServicesResultCode,
    durationMs: Int,
    hasNetworkAccess: Boolean
  )

  // Called when a log event for an auction server call has happened.
  fun onAuctionServerCallEvent(
    serverUri: String,
    httpResponseCode: Int,
    grpcResponseCode: Int,
    specificErrorReason: AuctionServerErrorReason,
    durationMs: Int,
    requestSizeBytes: Int,
    responseSizeBytes: Int
  )
}
