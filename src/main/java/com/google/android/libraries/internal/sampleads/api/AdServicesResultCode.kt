package com.google.android.libraries.internal.sampleads.api

import androidx.privacysandbox.tools.PrivacySandboxValue

/**
 * Status codes for results from Google Play Services for Advertising APIs.
 *
 * StatusCode 0 is reserved for the unknown error.
 */
@PrivacySandboxValue
@Suppress("unused")
enum class AdServicesResultCode(val protoNumber: Int) {
  /** General status for unknown. */
  STATUS_UNKNOWN(0),
  /** General status for API calls that are successful. */
  STATUS_SUCCESS(1),
  /** The API was successful but no data is returned. */
  STATUS_EMPTY_SUCCESS(2),
  /** General status for AdServices not accessible. */
  STATUS_SERVICE_NOT_AVAILABLE(3),
  /** General status for the wrong state, such as service not ready. */
  STATUS_ILLEGAL_STATE(4),
  /** General status for passing invalid arguments, such as null object. */
  STATUS_INVALID_ARGUMENT(5),
  /** General status for reading/writing data encountered I/O error. */
  STATUS_IO_ERROR(6),
  /** General status for caller hitting rate-limit */
  STATUS_RATE_LIMIT_REACHED(7),
  /** General status for a required permission that the caller did not request. */
  STATUS_PERMISSION_NOT_REQUESTED(8),
  /** General status for custom audiences package mismatch (caller can only set custom audiences
   * owned by themselves). */
  STATUS_CALLER_NOT_ALLOWED(9),
  /**
   * General status for API restricted to foreground caller, which this app is currently not.
   *
   * <p>Note that foreground is defined as: running in the foreground service or foreground
   * activity.
   */
  STATUS_BACKGROUND_CALLER(10),

  /**
   * General status API not authorized; when the caller app is not allowed to call this API. We want
   * this to not map to {@link SecurityException} for privacy reasons, to not leak information about
   * app permissions.
   */
  STATUS_UNAUTHORIZED(11),
  /**
   * General status for task has timed out.
   */
  STATUS_TIMEOUT(12),
  /**
   * General status for object not being valid.
   */
  STATUS_INVALID_OBJECT(13),
  /**
   * General status for server cannot fulfill request due to rate-limit.
   *
   * A separate error code is used to differentiate from the client errors.
   */
  STATUS_SERVER_RATE_LIMIT_REACHED(14),
  /**
   * General status for server cannot encrypt response.
   * */
  STATUS_ENCRYPTION_FAILURE(15),
  /**
   * General status for adservices activity is disabled.
   */
  STATUS_ADSERVICES_ACTIVITY_DISABLED(16),
  /**
   * General status for an unknown illegal state exception.
   * Refer to [IllegalStateException].
   */
  STATUS_UNKNOWN_ILLEGAL_STATE(17),
  /**
   * General status for an unknown security exception.
   * Refer to [SecurityException].
   */
  STATUS_UNKNOWN_SECURITY_EXCEPTION(18),
  /**
   * General status for API not found.
   * Refer to [IllegalStateException].
   */
  STATUS_API_NOT_FOUND(19),
  /**
   * General status for a binder transaction failure thrown from AIDL api.
   * Refer to [RemoteException] and [DeadObjectException].
   */
  STATUS_BINDER_FAILURE(20),

  /** General status for a binder transaction too large exception. Caller should reduce the size of
   * their parcel arguments. Possibly recoverable with callback alternatives. */
  STATUS_BINDER_TRANSACTION_TOO_LARGE(21);
}
