package com.google.android.libraries.internal.mediateeads.api

/**
 * Options of a MediateeAds ad request.
 *
 * @property customAdHtml The HTML to show as the ad, or null to let the MediateeAds SDK choose.
 */
public data class AdRequestOptions(
  public val customAdHtml: String?,
)
