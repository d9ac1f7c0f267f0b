/*
 * Gives a cancellation from across the SDK boundary both a message and a cause while keeping it a
 * CancellationException, by setting the cause after construction.
 */
package com.google.android.libraries.internal.sampleads.api

import java.util.concurrent.CancellationException

/**
 * A cancellation that came across the SDK boundary. It stays a [CancellationException], so a
 * coroutine that receives it is cancelled rather than failed.
 */
class PrivacySandboxCancellationException(message: String, cause: Throwable?) :
  CancellationException(message) {
  init {
    // CancellationException has no constructor that takes a cause.
    initCause(cause)
  }
}
