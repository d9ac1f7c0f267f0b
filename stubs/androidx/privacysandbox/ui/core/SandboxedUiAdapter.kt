// Stand-in for androidx.privacysandbox.ui.core (not served): an SDK's adapter that gives a client
// the view of its UI. Only in-process: the view is made in the client's process, with its context.
package androidx.privacysandbox.ui.core

import android.content.Context
import android.view.View

/** Provides an SDK's UI to a SandboxedSdkView. */
interface SandboxedUiAdapter {
  /** Creates the view of the SDK's UI, in [context]. */
  fun openView(context: Context): View
}
