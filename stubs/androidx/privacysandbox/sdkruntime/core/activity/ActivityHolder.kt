// Stand-in for androidx.privacysandbox.sdkruntime.core.activity (not served): the activity that the
// SDK Runtime hands to an SDK's activity handler.
package androidx.privacysandbox.sdkruntime.core.activity

import android.app.Activity

/** Holds an activity launched for an SDK. */
interface ActivityHolder {
  /** Returns the activity, in which the SDK sets its content. */
  fun getActivity(): Activity
}
