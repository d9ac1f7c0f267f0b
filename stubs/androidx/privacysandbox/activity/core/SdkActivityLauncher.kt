// Stand-in for androidx.privacysandbox.activity.core (not served): the client's means of launching
// an activity for an SDK.
package androidx.privacysandbox.activity.core

import android.os.IBinder

/** Launches activities for an SDK in the SDK Runtime. */
interface SdkActivityLauncher {
  /**
   * Launches an activity for the SDK handler registered under [sdkActivityHandlerToken]. Returns
   * false when the launch was rejected.
   */
  suspend fun launchSdkActivity(sdkActivityHandlerToken: IBinder): Boolean
}
