/*
 * Carries the settings used to initialize the sample ads library as one immutable value: Boolean
 * feature switches that all default to off, plus auction-server, encryption-coordinator and
 * protected-signals URIs that default to the values in InitializationDefaults.
 */
package com.google.android.libraries.internal.sampleads.api

import androidx.privacysandbox.tools.PrivacySandboxValue
import com.google.android.libraries.internal.sampleads.initialization.InitializationDefaults

/**
 * The annotation marks this data class as a value that Privacy Sandbox tooling can pass across the
 * SDK API boundary. URIs are kept as strings, with each default built by calling toString on the
 * matching InitializationDefaults value. The signals list is converted element by element, so its
 * order is kept.
 */
@PrivacySandboxValue
data class InitializationOptions(
  val iapcEnabled: Boolean = false,
  val topicsEnabled: Boolean = false,
  val measurementEnabled: Boolean = false,
  val protectedAudienceEnabled: Boolean = false,
  val mediationEnabled: Boolean = false,
  val loadAdOptimisationsEnabled: Boolean = false,
  val protectedAudienceReportImpressionEnabled: Boolean = false,
  val protectedAudienceWebViewCheckEnabled: Boolean = false,
  val protectedAudiencePhase2Enabled: Boolean = false,
  val protectedAudienceAuctionServerUri: String =
    InitializationDefaults.DEFAULT_PROTECTED_AUDIENCE_AUCTION_SERVER_URI.toString(),
  val protectedSignalsAuctionServerUri: String =
    InitializationDefaults.DEFAULT_PROTECTED_SIGNALS_AUCTION_SERVER_URI.toString(),
  val protectedSignalsUris: List<String> =
    InitializationDefaults.DEFAULT_PROTECTED_SIGNALS_URIS.map { it.toString() },
  val instrumentationEnabled: Boolean = false,
  val onDevicePersonalizationEnabled: Boolean = false,
  val protectedAudiencePhase3Enabled: Boolean = false,
  val protectedAudienceMultiCloudEnabled: Boolean = false,
  val protectedAudienceAuctionServerEncryptionCoordinatorUri: String =
    InitializationDefaults
      .DEFAULT_PROTECTED_AUDIENCE_AUCTION_SERVER_ENCRYPTION_COORDINATOR_URI
      .toString(),
  val protectedSignalsEnabled: Boolean = false,
  val contextualAdsEnabled: Boolean = false,
)
