/*
 * Models the JSON body posted to the auction server and serializes it with org.json.
 * SelectAdRequest holds the protected_auction_ciphertext and an AuctionConfig, which holds seller
 * and auction signals, a buyer list, the seller and a map of PerBuyerConfig entries keyed by buyer
 * address. Each builder presets defaults, so a request built with only a ciphertext still carries
 * a full config. toJsonString nests the config's JSON, which in turn nests each per-buyer JSON,
 * and adds the client type.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class used for SelectAdRequest. A SelectAdRequest always includes one
 * protected_auction_ciphertext and an auction_config.
 */
@AutoValue
public abstract class SelectAdRequest {
  private static final String PROTECTED_AUCTION_CIPHERTEXT_KEY = "protected_auction_ciphertext";
  private static final String AUCTION_CONFIG_KEY = "auction_config";
  private static final String CLIENT_TYPE_KEY = "client_type";
  private static final String CLIENT_TYPE_ANDROID = "CLIENT_TYPE_ANDROID";
  /**
   * Default for every signals field; signals are held and sent as JSON text, not as nested
   * objects.
   */
  private static final String EMPTY_SIGNALS = "{}";

  /** A class used for auction configuration in the auction server request. */
  @AutoValue
  abstract static class AuctionConfig {
    private static final String SELLER_KEY = "seller";
    private static final String BUYER_LIST_KEY = "buyer_list";
    private static final String AUCTION_SIGNALS_KEY = "auction_signals";
    private static final String SELLER_SIGNALS_KEY = "seller_signals";
    /**
     * Fixed buyer signals used only by scenario configs; the defaults use EMPTY_SIGNALS.
     */
    private static final String BUYER_SIGNALS = "{\"buyer_signal\": \"bsv456\"}";
    private static final String AUCTION_SCENARIO_KEY = "auction_scenario";
    private static final String SELLER_DEBUG_ID_KEY = "seller_debug_id";
    private static final String SELLER_DEBUG_ID_VALUE = "SampleAds-SDK-seller";
    private static final String BUYER_TIMEOUT_MS_KEY = "buyer_timeout_ms";
    /**
     * Sent unchanged as buyer_timeout_ms in every auction_config.
     */
    private static final int BUYER_TIMEOUT_MS_VALUE = 60000;
    private static final String SELLER_SIGNALS = "{\"seller_signal\": \"ssv789\"}";
    private static final String PER_BUYER_CONFIG_KEY = "per_buyer_config";
    private static final String BA_BUYER_ADDRESS = "ba-buyer.example";

    /** Creates an AuctionConfig configured for the given auction scenario */
    static AuctionConfig createForAuctionScenario(AuctionScenario auctionScenario) {
      // Replaces the seller signals, auction signals and per-buyer config of the defaults but
      // keeps the default buyer list and seller, so the single buyer in buyer_list is also the
      // only per_buyer_config key.
      return AuctionConfig.builder()
          .setSellerSignals(SELLER_SIGNALS)
          .setAuctionSignals(createAuctionSignals(auctionScenario))
          .setPerBuyerConfig(
              ImmutableMap.of(
                  BA_BUYER_ADDRESS,
                  PerBuyerConfig.builder().setBuyerSignals(BUYER_SIGNALS).build()))
          .build();
    }

    private static String createAuctionSignals(AuctionScenario auctionScenario) {
      // The scenario is inserted through its toString; a scenario whose string is S yields
      // {"auction_signal": "asv123", "auction_scenario": "S"}.
      return String.format(
          "{\"auction_signal\": \"asv123\", \"%s\": \"%s\"}",
          AUCTION_SCENARIO_KEY, auctionScenario);
    }

    static Builder builder() {
      // These defaults let build() succeed without any setter: empty signals, a buyer list holding
      // only BA_BUYER_ADDRESS, the seller address from FledgeClient, and one per-buyer entry for
      // that buyer with empty buyer signals.
      return new AutoValue_SelectAdRequest_AuctionConfig.Builder()
          .setSellerSignals(EMPTY_SIGNALS)
          .setAuctionSignals(EMPTY_SIGNALS)
          .setBuyerList(ImmutableList.of(BA_BUYER_ADDRESS))
          .setSeller(FledgeClient.BA_SELLER_ADDRESS)
          .setPerBuyerConfig(
              ImmutableMap.of(
                  BA_BUYER_ADDRESS, PerBuyerConfig.builder().build()));
    }

    abstract String getSellerSignals();

    abstract String getAuctionSignals();

    abstract ImmutableList<String> getBuyerList();

    abstract String getSeller();

    abstract ImmutableMap<String, PerBuyerConfig> getPerBuyerConfig();

    /**
     * Constructs the auction_config JSON object of the auction server request. The output needs
     * to be in a consistent format per contract with server.
     */
    public JSONObject toJsonObject() throws JSONException {
      JSONObject configJsonObject = new JSONObject();
      // Signals are put as JSON string values, so the default config serializes as
      // "seller_signals":"{}" with the braces inside a quoted string, not as a nested object.
      configJsonObject.put(SELLER_SIGNALS_KEY, getSellerSignals());
      configJsonObject.put(AUCTION_SIGNALS_KEY, getAuctionSignals());

      // JSONArray copies the list in order, giving ["ba-buyer.example"] for the default.
      configJsonObject.put(BUYER_LIST_KEY, new JSONArray(getBuyerList()));
      configJsonObject.put(SELLER_KEY, getSeller());

      JSONObject perBuyerConfigMap = new JSONObject();
      for (Map.Entry<String, PerBuyerConfig> entry : getPerBuyerConfig().entrySet()) {
        // Unlike the signals, each per-buyer value is put as a nested JSON object under its buyer
        // address.
        perBuyerConfigMap.put(entry.getKey(), entry.getValue().toJsonObject());
      }
      configJsonObject.put(PER_BUYER_CONFIG_KEY, perBuyerConfigMap);

      // The debug id and buyer timeout are constants added to every config, whatever the builder
      // held.
      configJsonObject.put(SELLER_DEBUG_ID_KEY, SELLER_DEBUG_ID_VALUE);
      configJsonObject.put(BUYER_TIMEOUT_MS_KEY, BUYER_TIMEOUT_MS_VALUE);

      return configJsonObject;
    }

    /** Builder to construct an AuctionConfig object. */
    @AutoValue.Builder
    abstract static class Builder {

      abstract Builder setSellerSignals(String sellerSignals);

      abstract Builder setAuctionSignals(String auctionSignals);

      abstract Builder setBuyerList(ImmutableList<String> buyerList);

      abstract Builder setSeller(String seller);

      abstract AuctionConfig build();

      abstract Builder setPerBuyerConfig(
          ImmutableMap<String, PerBuyerConfig> perBuyerConfig);
    }
  }

  /**
   * A class used for per buyer specific config in protected audience auction config used by auction
   * service.
   */
  @AutoValue
  abstract static class PerBuyerConfig {
    private static final String BUYER_SIGNALS_KEY = "buyer_signals";
    private static final String BUYER_DEBUG_ID_KEY = "buyer_debug_id";
    private static final String BUYER_DEBUG_ID_VALUE = "SampleAds-SDK-buyer";

    static Builder builder() {
      return new AutoValue_SelectAdRequest_PerBuyerConfig.Builder()
          .setBuyerSignals(EMPTY_SIGNALS);
    }

    abstract String getBuyerSignals();

    /** Constructs the JSON object which is included in the per_buyer_config object. */
    public JSONObject toJsonObject() throws JSONException {
      JSONObject configJsonObject = new JSONObject();
      configJsonObject.put(BUYER_SIGNALS_KEY, getBuyerSignals());
      // Each per-buyer object carries the same constant debug id next to its signals.
      configJsonObject.put(BUYER_DEBUG_ID_KEY, BUYER_DEBUG_ID_VALUE);

      return configJsonObject;
    }

    /** Builder to construct a PerBuyerConfig object. */
    @AutoValue.Builder
    abstract static class Builder {

      abstract Builder setBuyerSignals(String signals);

      abstract PerBuyerConfig build();
    }
  }

  /** Builder to construct a SelectAdRequest object. */
  @AutoValue.Builder
  public abstract static class Builder {

    abstract Builder setProtectedAuctionCiphertext(String protectedAuctionCiphertext);

    abstract Builder setAuctionConfig(AuctionConfig auctionConfig);

    abstract SelectAdRequest build();
  }

  static Builder builder() {
    // Presetting the default AuctionConfig lets callers skip setAuctionConfig, as the NONE
    // scenario path does; the ciphertext has no default, so AutoValue's build() throws
    // IllegalStateException if it was never set.
    return new AutoValue_SelectAdRequest.Builder().setAuctionConfig(AuctionConfig.builder().build());
  }

  abstract String getProtectedAuctionCiphertext();

  abstract AuctionConfig getAuctionConfig();

  /**
   * Constructs the JSON string of the auction server request. The output string needs to be in a
   * consistent format per contract with server.
   */
  public String toJsonString() throws JSONException {
    JSONObject requestJson = new JSONObject();
    // The request has three top-level keys: auction_config, client_type set to
    // CLIENT_TYPE_ANDROID, and protected_auction_ciphertext.
    requestJson.put(AUCTION_CONFIG_KEY, getAuctionConfig().toJsonObject());
    requestJson.put(CLIENT_TYPE_KEY, CLIENT_TYPE_ANDROID);
    requestJson.put(PROTECTED_AUCTION_CIPHERTEXT_KEY, getProtectedAuctionCiphertext());
    return requestJson.toString();
  }
}
