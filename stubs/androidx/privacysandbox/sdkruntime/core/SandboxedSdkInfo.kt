// Stand-in for androidx.privacysandbox.sdkruntime.core (not served): the name and version of an
// SDK loaded in the SDK Runtime.
package androidx.privacysandbox.sdkruntime.core

/** Describes a loaded SDK: the name it was loaded under and its version. */
class SandboxedSdkInfo(val name: String, val version: Long)
