/*
 * Converts initialization options, field by field, between the parcelable form that crosses the
 * binder and the InitializationOptions value used by the rest of the code. fromParcelable reads
 * each parcelable field into a local and passes them all by name to the InitializationOptions
 * constructor. toParcelable does the reverse: it creates an empty parcelable and fills it through
 * its setters. Both methods must list the same fields, because a field copied in one direction but
 * not the other does not survive a round trip. Only protectedSignalsUris changes shape, from array
 * to list and back, and neither method reads the stored context.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context

class InitializationOptionsConverter(val context: Context) {
  /**
   * This method validates nothing and substitutes no defaults. A null or unexpected value in the
   * parcelable reaches the constructor unchanged, so any checking has to happen in
   * InitializationOptions or in the caller.
   */
  fun fromParcelable(
    parcelable: ParcelableInitializationOptions
  ): InitializationOptions {
    var iapcEnabled = parcelable.iapcEnabled
    var topicsEnabled = parcelable.topicsEnabled
    var measurementEnabled = parcelable.measurementEnabled
    var protectedAudienceEnabled = parcelable.protectedAudienceEnabled
    var mediationEnabled = parcelable.mediationEnabled
    var loadAdOptimisationsEnabled = parcelable.loadAdOptimisationsEnabled
    var protectedAudienceReportImpressionEnabled =
        parcelable.protectedAudienceReportImpressionEnabled
    var protectedAudienceWebViewCheckEnabled =
        parcelable.protectedAudienceWebViewCheckEnabled
    var protectedAudiencePhase2Enabled = parcelable.protectedAudiencePhase2Enabled
    var protectedAudienceAuctionServerUri = parcelable.protectedAudienceAuctionServerUri
    var protectedSignalsAuctionServerUri = parcelable.protectedSignalsAuctionServerUri
    // toList copies the array into a new list with the same order, so later writes to the
    // parcelable's array do not reach the returned options. For example, an array of two URIs
    // gives a two-element list in the same order.
    var protectedSignalsUris = parcelable.protectedSignalsUris.toList()
    var instrumentationEnabled = parcelable.instrumentationEnabled
    var onDevicePersonalizationEnabled = parcelable.onDevicePersonalizationEnabled
    var protectedAudiencePhase3Enabled = parcelable.protectedAudiencePhase3Enabled
    var protectedAudienceMultiCloudEnabled = parcelable.protectedAudienceMultiCloudEnabled
    var protectedAudienceAuctionServerEncryptionCoordinatorUri = parcelable.protectedAudienceAuctionServerEncryptionCoordinatorUri
    var protectedSignalsEnabled = parcelable.protectedSignalsEnabled
    var contextualAdsEnabled = parcelable.contextualAdsEnabled
    // Every argument is passed by name, so reordering the constructor's parameters does not break
    // this call. A parameter added to the constructor without a default makes this call stop
    // compiling until the new field is copied here.
    val annotatedValue =
        InitializationOptions(
          iapcEnabled = iapcEnabled,
          topicsEnabled = topicsEnabled,
          measurementEnabled = measurementEnabled,
          protectedAudienceEnabled = protectedAudienceEnabled,
          mediationEnabled = mediationEnabled,
          loadAdOptimisationsEnabled = loadAdOptimisationsEnabled,
          protectedAudienceReportImpressionEnabled = protectedAudienceReportImpressionEnabled,
          protectedAudienceWebViewCheckEnabled = protectedAudienceWebViewCheckEnabled,
          protectedAudiencePhase2Enabled = protectedAudiencePhase2Enabled,
          protectedAudienceAuctionServerUri = protectedAudienceAuctionServerUri,
          protectedSignalsAuctionServerUri = protectedSignalsAuctionServerUri,
          protectedSignalsUris = protectedSignalsUris,
          instrumentationEnabled = instrumentationEnabled,
          onDevicePersonalizationEnabled = onDevicePersonalizationEnabled,
          protectedAudiencePhase3Enabled = protectedAudiencePhase3Enabled,
          protectedAudienceMultiCloudEnabled = protectedAudienceMultiCloudEnabled,
          protectedAudienceAuctionServerEncryptionCoordinatorUri = protectedAudienceAuctionServerEncryptionCoordinatorUri,
          protectedSignalsEnabled = protectedSignalsEnabled,
          contextualAdsEnabled = contextualAdsEnabled
        )
    return annotatedValue
  }

  fun toParcelable(
    annotatedValue: InitializationOptions
  ): ParcelableInitializationOptions {
    // Fields not assigned below keep whatever value this no-argument constructor gives them, so
    // each field of InitializationOptions needs its own line here.
    val parcelable = ParcelableInitializationOptions()
    parcelable.iapcEnabled = annotatedValue.iapcEnabled
    parcelable.topicsEnabled = annotatedValue.topicsEnabled
    parcelable.measurementEnabled = annotatedValue.measurementEnabled
    parcelable.protectedAudienceEnabled = annotatedValue.protectedAudienceEnabled
    parcelable.mediationEnabled = annotatedValue.mediationEnabled
    parcelable.loadAdOptimisationsEnabled =
        annotatedValue.loadAdOptimisationsEnabled
    parcelable.protectedAudienceReportImpressionEnabled =
        annotatedValue.protectedAudienceReportImpressionEnabled
    parcelable.protectedAudienceWebViewCheckEnabled =
        annotatedValue.protectedAudienceWebViewCheckEnabled
    parcelable.protectedAudiencePhase2Enabled =
        annotatedValue.protectedAudiencePhase2Enabled
    parcelable.protectedAudienceAuctionServerUri =
        annotatedValue.protectedAudienceAuctionServerUri
    parcelable.protectedSignalsAuctionServerUri =
        annotatedValue.protectedSignalsAuctionServerUri
    // toTypedArray builds a new array in list order, so the parcelable holds a copy rather than
    // the options' list itself.
    parcelable.protectedSignalsUris =
        annotatedValue.protectedSignalsUris.toTypedArray()
    parcelable.instrumentationEnabled = annotatedValue.instrumentationEnabled
    parcelable.onDevicePersonalizationEnabled =
        annotatedValue.onDevicePersonalizationEnabled
    parcelable.protectedAudiencePhase3Enabled =
        annotatedValue.protectedAudiencePhase3Enabled
    parcelable.protectedAudienceMultiCloudEnabled =
        annotatedValue.protectedAudienceMultiCloudEnabled
    parcelable.protectedAudienceAuctionServerEncryptionCoordinatorUri =
        annotatedValue.protectedAudienceAuctionServerEncryptionCoordinatorUri
    parcelable.protectedSignalsEnabled = annotatedValue.protectedSignalsEnabled
    parcelable.contextualAdsEnabled = annotatedValue.contextualAdsEnabled
    return parcelable
  }
}
