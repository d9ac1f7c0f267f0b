package com.google.android.libraries.internal.sampleads.customaudience;

import org.json.JSONException;
import org.json.JSONObject;

/** Represents the response from the ad selection stage of a FLEDGE auction. */
final class SelectAdResponse {
  /**
   * This key is camelCase, unlike the snake_case request keys.
   */
  private static final String AUCTION_RESULT_CIPHERTEXT_KEY = "auctionResultCiphertext";
  private final String auctionResultCiphertext;

  private SelectAdResponse(String auctionResultCiphertext) {
    this.auctionResultCiphertext = auctionResultCiphertext;
  }

  public String getAuctionResultCiphertext() {
    return this.auctionResultCiphertext;
  }

  /**
   * Parse a SelectAdResponse from a string-defined JSON object.
   *
   * <p>Unlike with {@link org.json.JSONObject}, invalid input will not throw an exception. Instead,
   * the returned response will have a null ciphertext.
   */
  public static SelectAdResponse fromJsonString(String responseString) {
    // Never returns null itself; invalid JSON, a missing key or a non-string value all give a null
    // ciphertext.
    try {
      JSONObject jsonObject = new JSONObject(responseString);
      // get() throws JSONException when the key is absent, and the catch below handles it.
      Object resultCiphertext = jsonObject.get(AUCTION_RESULT_CIPHERTEXT_KEY);
      if (resultCiphertext instanceof String) {
        return new SelectAdResponse((String) resultCiphertext);
      }
      return new SelectAdResponse(null);
    } catch (JSONException e) {
      return new SelectAdResponse(null);
    }
  }
}
