// Stand-in for a seller's Bidding and Auction server (another product, not served): a local HTTP
// server on the loopback address answering POST .../selectAd from the request's ciphertext.
package biddingauction;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Bidding and Auction server of one seller, bound to the loopback address on a free port.
 *
 * <p>It answers {@code POST <any path>/selectAd} with a JSON body holding {@code
 * protected_auction_ciphertext} (standard base64), {@code auction_config} and {@code client_type}.
 * The ciphertext is the auction input of the ad services stand-in (UTF-8 JSON, not encrypted:
 * {@code generation_id} and {@code buyer_input}, which maps each buyer to its {@code
 * interest_groups} with {@code name}, {@code owner}, {@code ad_render_ids}, and its {@code
 * protected_app_signals}). The reply is {@code {"auctionResultCiphertext": <base64>}} of the
 * auction result, UTF-8 JSON: {@code generation_id}, {@code is_chaff}, {@code ad_render_url},
 * {@code ad_type}, {@code buyer}, {@code interest_group_name}, {@code interest_group_owner}, {@code
 * bid}. Bad requests get HTTP 400 with the gRPC status 3 and a {@code grpc-message} header.
 *
 * <p>Its buyer's bidding: an interest group bids for each of its ads the bid encoded in the last
 * character of the ad's render ID (that character minus 33); a buyer with protected app signals
 * bids for its app-signals ad 1 above the best interest group bid when the auction signals name the
 * scenario {@code PAS_BEATS_PA}, else 1; the seller's contextual ad bids 1 above every other bid
 * when they name {@code CONTEXTUAL_ADS_BEATS_PAS}. The highest bid wins; without bids the result is
 * chaff. All its creatives render under {@link #RENDER_URL_PREFIX}.
 */
public final class LocalAuctionServer implements AutoCloseable {

  /** Where the creatives of this server's buyer render. */
  public static final String RENDER_URL_PREFIX = "https://buyer.example/render/";

  private static final String PAS_AD_NAME = "pas_winning_ad";
  private static final String CONTEXTUAL_AD_NAME = "contextual_winning_ad";
  private static final String PAS_BEATS_PA = "PAS_BEATS_PA";
  private static final String CONTEXTUAL_ADS_BEATS_PAS = "CONTEXTUAL_ADS_BEATS_PAS";
  private static final int RENDER_ID_BID_OFFSET = 33;
  private static final int GRPC_INVALID_ARGUMENT = 3;

  /** One auction that the server ran. */
  public static final class Auction {
    /** The request path. */
    public final String path;

    /** The {@code auction_scenario} of the auction signals, or "" when they name none. */
    public final String auctionScenario;

    /** The winning ad's render URL, or "" when no one bid. */
    public final String adRenderUrl;

    Auction(String path, String auctionScenario, String adRenderUrl) {
      this.path = path;
      this.auctionScenario = auctionScenario;
      this.adRenderUrl = adRenderUrl;
    }

    @Override
    public String toString() {
      return path + " " + auctionScenario + " " + adRenderUrl;
    }
  }

  /** An HTTP error reply. */
  private static final class BadRequestException extends Exception {
    final int httpStatus;

    BadRequestException(int httpStatus, String message) {
      super(message);
      this.httpStatus = httpStatus;
    }
  }

  private final HttpServer server;
  private final ExecutorService executor = Executors.newFixedThreadPool(2);
  private final List<Auction> auctions = new ArrayList<>();

  private LocalAuctionServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.setExecutor(executor);
  }

  /** Starts a server on the loopback address. */
  public static LocalAuctionServer start() throws IOException {
    LocalAuctionServer auctionServer = new LocalAuctionServer();
    auctionServer.server.start();
    return auctionServer;
  }

  /** Returns the URL of the selectAd endpoint under {@code /<name>/v1/}. */
  public String selectAdUrl(String name) {
    InetSocketAddress address = server.getAddress();
    return String.format(
        Locale.ENGLISH,
        "http://%s:%d/%s/v1/selectAd",
        address.getAddress().getHostAddress(),
        address.getPort(),
        name);
  }

  /** Returns the auctions run so far, in order. */
  public synchronized List<Auction> auctions() {
    return new ArrayList<>(auctions);
  }

  /** Stops the server. */
  @Override
  public void close() {
    server.stop(0);
    executor.shutdownNow();
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      byte[] reply = selectAd(exchange).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, reply.length);
      try (OutputStream body = exchange.getResponseBody()) {
        body.write(reply);
      }
    } catch (BadRequestException e) {
      exchange.getResponseHeaders().add("grpc-status", String.valueOf(GRPC_INVALID_ARGUMENT));
      exchange.getResponseHeaders().add("grpc-message", e.getMessage());
      exchange.sendResponseHeaders(e.httpStatus, -1);
    } finally {
      exchange.close();
    }
  }

  private String selectAd(HttpExchange exchange) throws IOException, BadRequestException {
    String path = exchange.getRequestURI().getPath();
    if (!path.endsWith("/selectAd")) {
      throw new BadRequestException(404, "Unknown method " + path);
    }
    if (!exchange.getRequestMethod().equals("POST")) {
      throw new BadRequestException(405, "selectAd takes POST");
    }
    try {
      JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
      // Only Android requests pass here, where a real Bidding and Auction server also serves
      // browser clients.
      if (!request.optString("client_type").equals("CLIENT_TYPE_ANDROID")) {
        throw new BadRequestException(400, "Unsupported client type");
      }
      String ciphertext = request.optString("protected_auction_ciphertext");
      if (ciphertext.isEmpty()) {
        throw new BadRequestException(400, "protected_auction_ciphertext must be non-null");
      }
      JSONObject input = decodeInput(ciphertext);
      JSONObject auctionConfig = request.optJSONObject("auction_config");
      if (auctionConfig == null) {
        throw new BadRequestException(400, "auction_config must be non-null");
      }
      String scenario =
          new JSONObject(auctionConfig.optString("auction_signals", "{}"))
              .optString("auction_scenario");
      JSONObject result = runAuction(input, scenario);
      synchronized (this) {
        auctions.add(new Auction(path, scenario, result.optString("ad_render_url")));
      }
      // The result goes back as plain UTF-8 JSON in base64, where a real server encodes,
      // compresses and encrypts it for the client.
      byte[] resultBytes = result.toString().getBytes(StandardCharsets.UTF_8);
      return new JSONObject()
          .put("auctionResultCiphertext", Base64.getEncoder().encodeToString(resultBytes))
          .toString();
    } catch (JSONException e) {
      throw new BadRequestException(400, "Invalid JSON request: " + e.getMessage());
    }
  }

  private static JSONObject decodeInput(String ciphertext) throws BadRequestException {
    try {
      return new JSONObject(
          new String(Base64.getDecoder().decode(ciphertext), StandardCharsets.UTF_8));
    } catch (IllegalArgumentException | JSONException e) {
      throw new BadRequestException(400, "Malformed OHTTP encapsulated request");
    }
  }

  private static JSONObject runAuction(JSONObject input, String scenario) throws JSONException {
    JSONObject buyerInput = input.optJSONObject("buyer_input");
    JSONObject best = null;
    double bestInterestGroupBid = 0;
    List<String> appSignalsBuyers = new ArrayList<>();
    for (Iterator<String> buyers = buyerInput == null ? null : buyerInput.keys();
        buyers != null && buyers.hasNext(); ) {
      String buyer = buyers.next();
      JSONObject forBuyer = buyerInput.getJSONObject(buyer);
      JSONArray interestGroups = forBuyer.optJSONArray("interest_groups");
      for (int i = 0; interestGroups != null && i < interestGroups.length(); i++) {
        JSONObject interestGroup = interestGroups.getJSONObject(i);
        JSONArray renderIds = interestGroup.optJSONArray("ad_render_ids");
        for (int j = 0; renderIds != null && j < renderIds.length(); j++) {
          String renderId = renderIds.getString(j);
          if (renderId.isEmpty()) {
            continue;
          }
          // A real server gets bids by running each buyer's bidding script, but here the last
          // character of the render ID alone sets the bid. So an ID ending in 'A' (65) bids 32,
          // and one ending in '!' (33) or a lower character gives no bid.
          int bid = renderId.charAt(renderId.length() - 1) - RENDER_ID_BID_OFFSET;
          // The highest bid wins outright here, where a real seller ranks ads by the desirability
          // scores of its scoring script.
          if (bid > 0 && (best == null || bid > best.getDouble("bid"))) {
            best =
                winner(
                        input,
                        RENDER_URL_PREFIX
                            + encode(interestGroup.getString("name"))
                            + "/"
                            + encode(renderId),
                        "PROTECTED_AUDIENCE",
                        buyer,
                        bid)
                    .put("interest_group_name", interestGroup.getString("name"))
                    .put("interest_group_owner", interestGroup.optString("owner"));
            bestInterestGroupBid = bid;
          }
        }
      }
      JSONArray appSignals = forBuyer.optJSONArray("protected_app_signals");
      if (appSignals != null && appSignals.length() > 0) {
        appSignalsBuyers.add(buyer);
      }
    }
    for (String buyer : appSignalsBuyers) {
      double bid = scenario.equals(PAS_BEATS_PA) ? bestInterestGroupBid + 1 : 1;
      if (best == null || bid > best.getDouble("bid")) {
        best = winner(input, RENDER_URL_PREFIX + PAS_AD_NAME, "PROTECTED_APP_SIGNALS", buyer, bid);
      }
    }
    if (scenario.equals(CONTEXTUAL_ADS_BEATS_PAS)) {
      double bid = best == null ? 1 : best.getDouble("bid") + 1;
      best =
          winner(
              input,
              RENDER_URL_PREFIX + CONTEXTUAL_AD_NAME,
              "CONTEXTUAL",
              input.optString("seller"),
              bid);
    }
    if (best == null) {
      return new JSONObject()
          .put("generation_id", input.optString("generation_id"))
          .put("is_chaff", true);
    }
    return best;
  }

  private static JSONObject winner(
      JSONObject input, String adRenderUrl, String adType, String buyer, double bid)
      throws JSONException {
    return new JSONObject()
        .put("generation_id", input.optString("generation_id"))
        .put("is_chaff", false)
        .put("ad_render_url", adRenderUrl)
        .put("ad_type", adType)
        .put("buyer", buyer)
        .put("bid", bid);
  }

  private static String encode(String pathSegment) {
    return URLEncoder.encode(pathSegment, StandardCharsets.UTF_8);
  }

  private static String readBody(InputStream body) throws IOException {
    try (InputStream in = body) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
