package com.google.android.libraries.internal.sampleads.proto;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Log the data related to one call to AdServices API.
 *
 * <p>Protobuf type {@code AdServicesCallEventData}
 */
public final class AdServicesCallEventData
    extends GeneratedMessageLite<AdServicesCallEventData, AdServicesCallEventData.Builder>
    implements AdServicesCallEventDataOrBuilder {
  private AdServicesCallEventData() {}

  private int bitField0_;
  public static final int API_NAME_FIELD_NUMBER = 1;
  private int apiName_;
  /**
   * Optional AdServicesApiName api_name = 1;
   * @return Whether the apiName field is set.
   */
  @Override
  public boolean hasApiName() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * Optional AdServicesApiName api_name = 1;
   * @return The apiName.
   */
  @Override
  public AdServicesApiName getApiName() {
    AdServicesApiName result = AdServicesApiName.forNumber(apiName_);
    return result == null ? AdServicesApiName.API_NAME_UNKNOWN : result;
  }
  /**
   * Optional AdServicesApiName api_name = 1;
   * @param value The apiName to set.
   */
  private void setApiName(AdServicesApiName value) {
    apiName_ = value.getNumber();
    bitField0_ |= 0x00000001;
  }
  /**
   * Optional AdServicesApiName api_name = 1;
   */
  private void clearApiName() {
    bitField0_ = (bitField0_ & ~0x00000001);
    apiName_ = 0;
  }

  public static final int RESULT_CODE_FIELD_NUMBER = 2;
  private int resultCode_;
  /**
   * Optional AdServicesResultCode result_code = 2;
   * @return Whether the resultCode field is set.
   */
  @Override
  public boolean hasResultCode() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * Optional AdServicesResultCode result_code = 2;
   * @return The resultCode.
   */
  @Override
  public AdServicesResultCode getResultCode() {
    AdServicesResultCode result = AdServicesResultCode.forNumber(resultCode_);
    return result == null ? AdServicesResultCode.STATUS_UNKNOWN : result;
  }
  /**
   * Optional AdServicesResultCode result_code = 2;
   * @param value The resultCode to set.
   */
  private void setResultCode(AdServicesResultCode value) {
    resultCode_ = value.getNumber();
    bitField0_ |= 0x00000002;
  }
  /**
   * Optional AdServicesResultCode result_code = 2;
   */
  private void clearResultCode() {
    bitField0_ = (bitField0_ & ~0x00000002);
    resultCode_ = 0;
  }

  public static final int IS_SDK_RUNTIME_ENABLED_FIELD_NUMBER = 3;
  private boolean isSdkRuntimeEnabled_;
  /**
   * Optional bool is_sdk_runtime_enabled = 3;
   * @return Whether the isSdkRuntimeEnabled field is set.
   */
  @Override
  public boolean hasIsSdkRuntimeEnabled() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * Optional bool is_sdk_runtime_enabled = 3;
   * @return The isSdkRuntimeEnabled.
   */
  @Override
  public boolean getIsSdkRuntimeEnabled() {
    return isSdkRuntimeEnabled_;
  }
  /**
   * Optional bool is_sdk_runtime_enabled = 3;
   * @param value The isSdkRuntimeEnabled to set.
   */
  private void setIsSdkRuntimeEnabled(boolean value) {
    bitField0_ |= 0x00000004;
    isSdkRuntimeEnabled_ = value;
  }
  /**
   * Optional bool is_sdk_runtime_enabled = 3;
   */
  private void clearIsSdkRuntimeEnabled() {
    bitField0_ = (bitField0_ & ~0x00000004);
    isSdkRuntimeEnabled_ = false;
  }

  public static final int API_DURATION_MS_FIELD_NUMBER = 4;
  private int apiDurationMs_;
  /**
   * Optional int32 api_duration_ms = 4;
   * @return Whether the apiDurationMs field is set.
   */
  @Override
  public boolean hasApiDurationMs() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * Optional int32 api_duration_ms = 4;
   * @return The apiDurationMs.
   */
  @Override
  public int getApiDurationMs() {
    return apiDurationMs_;
  }
  /**
   * Optional int32 api_duration_ms = 4;
   * @param value The apiDurationMs to set.
   */
  private void setApiDurationMs(int value) {
    bitField0_ |= 0x00000008;
    apiDurationMs_ = value;
  }
  /**
   * Optional int32 api_duration_ms = 4;
   */
  private void clearApiDurationMs() {
    bitField0_ = (bitField0_ & ~0x00000008);
    apiDurationMs_ = 0;
  }

  public static final int HAS_NETWORK_ACCESS_FIELD_NUMBER = 5;
  private boolean hasNetworkAccess_;
  /**
   * Optional bool has_network_access = 5;
   * @return Whether the hasNetworkAccess field is set.
   */
  @Override
  public boolean hasHasNetworkAccess() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * Optional bool has_network_access = 5;
   * @return The hasNetworkAccess.
   */
  @Override
  public boolean getHasNetworkAccess() {
    return hasNetworkAccess_;
  }
  /**
   * Optional bool has_network_access = 5;
   * @param value The hasNetworkAccess to set.
   */
  private void setHasNetworkAccess(boolean value) {
    bitField0_ |= 0x00000010;
    hasNetworkAccess_ = value;
  }
  /**
   * Optional bool has_network_access = 5;
   */
  private void clearHasNetworkAccess() {
    bitField0_ = (bitField0_ & ~0x00000010);
    hasNetworkAccess_ = false;
  }

  public static AdServicesCallEventData parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AdServicesCallEventData parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AdServicesCallEventData parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AdServicesCallEventData parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AdServicesCallEventData parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AdServicesCallEventData parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AdServicesCallEventData parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AdServicesCallEventData parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AdServicesCallEventData parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AdServicesCallEventData parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AdServicesCallEventData parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AdServicesCallEventData parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(AdServicesCallEventData prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Log the data related to one call to AdServices API.
   *
   * <p>Protobuf type {@code AdServicesCallEventData}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        AdServicesCallEventData, Builder> implements
      AdServicesCallEventDataOrBuilder {
    // Construct using com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * Optional AdServicesApiName api_name = 1;
     * @return Whether the apiName field is set.
     */
    @Override
    public boolean hasApiName() {
      return instance.hasApiName();
    }
    /**
     * Optional AdServicesApiName api_name = 1;
     * @return The apiName.
     */
    @Override
    public AdServicesApiName getApiName() {
      return instance.getApiName();
    }
    /**
     * Optional AdServicesApiName api_name = 1;
     * @param value The apiName to set.
     * @return This builder for chaining.
     */
    public Builder setApiName(AdServicesApiName value) {
      copyOnWrite();
      instance.setApiName(value);
      return this;
    }
    /**
     * Optional AdServicesApiName api_name = 1;
     * @return This builder for chaining.
     */
    public Builder clearApiName() {
      copyOnWrite();
      instance.clearApiName();
      return this;
    }

    /**
     * Optional AdServicesResultCode result_code = 2;
     * @return Whether the resultCode field is set.
     */
    @Override
    public boolean hasResultCode() {
      return instance.hasResultCode();
    }
    /**
     * Optional AdServicesResultCode result_code = 2;
     * @return The resultCode.
     */
    @Override
    public AdServicesResultCode getResultCode() {
      return instance.getResultCode();
    }
    /**
     * Optional AdServicesResultCode result_code = 2;
     * @param value The resultCode to set.
     * @return This builder for chaining.
     */
    public Builder setResultCode(AdServicesResultCode value) {
      copyOnWrite();
      instance.setResultCode(value);
      return this;
    }
    /**
     * Optional AdServicesResultCode result_code = 2;
     * @return This builder for chaining.
     */
    public Builder clearResultCode() {
      copyOnWrite();
      instance.clearResultCode();
      return this;
    }

    /**
     * Optional bool is_sdk_runtime_enabled = 3;
     * @return Whether the isSdkRuntimeEnabled field is set.
     */
    @Override
    public boolean hasIsSdkRuntimeEnabled() {
      return instance.hasIsSdkRuntimeEnabled();
    }
    /**
     * Optional bool is_sdk_runtime_enabled = 3;
     * @return The isSdkRuntimeEnabled.
     */
    @Override
    public boolean getIsSdkRuntimeEnabled() {
      return instance.getIsSdkRuntimeEnabled();
    }
    /**
     * Optional bool is_sdk_runtime_enabled = 3;
     * @param value The isSdkRuntimeEnabled to set.
     * @return This builder for chaining.
     */
    public Builder setIsSdkRuntimeEnabled(boolean value) {
      copyOnWrite();
      instance.setIsSdkRuntimeEnabled(value);
      return this;
    }
    /**
     * Optional bool is_sdk_runtime_enabled = 3;
     * @return This builder for chaining.
     */
    public Builder clearIsSdkRuntimeEnabled() {
      copyOnWrite();
      instance.clearIsSdkRuntimeEnabled();
      return this;
    }

    /**
     * Optional int32 api_duration_ms = 4;
     * @return Whether the apiDurationMs field is set.
     */
    @Override
    public boolean hasApiDurationMs() {
      return instance.hasApiDurationMs();
    }
    /**
     * Optional int32 api_duration_ms = 4;
     * @return The apiDurationMs.
     */
    @Override
    public int getApiDurationMs() {
      return instance.getApiDurationMs();
    }
    /**
     * Optional int32 api_duration_ms = 4;
     * @param value The apiDurationMs to set.
     * @return This builder for chaining.
     */
    public Builder setApiDurationMs(int value) {
      copyOnWrite();
      instance.setApiDurationMs(value);
      return this;
    }
    /**
     * Optional int32 api_duration_ms = 4;
     * @return This builder for chaining.
     */
    public Builder clearApiDurationMs() {
      copyOnWrite();
      instance.clearApiDurationMs();
      return this;
    }

    /**
     * Optional bool has_network_access = 5;
     * @return Whether the hasNetworkAccess field is set.
     */
    @Override
    public boolean hasHasNetworkAccess() {
      return instance.hasHasNetworkAccess();
    }
    /**
     * Optional bool has_network_access = 5;
     * @return The hasNetworkAccess.
     */
    @Override
    public boolean getHasNetworkAccess() {
      return instance.getHasNetworkAccess();
    }
    /**
     * Optional bool has_network_access = 5;
     * @param value The hasNetworkAccess to set.
     * @return This builder for chaining.
     */
    public Builder setHasNetworkAccess(boolean value) {
      copyOnWrite();
      instance.setHasNetworkAccess(value);
      return this;
    }
    /**
     * Optional bool has_network_access = 5;
     * @return This builder for chaining.
     */
    public Builder clearHasNetworkAccess() {
      copyOnWrite();
      instance.clearHasNetworkAccess();
      return this;
    }
  }
  @SuppressWarnings("unchecked")
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AdServicesCallEventData();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "apiName_",
            AdServicesApiName.internalGetVerifier(),
            "resultCode_",
            AdServicesResultCode.internalGetVerifier(),
            "isSdkRuntimeEnabled_",
            "apiDurationMs_",
            "hasNetworkAccess_",
          };
          String info =
              "\u0004\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u180c\u0000\u0002" +
              "\u180c\u0001\u0003\u1007\u0002\u0004\u1004\u0003\u0005\u1007\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<AdServicesCallEventData> parser = PARSER;
        if (parser == null) {
          synchronized (AdServicesCallEventData.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AdServicesCallEventData>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final AdServicesCallEventData DEFAULT_INSTANCE;
  static {
    AdServicesCallEventData defaultInstance = new AdServicesCallEventData();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      AdServicesCallEventData.class, defaultInstance);
  }

  public static AdServicesCallEventData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AdServicesCallEventData> PARSER;

  public static com.google.protobuf.Parser<AdServicesCallEventData> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
