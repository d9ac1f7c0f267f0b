// Stand-in for androidx.privacysandbox.sdkruntime.core.controller (not served): the SDK Runtime
// controller that an SDK uses to load other SDKs and to register activity handlers. The companion's
// registerSdkProvider and createActivity are the host part (the SDK Runtime itself), called by the
// example and the tests: this process is the runtime, and SDKs load in it.
package androidx.privacysandbox.sdkruntime.core.controller

import android.app.Activity
import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import androidx.privacysandbox.sdkruntime.core.LoadSdkCompatException
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkCompat
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkInfo
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkProviderCompat
import androidx.privacysandbox.sdkruntime.core.activity.ActivityHolder
import androidx.privacysandbox.sdkruntime.core.activity.SdkSandboxActivityHandlerCompat

/** The SDK Runtime's services for the SDK whose context made it. */
class SdkSandboxControllerCompat private constructor(private val context: Context) {

  /**
   * Loads the SDK registered under [sdkName] and returns it; an SDK already loaded is returned as
   * it is. The provider is created by class name, gets the application context and [params].
   */
  suspend fun loadSdk(sdkName: String, params: Bundle): SandboxedSdkCompat =
    synchronized(lock) {
      loadedSdks[sdkName]?.let { return it }
      val providerClassName =
        providers[sdkName] ?: throw LoadSdkCompatException("No SDK named $sdkName in the runtime")
      val loaded =
        try {
          val provider =
            Class.forName(providerClassName).getConstructor().newInstance()
              as SandboxedSdkProviderCompat
          // Each loaded SDK gets the caller's application context here, where the SDK Runtime
          // gives every SDK a context of its own.
          provider.attachContext(context.applicationContext)
          provider.onLoadSdk(params)
        } catch (e: LoadSdkCompatException) {
          throw e
        } catch (e: Exception) {
          throw LoadSdkCompatException("Failed to load $sdkName: ${e.message}", e)
        }
      val sdkInterface =
        loaded.getInterface() ?: throw LoadSdkCompatException("$sdkName returned no interface")
      SandboxedSdkCompat(sdkInterface, SandboxedSdkInfo(sdkName)).also {
        loadedSdks[sdkName] = it
      }
    }

  /** Returns the SDKs loaded in the runtime, in load order. */
  fun getSandboxedSdks(): List<SandboxedSdkCompat> = synchronized(lock) { loadedSdks.values.toList() }

  /**
   * Registers [handler] for activities launched with the returned token; a handler registered
   * again gets its first token.
   */
  fun registerSdkSandboxActivityHandler(handler: SdkSandboxActivityHandlerCompat): IBinder =
    synchronized(lock) {
      activityHandlers.entries.firstOrNull { it.value === handler }?.key
        ?: Binder().also { activityHandlers[it] = handler }
    }

  companion object {
    private val lock = Any()
    // SDK name -> provider class name: the SDKs that the runtime can load.
    private val providers = HashMap<String, String>()
    private val loadedSdks = LinkedHashMap<String, SandboxedSdkCompat>()
    /**
     * Handlers stay registered for the life of the process: androidx also has
     * unregisterSdkSandboxActivityHandler, which this stub lacks.
     */
    private val activityHandlers = HashMap<IBinder, SdkSandboxActivityHandlerCompat>()

    /** Returns the controller for the SDK running with [context]. */
    @JvmStatic fun from(context: Context): SdkSandboxControllerCompat = SdkSandboxControllerCompat(context)

    /** Host: makes [sdkName] loadable, by the SandboxedSdkProviderCompat class [providerClassName]. */
    @JvmStatic
    fun registerSdkProvider(sdkName: String, providerClassName: String) {
      synchronized(lock) { providers[sdkName] = providerClassName }
    }

    /**
     * Host: hands [activity], launched for [token], to the handler registered under that token.
     * Returns false when no handler is registered under it.
     */
    @JvmStatic
    fun createActivity(token: IBinder, activity: Activity): Boolean {
      val handler = synchronized(lock) { activityHandlers[token] } ?: return false
      handler.onActivityCreated(
        object : ActivityHolder {
          override fun getActivity(): Activity = activity
        }
      )
      return true
    }
  }
}
