package com.google.android.libraries.internal.sampleads.logging;

import com.google.android.libraries.internal.sampleads.api.LogEventReceiver;
import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;

import java.util.function.ToIntFunction;

/**
 * Logger that forwards AdServices and auction server events to the client's {@link
 * LogEventReceiver}. The proto enums become the api enums of the same number.
 *
 * <p>API call and SDK sandbox events have no receiver method and are dropped.
 */
public final class LogEventReceiverInstrumentationLogger implements InstrumentationLogger {

  private final LogEventReceiver receiver;

  public LogEventReceiverInstrumentationLogger(LogEventReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void logAdServicesApiCallEvent(AdServicesCallEventData eventData) {
    receiver.onAdservicesCallEvent(
        forProtoNumber(
            com.google.android.libraries.internal.sampleads.api.AdServicesApiName.values(),
            com.google.android.libraries.internal.sampleads.api.AdServicesApiName::getProtoNumber,
            eventData.getApiName().getNumber()),
        forProtoNumber(
            com.google.android.libraries.internal.sampleads.api.AdServicesResultCode.values(),
            com.google.android.libraries.internal.sampleads.api.AdServicesResultCode
                ::getProtoNumber,
            eventData.getResultCode().getNumber()),
        eventData.getApiDurationMs(),
        eventData.getHasNetworkAccess());
  }

  @Override
  public void logAuctionServerCallEvent(AuctionServerCallEventData eventData) {
    receiver.onAuctionServerCallEvent(
        eventData.getServerUri(),
        eventData.getHttpResponseCode(),
        eventData.getGrpcResponseCode(),
        forProtoNumber(
            com.google.android.libraries.internal.sampleads.api.AuctionServerErrorReason.values(),
            com.google.android.libraries.internal.sampleads.api.AuctionServerErrorReason
                ::getProtoNumber,
            eventData.getSpecificErrorReason().getNumber()),
        eventData.getServerCallDurationMs(),
        eventData.getRequestSizeBytes(),
        eventData.getResponseSizeBytes());
  }

  /** Returns the value whose proto number is {@code number}. */
  private static <T> T forProtoNumber(T[] values, ToIntFunction<T> protoNumber, int number) {
    for (T value : values) {
      if (protoNumber.applyAsInt(value) == number) {
        return value;
      }
    }
    throw new IllegalArgumentException("No api value has proto number " + number);
  }
}
