// Stand-in for androidx.privacysandbox.sdkruntime.core.activity (not served): an SDK's handler of
// the activities launched for it.
package androidx.privacysandbox.sdkruntime.core.activity

/**
 * Registered with SdkSandboxControllerCompat.registerSdkSandboxActivityHandler; told of each
 * activity launched with the token it got.
 */
abstract class SdkSandboxActivityHandlerCompat {
  /** Called when an activity launched for this handler's token is created. */
  abstract fun onActivityCreated(activityHolder: ActivityHolder)
}
