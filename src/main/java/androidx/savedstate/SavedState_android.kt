/*
 * Creates an empty Bundle, fills it by running block on its writer, and returns it.
 */
package androidx.savedstate

import android.os.Bundle

public fun savedState(block: SavedStateWriter.() -> Unit = {}): Bundle {
  val result = Bundle()
  result.writer().block()
  return result
}
