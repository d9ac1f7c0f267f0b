// Stand-in for androidx.privacysandbox.sdkruntime.core (not served): the failure of a loadSdk call.
package androidx.privacysandbox.sdkruntime.core

/** Thrown when an SDK cannot be loaded: an unknown name, or a provider that failed. */
class LoadSdkCompatException(message: String, cause: Throwable? = null) : Exception(message, cause)
