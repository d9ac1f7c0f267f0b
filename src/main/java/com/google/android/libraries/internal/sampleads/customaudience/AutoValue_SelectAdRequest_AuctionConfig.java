/*
 * Immutable value holder for a SelectAdRequest auction config: seller signals, auction signals, a
 * buyer list, the seller, and a map from string key to per-buyer config. Objects are built only
 * through the nested Builder. Each setter throws NullPointerException on null, and build throws
 * IllegalStateException naming every unset property, so all five fields are non-null once
 * constructed. Equality and hashing cover all five fields in declaration order.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

final class AutoValue_SelectAdRequest_AuctionConfig extends SelectAdRequest.AuctionConfig {

  /**
   * Both signal fields are kept as plain strings, and their content is not checked here.
   */
  private final String sellerSignals;

  private final String auctionSignals;

  /**
   * The list and map are Guava immutable types, so a built config cannot be changed through its
   * getters.
   */
  private final ImmutableList<String> buyerList;

  private final String seller;

  /**
   * Keys are strings and are not checked against buyerList by this class.
   */
  private final ImmutableMap<String, SelectAdRequest.PerBuyerConfig> perBuyerConfig;

  private AutoValue_SelectAdRequest_AuctionConfig(
      String sellerSignals,
      String auctionSignals,
      ImmutableList<String> buyerList,
      String seller,
      ImmutableMap<String, SelectAdRequest.PerBuyerConfig> perBuyerConfig) {
    this.sellerSignals = sellerSignals;
    this.auctionSignals = auctionSignals;
    this.buyerList = buyerList;
    this.seller = seller;
    this.perBuyerConfig = perBuyerConfig;
  }

  @Override
  String getSellerSignals() {
    return sellerSignals;
  }

  @Override
  String getAuctionSignals() {
    return auctionSignals;
  }

  @Override
  ImmutableList<String> getBuyerList() {
    return buyerList;
  }

  @Override
  String getSeller() {
    return seller;
  }

  @Override
  ImmutableMap<String, SelectAdRequest.PerBuyerConfig> getPerBuyerConfig() {
    return perBuyerConfig;
  }

  @Override
  public String toString() {
    return "AuctionConfig{"
        + "sellerSignals=" + sellerSignals + ", "
        + "auctionSignals=" + auctionSignals + ", "
        + "buyerList=" + buyerList + ", "
        + "seller=" + seller + ", "
        + "perBuyerConfig=" + perBuyerConfig
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AuctionConfig implementation can be equal to this one, since fields are compared through
    // its getters. List equality depends on buyer order, while map equality ignores entry order.
    if (o instanceof SelectAdRequest.AuctionConfig) {
      SelectAdRequest.AuctionConfig that = (SelectAdRequest.AuctionConfig) o;
      return this.sellerSignals.equals(that.getSellerSignals())
          && this.auctionSignals.equals(that.getAuctionSignals())
          && this.buyerList.equals(that.getBuyerList())
          && this.seller.equals(that.getSeller())
          && this.perBuyerConfig.equals(that.getPerBuyerConfig());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Every field uses the same scheme: start at 1, then for each field multiply by 1000003 (int
    // overflow wraps) and XOR in its hash. Reordering these steps would change the results.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sellerSignals.hashCode();
    h$ *= 1000003;
    h$ ^= auctionSignals.hashCode();
    h$ *= 1000003;
    h$ ^= buyerList.hashCode();
    h$ *= 1000003;
    h$ ^= seller.hashCode();
    h$ *= 1000003;
    h$ ^= perBuyerConfig.hashCode();
    return h$;
  }

  static final class Builder extends SelectAdRequest.AuctionConfig.Builder {
    private String sellerSignals;
    private String auctionSignals;
    private ImmutableList<String> buyerList;
    private String seller;
    private ImmutableMap<String, SelectAdRequest.PerBuyerConfig> perBuyerConfig;
    /**
     * Setters return this for chaining and may be called repeatedly; the last value wins.
     */
    @Override
    SelectAdRequest.AuctionConfig.Builder setSellerSignals(String sellerSignals) {
      if (sellerSignals == null) {
        throw new NullPointerException("Null sellerSignals");
      }
      this.sellerSignals = sellerSignals;
      return this;
    }
    @Override
    SelectAdRequest.AuctionConfig.Builder setAuctionSignals(String auctionSignals) {
      if (auctionSignals == null) {
        throw new NullPointerException("Null auctionSignals");
      }
      this.auctionSignals = auctionSignals;
      return this;
    }
    @Override
    SelectAdRequest.AuctionConfig.Builder setBuyerList(ImmutableList<String> buyerList) {
      if (buyerList == null) {
        throw new NullPointerException("Null buyerList");
      }
      this.buyerList = buyerList;
      return this;
    }
    @Override
    SelectAdRequest.AuctionConfig.Builder setSeller(String seller) {
      if (seller == null) {
        throw new NullPointerException("Null seller");
      }
      this.seller = seller;
      return this;
    }
    @Override
    SelectAdRequest.AuctionConfig.Builder setPerBuyerConfig(ImmutableMap<String, SelectAdRequest.PerBuyerConfig> perBuyerConfig) {
      if (perBuyerConfig == null) {
        throw new NullPointerException("Null perBuyerConfig");
      }
      this.perBuyerConfig = perBuyerConfig;
      return this;
    }
    @Override
    SelectAdRequest.AuctionConfig build() {
      // Checked again here because a setter may never have been called. For example, setting only
      // seller and buyerList throws "Missing required properties: sellerSignals auctionSignals
      // perBuyerConfig".
      if (this.sellerSignals == null
          || this.auctionSignals == null
          || this.buyerList == null
          || this.seller == null
          || this.perBuyerConfig == null) {
        StringBuilder missing = new StringBuilder();
        if (this.sellerSignals == null) {
          missing.append(" sellerSignals");
        }
        if (this.auctionSignals == null) {
          missing.append(" auctionSignals");
        }
        if (this.buyerList == null) {
          missing.append(" buyerList");
        }
        if (this.seller == null) {
          missing.append(" seller");
        }
        if (this.perBuyerConfig == null) {
          missing.append(" perBuyerConfig");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after build, so it can build again; each call returns a new
      // object sharing the same immutable list and map.
      return new AutoValue_SelectAdRequest_AuctionConfig(
          this.sellerSignals,
          this.auctionSignals,
          this.buyerList,
          this.seller,
          this.perBuyerConfig);
    }
  }

}
