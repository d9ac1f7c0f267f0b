/*
 * Lists auction scenarios, each carrying a render URI string. FledgeAdSelector passes NONE for
 * Protected Audience server auctions.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

public enum AuctionScenario {
  NONE(""),
  PA_BEATS_PAS("https://buyer.example/render/SampleAds"),
  PAS_BEATS_PA("https://buyer.example/render/pas_winning_ad"),
  CONTEXTUAL_ADS_BEATS_PAS(
      "https://buyer.example/render/contextual_winning_ad");

  public final String renderUri;

  AuctionScenario(String renderUri) {
    this.renderUri = renderUri;
  }
}
