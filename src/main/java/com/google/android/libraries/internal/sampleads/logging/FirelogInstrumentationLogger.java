/*
 * Implements InstrumentationLogger by wrapping each event proto, together with the fixed
 * SdkMetadata, in a per-type log message and sending it on its own datatransport Transport. Each
 * of the four transports targets a distinct log source name, uses the CCT destination and "proto"
 * encoding, and serializes with AbstractMessageLite::toByteArray. The context constructor builds
 * these transports from TransportRuntime. The other constructor accepts prebuilt transports and
 * does no runtime setup.
 */
package com.google.android.libraries.internal.sampleads.logging;

import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog;
import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.android.libraries.internal.sampleads.proto.ApiCallLog;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLog;
import com.google.android.libraries.internal.sampleads.proto.CallEventData;
import com.google.android.libraries.internal.sampleads.proto.SdkMetadata;
import com.google.android.libraries.internal.sampleads.proto.SdkSandboxCallEventData;
import com.google.android.libraries.internal.sampleads.proto.SdkSandboxCallLog;
import com.google.protobuf.AbstractMessageLite;

/** Logger that sends each event type to its own Firelog log source. */
final class FirelogInstrumentationLogger implements InstrumentationLogger {

    /**
     * Each log source string selects where one transport's events go, so changing a value reroutes
     * that event type.
     */
    private static final String API_CALL_LOG_SOURCE = "ADSERVICES_SAMPLEADS_ANDROID";

    private static final String SDK_SANDBOX_CALL_LOG_SOURCE =
            "ADSERVICES_SAMPLEADS_SDK_SANDBOX_CALL_LOG";

    private static final String ADSERVICES_API_CALL_LOG_SOURCE =
            "ADSERVICES_SAMPLEADS_ADSERVICES_API_CALL_LOG";

    private static final String AUCTION_SERVER_CALL_LOG_SOURCE =
            "ADSERVICES_SAMPLEADS_AUCTION_SERVER_CALL_LOG";

    /**
     * Attached to every outgoing envelope, so all four event types carry the same SDK identity.
     */
    private final SdkMetadata sdkMetadata;

    private final Transport<ApiCallLog> apiCallLogTransport;

    private final Transport<SdkSandboxCallLog> sdkSandboxCallLogTransport;

    private final Transport<AdServicesApiCallLog> adServicesApiCallLogTransport;

    private final Transport<AuctionServerCallLog> auctionServerCallLogTransport;

    FirelogInstrumentationLogger(Context context, SdkMetadata sdkMetadata) {
        this.sdkMetadata = sdkMetadata;

        // initialize must run before getInstance, which needs the runtime to be set up.
        TransportRuntime.initialize(context);

        TransportRuntime transportRuntime = TransportRuntime.getInstance();

        // Each transport gets its own factory from the runtime; the "proto" encoding label is
        // paired with a serializer that writes the message's protobuf bytes.
        this.apiCallLogTransport =
                transportRuntime
                        .newFactory(CCTDestination.INSTANCE)
                        .getTransport(
                                API_CALL_LOG_SOURCE,
                                ApiCallLog.class,
                                Encoding.of("proto"),
                                AbstractMessageLite::toByteArray);

        this.sdkSandboxCallLogTransport =
                transportRuntime
                        .newFactory(CCTDestination.INSTANCE)
                        .getTransport(
                                SDK_SANDBOX_CALL_LOG_SOURCE,
                                SdkSandboxCallLog.class,
                                Encoding.of("proto"),
                                AbstractMessageLite::toByteArray);

        this.adServicesApiCallLogTransport =
                transportRuntime
                        .newFactory(CCTDestination.INSTANCE)
                        .getTransport(
                                ADSERVICES_API_CALL_LOG_SOURCE,
                                AdServicesApiCallLog.class,
                                Encoding.of("proto"),
                                AbstractMessageLite::toByteArray);

        this.auctionServerCallLogTransport =
                transportRuntime
                        .newFactory(CCTDestination.INSTANCE)
                        .getTransport(
                                AUCTION_SERVER_CALL_LOG_SOURCE,
                                AuctionServerCallLog.class,
                                Encoding.of("proto"),
                                AbstractMessageLite::toByteArray);
    }

    /**
     * Stores the given transports as they are, bypassing TransportRuntime entirely, so the caller
     * controls where events are sent.
     */
    FirelogInstrumentationLogger(
            SdkMetadata sdkMetadata,
            Transport<ApiCallLog> apiCallLogTransport,
            Transport<SdkSandboxCallLog> sdkSandboxCallLogTransport,
            Transport<AdServicesApiCallLog> adServicesApiCallLogTransport,
            Transport<AuctionServerCallLog> auctionServerCallLogTransport) {
        this.sdkMetadata = sdkMetadata;
        this.apiCallLogTransport = apiCallLogTransport;
        this.sdkSandboxCallLogTransport = sdkSandboxCallLogTransport;
        this.adServicesApiCallLogTransport = adServicesApiCallLogTransport;
        this.auctionServerCallLogTransport = auctionServerCallLogTransport;
    }

    @Override
    public void logApiCallEvent(CallEventData callEventData) {
        // Builds an ApiCallLog envelope and sends it as one Event through the API call transport.
        apiCallLogTransport.send(
                Event.ofData(
                        ApiCallLog.newBuilder()
                                .setSdkMetadata(sdkMetadata)
                                .setCallEventData(callEventData)
                                .build()));
    }

    @Override
    public void logSdkSandboxCallEvent(SdkSandboxCallEventData eventData) {
        // Sandbox events go only to the SDK sandbox transport, wrapped with the same metadata.
        sdkSandboxCallLogTransport.send(
                Event.ofData(
                        SdkSandboxCallLog.newBuilder()
                                .setSdkMetadata(sdkMetadata)
                                .setSdkSandboxCallEventData(eventData)
                                .build()));
    }

    @Override
    public void logAdServicesApiCallEvent(AdServicesCallEventData eventData) {
        // Builds an AdServicesApiCallLog envelope, which is where AdServicesLogger's success and
        // failure records end up.
        adServicesApiCallLogTransport.send(
                Event.ofData(
                        AdServicesApiCallLog.newBuilder()
                                .setAdservicesCallEventData(eventData)
                                .setSdkMetadata(sdkMetadata)
                                .build()));
    }

    @Override
    public void logAuctionServerCallEvent(AuctionServerCallEventData eventData) {
        // Auction server events are wrapped in AuctionServerCallLog and sent on their own log
        // source, separate from API call events.
        auctionServerCallLogTransport.send(
                Event.ofData(
                        AuctionServerCallLog.newBuilder()
                                .setAuctionServerCallEventData(eventData)
                                .setSdkMetadata(sdkMetadata)
                                .build()));
    }
}
