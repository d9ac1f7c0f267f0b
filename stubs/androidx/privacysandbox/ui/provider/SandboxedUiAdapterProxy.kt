// Stand-in for androidx.privacysandbox.ui.provider (not served): the SDK side's packing of a
// SandboxedUiAdapter into a Bundle that goes to the client.
package androidx.privacysandbox.ui.provider

import android.content.Context
import android.os.Bundle
import androidx.privacysandbox.ui.core.SandboxedUiAdapter
import androidx.privacysandbox.ui.core.UiAdapterBinder

/** Returns the Bundle from which the client's SandboxedUiAdapterFactory rebuilds this adapter. */
fun SandboxedUiAdapter.toCoreLibInfo(@Suppress("UNUSED_PARAMETER") context: Context): Bundle =
  Bundle().apply { putBinder(UiAdapterBinder.KEY, UiAdapterBinder(this@toCoreLibInfo)) }
