package com.google.android.libraries.internal.sampleads.api

/**
 * A failure that came across the SDK boundary. The message starts with the original class name in
 * brackets, see [PrivacySandboxThrowableParcelConverter].
 */
class PrivacySandboxException(message: String, cause: Throwable?) :
  RuntimeException(message, cause)
