package com.google.android.libraries.internal.sampleads.api;

import com.google.android.libraries.internal.sampleads.api.ParcelableAdServicesApiName;
import com.google.android.libraries.internal.sampleads.api.ParcelableAdServicesResultCode;
import com.google.android.libraries.internal.sampleads.api.ParcelableAuctionServerErrorReason;

/** LogEventReceiver across the binder. */
oneway interface ILogEventReceiver {
  void onAdservicesCallEvent(in ParcelableAdServicesApiName apiName,
      in ParcelableAdServicesResultCode resultCode, int durationMs, boolean hasNetworkAccess);
  void onAuctionServerCallEvent(String serverUri, int httpResponseCode, int grpcResponseCode,
      in ParcelableAuctionServerErrorReason specificErrorReason, int durationMs,
      int requestSizeBytes, int responseSizeBytes);
}
