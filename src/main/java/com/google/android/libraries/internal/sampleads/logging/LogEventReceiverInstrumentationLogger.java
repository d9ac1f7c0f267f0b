/*
 * Splits each instrumentation event between two sinks. Every event is first handed to
 * firelogLogger. AdServices and auction server events are then also reported to the client's
 * LogEventReceiver, with their proto enum fields turned into the matching api enum values by
 * forProtoNumber. create decides whether this splitting logger is used at all.
 */
package com.google.android.libraries.internal.sampleads.logging;

import android.content.Context;
import com.google.android.libraries.internal.sampleads.api.LogEventReceiver;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;
import com.google.android.libraries.internal.sampleads.proto.CallEventData;
import com.google.android.libraries.internal.sampleads.proto.SdkSandboxCallEventData;

import java.util.function.ToIntFunction;

/**
 * The logger of the SDK in the SDK Runtime: each event goes to the Firelog logger, and AdServices
 * and auction server events also go to the client's {@link LogEventReceiver}. The proto enums
 * become the api enums of the same number.
 */
public final class LogEventReceiverInstrumentationLogger implements InstrumentationLogger {

  private final LogEventReceiver receiver;
  private final InstrumentationLogger firelogLogger;

  /**
   * Package-private; create is the way to obtain one from outside the package.
   */
  LogEventReceiverInstrumentationLogger(
      LogEventReceiver receiver, InstrumentationLogger firelogLogger) {
    this.receiver = receiver;
    this.firelogLogger = firelogLogger;
  }

  /**
   * Returns the logger for {@code options}: a no-op logger where {@link
   * InstrumentationLoggerProvider} gives one (the user has not opted in, or instrumentation is
   * off), else one that logs to Firelog and to {@code receiver}.
   */
  public static InstrumentationLogger create(
      Context context, InitializationOptions options, LogEventReceiver receiver) {
    InstrumentationLogger firelogLogger =
        InstrumentationLoggerProvider.createLogger(context, options);
    // When the provider returns a no-op logger, the receiver is dropped too, so it gets no events
    // at all.
    return firelogLogger instanceof NoOpInstrumentationLogger
        ? firelogLogger
        : new LogEventReceiverInstrumentationLogger(receiver, firelogLogger);
  }

  @Override
  public void logApiCallEvent(CallEventData callEventData) {
    // This method and logSdkSandboxCallEvent go to firelogLogger only; the receiver never sees
    // these events.
    firelogLogger.logApiCallEvent(callEventData);
  }

  @Override
  public void logSdkSandboxCallEvent(SdkSandboxCallEventData eventData) {
    firelogLogger.logSdkSandboxCallEvent(eventData);
  }

  @Override
  public void logAdServicesApiCallEvent(AdServicesCallEventData eventData) {
    // Logged to firelogLogger first, so a failure in the conversion or in the receiver comes after
    // that logging has happened.
    firelogLogger.logAdServicesApiCallEvent(eventData);
    // The proto enums are matched by number, not by name. For example, a proto result code with
    // number 2 becomes the api AdServicesResultCode whose getProtoNumber() is 2.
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
    firelogLogger.logAuctionServerCallEvent(eventData);
    // Server URI, response codes, duration and sizes pass through as they are; only the error
    // reason is converted.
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
    // A linear search over values; if two values share a number, the first match wins.
    for (T value : values) {
      if (protoNumber.applyAsInt(value) == number) {
        return value;
      }
    }
    // A proto number with no api counterpart throws out of the logging call, after firelogLogger
    // has already received the event.
    throw new IllegalArgumentException("No api value has proto number " + number);
  }
}
