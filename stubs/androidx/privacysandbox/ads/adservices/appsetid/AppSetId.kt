// Stand-in for androidx.privacysandbox.ads.adservices.appsetid (not served): the app set ID value.
package androidx.privacysandbox.ads.adservices.appsetid

/** An app set ID and its scope, e.g. [SCOPE_APP]. */
class AppSetId(val id: String, val scope: Int) {
  /**
   * The library also defines SCOPE_DEVELOPER as 2; this stub does not.
   */
  companion object {
    const val SCOPE_APP = 1
  }
}
