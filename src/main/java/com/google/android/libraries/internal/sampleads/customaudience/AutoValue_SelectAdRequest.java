/*
 * Immutable value holder for a SelectAdRequest, made of an auction config plus a protected-auction
 * ciphertext string. Instances come only from the nested Builder. Its setters reject null, and its
 * build throws until both properties are set, so neither field is ever null. equals, hashCode and
 * toString therefore dereference both fields freely.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

final class AutoValue_SelectAdRequest extends SelectAdRequest {

  private final SelectAdRequest.AuctionConfig auctionConfig;

  private final String protectedAuctionCiphertext;

  private AutoValue_SelectAdRequest(
      SelectAdRequest.AuctionConfig auctionConfig,
      String protectedAuctionCiphertext) {
    this.auctionConfig = auctionConfig;
    this.protectedAuctionCiphertext = protectedAuctionCiphertext;
  }

  @Override
  SelectAdRequest.AuctionConfig getAuctionConfig() {
    return auctionConfig;
  }

  @Override
  String getProtectedAuctionCiphertext() {
    return protectedAuctionCiphertext;
  }

  @Override
  public String toString() {
    return "SelectAdRequest{"
        + "auctionConfig=" + auctionConfig + ", "
        + "protectedAuctionCiphertext=" + protectedAuctionCiphertext
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any SelectAdRequest, not only this class, and compares through the getters,
    // so another subclass holding equal values counts as equal.
    if (o instanceof SelectAdRequest) {
      SelectAdRequest that = (SelectAdRequest) o;
      return this.auctionConfig.equals(that.getAuctionConfig())
          && this.protectedAuctionCiphertext.equals(that.getProtectedAuctionCiphertext());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeds with 1, then multiplies by 1000003 and XORs in each field hash, with int overflow
    // wrapping. The result is ((1000003 ^ configHash) * 1000003) ^ ciphertextHash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= auctionConfig.hashCode();
    h$ *= 1000003;
    h$ ^= protectedAuctionCiphertext.hashCode();
    return h$;
  }

  static final class Builder extends SelectAdRequest.Builder {
    private SelectAdRequest.AuctionConfig auctionConfig;
    private String protectedAuctionCiphertext;
    @Override
    SelectAdRequest.Builder setAuctionConfig(SelectAdRequest.AuctionConfig auctionConfig) {
      if (auctionConfig == null) {
        throw new NullPointerException("Null auctionConfig");
      }
      this.auctionConfig = auctionConfig;
      return this;
    }
    @Override
    SelectAdRequest.Builder setProtectedAuctionCiphertext(String protectedAuctionCiphertext) {
      if (protectedAuctionCiphertext == null) {
        throw new NullPointerException("Null protectedAuctionCiphertext");
      }
      this.protectedAuctionCiphertext = protectedAuctionCiphertext;
      return this;
    }
    @Override
    SelectAdRequest build() {
      // When anything is unset, the message lists each missing name with a leading space. For
      // example, building with neither set throws "Missing required properties: auctionConfig
      // protectedAuctionCiphertext".
      if (this.auctionConfig == null
          || this.protectedAuctionCiphertext == null) {
        StringBuilder missing = new StringBuilder();
        if (this.auctionConfig == null) {
          missing.append(" auctionConfig");
        }
        if (this.protectedAuctionCiphertext == null) {
          missing.append(" protectedAuctionCiphertext");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SelectAdRequest(
          this.auctionConfig,
          this.protectedAuctionCiphertext);
    }
  }

}
