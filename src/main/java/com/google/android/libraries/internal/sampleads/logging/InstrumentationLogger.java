package com.google.android.libraries.internal.sampleads.logging;

import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;
import com.google.android.libraries.internal.sampleads.proto.CallEventData;
import com.google.android.libraries.internal.sampleads.proto.SdkSandboxCallEventData;

/**
 * Proxy interface for the Firebase logger stack required for our API usage.
 *
 * <p>All methods do nothing by default.
 */
public interface InstrumentationLogger {

    /** Logs an API call event. */
    default void logApiCallEvent(CallEventData callEventData) {}

    /**
     * Logs an SDK sandbox related event.
     *
     * <p>This is used for SDK sandbox related flows.
     */
    default void logSdkSandboxCallEvent(SdkSandboxCallEventData eventData) {}

    /**
     * Logs an AdServices API related event.
     *
     * <p>This is used for AdServices-related flows.
     */
    default void logAdServicesApiCallEvent(AdServicesCallEventData eventData) {}

    /**
     * Logs an Auction Server SDKs related event.
     *
     * <p>This is for logging auction server component events.
     */
    default void logAuctionServerCallEvent(AuctionServerCallEventData eventData) {}
}
