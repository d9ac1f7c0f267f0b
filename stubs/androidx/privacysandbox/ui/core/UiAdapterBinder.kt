// Stand-in for androidx.privacysandbox.ui.core (not served): the binder that carries a
// SandboxedUiAdapter in its coreLibInfo Bundle, within one process.
package androidx.privacysandbox.ui.core

import android.os.Binder

/** Holds [adapter] for the client of the same process. */
internal class UiAdapterBinder(val adapter: SandboxedUiAdapter) : Binder() {
  companion object {
    /** The coreLibInfo key of the binder. */
    const val KEY = "uiAdapterBinder"
  }
}
