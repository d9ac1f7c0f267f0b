/*
 * Each override has an empty body, so the instrumentation logger that
 * InstrumentationLoggerProvider returns when the user has not opted in or logging is off drops
 * every event, and callers never need to check whether logging is enabled.
 */
package com.google.android.libraries.internal.sampleads.logging;

import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;
import com.google.android.libraries.internal.sampleads.proto.CallEventData;
import com.google.android.libraries.internal.sampleads.proto.SdkSandboxCallEventData;

/**
 * An implementation of {@link InstrumentationLogger} that does nothing.
 *
 * <p>Created in {@link InstrumentationLoggerProvider} when instrumentation is disabled.
 */
final class NoOpInstrumentationLogger implements InstrumentationLogger {

  /**
   * The argument is never read, so a null event is accepted without error, and nothing is kept or
   * buffered.
   */
  @Override
  public void logApiCallEvent(CallEventData apiCallEventData) {}

  @Override
  public void logSdkSandboxCallEvent(SdkSandboxCallEventData callEventData) {}

  @Override
  public void logAdServicesApiCallEvent(AdServicesCallEventData eventData) {}

  @Override
  public void logAuctionServerCallEvent(AuctionServerCallEventData eventData) {}
}
