// Stand-in for androidx.privacysandbox.ads.adservices.signals (not served): the protected signals
// update request.
package androidx.privacysandbox.ads.adservices.signals

import android.net.Uri

/** Asks for the signals served at [updateUri] to be added to the caller's protected signals. */
class UpdateSignalsRequest(val updateUri: Uri)
