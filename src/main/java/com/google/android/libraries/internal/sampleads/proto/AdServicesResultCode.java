package com.google.android.libraries.internal.sampleads.proto;

/**
 * Protobuf enum {@code AdServicesResultCode}
 */
public enum AdServicesResultCode implements com.google.protobuf.Internal.EnumLite {
  /**
   * Unknown result code that is not listed in this enum.
   *
   * <code>STATUS_UNKNOWN = 0;</code>
   */
  STATUS_UNKNOWN(0),
  /**
   * The request succeed or the function call is successful.
   *
   * <code>STATUS_SUCCESS = 1;</code>
   */
  STATUS_SUCCESS(1),
  /**
   * The function call is successful but there is no data.
   *
   * <code>STATUS_EMPTY_SUCCESS = 2;</code>
   */
  STATUS_EMPTY_SUCCESS(2),
  /**
   * The requested service is not available (disabled or doesn't exist).
   *
   * <code>STATUS_SERVICE_NOT_AVAILABLE = 3;</code>
   */
  STATUS_SERVICE_NOT_AVAILABLE(3),
  /**
   * The service is in an illegal state or the caller called the API in an illegal state.
   *
   * <code>STATUS_ILLEGAL_STATE = 4;</code>
   */
  STATUS_ILLEGAL_STATE(4),
  /**
   * The caller did not properly attach the required arguments or data.
   *
   * <code>STATUS_INVALID_ARGUMENT = 5;</code>
   */
  STATUS_INVALID_ARGUMENT(5),
  /**
   * There is a problem in reading or writing to storage.
   *
   * <code>STATUS_IO_ERROR = 6;</code>
   */
  STATUS_IO_ERROR(6),
  /**
   * The request exceeded the maximum thresholds and was throttled.
   *
   * <code>STATUS_RATE_LIMIT_REACHED = 7;</code>
   */
  STATUS_RATE_LIMIT_REACHED(7),
  /**
   * The caller does not have the permission to make this call.
   *
   * <code>STATUS_PERMISSION_NOT_REQUESTED = 8;</code>
   */
  STATUS_PERMISSION_NOT_REQUESTED(8),
  /**
   * The caller is not allowed to make this call.
   *
   * <code>STATUS_CALLER_NOT_ALLOWED = 9;</code>
   */
  STATUS_CALLER_NOT_ALLOWED(9),
  /**
   * The caller is running in the background and is not allowed to make this call.
   *
   * <code>STATUS_BACKGROUND_CALLER = 10;</code>
   */
  STATUS_BACKGROUND_CALLER(10),
  /**
   * The caller could not be authenticated.
   *
   * <code>STATUS_UNAUTHORIZED = 11;</code>
   */
  STATUS_UNAUTHORIZED(11),
  /**
   * Callback or synchronous call timed out.
   *
   * <code>STATUS_TIMEOUT = 12;</code>
   */
  STATUS_TIMEOUT(12),
  /**
   * The attached object is not properly initialized.
   *
   * <code>STATUS_INVALID_OBJECT = 13;</code>
   */
  STATUS_INVALID_OBJECT(13),
  /**
   * Indicates that the call failed because of server rate limit.
   *
   * <code>STATUS_SERVER_RATE_LIMIT_REACHED = 14;</code>
   */
  STATUS_SERVER_RATE_LIMIT_REACHED(14),
  /**
   * Indicates that the call failed because of encryption failure.
   *
   * <code>STATUS_ENCRYPTION_FAILURE = 15;</code>
   */
  STATUS_ENCRYPTION_FAILURE(15),
  /**
   * Indicates the call failed because Activity Manager could not find the Adservices Activity.
   *
   * <code>STATUS_ADSERVICES_ACTIVITY_DISABLED = 16;</code>
   */
  STATUS_ADSERVICES_ACTIVITY_DISABLED(16),
  /**
   * Indicates the an internal runtime error occurred in Adservices Api, unclear of cause.
   *
   * <code>STATUS_UNKNOWN_ILLEGAL_STATE = 17;</code>
   */
  STATUS_UNKNOWN_ILLEGAL_STATE(17),
  /**
   * Indicates that adservices is possibly hitting setting access permission allowlist error
   *
   * <code>STATUS_UNKNOWN_SECURITY_EXCEPTION = 18;</code>
   */
  STATUS_UNKNOWN_SECURITY_EXCEPTION(18),
  /**
   * Indicates that api has not been implemented or not available on the device
   *
   * <code>STATUS_API_NOT_FOUND = 19;</code>
   */
  STATUS_API_NOT_FOUND(19),
  /**
   * Indicates a more general error with Binder communication
   *
   * <code>STATUS_BINDER_FAILURE = 20;</code>
   */
  STATUS_BINDER_FAILURE(20),
  /**
   * Indicates that the Binder communication failed due to the binder transaction being to large.
   *
   * <code>STATUS_BINDER_TRANSACTION_TOO_LARGE = 21;</code>
   */
  STATUS_BINDER_TRANSACTION_TOO_LARGE(21),
  /**
   * Each constant's number must be unique and must match its _VALUE field and its forNumber case.
   * For example, STATUS_TIMEOUT is 12 in all three places.
   */
  ;

  /**
   * Unknown result code that is not listed in this enum.
   *
   * <code>STATUS_UNKNOWN = 0;</code>
   */
  public static final int STATUS_UNKNOWN_VALUE = 0;
  /**
   * The request succeed or the function call is successful.
   *
   * <code>STATUS_SUCCESS = 1;</code>
   */
  public static final int STATUS_SUCCESS_VALUE = 1;
  /**
   * The function call is successful but there is no data.
   *
   * <code>STATUS_EMPTY_SUCCESS = 2;</code>
   */
  public static final int STATUS_EMPTY_SUCCESS_VALUE = 2;
  /**
   * The requested service is not available (disabled or doesn't exist).
   *
   * <code>STATUS_SERVICE_NOT_AVAILABLE = 3;</code>
   */
  public static final int STATUS_SERVICE_NOT_AVAILABLE_VALUE = 3;
  /**
   * The service is in an illegal state or the caller called the API in an illegal state.
   *
   * <code>STATUS_ILLEGAL_STATE = 4;</code>
   */
  public static final int STATUS_ILLEGAL_STATE_VALUE = 4;
  /**
   * The caller did not properly attach the required arguments or data.
   *
   * <code>STATUS_INVALID_ARGUMENT = 5;</code>
   */
  public static final int STATUS_INVALID_ARGUMENT_VALUE = 5;
  /**
   * There is a problem in reading or writing to storage.
   *
   * <code>STATUS_IO_ERROR = 6;</code>
   */
  public static final int STATUS_IO_ERROR_VALUE = 6;
  /**
   * The request exceeded the maximum thresholds and was throttled.
   *
   * <code>STATUS_RATE_LIMIT_REACHED = 7;</code>
   */
  public static final int STATUS_RATE_LIMIT_REACHED_VALUE = 7;
  /**
   * The caller does not have the permission to make this call.
   *
   * <code>STATUS_PERMISSION_NOT_REQUESTED = 8;</code>
   */
  public static final int STATUS_PERMISSION_NOT_REQUESTED_VALUE = 8;
  /**
   * The caller is not allowed to make this call.
   *
   * <code>STATUS_CALLER_NOT_ALLOWED = 9;</code>
   */
  public static final int STATUS_CALLER_NOT_ALLOWED_VALUE = 9;
  /**
   * The caller is running in the background and is not allowed to make this call.
   *
   * <code>STATUS_BACKGROUND_CALLER = 10;</code>
   */
  public static final int STATUS_BACKGROUND_CALLER_VALUE = 10;
  /**
   * The caller could not be authenticated.
   *
   * <code>STATUS_UNAUTHORIZED = 11;</code>
   */
  public static final int STATUS_UNAUTHORIZED_VALUE = 11;
  /**
   * Callback or synchronous call timed out.
   *
   * <code>STATUS_TIMEOUT = 12;</code>
   */
  public static final int STATUS_TIMEOUT_VALUE = 12;
  /**
   * The attached object is not properly initialized.
   *
   * <code>STATUS_INVALID_OBJECT = 13;</code>
   */
  public static final int STATUS_INVALID_OBJECT_VALUE = 13;
  /**
   * Indicates that the call failed because of server rate limit.
   *
   * <code>STATUS_SERVER_RATE_LIMIT_REACHED = 14;</code>
   */
  public static final int STATUS_SERVER_RATE_LIMIT_REACHED_VALUE = 14;
  /**
   * Indicates that the call failed because of encryption failure.
   *
   * <code>STATUS_ENCRYPTION_FAILURE = 15;</code>
   */
  public static final int STATUS_ENCRYPTION_FAILURE_VALUE = 15;
  /**
   * Indicates the call failed because Activity Manager could not find the Adservices Activity.
   *
   * <code>STATUS_ADSERVICES_ACTIVITY_DISABLED = 16;</code>
   */
  public static final int STATUS_ADSERVICES_ACTIVITY_DISABLED_VALUE = 16;
  /**
   * Indicates the an internal runtime error occurred in Adservices Api, unclear of cause.
   *
   * <code>STATUS_UNKNOWN_ILLEGAL_STATE = 17;</code>
   */
  public static final int STATUS_UNKNOWN_ILLEGAL_STATE_VALUE = 17;
  /**
   * Indicates that adservices is possibly hitting setting access permission allowlist error
   *
   * <code>STATUS_UNKNOWN_SECURITY_EXCEPTION = 18;</code>
   */
  public static final int STATUS_UNKNOWN_SECURITY_EXCEPTION_VALUE = 18;
  /**
   * Indicates that api has not been implemented or not available on the device
   *
   * <code>STATUS_API_NOT_FOUND = 19;</code>
   */
  public static final int STATUS_API_NOT_FOUND_VALUE = 19;
  /**
   * Indicates a more general error with Binder communication
   *
   * <code>STATUS_BINDER_FAILURE = 20;</code>
   */
  public static final int STATUS_BINDER_FAILURE_VALUE = 20;
  /**
   * Indicates that the Binder communication failed due to the binder transaction being to large.
   *
   * <code>STATUS_BINDER_TRANSACTION_TOO_LARGE = 21;</code>
   */
  public static final int STATUS_BINDER_TRANSACTION_TOO_LARGE_VALUE = 21;


  /**
   * The message stores this number, not ordinal(), so reordering constants leaves stored and
   * serialized data unchanged. Renumbering a constant changes what old data decodes to.
   */
  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * Maps a stored number back to its constant and returns null for any number not listed, such as
   * one written by a newer schema. Callers must handle null; getResultCode in the message turns it
   * into STATUS_UNKNOWN. A new constant needs a case here too, or it reads back as null.
   */
  public static AdServicesResultCode forNumber(int value) {
    switch (value) {
      case 0: return STATUS_UNKNOWN;
      case 1: return STATUS_SUCCESS;
      case 2: return STATUS_EMPTY_SUCCESS;
      case 3: return STATUS_SERVICE_NOT_AVAILABLE;
      case 4: return STATUS_ILLEGAL_STATE;
      case 5: return STATUS_INVALID_ARGUMENT;
      case 6: return STATUS_IO_ERROR;
      case 7: return STATUS_RATE_LIMIT_REACHED;
      case 8: return STATUS_PERMISSION_NOT_REQUESTED;
      case 9: return STATUS_CALLER_NOT_ALLOWED;
      case 10: return STATUS_BACKGROUND_CALLER;
      case 11: return STATUS_UNAUTHORIZED;
      case 12: return STATUS_TIMEOUT;
      case 13: return STATUS_INVALID_OBJECT;
      case 14: return STATUS_SERVER_RATE_LIMIT_REACHED;
      case 15: return STATUS_ENCRYPTION_FAILURE;
      case 16: return STATUS_ADSERVICES_ACTIVITY_DISABLED;
      case 17: return STATUS_UNKNOWN_ILLEGAL_STATE;
      case 18: return STATUS_UNKNOWN_SECURITY_EXCEPTION;
      case 19: return STATUS_API_NOT_FOUND;
      case 20: return STATUS_BINDER_FAILURE;
      case 21: return STATUS_BINDER_TRANSACTION_TOO_LARGE;
      // Null instead of STATUS_UNKNOWN, so callers can tell an unlisted number from a real 0.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<AdServicesResultCode>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Delegates to forNumber, so the map and the switch share one mapping and cannot drift apart.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      AdServicesResultCode> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<AdServicesResultCode>() {
          @Override
          public AdServicesResultCode findValueByNumber(int number) {
            return AdServicesResultCode.forNumber(number);
          }
        };

  /**
   * Passed into the message's field-info objects right after "resultCode_", which is how parsing
   * checks that field's numbers.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AdServicesResultCodeVerifier.INSTANCE;
  }

  private static final class AdServicesResultCodeVerifier implements
       com.google.protobuf.Internal.EnumVerifier { 
          /**
           * A single shared instance is enough because the verifier holds no state.
           */
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AdServicesResultCodeVerifier();
          @Override
          public boolean isInRange(int number) {
            // Defined through forNumber so the verifier and the lookup can never disagree. The
            // message passes this verifier for resultCode_, and a number it rejects is not stored
            // in that field when parsing.
            return AdServicesResultCode.forNumber(number) != null;
          }
        };

  /**
   * Set once in the constructor and never changed. Both getNumber and the values written by the
   * message's setters read it.
   */
  private final int value;

  private AdServicesResultCode(int value) {
    this.value = value;
  }

  /**
   * Includes the identity hash, so the text differs between runs and between processes. Use name()
   * or getNumber() for logging keys, comparisons or persistence, never this string.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("<");
    builder.append(getClass().getName());
    builder.append('@');
    builder.append(Integer.toHexString(System.identityHashCode(this)));
    builder.append(" number=");
    builder.append(getNumber());
    builder.append(" name=");
    builder.append(name());
    builder.append('>');
    return builder.toString();
  }
}
