/*
 * Sends one ad-selection request to an auction server by HTTP POST and returns the encrypted
 * auction result from its JSON reply. runServerAuction builds the body with SelectAdRequest, posts
 * it with a freshly built OkHttpClient, checks the HTTP status and parses the reply with
 * SelectAdResponse. Along the way it fills an AuctionServerCallEventData builder with the URI,
 * payload sizes, HTTP and gRPC codes and an error reason. Once the try block is entered, a finally
 * block passes that record and the elapsed time to the AdServicesLogger on every path.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.net.Uri;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerErrorReason;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.Stopwatch;
import com.google.common.base.Utf8;
import com.google.common.flogger.GoogleLogger;

import java.time.Duration;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * Implementation of AuctionServerClient that uses the Fledge auction server API. Requests are made
 * with OkHttp, preferring HTTP/2 and falling back to HTTP/1.1.
 */
public final class FledgeAuctionServerClient implements AuctionServerClient {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);
  private static final Duration READ_TIMEOUT = Duration.ofSeconds(10);

  FledgeAuctionServerClient() {}

  @Override
  public String runServerAuction(
      Uri auctionServerUri,
      String protectedAuctionCiphertext,
      AuctionScenario auctionScenario,
      AdServicesLogger adServicesLogger)
      throws IOException, URISyntaxException, JSONException {
    // These checks run before the stopwatch starts and before the try block, so a rejected call
    // logs no call event.
    if (protectedAuctionCiphertext == null) {
      throw new IllegalStateException("Null ad selection data");
    }
    if (auctionScenario == null) {
      throw new IllegalStateException("Null auction scenario");
    }

    // Setup logging
    Stopwatch auctionServerStopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    // Numeric fields start as UNSET_INT_FIELD and the reason as SERVER_RESPONSE_UNKNOWN, so an
    // early failure logs only the values set before it.
    AuctionServerCallEventData.Builder callDataBuilder =
        AuctionServerCallEventData.newBuilder()
            .setServerUri(auctionServerUri.toString())
            .setHttpResponseCode(AdServicesLogger.UNSET_INT_FIELD)
            .setGrpcResponseCode(AdServicesLogger.UNSET_INT_FIELD)
            .setSpecificErrorReason(AuctionServerErrorReason.SERVER_RESPONSE_UNKNOWN)
            .setServerCallDurationMs(AdServicesLogger.UNSET_INT_FIELD)
            .setRequestSizeBytes(AdServicesLogger.UNSET_INT_FIELD)
            .setResponseSizeBytes(AdServicesLogger.UNSET_INT_FIELD);

    // A new client is built on every call, so this object keeps no HTTP state between calls;
    // HTTP/2 is listed first and HTTP/1.1 is the fallback.
    OkHttpClient client =
        new OkHttpClient.Builder()
            .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1))
            .connectTimeout(CONNECT_TIMEOUT)
            .readTimeout(READ_TIMEOUT)
            .build();

    try {
      // Fail early if there is no network
      if (!adServicesLogger.hasNetworkStatus()) {
        callDataBuilder.setSpecificErrorReason(
            AuctionServerErrorReason.CLIENT_NETWORK_UNAVAILABLE);
        throw new IOException("Client does not have active validated network connectivity");
      }

      // Create the request body for the call to the auction server
      SelectAdRequest.Builder selectAdRequestBuilder =
          SelectAdRequest.builder().setProtectedAuctionCiphertext(protectedAuctionCiphertext);
      // For NONE the request keeps the default config preset by SelectAdRequest.builder(), with
      // empty signals; any other scenario gets signals that name the scenario.
      if (auctionScenario != AuctionScenario.NONE) {
        selectAdRequestBuilder.setAuctionConfig(
            SelectAdRequest.AuctionConfig.createForAuctionScenario(auctionScenario));
      }
      String requestPayloadString = selectAdRequestBuilder.build().toJsonString();

      // Create the OkHTTP request.
      String uriString = auctionServerUri.toString();
      // Parsing through URI makes a malformed string fail with URISyntaxException before any
      // request is built.
      URL url = new URI(uriString).toURL();
      RequestBody body =
          RequestBody.create(requestPayloadString, MediaType.parse("application/json; charset=utf-8"));
      Request request =
          new Request.Builder()
              .url(url)
              .post(body)
              .addHeader("Content-Type", "application/json")
              .addHeader("Accept", "application/json")
              .addHeader("Privacy-Sandbox-Source", "SampleAds-SDK")
              .build();
      // The media type names UTF-8, so the body holds the payload's UTF-8 bytes and this records
      // their count.
      callDataBuilder.setRequestSizeBytes(Math.toIntExact(body.contentLength()));

      logger.atFine().log("HTTP POST call to %s with payload:\n%s", auctionServerUri, requestPayloadString);

      // Make request; only I/O failures of the call itself get a transport error reason
      String responseString = null;
      int httpResponseCode;
      String grpcMessage;
      int grpcStatusCode;
      ResponseBody responseBody;
      // The body is read inside the try-with-resources so it is consumed before the response
      // closes; IOExceptions from both the call and the body read reach the catch below.
      try (Response response = client.newCall(request).execute()) {

        httpResponseCode = response.code();
        grpcMessage = response.header("grpc-message");
        // When the server sends no grpc-status header, the default string parses to
        // UNSET_INT_FIELD, so the logged gRPC code stays unset.
        grpcStatusCode =
            Integer.parseInt(
                response.header("grpc-status", String.valueOf(AdServicesLogger.UNSET_INT_FIELD)));

        // Get the payload from the response
        responseBody = response.body();
        if (responseBody != null) {
          responseString = responseBody.string();
        }
      } catch (IOException e) {
        // A SocketTimeoutException gets the connect-timeout reason and any other I/O failure the
        // unknown reason; the rethrow reaches the caller after the finally block logs that reason.
        if (e instanceof SocketTimeoutException) {
          callDataBuilder.setSpecificErrorReason(
              AuctionServerErrorReason.SERVER_RESPONSE_TIMEOUT_CONNECT);
        } else {
          callDataBuilder.setSpecificErrorReason(AuctionServerErrorReason.SERVER_RESPONSE_UNKNOWN);
        }
        throw e;
      }

      // Reached only once a response arrived; the reason is now derived from the gRPC message,
      // replacing the default, even when the call succeeded.
      callDataBuilder
          .setHttpResponseCode(httpResponseCode)
          .setGrpcResponseCode(grpcStatusCode)
          .setSpecificErrorReason(AdServicesLogger.getAuctionServerErrorReason(grpcMessage));

      // Log and throw an exception for any non-2XX HTTP response code
      if (httpResponseCode / 100 != 2) {
        // The integer division above keeps only the hundreds digit: 200 and 204 give 2 and skip
        // this block, while 199 gives 1 and 404 gives 4 and end here.
        String errorMessage =
            String.format(
                Locale.ENGLISH,
                "Error response returned from %s: HTTP response=%d; gRPC status=%d; gRPC"
                    + " message=\"%s\"",
                auctionServerUri, httpResponseCode, grpcStatusCode, grpcMessage);
        throw new IOException(errorMessage);
      }

      // Return null result if there is no payload
      logger.atFine().log("HTTP POST response from %s with payload:\n%s", auctionServerUri, responseString);
      callDataBuilder.setResponseSizeBytes(Utf8.encodedLength(responseString));
      if (responseBody == null) {
        return null;
      }
      // A body that is not JSON, or that lacks a string auctionResultCiphertext, yields a response
      // with a null ciphertext, so the method returns null instead of throwing.
      SelectAdResponse selectAdResponse = SelectAdResponse.fromJsonString(responseString);
      if (selectAdResponse == null) {
        return null;
      }
      return selectAdResponse.getAuctionResultCiphertext();
    } finally {
      // Make sure to always log the result
      adServicesLogger.logAuctionServerCallEvent(
          callDataBuilder.setServerCallDurationMs((int) auctionServerStopwatch.elapsed().toMillis()).build());
    }
  }
}
