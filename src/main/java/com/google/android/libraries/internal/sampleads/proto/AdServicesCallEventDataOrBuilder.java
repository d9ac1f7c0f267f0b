package com.google.android.libraries.internal.sampleads.proto;

/**
 * Shared by the message and its Builder. An unset field reads as its default (API_NAME_UNKNOWN,
 * STATUS_UNKNOWN, false or 0), and getApiName/getResultCode also return the unknown constant for
 * unlisted numbers, so only the has* methods tell unset from a default.
 */
public interface AdServicesCallEventDataOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Optional AdServicesApiName api_name = 1;
   * @return Whether the apiName field is set.
   */
  boolean hasApiName();
  /**
   * Optional AdServicesApiName api_name = 1;
   * @return The apiName.
   */
  AdServicesApiName getApiName();

  /**
   * Optional AdServicesResultCode result_code = 2;
   * @return Whether the resultCode field is set.
   */
  boolean hasResultCode();
  /**
   * Optional AdServicesResultCode result_code = 2;
   * @return The resultCode.
   */
  AdServicesResultCode getResultCode();

  /**
   * Optional bool is_sdk_runtime_enabled = 3;
   * @return Whether the isSdkRuntimeEnabled field is set.
   */
  boolean hasIsSdkRuntimeEnabled();
  /**
   * Optional bool is_sdk_runtime_enabled = 3;
   * @return The isSdkRuntimeEnabled.
   */
  boolean getIsSdkRuntimeEnabled();

  /**
   * Optional int32 api_duration_ms = 4;
   * @return Whether the apiDurationMs field is set.
   */
  boolean hasApiDurationMs();
  /**
   * Optional int32 api_duration_ms = 4;
   * @return The apiDurationMs.
   */
  int getApiDurationMs();

  /**
   * Optional bool has_network_access = 5;
   * @return Whether the hasNetworkAccess field is set.
   */
  boolean hasHasNetworkAccess();
  /**
   * Optional bool has_network_access = 5;
   * @return The hasNetworkAccess.
   */
  boolean getHasNetworkAccess();
}
