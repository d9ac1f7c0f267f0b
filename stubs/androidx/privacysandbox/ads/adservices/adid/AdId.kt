// Stand-in for androidx.privacysandbox.ads.adservices.adid (not served): the advertising ID value.
package androidx.privacysandbox.ads.adservices.adid

/** The device's advertising ID and whether the user limited ad tracking. */
class AdId(val adId: String, val isLimitAdTrackingEnabled: Boolean)
