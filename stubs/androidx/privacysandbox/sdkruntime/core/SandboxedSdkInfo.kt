// Stand-in for androidx.privacysandbox.sdkruntime.core (not served): the name of an SDK loaded in
// the SDK Runtime.
package androidx.privacysandbox.sdkruntime.core

/** Describes a loaded SDK: the name it was loaded under. */
class SandboxedSdkInfo(val name: String)
