// Stand-in for androidx.privacysandbox.ui.client.view (not served): the client's view that shows an
// SDK's UI through its SandboxedUiAdapter.
package androidx.privacysandbox.ui.client.view

import android.content.Context
import android.widget.FrameLayout
import androidx.privacysandbox.ui.core.SandboxedUiAdapter

/** A container that shows the view opened from the adapter it is given. */
class SandboxedSdkView(context: Context) : FrameLayout(context) {
  /** Replaces the shown UI with the view that [adapter] opens in this view's context. */
  fun setAdapter(adapter: SandboxedUiAdapter) {
    removeAllViews()
    // Adds the SDK's view at once, where androidx opens a session asynchronously.
    addView(adapter.openView(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
  }
}
