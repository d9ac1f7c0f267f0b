/*
 * Turns a Throwable into a parcel that can cross the binder, and turns such a parcel back into a
 * Throwable. Both directions recurse through the cause and the suppressed exceptions.
 * toThrowableParcel records the class name, message, stack frames, cause, suppressed list and a
 * cancellation flag. fromThrowableParcel rebuilds either a PrivacySandboxException or a
 * PrivacySandboxCancellationException, so the original class is not restored and its name survives
 * only inside the message.
 */
package com.google.android.libraries.internal.sampleads.api

import java.util.concurrent.CancellationException

object PrivacySandboxThrowableParcelConverter {

fun fromThrowableParcel(throwableParcel : PrivacySandboxThrowableParcel): Throwable {
  val exceptionClass = throwableParcel.exceptionClass
  val stackTrace = throwableParcel.stackTrace
  // For class "java.io.IOException" and message "timeout", the message becomes
  // "[java.io.IOException] timeout". A null message is appended as the text null.
  val errorMessage = "[" + exceptionClass + "] " + throwableParcel.errorMessage

  // Only the first element of the cause array is read, and an absent or empty array gives no
  // cause.
  val maybeCause = throwableParcel.cause?.firstOrNull()?.let(this::fromThrowableParcel)
      val maybeSuppressed = throwableParcel.suppressedExceptions
      // The flag alone decides which class is built, so a cancellation on the remote side stays
      // distinguishable from other failures here.
      val throwable = if (throwableParcel.isCancellationException) {
        PrivacySandboxCancellationException(errorMessage, maybeCause)
      } else {
        PrivacySandboxException(errorMessage, maybeCause)
      }
      for (suppressed in maybeSuppressed) {
      throwable.addSuppressed(fromThrowableParcel(suppressed!!))
      }

      // The frames from the parcel replace the stack trace recorded where this method created the
      // throwable, and they keep their order.
      throwable.stackTrace =  stackTrace!!.map {
      StackTraceElement(it.declaringClass,it.methodName,it.fileName,it.lineNumber)
      }.toTypedArray()
      return throwable
      }

fun toThrowableParcel(throwable : Throwable) : PrivacySandboxThrowableParcel {
  val throwableParcel = PrivacySandboxThrowableParcel()
  // qualifiedName is null for local or anonymous classes, so the class name in the parcel can be
  // null.
  throwableParcel.exceptionClass = throwable::class.qualifiedName
  throwableParcel.errorMessage = throwable.message
  throwableParcel.stackTrace = throwable.stackTrace.map {
    val parcelableStackFrame = ParcelableStackFrame()
    parcelableStackFrame.declaringClass = it.className
    parcelableStackFrame.methodName = it.methodName
    parcelableStackFrame.fileName = it.fileName
    parcelableStackFrame.lineNumber = it.lineNumber
    parcelableStackFrame
  }.toTypedArray()
  // The cause becomes a one-element array when present; otherwise the field keeps the parcel's
  // default.
  throwable.cause?.let { throwableParcel.cause = arrayOf(toThrowableParcel(it)) }
  throwableParcel.suppressedExceptions =
  throwable.suppressedExceptions.map(this::toThrowableParcel).toTypedArray()
  // Coroutine cancellation exceptions are this java.util.concurrent type on the JVM, so a
  // cancelled coroutine is flagged here.
  throwableParcel.isCancellationException = throwable is CancellationException
  return throwableParcel
  }
  }
