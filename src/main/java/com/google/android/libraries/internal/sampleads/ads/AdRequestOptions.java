/*
 * Carries the one optional setting of an ad request, the custom ad HTML, as an immutable value
 * built through Builder. Leaving the setting unset gives null, which getCustomAdHtml passes on to
 * mean the configured HTML source should be used.
 */
package com.google.android.libraries.internal.sampleads.ads;

/** Optional settings of an ad request. */
public final class AdRequestOptions {

  private final String customAdHtml;

  private AdRequestOptions(String customAdHtml) {
    this.customAdHtml = customAdHtml;
  }

  /**
   * Returns the HTML that the client wants shown as the ad, or null to let the configured HTML
   * source supply it.
   */
  public String getCustomAdHtml() {
    return customAdHtml;
  }

  /** Returns a builder with no custom HTML set. */
  public static Builder builder() {
    return new Builder();
  }

  /** Builder for {@link AdRequestOptions}. */
  public static final class Builder {

    private String customAdHtml;

    private Builder() {}

    /** Sets the HTML shown as the ad; null clears it. */
    public Builder setCustomAdHtml(String customAdHtml) {
      this.customAdHtml = customAdHtml;
      return this;
    }

    /**
     * Each call makes a new instance, so later setter calls do not change options that were
     * already built.
     */
    public AdRequestOptions build() {
      return new AdRequestOptions(customAdHtml);
    }
  }
}
