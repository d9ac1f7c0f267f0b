/*
 * Checks the JSON that SelectAdRequest.toJsonString sends to the auction server, both with the
 * default auction config and with the config for AuctionScenario.PAS_BEATS_PA. The output is
 * parsed back with org.json and compared field by field, so key order in the text does not matter
 * except where a nested object is compared as a string.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import static com.google.common.truth.Truth.assertThat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class SelectAdRequestTest {

  @Test
  public void toJsonString_holdsTheServerContract() throws Exception {
    // Only the ciphertext is set here, so every auction_config value checked below comes from the
    // builder's default.
    JSONObject defaultRequest =
        new JSONObject(
            SelectAdRequest.builder().setProtectedAuctionCiphertext("YWJj").build().toJsonString());
    JSONObject scenarioRequest =
        new JSONObject(
            SelectAdRequest.builder()
                .setProtectedAuctionCiphertext("YWJj")
                .setAuctionConfig(
                    SelectAdRequest.AuctionConfig.createForAuctionScenario(
                        AuctionScenario.PAS_BEATS_PA))
                .build()
                .toJsonString());

    assertThat(defaultRequest.getString("client_type")).isEqualTo("CLIENT_TYPE_ANDROID");
    assertThat(defaultRequest.getString("protected_auction_ciphertext")).isEqualTo("YWJj");
    JSONObject config = defaultRequest.getJSONObject("auction_config");
    assertThat(config.getString("seller")).isEqualTo("https://demo-auctioneer.example");
    // Joining a one-element array gives just the quoted name, which shows the buyer list holds
    // only ba-buyer.example.
    assertThat(config.getJSONArray("buyer_list").join(",")).isEqualTo("\"ba-buyer.example\"");
    assertThat(config.getString("auction_signals")).isEqualTo("{}");
    assertThat(config.getString("seller_signals")).isEqualTo("{}");
    assertThat(config.getString("seller_debug_id")).isEqualTo("SampleAds-SDK-seller");
    assertThat(config.getInt("buyer_timeout_ms")).isEqualTo(60000);
    // Compared as text, so the per-buyer entry must hold exactly these two fields with these
    // values.
    assertThat(
            config.getJSONObject("per_buyer_config").getJSONObject("ba-buyer.example").toString())
        .isEqualTo("{\"buyer_signals\":\"{}\",\"buyer_debug_id\":\"SampleAds-SDK-buyer\"}");
    JSONObject scenarioConfig = scenarioRequest.getJSONObject("auction_config");
    // Signals travel as JSON text, not as nested objects.
    assertThat(scenarioConfig.getString("auction_signals"))
        .isEqualTo("{\"auction_signal\": \"asv123\", \"auction_scenario\": \"PAS_BEATS_PA\"}");
    assertThat(scenarioConfig.getString("seller_signals"))
        .isEqualTo("{\"seller_signal\": \"ssv789\"}");
    // The scenario config keeps the same buyer key; only the signal texts change, with the
    // scenario name inside auction_signals.
    assertThat(
            scenarioConfig
                .getJSONObject("per_buyer_config")
                .getJSONObject("ba-buyer.example")
                .getString("buyer_signals"))
        .isEqualTo("{\"buyer_signal\": \"bsv456\"}");
  }
}
