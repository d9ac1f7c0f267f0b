/*
 * Tests FledgeAuctionServerClient.runServerAuction and FledgeClient.selectAdWithAuctionServer
 * against a local auction server, a bare HttpServer and an unvalidated network. An
 * AdServicesLogger whose InstrumentationLogger collects every AuctionServerCallEventData lets each
 * test check what was logged: the server URI, the HTTP and gRPC codes, the error reason and the
 * request and response sizes. A value that was never known is logged as -1. setValidatedNetwork
 * must run before any test that expects a request to leave the device, because the client checks
 * for a validated network first.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import static com.google.android.libraries.internal.sampleads.customaudience.ProtectedAudienceSelectionTest.setValidatedNetwork;
import static com.google.common.truth.Truth.assertThat;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.privacysandbox.ads.adservices.java.adselection.AdSelectionManagerFutures;

import biddingauction.LocalAuctionServer;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.logging.InstrumentationLogger;
import com.google.android.libraries.internal.sampleads.os.ProcessWrapper;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerErrorReason;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class FledgeAuctionServerClientTest {

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * A concurrent list, because selectAdWithAuctionServer works through a future and may log away
   * from the test thread.
   */
  private final List<AuctionServerCallEventData> events = new CopyOnWriteArrayList<>();
  private final AdServicesLogger adServicesLogger =
      new AdServicesLogger(
          context.getSystemService(ConnectivityManager.class),
          new InstrumentationLogger() {
            @Override
            public void logAuctionServerCallEvent(AuctionServerCallEventData eventData) {
              events.add(eventData);
            }
          },
          new ProcessWrapper());

  @Test
  public void errorResponse_throwsAndLogsTheServerCodes() throws Exception {
    // Marks the active network validated; without this, the client fails before sending, as
    // noValidatedNetwork_throwsBeforeTheRequest shows.
    setValidatedNetwork(context);
    try (LocalAuctionServer server = LocalAuctionServer.start()) {
      // The local server's selectAd endpoint under the pa path; the empty ciphertext sent below
      // makes it answer with an error.
      Uri uri = Uri.parse(server.selectAdUrl("pa"));

      IOException e =
          assertThrows(
              IOException.class,
              () ->
                  new FledgeAuctionServerClient()
                      .runServerAuction(uri, "", AuctionScenario.NONE, adServicesLogger));

      // The exception message carries both statuses, HTTP 400 and gRPC 3, and the logged event
      // must hold the same two codes along with a specific reason.
      assertThat(e).hasMessageThat().contains("HTTP response=400; gRPC status=3");
      AuctionServerCallEventData event = events.get(0);
      assertThat(event.getServerUri()).isEqualTo(uri.toString());
      assertThat(event.getHttpResponseCode()).isEqualTo(400);
      assertThat(event.getGrpcResponseCode()).isEqualTo(3);
      assertThat(event.getSpecificErrorReason())
          .isEqualTo(AuctionServerErrorReason.SERVER_RESPONSE_INVALID_ARG_EMPTY_CIPHERTEXT);
      // The request was sent, so its size is positive, while the size of the error response is
      // logged as -1.
      assertThat(event.getRequestSizeBytes()).isGreaterThan(0);
      assertThat(event.getResponseSizeBytes()).isEqualTo(-1);
    }
  }

  @Test
  public void noValidatedNetwork_throwsBeforeTheRequest() {
    // No network is marked validated in this test, so the call fails before sending. One event is
    // logged with CLIENT_NETWORK_UNAVAILABLE, and both the HTTP code and the request size are -1
    // because neither exists yet.
    IOException e =
        assertThrows(
            IOException.class,
            () ->
                new FledgeAuctionServerClient()
                    .runServerAuction(
                        Uri.parse("https://seller.example/v1/selectAd"),
                        "YQ==",
                        AuctionScenario.NONE,
                        adServicesLogger));

    assertThat(e).hasMessageThat().contains("validated network");
    assertThat(events).hasSize(1);
    assertThat(events.get(0).getSpecificErrorReason())
        .isEqualTo(AuctionServerErrorReason.CLIENT_NETWORK_UNAVAILABLE);
    assertThat(events.get(0).getHttpResponseCode()).isEqualTo(-1);
    assertThat(events.get(0).getRequestSizeBytes()).isEqualTo(-1);
  }

  @Test
  public void missingCiphertext_failsTheServerAuction() throws Exception {
    setValidatedNetwork(context);
    // A null ciphertext throws IllegalStateException before anything is logged, so the list stays
    // empty and the later events.get(0) reads the HTTP event.
    assertThrows(
        IllegalStateException.class,
        () ->
            new FledgeAuctionServerClient()
                .runServerAuction(Uri.EMPTY, null, AuctionScenario.NONE, adServicesLogger));
    assertThat(events).isEmpty();
    // A server that answers without auctionResultCiphertext.
    HttpServer server =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // Every path answers 200 with the two-byte body {}. The port 0 above lets the system choose a
    // free loopback port.
    server.createContext(
        "/",
        exchange -> {
          byte[] body = "{}".getBytes(UTF_8);
          exchange.sendResponseHeaders(200, body.length);
          exchange.getResponseBody().write(body);
          exchange.close();
        });
    server.start();
    // The server is stopped in finally, so a failed assertion does not leave it listening.
    try {
      Uri uri =
          Uri.parse(
              "http://"
                  + InetAddress.getLoopbackAddress().getHostAddress()
                  + ":"
                  + server.getAddress().getPort()
                  + "/v1/selectAd");

      // The failure surfaces through the returned future: get() wraps it in ExecutionException,
      // whose cause carries the null-ciphertext message.
      ExecutionException e =
          assertThrows(
              ExecutionException.class,
              () ->
                  FledgeClient.selectAdWithAuctionServer(
                          context.getPackageName(),
                          new AdSelectionWrapper(AdSelectionManagerFutures.from(context)),
                          new FledgeAuctionServerClient(),
                          uri,
                          AuctionScenario.NONE,
                          adServicesLogger)
                      .get());

      assertThat(e).hasCauseThat().hasMessageThat().contains("null ciphertext returned");
      // The HTTP exchange itself succeeded, so the event logs 200 and a response size of 2, the
      // length of {}.
      assertThat(events.get(0).getHttpResponseCode()).isEqualTo(200);
      assertThat(events.get(0).getResponseSizeBytes()).isEqualTo(2);
    } finally {
      server.stop(0);
    }
  }
}
