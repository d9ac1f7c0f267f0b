// Stand-in for androidx.privacysandbox.ads.adservices.appsetid (not served): the app set ID value.
package androidx.privacysandbox.ads.adservices.appsetid

/** An app set ID and its scope, [SCOPE_APP] or [SCOPE_DEVELOPER]. */
class AppSetId(val id: String, val scope: Int) {
  override fun toString(): String = "AppSetId(id=$id, scope=$scope)"

  companion object {
    const val SCOPE_APP = 1
    const val SCOPE_DEVELOPER = 2
  }
}
