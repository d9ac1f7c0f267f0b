/*
 * Immutable value holder for one buyer's signals string. It is built only through the nested
 * Builder, which rejects null and refuses to build while buyerSignals is unset.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

final class AutoValue_SelectAdRequest_PerBuyerConfig extends SelectAdRequest.PerBuyerConfig {

  private final String buyerSignals;

  private AutoValue_SelectAdRequest_PerBuyerConfig(
      String buyerSignals) {
    this.buyerSignals = buyerSignals;
  }

  @Override
  String getBuyerSignals() {
    return buyerSignals;
  }

  @Override
  public String toString() {
    return "PerBuyerConfig{"
        + "buyerSignals=" + buyerSignals
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares by getter with any PerBuyerConfig implementation, so equality depends only on the
    // buyer signals string.
    if (o instanceof SelectAdRequest.PerBuyerConfig) {
      SelectAdRequest.PerBuyerConfig that = (SelectAdRequest.PerBuyerConfig) o;
      return this.buyerSignals.equals(that.getBuyerSignals());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a single field, the result reduces to 1000003 XOR the signals hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= buyerSignals.hashCode();
    return h$;
  }

  static final class Builder extends SelectAdRequest.PerBuyerConfig.Builder {
    /**
     * Stays unset until setBuyerSignals succeeds; later calls replace it.
     */
    private String buyerSignals;
    @Override
    SelectAdRequest.PerBuyerConfig.Builder setBuyerSignals(String buyerSignals) {
      if (buyerSignals == null) {
        throw new NullPointerException("Null buyerSignals");
      }
      this.buyerSignals = buyerSignals;
      return this;
    }
    @Override
    SelectAdRequest.PerBuyerConfig build() {
      // Reached only when setBuyerSignals was never called, since the setter itself throws on
      // null.
      if (this.buyerSignals == null) {
        String missing = " buyerSignals";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SelectAdRequest_PerBuyerConfig(
          this.buyerSignals);
    }
  }

}
