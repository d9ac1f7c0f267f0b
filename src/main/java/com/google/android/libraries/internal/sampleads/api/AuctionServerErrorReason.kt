package com.google.android.libraries.internal.sampleads.api

import androidx.privacysandbox.tools.PrivacySandboxValue

/**
 * This enum represents the list of errors from client-side handling of the auction server.
 * Each error corresponds to one of the error cases during auction server based ad auctions.
 */
@PrivacySandboxValue
public enum class AuctionServerErrorReason(public val protoNumber: Int) {
  /**
   * The converter sends ordinal, not protoNumber. Ordinal equals protoNumber here, from 0 to 8,
   * only because of this order. New entries belong at the end.
   */
  SERVER_RESPONSE_UNKNOWN(0),
  SERVER_RESPONSE_INVALID_ARG_EMPTY_CIPHERTEXT(1),
  SERVER_RESPONSE_INVALID_ARG_INVALID_KEY_ID(2),
  SERVER_RESPONSE_INVALID_ARG_MISSING_PRIVATE_KEY(3),
  SERVER_RESPONSE_INVALID_ARG_UNSUPPORTED_CLIENT_TYPE(4),
  SERVER_RESPONSE_INVALID_ARG_MALFORMED_REQUEST(5),
  SERVER_RESPONSE_TIMEOUT_CONNECT(6),
  SERVER_RESPONSE_TIMEOUT_READ(7),
  CLIENT_NETWORK_UNAVAILABLE(8),
}
