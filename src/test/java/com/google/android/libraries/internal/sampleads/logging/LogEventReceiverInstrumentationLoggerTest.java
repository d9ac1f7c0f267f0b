/*
 * Checks that an AdServicesLogger built over LogEventReceiverInstrumentationLogger forwards events
 * to the client's LogEventReceiver. The internal proto enums are converted to the public api enums
 * of the same names. The receiver records each call's arguments as one list, so the final
 * assertion compares every argument value in call order. The same pair of events is logged twice
 * through freshly created loggers: first before the global opt-in setting is written, when nothing
 * may reach the receiver, and then after it, when both events must arrive.
 */
package com.google.android.libraries.internal.sampleads.logging;

import static com.google.common.truth.Truth.assertThat;

import android.content.Context;
import android.provider.Settings;
import com.google.android.libraries.internal.sampleads.api.LogEventReceiver;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerErrorReason;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In the SDK Runtime, events reach the client's LogEventReceiver as api enums. */
@RunWith(RobolectricTestRunner.class)
public final class LogEventReceiverInstrumentationLoggerTest {

  @Test
  public void optedIn_forwardsEventsToReceiverWithApiEnums_optedOut_forwardsNone() {
    List<List<Object>> calls = new ArrayList<>();
    LogEventReceiver receiver =
        new LogEventReceiver() {
          @Override
          public void onAdservicesCallEvent(
              com.google.android.libraries.internal.sampleads.api.AdServicesApiName apiName,
              com.google.android.libraries.internal.sampleads.api.AdServicesResultCode resultCode,
              int durationMs,
              boolean hasNetworkAccess) {
            // Arrays.asList keeps the argument order, so each callback counts as one element for
            // containsExactly.
            calls.add(Arrays.asList(apiName, resultCode, durationMs, hasNetworkAccess));
          }

          @Override
          public void onAuctionServerCallEvent(
              String serverUri,
              int httpResponseCode,
              int grpcResponseCode,
              com.google.android.libraries.internal.sampleads.api.AuctionServerErrorReason reason,
              int durationMs,
              int requestSizeBytes,
              int responseSizeBytes) {
            calls.add(
                Arrays.asList(
                    serverUri,
                    httpResponseCode,
                    grpcResponseCode,
                    reason,
                    durationMs,
                    requestSizeBytes,
                    responseSizeBytes));
          }
        };
    Context context = RuntimeEnvironment.getApplication();
    // Instrumentation is enabled in both rounds, so the global setting is the only difference
    // between them.
    InitializationOptions options =
        InitializationOptions.builder().setInstrumentationEnabled(true).build();
    logBoth(new AdServicesLogger(
        context, LogEventReceiverInstrumentationLogger.create(context, options, receiver)));
    // The setting is still absent, which counts as opted out, so no call reaches the receiver.
    assertThat(calls).isEmpty();

    // Opts in, and the second logger is created only after this write.
    Settings.Global.putInt(context.getContentResolver(), "multi_cb", 1);
    logBoth(new AdServicesLogger(
        context, LogEventReceiverInstrumentationLogger.create(context, options, receiver)));

    // The failed call reports STATUS_TIMEOUT from the TimeoutException, 30 ms as an int, and false
    // for network access. The auction event keeps every field as logged, and its reason is
    // converted to the api enum.
    assertThat(calls)
        .containsExactly(
            Arrays.asList(
                com.google.android.libraries.internal.sampleads.api.AdServicesApiName
                    .API_NAME_PERSIST_AD_SELECTION_RESULT_WITH_PROTECTED_AUDIENCE_WIN,
                com.google.android.libraries.internal.sampleads.api.AdServicesResultCode
                    .STATUS_TIMEOUT,
                30,
                false),
            Arrays.asList(
                "https://auction.example/v1/selectAd",
                400,
                3,
                com.google.android.libraries.internal.sampleads.api.AuctionServerErrorReason
                    .SERVER_RESPONSE_INVALID_ARG_UNSUPPORTED_CLIENT_TYPE,
                40,
                100,
                20))
        .inOrder();
  }

  private static void logBoth(AdServicesLogger adServicesLogger) {
    // Logged as a failure with a TimeoutException; the expected result code is STATUS_TIMEOUT, so
    // the exception's type selects the code.
    adServicesLogger.logFailedAdServicesApiCallEvent(
        AdServicesApiName.API_NAME_PERSIST_AD_SELECTION_RESULT_WITH_PROTECTED_AUDIENCE_WIN,
        Duration.ofMillis(30),
        new TimeoutException());
    // The error reason is derived from the message text by getAuctionServerErrorReason. The
    // expected api enum shows that "Unsupported client type" maps to
    // SERVER_RESPONSE_INVALID_ARG_UNSUPPORTED_CLIENT_TYPE.
    adServicesLogger.logAuctionServerCallEvent(
        AuctionServerCallEventData.newBuilder()
            .setServerUri("https://auction.example/v1/selectAd")
            .setHttpResponseCode(400)
            .setGrpcResponseCode(3)
            .setSpecificErrorReason(
                AdServicesLogger.getAuctionServerErrorReason("Unsupported client type"))
            .setServerCallDurationMs(40)
            .setRequestSizeBytes(100)
            .setResponseSizeBytes(20)
            .build());
  }
}
