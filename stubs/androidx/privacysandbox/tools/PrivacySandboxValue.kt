// Stand-in for androidx.privacysandbox.tools (not served): the marker annotation that the SDK Runtime's
// code generator reads; nothing reads it at run time.
package androidx.privacysandbox.tools

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
public annotation class PrivacySandboxValue
