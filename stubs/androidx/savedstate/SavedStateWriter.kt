// Stand-in for androidx.savedstate's writer (not served): writes into the Bundle it wraps.
package androidx.savedstate

import android.os.Bundle

/** Writes values into [source]. */
public class SavedStateWriter(public val source: Bundle)

/** Returns a writer over this Bundle. */
public fun Bundle.writer(): SavedStateWriter = SavedStateWriter(this)
