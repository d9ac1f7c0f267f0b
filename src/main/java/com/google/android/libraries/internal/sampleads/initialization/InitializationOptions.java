package com.google.android.libraries.internal.sampleads.initialization;

import android.net.Uri;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Options to control the initialization of Privacy Sandbox SDK components, including Runtime.
 *
 * <p>This is intended to enable initialization of the PPAPIs (Topics, PA, etc.) without the
 * overhead of initialization of the whole SDK runtime, e.g. when the application does not need to
 * use privacy sandbox runtime.
 */
@AutoValue
public abstract class InitializationOptions {

    /**
     * False by default in builder(); setAllPpApiEnabled does not change it.
     */
    public abstract boolean isSdkRuntimeEnabled();

    public abstract boolean isTopicsEnabled();

    public abstract boolean isProtectedAudienceEnabled();

    public abstract boolean isMeasurementEnabled();

    public abstract boolean isIapcEnabled();

    public abstract boolean isProtectedAudienceReportImpressionEnabled();

    /**
     * True by default in builder(); setAllPpApiEnabled does not change it.
     */
    public abstract boolean isProtectedAudienceWebViewCheckEnabled();

    /** Url for the Protected Audience Server Side Auction Service. */
    public abstract Uri getProtectedAudienceAuctionServerUri();

    /**
     * Defaults to InitializationDefaults.DEFAULT_PROTECTED_SIGNALS_AUCTION_SERVER_URI.
     */
    public abstract Uri getProtectedSignalsAuctionServerUri();

    public abstract boolean isProtectedAudiencePhase2Enabled();

    public abstract boolean isMediationEnabled();

    /**
     * RUNTIME_TO_RUNTIME by default, even though mediation itself defaults to disabled.
     */
    public abstract MediationType getMediationType();

    public abstract boolean isLoadAdOptimisationsEnabled();

    /**
     * True by default in builder(), unlike most non-PPAPI flags.
     */
    public abstract boolean isInstrumentationEnabled();

    public abstract boolean isOnDevicePersonalizationEnabled();

    public abstract boolean isProtectedAudienceMultiCloudEnabled();

    public abstract boolean isProtectedAudiencePhase3Enabled();

    public abstract boolean isProtectedSignalsEnabled();

    public abstract boolean isContextualAdsEnabled();

    public abstract Uri getProtectedAudienceAuctionServerEncryptionCoordinatorUri();

    /**
     * Immutable; defaults to the two Uris in
     * InitializationDefaults.DEFAULT_PROTECTED_SIGNALS_URIS.
     */
    public abstract ImmutableList<Uri> getProtectedSignalsUris();

    /** Returns a {@link InitializationOptions.Builder} prepopulated with default options. */
    public static Builder builder() {
        // Every property gets a value here, so build() works without further setters. AutoValue's
        // build() throws IllegalStateException for any unset non-nullable property, so a new
        // property needs a default here. setAllPpApiEnabled runs first so later setters can
        // override single flags.
        return new AutoValue_InitializationOptions.Builder()
                .setAllPpApiEnabled(true)
                .setSdkRuntimeEnabled(false)
                .setProtectedAudienceWebViewCheckEnabled(true)
                .setProtectedAudienceAuctionServerUri(
                        InitializationDefaults.DEFAULT_PROTECTED_AUDIENCE_AUCTION_SERVER_URI)
                .setProtectedSignalsAuctionServerUri(
                        InitializationDefaults.DEFAULT_PROTECTED_SIGNALS_AUCTION_SERVER_URI)
                .setMediationEnabled(false)
                .setMediationType(MediationType.RUNTIME_TO_RUNTIME)
                .setLoadAdOptimisationsEnabled(false)
                .setInstrumentationEnabled(true)
                .setOnDevicePersonalizationEnabled(false)
                .setProtectedAudienceAuctionServerEncryptionCoordinatorUri(
                        InitializationDefaults
                                .DEFAULT_PROTECTED_AUDIENCE_AUCTION_SERVER_ENCRYPTION_COORDINATOR_URI)
                .setProtectedSignalsUris(InitializationDefaults.DEFAULT_PROTECTED_SIGNALS_URIS);
    }

    /** Converts an InitializationOptions to a Builder. */
    public abstract Builder toBuilder();

    /** Builder for InitializationOptions. */
    @AutoValue.Builder
    public abstract static class Builder {
        /** Sets whether to enable the SDK runtime. */
        public abstract Builder setSdkRuntimeEnabled(boolean sdkRuntimeEnabled);

        /** Sets whether to enable the Topics API. */
        public abstract Builder setTopicsEnabled(boolean topicsEnabled);

        /** Sets whether to enable the Protected Audience API. */
        public abstract Builder setProtectedAudienceEnabled(boolean protectedAudienceEnabled);

        /** Sets whether to enable the Measurement API. */
        public abstract Builder setMeasurementEnabled(boolean measurementEnabled);

        /** Sets whether to enable IAPC. */
        public abstract Builder setIapcEnabled(boolean iapcEnabled);

        /** Sets whether to enable the Protected Audience Report Impression API. */
        public abstract Builder setProtectedAudienceReportImpressionEnabled(
                boolean protectedAudienceReportImpressionEnabled);

        /** Sets whether to enable the Protected Audience WebView check. */
        public abstract Builder setProtectedAudienceWebViewCheckEnabled(
                boolean protectedAudienceWebViewCheckEnabled);

        /** Sets the Protected Audience Auction Server Uri. */
        public abstract Builder setProtectedAudienceAuctionServerUri(Uri uri);

        /** Sets the Protected Signals Auction Server Uri. */
        public abstract Builder setProtectedSignalsAuctionServerUri(Uri uri);

        /** Sets whether to enable Protected Audience Phase 2. */
        public abstract Builder setProtectedAudiencePhase2Enabled(
                boolean protectedAudiencePhase2Enabled);

        /** Sets whether to enable the Mediation API. */
        public abstract Builder setMediationEnabled(boolean mediationEnabled);

        /** Sets the Mediation Type for Mediation APIs. */
        public abstract Builder setMediationType(MediationType mediationType);

        /** Sets whether to enable the Load Ad Optimisations. */
        public abstract Builder setLoadAdOptimisationsEnabled(boolean loadAdOptimisationsEnabled);

        /** Sets whether to enable the instrumentation. */
        public abstract Builder setInstrumentationEnabled(boolean instrumentationEnabled);

        /**
         * Defaults to false in builder().
         */
        public abstract Builder setOnDevicePersonalizationEnabled(
                boolean onDevicePersonalizationEnabled);

        /**
         * Defaults to
         * InitializationDefaults.DEFAULT_PROTECTED_AUDIENCE_AUCTION_SERVER_ENCRYPTION_COORDINATOR_URI.
         */
        public abstract Builder setProtectedAudienceAuctionServerEncryptionCoordinatorUri(
                Uri uri);

        /**
         * AutoValue stores an ImmutableList copy, so later changes to the passed list do not reach
         * built options.
         */
        public abstract Builder setProtectedSignalsUris(List<Uri> uris);

        public abstract Builder setProtectedAudienceMultiCloudEnabled(
                boolean protectedAudienceMultiCloudEnabled);

        public abstract Builder setProtectedAudiencePhase3Enabled(
                boolean protectedAudiencePhase3Enabled);

        public abstract Builder setProtectedSignalsEnabled(boolean protectedSignalsEnabled);

        public abstract Builder setContextualAdsEnabled(boolean contextualAdsEnabled);

        /** Sets whether to enable all PPAPIs. */
        public Builder setAllPpApiEnabled(boolean enabled) {
            // Sets these ten flags only. SDK runtime, WebView check, mediation, load ad
            // optimisations, instrumentation and on-device personalization stay as they were.
            // Calling this after single flag setters overwrites those ten.
            return setTopicsEnabled(enabled)
                    .setProtectedAudienceEnabled(enabled)
                    .setMeasurementEnabled(enabled)
                    .setIapcEnabled(enabled)
                    .setProtectedAudienceReportImpressionEnabled(enabled)
                    .setProtectedAudiencePhase2Enabled(enabled)
                    .setProtectedAudiencePhase3Enabled(enabled)
                    .setProtectedAudienceMultiCloudEnabled(enabled)
                    .setProtectedSignalsEnabled(enabled)
                    .setContextualAdsEnabled(enabled);
        }

        /**
         * Throws if a required property was never set; builder() sets all of them.
         */
        public abstract InitializationOptions build();
    }
}
