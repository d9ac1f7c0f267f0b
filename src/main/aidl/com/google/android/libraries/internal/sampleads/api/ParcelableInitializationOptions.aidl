package com.google.android.libraries.internal.sampleads.api;

/** InitializationOptions across the binder, field by field. */
parcelable ParcelableInitializationOptions {
  boolean iapcEnabled;
  boolean topicsEnabled;
  boolean measurementEnabled;
  boolean protectedAudienceEnabled;
  boolean mediationEnabled;
  boolean loadAdOptimisationsEnabled;
  boolean protectedAudienceReportImpressionEnabled;
  boolean protectedAudienceWebViewCheckEnabled;
  boolean protectedAudiencePhase2Enabled;
  String protectedAudienceAuctionServerUri;
  String protectedSignalsAuctionServerUri;
  String[] protectedSignalsUris;
  boolean instrumentationEnabled;
  boolean onDevicePersonalizationEnabled;
  boolean protectedAudiencePhase3Enabled;
  boolean protectedAudienceMultiCloudEnabled;
  String protectedAudienceAuctionServerEncryptionCoordinatorUri;
  boolean protectedSignalsEnabled;
  boolean contextualAdsEnabled;
}
