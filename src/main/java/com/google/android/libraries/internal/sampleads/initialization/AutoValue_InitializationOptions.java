/*
 * Holds an immutable bundle of twenty-one initialization settings: sixteen boolean switches, a
 * MediationType, three Uris and a list of Uris. A nested Builder assembles the bundle. Callers
 * fill a Builder through its chained setters, or start from an existing value through toBuilder,
 * then call build. build refuses to create the value until every property has been supplied, and
 * the private constructor is reached only from there. equals, hashCode and toString all walk the
 * same twenty-one properties in declaration order, and equals accepts any InitializationOptions by
 * reading its accessors rather than its fields.
 */
package com.google.android.libraries.internal.sampleads.initialization;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Concrete value type behind InitializationOptions; every field is final and set once in the
 * constructor, so an instance never changes after build returns it.
 */
final class AutoValue_InitializationOptions extends InitializationOptions {

  private final boolean sdkRuntimeEnabled;

  private final boolean mediationEnabled;

  private final MediationType mediationType;

  private final boolean loadAdOptimisationsEnabled;

  private final boolean topicsEnabled;

  private final boolean protectedAudienceEnabled;

  private final boolean measurementEnabled;

  private final boolean iapcEnabled;

  private final boolean protectedAudienceReportImpressionEnabled;

  private final boolean protectedAudienceWebViewCheckEnabled;

  private final boolean protectedAudiencePhase2Enabled;

  private final boolean protectedAudiencePhase3Enabled;

  private final boolean protectedAudienceMultiCloudEnabled;

  private final boolean protectedSignalsEnabled;

  private final boolean contextualAdsEnabled;

  private final Uri protectedAudienceAuctionServerUri;

  private final Uri protectedSignalsAuctionServerUri;

  /**
   * Stored as an ImmutableList because the builder copies whatever List the caller passes, so
   * later edits to the caller's list cannot reach this value.
   */
  private final ImmutableList<Uri> protectedSignalsUris;

  private final boolean instrumentationEnabled;

  private final boolean onDevicePersonalizationEnabled;

  private final Uri protectedAudienceAuctionServerEncryptionCoordinatorUri;

  /**
   * Private and called only from Builder.build, which has already rejected any null reference
   * property. That lets equals and hashCode dereference mediationType, the three Uris and the list
   * without null checks.
   */
  private AutoValue_InitializationOptions(
      boolean sdkRuntimeEnabled,
      boolean mediationEnabled,
      MediationType mediationType,
      boolean loadAdOptimisationsEnabled,
      boolean topicsEnabled,
      boolean protectedAudienceEnabled,
      boolean measurementEnabled,
      boolean iapcEnabled,
      boolean protectedAudienceReportImpressionEnabled,
      boolean protectedAudienceWebViewCheckEnabled,
      boolean protectedAudiencePhase2Enabled,
      boolean protectedAudiencePhase3Enabled,
      boolean protectedAudienceMultiCloudEnabled,
      boolean protectedSignalsEnabled,
      boolean contextualAdsEnabled,
      Uri protectedAudienceAuctionServerUri,
      Uri protectedSignalsAuctionServerUri,
      ImmutableList<Uri> protectedSignalsUris,
      boolean instrumentationEnabled,
      boolean onDevicePersonalizationEnabled,
      Uri protectedAudienceAuctionServerEncryptionCoordinatorUri) {
    this.sdkRuntimeEnabled = sdkRuntimeEnabled;
    this.mediationEnabled = mediationEnabled;
    this.mediationType = mediationType;
    this.loadAdOptimisationsEnabled = loadAdOptimisationsEnabled;
    this.topicsEnabled = topicsEnabled;
    this.protectedAudienceEnabled = protectedAudienceEnabled;
    this.measurementEnabled = measurementEnabled;
    this.iapcEnabled = iapcEnabled;
    this.protectedAudienceReportImpressionEnabled = protectedAudienceReportImpressionEnabled;
    this.protectedAudienceWebViewCheckEnabled = protectedAudienceWebViewCheckEnabled;
    this.protectedAudiencePhase2Enabled = protectedAudiencePhase2Enabled;
    this.protectedAudiencePhase3Enabled = protectedAudiencePhase3Enabled;
    this.protectedAudienceMultiCloudEnabled = protectedAudienceMultiCloudEnabled;
    this.protectedSignalsEnabled = protectedSignalsEnabled;
    this.contextualAdsEnabled = contextualAdsEnabled;
    this.protectedAudienceAuctionServerUri = protectedAudienceAuctionServerUri;
    this.protectedSignalsAuctionServerUri = protectedSignalsAuctionServerUri;
    this.protectedSignalsUris = protectedSignalsUris;
    this.instrumentationEnabled = instrumentationEnabled;
    this.onDevicePersonalizationEnabled = onDevicePersonalizationEnabled;
    this.protectedAudienceAuctionServerEncryptionCoordinatorUri = protectedAudienceAuctionServerEncryptionCoordinatorUri;
  }

  /**
   * Each accessor returns its field directly; the getters for reference properties hand out the
   * same objects the builder received, or, for the list, the builder's immutable copy.
   */
  @Override
  public boolean isSdkRuntimeEnabled() {
    return sdkRuntimeEnabled;
  }

  @Override
  public boolean isMediationEnabled() {
    return mediationEnabled;
  }

  @Override
  public MediationType getMediationType() {
    return mediationType;
  }

  @Override
  public boolean isLoadAdOptimisationsEnabled() {
    return loadAdOptimisationsEnabled;
  }

  @Override
  public boolean isTopicsEnabled() {
    return topicsEnabled;
  }

  @Override
  public boolean isProtectedAudienceEnabled() {
    return protectedAudienceEnabled;
  }

  @Override
  public boolean isMeasurementEnabled() {
    return measurementEnabled;
  }

  @Override
  public boolean isIapcEnabled() {
    return iapcEnabled;
  }

  @Override
  public boolean isProtectedAudienceReportImpressionEnabled() {
    return protectedAudienceReportImpressionEnabled;
  }

  @Override
  public boolean isProtectedAudienceWebViewCheckEnabled() {
    return protectedAudienceWebViewCheckEnabled;
  }

  @Override
  public boolean isProtectedAudiencePhase2Enabled() {
    return protectedAudiencePhase2Enabled;
  }

  @Override
  public boolean isProtectedAudiencePhase3Enabled() {
    return protectedAudiencePhase3Enabled;
  }

  @Override
  public boolean isProtectedAudienceMultiCloudEnabled() {
    return protectedAudienceMultiCloudEnabled;
  }

  @Override
  public boolean isProtectedSignalsEnabled() {
    return protectedSignalsEnabled;
  }

  @Override
  public boolean isContextualAdsEnabled() {
    return contextualAdsEnabled;
  }

  @Override
  public Uri getProtectedAudienceAuctionServerUri() {
    return protectedAudienceAuctionServerUri;
  }

  @Override
  public Uri getProtectedSignalsAuctionServerUri() {
    return protectedSignalsAuctionServerUri;
  }

  @Override
  public ImmutableList<Uri> getProtectedSignalsUris() {
    return protectedSignalsUris;
  }

  @Override
  public boolean isInstrumentationEnabled() {
    return instrumentationEnabled;
  }

  @Override
  public boolean isOnDevicePersonalizationEnabled() {
    return onDevicePersonalizationEnabled;
  }

  @Override
  public Uri getProtectedAudienceAuctionServerEncryptionCoordinatorUri() {
    return protectedAudienceAuctionServerEncryptionCoordinatorUri;
  }

  /**
   * Renders every property as name=value in declaration order, separated by ", ", inside
   * "InitializationOptions{...}". Uris and the list appear through their own toString, so the
   * output changes if those string forms do.
   */
  @Override
  public String toString() {
    return "InitializationOptions{"
        + "sdkRuntimeEnabled=" + sdkRuntimeEnabled + ", "
        + "mediationEnabled=" + mediationEnabled + ", "
        + "mediationType=" + mediationType + ", "
        + "loadAdOptimisationsEnabled=" + loadAdOptimisationsEnabled + ", "
        + "topicsEnabled=" + topicsEnabled + ", "
        + "protectedAudienceEnabled=" + protectedAudienceEnabled + ", "
        + "measurementEnabled=" + measurementEnabled + ", "
        + "iapcEnabled=" + iapcEnabled + ", "
        + "protectedAudienceReportImpressionEnabled=" + protectedAudienceReportImpressionEnabled + ", "
        + "protectedAudienceWebViewCheckEnabled=" + protectedAudienceWebViewCheckEnabled + ", "
        + "protectedAudiencePhase2Enabled=" + protectedAudiencePhase2Enabled + ", "
        + "protectedAudiencePhase3Enabled=" + protectedAudiencePhase3Enabled + ", "
        + "protectedAudienceMultiCloudEnabled=" + protectedAudienceMultiCloudEnabled + ", "
        + "protectedSignalsEnabled=" + protectedSignalsEnabled + ", "
        + "contextualAdsEnabled=" + contextualAdsEnabled + ", "
        + "protectedAudienceAuctionServerUri=" + protectedAudienceAuctionServerUri + ", "
        + "protectedSignalsAuctionServerUri=" + protectedSignalsAuctionServerUri + ", "
        + "protectedSignalsUris=" + protectedSignalsUris + ", "
        + "instrumentationEnabled=" + instrumentationEnabled + ", "
        + "onDevicePersonalizationEnabled=" + onDevicePersonalizationEnabled + ", "
        + "protectedAudienceAuctionServerEncryptionCoordinatorUri=" + protectedAudienceAuctionServerEncryptionCoordinatorUri
        + "}";
  }

  /**
   * Two values are equal when all twenty-one properties match: booleans by ==, reference
   * properties by their own equals. The property set must stay in step with hashCode so equal
   * values hash alike.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut: an object is always equal to itself, which skips the field-by-field walk.
    if (o == this) {
      return true;
    }
    // Matches any InitializationOptions, not only this class, and reads the other side through its
    // accessors. Any other type, and null (for which instanceof is false), falls through to false.
    if (o instanceof InitializationOptions) {
      InitializationOptions that = (InitializationOptions) o;
      // Each check is joined with &&, so comparison stops at the first mismatch; the cheap boolean
      // checks and the reference equals calls run in declaration order.
      return this.sdkRuntimeEnabled == that.isSdkRuntimeEnabled()
          && this.mediationEnabled == that.isMediationEnabled()
          && this.mediationType.equals(that.getMediationType())
          && this.loadAdOptimisationsEnabled == that.isLoadAdOptimisationsEnabled()
          && this.topicsEnabled == that.isTopicsEnabled()
          && this.protectedAudienceEnabled == that.isProtectedAudienceEnabled()
          && this.measurementEnabled == that.isMeasurementEnabled()
          && this.iapcEnabled == that.isIapcEnabled()
          && this.protectedAudienceReportImpressionEnabled == that.isProtectedAudienceReportImpressionEnabled()
          && this.protectedAudienceWebViewCheckEnabled == that.isProtectedAudienceWebViewCheckEnabled()
          && this.protectedAudiencePhase2Enabled == that.isProtectedAudiencePhase2Enabled()
          && this.protectedAudiencePhase3Enabled == that.isProtectedAudiencePhase3Enabled()
          && this.protectedAudienceMultiCloudEnabled == that.isProtectedAudienceMultiCloudEnabled()
          && this.protectedSignalsEnabled == that.isProtectedSignalsEnabled()
          && this.contextualAdsEnabled == that.isContextualAdsEnabled()
          && this.protectedAudienceAuctionServerUri.equals(that.getProtectedAudienceAuctionServerUri())
          && this.protectedSignalsAuctionServerUri.equals(that.getProtectedSignalsAuctionServerUri())
          && this.protectedSignalsUris.equals(that.getProtectedSignalsUris())
          && this.instrumentationEnabled == that.isInstrumentationEnabled()
          && this.onDevicePersonalizationEnabled == that.isOnDevicePersonalizationEnabled()
          && this.protectedAudienceAuctionServerEncryptionCoordinatorUri.equals(that.getProtectedAudienceAuctionServerEncryptionCoordinatorUri());
    }
    return false;
  }

  /**
   * Folds every property into one int by repeatedly multiplying by 1000003 and XOR-ing in the next
   * property's hash. The mixing follows the same order and the same fields that equals compares,
   * so equal values produce equal hashes.
   */
  @Override
  public int hashCode() {
    // Starts at 1, so the first multiply gives 1000003 before sdkRuntimeEnabled is mixed in. Later
    // multiplies overflow and wrap, which Java int arithmetic defines, so the result stays
    // deterministic.
    int h$ = 1;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so each flag
    // contributes exactly as a boxed Boolean would.
    h$ ^= sdkRuntimeEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= mediationEnabled ? 1231 : 1237;
    h$ *= 1000003;
    // Non-null is guaranteed because build rejects a missing mediationType and the setter rejects
    // null.
    h$ ^= mediationType.hashCode();
    h$ *= 1000003;
    h$ ^= loadAdOptimisationsEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= topicsEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= protectedAudienceEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= measurementEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= iapcEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= protectedAudienceReportImpressionEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= protectedAudienceWebViewCheckEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= protectedAudiencePhase2Enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= protectedAudiencePhase3Enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= protectedAudienceMultiCloudEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= protectedSignalsEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= contextualAdsEnabled ? 1231 : 1237;
    h$ *= 1000003;
    // Each Uri contributes its own hashCode; this matches equals, which compares Uris with equals.
    h$ ^= protectedAudienceAuctionServerUri.hashCode();
    h$ *= 1000003;
    h$ ^= protectedSignalsAuctionServerUri.hashCode();
    h$ *= 1000003;
    // The list hash depends on element order, as with equals, so the same Uris in a different
    // order give a different value and a different hash.
    h$ ^= protectedSignalsUris.hashCode();
    h$ *= 1000003;
    h$ ^= instrumentationEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onDevicePersonalizationEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= protectedAudienceAuctionServerEncryptionCoordinatorUri.hashCode();
    return h$;
  }

  /**
   * Returns a builder preloaded with every property of this value and with all presence bits set.
   * Calling build on it unchanged yields a value equal to this one; changing one setter first
   * gives a modified copy.
   */
  @Override
  public InitializationOptions.Builder toBuilder() {
    return new AutoValue_InitializationOptions.Builder(this);
  }

  /**
   * Mutable accumulator for one InitializationOptions. Primitive properties cannot show absence,
   * so each records its assignment as a bit in setBits; reference properties count as present once
   * they are non-null. Setters return this so calls chain, and build checks everything at once.
   */
  static final class Builder extends InitializationOptions.Builder {
    private boolean sdkRuntimeEnabled;
    private boolean mediationEnabled;
    private MediationType mediationType;
    private boolean loadAdOptimisationsEnabled;
    private boolean topicsEnabled;
    private boolean protectedAudienceEnabled;
    private boolean measurementEnabled;
    private boolean iapcEnabled;
    private boolean protectedAudienceReportImpressionEnabled;
    private boolean protectedAudienceWebViewCheckEnabled;
    private boolean protectedAudiencePhase2Enabled;
    private boolean protectedAudiencePhase3Enabled;
    private boolean protectedAudienceMultiCloudEnabled;
    private boolean protectedSignalsEnabled;
    private boolean contextualAdsEnabled;
    /**
     * Reference properties need no presence bit: null means not yet supplied, and their setters
     * refuse null, so a non-null value here always came from a setter or a source value.
     */
    private Uri protectedAudienceAuctionServerUri;
    private Uri protectedSignalsAuctionServerUri;
    private ImmutableList<Uri> protectedSignalsUris;
    private boolean instrumentationEnabled;
    private boolean onDevicePersonalizationEnabled;
    private Uri protectedAudienceAuctionServerEncryptionCoordinatorUri;
    // One bit per primitive property; all bits set (-1) means every one was assigned.
    private short setBits;
    /**
     * Starts empty, with setBits at 0 and every reference null, so build throws until all
     * twenty-one properties have been set.
     */
    Builder() {
    }
    /**
     * Copies every property from an existing value, through its accessors, so this works for any
     * InitializationOptions and not only this class.
     */
    Builder(InitializationOptions source) {
      this.sdkRuntimeEnabled = source.isSdkRuntimeEnabled();
      this.mediationEnabled = source.isMediationEnabled();
      this.mediationType = source.getMediationType();
      this.loadAdOptimisationsEnabled = source.isLoadAdOptimisationsEnabled();
      this.topicsEnabled = source.isTopicsEnabled();
      this.protectedAudienceEnabled = source.isProtectedAudienceEnabled();
      this.measurementEnabled = source.isMeasurementEnabled();
      this.iapcEnabled = source.isIapcEnabled();
      this.protectedAudienceReportImpressionEnabled = source.isProtectedAudienceReportImpressionEnabled();
      this.protectedAudienceWebViewCheckEnabled = source.isProtectedAudienceWebViewCheckEnabled();
      this.protectedAudiencePhase2Enabled = source.isProtectedAudiencePhase2Enabled();
      this.protectedAudiencePhase3Enabled = source.isProtectedAudiencePhase3Enabled();
      this.protectedAudienceMultiCloudEnabled = source.isProtectedAudienceMultiCloudEnabled();
      this.protectedSignalsEnabled = source.isProtectedSignalsEnabled();
      this.contextualAdsEnabled = source.isContextualAdsEnabled();
      this.protectedAudienceAuctionServerUri = source.getProtectedAudienceAuctionServerUri();
      this.protectedSignalsAuctionServerUri = source.getProtectedSignalsAuctionServerUri();
      this.protectedSignalsUris = source.getProtectedSignalsUris();
      this.instrumentationEnabled = source.isInstrumentationEnabled();
      this.onDevicePersonalizationEnabled = source.isOnDevicePersonalizationEnabled();
      this.protectedAudienceAuctionServerEncryptionCoordinatorUri = source.getProtectedAudienceAuctionServerEncryptionCoordinatorUri();
      // The source already had every property, so all sixteen bits are marked at once. The cast
      // turns 0xFFFF into the short -1, the exact value build compares against.
      this.setBits = (short) 0b1111111111111111;
    }
    /**
     * Each boolean setter stores the value and sets its own bit, from bit 0 here up to bit 15 for
     * onDevicePersonalizationEnabled. Setting the same property twice just overwrites the value,
     * and the bit stays set.
     */
    @Override
    public InitializationOptions.Builder setSdkRuntimeEnabled(boolean sdkRuntimeEnabled) {
      this.sdkRuntimeEnabled = sdkRuntimeEnabled;
      // The compound |= narrows the int result back to short implicitly, so no explicit cast is
      // needed; for bit 15, 1 << 15 = 32768 becomes the short's sign bit, making setBits negative.
      setBits |= 1 << 0;
      return this;
    }
    @Override
    public InitializationOptions.Builder setMediationEnabled(boolean mediationEnabled) {
      this.mediationEnabled = mediationEnabled;
      setBits |= 1 << 1;
      return this;
    }
    /**
     * Reference setters take no presence bit; presence is the non-null field itself.
     */
    @Override
    public InitializationOptions.Builder setMediationType(MediationType mediationType) {
      // Fails at the call site rather than at build, so the stack trace points to the caller that
      // passed null.
      if (mediationType == null) {
        throw new NullPointerException("Null mediationType");
      }
      this.mediationType = mediationType;
      return this;
    }
    @Override
    public InitializationOptions.Builder setLoadAdOptimisationsEnabled(
        boolean loadAdOptimisationsEnabled) {
      this.loadAdOptimisationsEnabled = loadAdOptimisationsEnabled;
      setBits |= 1 << 2;
      return this;
    }
    @Override
    public InitializationOptions.Builder setTopicsEnabled(boolean topicsEnabled) {
      this.topicsEnabled = topicsEnabled;
      setBits |= 1 << 3;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedAudienceEnabled(
        boolean protectedAudienceEnabled) {
      this.protectedAudienceEnabled = protectedAudienceEnabled;
      setBits |= 1 << 4;
      return this;
    }
    @Override
    public InitializationOptions.Builder setMeasurementEnabled(boolean measurementEnabled) {
      this.measurementEnabled = measurementEnabled;
      setBits |= 1 << 5;
      return this;
    }
    @Override
    public InitializationOptions.Builder setIapcEnabled(boolean iapcEnabled) {
      this.iapcEnabled = iapcEnabled;
      setBits |= 1 << 6;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedAudienceReportImpressionEnabled(
        boolean protectedAudienceReportImpressionEnabled) {
      this.protectedAudienceReportImpressionEnabled = protectedAudienceReportImpressionEnabled;
      setBits |= 1 << 7;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedAudienceWebViewCheckEnabled(
        boolean protectedAudienceWebViewCheckEnabled) {
      this.protectedAudienceWebViewCheckEnabled = protectedAudienceWebViewCheckEnabled;
      setBits |= 1 << 8;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedAudiencePhase2Enabled(
        boolean protectedAudiencePhase2Enabled) {
      this.protectedAudiencePhase2Enabled = protectedAudiencePhase2Enabled;
      setBits |= 1 << 9;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedAudiencePhase3Enabled(
        boolean protectedAudiencePhase3Enabled) {
      this.protectedAudiencePhase3Enabled = protectedAudiencePhase3Enabled;
      setBits |= 1 << 10;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedAudienceMultiCloudEnabled(
        boolean protectedAudienceMultiCloudEnabled) {
      this.protectedAudienceMultiCloudEnabled = protectedAudienceMultiCloudEnabled;
      setBits |= 1 << 11;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedSignalsEnabled(
        boolean protectedSignalsEnabled) {
      this.protectedSignalsEnabled = protectedSignalsEnabled;
      setBits |= 1 << 12;
      return this;
    }
    @Override
    public InitializationOptions.Builder setContextualAdsEnabled(boolean contextualAdsEnabled) {
      this.contextualAdsEnabled = contextualAdsEnabled;
      setBits |= 1 << 13;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedAudienceAuctionServerUri(
        Uri protectedAudienceAuctionServerUri) {
      if (protectedAudienceAuctionServerUri == null) {
        throw new NullPointerException("Null protectedAudienceAuctionServerUri");
      }
      this.protectedAudienceAuctionServerUri = protectedAudienceAuctionServerUri;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedSignalsAuctionServerUri(
        Uri protectedSignalsAuctionServerUri) {
      if (protectedSignalsAuctionServerUri == null) {
        throw new NullPointerException("Null protectedSignalsAuctionServerUri");
      }
      this.protectedSignalsAuctionServerUri = protectedSignalsAuctionServerUri;
      return this;
    }
    /**
     * Only this setter has no explicit null check; a null list, or a list holding a null element,
     * is rejected by ImmutableList.copyOf throwing NullPointerException.
     */
    @Override
    public InitializationOptions.Builder setProtectedSignalsUris(List<Uri> protectedSignalsUris) {
      // Copies into an immutable list, so the built value does not share the caller's mutable
      // list; an empty list is accepted and counts as supplied.
      this.protectedSignalsUris = ImmutableList.copyOf(protectedSignalsUris);
      return this;
    }
    @Override
    public InitializationOptions.Builder setInstrumentationEnabled(boolean instrumentationEnabled) {
      this.instrumentationEnabled = instrumentationEnabled;
      setBits |= 1 << 14;
      return this;
    }
    @Override
    public InitializationOptions.Builder setOnDevicePersonalizationEnabled(
        boolean onDevicePersonalizationEnabled) {
      this.onDevicePersonalizationEnabled = onDevicePersonalizationEnabled;
      // The last of the sixteen bits. Once bits 0 through 15 are all set, setBits holds 0xFFFF,
      // which as a short is -1.
      setBits |= 1 << 15;
      return this;
    }
    @Override
    public InitializationOptions.Builder setProtectedAudienceAuctionServerEncryptionCoordinatorUri(
        Uri protectedAudienceAuctionServerEncryptionCoordinatorUri) {
      if (protectedAudienceAuctionServerEncryptionCoordinatorUri == null) {
        throw new NullPointerException("Null protectedAudienceAuctionServerEncryptionCoordinatorUri");
      }
      this.protectedAudienceAuctionServerEncryptionCoordinatorUri = protectedAudienceAuctionServerEncryptionCoordinatorUri;
      return this;
    }
    /**
     * Throws IllegalStateException naming every missing property if any is absent; otherwise
     * passes all builder fields to the private constructor. The builder can be reused after build,
     * because build only reads its fields.
     */
    @Override
    public InitializationOptions build() {
      // One combined fast check: setBits is widened to int with sign extension, so a fully set
      // short compares equal to -1. For example, if only bit 15 is missing, setBits is 0x7FFF =
      // 32767 and the check fails.
      if (setBits != -1
          || mediationType == null
          || protectedAudienceAuctionServerUri == null
          || protectedSignalsAuctionServerUri == null
          || protectedSignalsUris == null
          || protectedAudienceAuctionServerEncryptionCoordinatorUri == null) {
        // Reached only when something is missing; the message is built separately from the fast
        // check so it can name every gap at once, not just the first.
        StringBuilder missing = new StringBuilder();
        // Each test appends one name with a leading space, in declaration order. For example, a
        // builder missing only mediationType and topicsEnabled reports "Missing required
        // properties: mediationType topicsEnabled".
        if ((setBits & (1 << 0)) == 0) {
          missing.append(" sdkRuntimeEnabled");
        }
        if ((setBits & (1 << 1)) == 0) {
          missing.append(" mediationEnabled");
        }
        if (mediationType == null) {
          missing.append(" mediationType");
        }
        if ((setBits & (1 << 2)) == 0) {
          missing.append(" loadAdOptimisationsEnabled");
        }
        if ((setBits & (1 << 3)) == 0) {
          missing.append(" topicsEnabled");
        }
        if ((setBits & (1 << 4)) == 0) {
          missing.append(" protectedAudienceEnabled");
        }
        if ((setBits & (1 << 5)) == 0) {
          missing.append(" measurementEnabled");
        }
        if ((setBits & (1 << 6)) == 0) {
          missing.append(" iapcEnabled");
        }
        if ((setBits & (1 << 7)) == 0) {
          missing.append(" protectedAudienceReportImpressionEnabled");
        }
        if ((setBits & (1 << 8)) == 0) {
          missing.append(" protectedAudienceWebViewCheckEnabled");
        }
        if ((setBits & (1 << 9)) == 0) {
          missing.append(" protectedAudiencePhase2Enabled");
        }
        if ((setBits & (1 << 10)) == 0) {
          missing.append(" protectedAudiencePhase3Enabled");
        }
        if ((setBits & (1 << 11)) == 0) {
          missing.append(" protectedAudienceMultiCloudEnabled");
        }
        if ((setBits & (1 << 12)) == 0) {
          missing.append(" protectedSignalsEnabled");
        }
        if ((setBits & (1 << 13)) == 0) {
          missing.append(" contextualAdsEnabled");
        }
        if (protectedAudienceAuctionServerUri == null) {
          missing.append(" protectedAudienceAuctionServerUri");
        }
        if (protectedSignalsAuctionServerUri == null) {
          missing.append(" protectedSignalsAuctionServerUri");
        }
        if (protectedSignalsUris == null) {
          missing.append(" protectedSignalsUris");
        }
        if ((setBits & (1 << 14)) == 0) {
          missing.append(" instrumentationEnabled");
        }
        if ((setBits & (1 << 15)) == 0) {
          missing.append(" onDevicePersonalizationEnabled");
        }
        if (protectedAudienceAuctionServerEncryptionCoordinatorUri == null) {
          missing.append(" protectedAudienceAuctionServerEncryptionCoordinatorUri");
        }
        // The message text after the colon comes from the appended names, each already preceded by
        // a space.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // At this point every bit is set and every reference is non-null, which is the precondition
      // the private constructor relies on. The argument order must match the constructor's
      // parameter order exactly, because most neighbouring parameters share the type boolean and a
      // swap would still compile.
      return new AutoValue_InitializationOptions(
          this.sdkRuntimeEnabled,
          this.mediationEnabled,
          this.mediationType,
          this.loadAdOptimisationsEnabled,
          this.topicsEnabled,
          this.protectedAudienceEnabled,
          this.measurementEnabled,
          this.iapcEnabled,
          this.protectedAudienceReportImpressionEnabled,
          this.protectedAudienceWebViewCheckEnabled,
          this.protectedAudiencePhase2Enabled,
          this.protectedAudiencePhase3Enabled,
          this.protectedAudienceMultiCloudEnabled,
          this.protectedSignalsEnabled,
          this.contextualAdsEnabled,
          this.protectedAudienceAuctionServerUri,
          this.protectedSignalsAuctionServerUri,
          this.protectedSignalsUris,
          this.instrumentationEnabled,
          this.onDevicePersonalizationEnabled,
          this.protectedAudienceAuctionServerEncryptionCoordinatorUri);
    }
  }

}
