/*
 * Gives AuctionServerCallEventData a Kotlin builder DSL. Dsl wraps a protobuf builder and exposes
 * seven fields, each as a property with its own clear and has methods, and _build turns the
 * builder into an immutable message. Because the constructor is private, a Dsl can only be made
 * through _create. The file-level annotations name its JVM facade class
 * AuctionServerCallEventDataKtKt.
 */
@file:JvmName("AuctionServerCallEventDataKtKt")
@file:JvmMultifileClass

package com.google.android.libraries.internal.sampleads.proto

public object AuctionServerCallEventDataKt {
  /**
   * Holds nothing but _builder, and every property reads or writes it directly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData.Builder
  ) {
    /**
     * PublishedApi lets public inline functions call _create and _build after inlining, and
     * JvmSynthetic hides them from Java callers.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData.Builder): Dsl = Dsl(builder)
    }

    /**
     * build() captures the builder's current fields in a new message, and later changes to
     * _builder do not alter that message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData = _builder.build()

    /**
     * Reading an unset URI returns the field's default, so hasServerUri tells whether a URI was
     * actually recorded.
     */
    public var serverUri: kotlin.String
      @JvmName("getServerUri")
      get() = _builder.getServerUri()
      @JvmName("setServerUri")
      set(value) {
        _builder.setServerUri(value)
      }
    public fun clearServerUri() {
      _builder.clearServerUri()
    }
    /**
     * @return Whether the serverUri field is set.
     */
    public fun hasServerUri(): kotlin.Boolean {
      return _builder.hasServerUri()
    }

    /**
     * The HTTP and gRPC codes are separate fields with their own presence. Either, both or neither
     * may be set, and their has methods say which.
     */
    public var httpResponseCode: kotlin.Int
      @JvmName("getHttpResponseCode")
      get() = _builder.getHttpResponseCode()
      @JvmName("setHttpResponseCode")
      set(value) {
        _builder.setHttpResponseCode(value)
      }
    public fun clearHttpResponseCode() {
      _builder.clearHttpResponseCode()
    }
    /**
     * @return Whether the httpResponseCode field is set.
     */
    public fun hasHttpResponseCode(): kotlin.Boolean {
      return _builder.hasHttpResponseCode()
    }

    public var grpcResponseCode: kotlin.Int
      @JvmName("getGrpcResponseCode")
      get() = _builder.getGrpcResponseCode()
      @JvmName("setGrpcResponseCode")
      set(value) {
        _builder.setGrpcResponseCode(value)
      }
    public fun clearGrpcResponseCode() {
      _builder.clearGrpcResponseCode()
    }
    /**
     * @return Whether the grpcResponseCode field is set.
     */
    public fun hasGrpcResponseCode(): kotlin.Boolean {
      return _builder.hasGrpcResponseCode()
    }

    /**
     * Because this field is an enum, clearing it restores the enum's default and makes
     * hasSpecificErrorReason false.
     */
    public var specificErrorReason: com.google.android.libraries.internal.sampleads.proto.AuctionServerErrorReason
      @JvmName("getSpecificErrorReason")
      get() = _builder.getSpecificErrorReason()
      @JvmName("setSpecificErrorReason")
      set(value) {
        _builder.setSpecificErrorReason(value)
      }
    public fun clearSpecificErrorReason() {
      _builder.clearSpecificErrorReason()
    }
    /**
     * @return Whether the specificErrorReason field is set.
     */
    public fun hasSpecificErrorReason(): kotlin.Boolean {
      return _builder.hasSpecificErrorReason()
    }

    /**
     * An Int millisecond count tops out at 2,147,483,647, which is about 24.8 days.
     */
    public var serverCallDurationMs: kotlin.Int
      @JvmName("getServerCallDurationMs")
      get() = _builder.getServerCallDurationMs()
      @JvmName("setServerCallDurationMs")
      set(value) {
        _builder.setServerCallDurationMs(value)
      }
    public fun clearServerCallDurationMs() {
      _builder.clearServerCallDurationMs()
    }
    /**
     * @return Whether the serverCallDurationMs field is set.
     */
    public fun hasServerCallDurationMs(): kotlin.Boolean {
      return _builder.hasServerCallDurationMs()
    }

    /**
     * Byte counts in an Int top out at 2,147,483,647, just under 2 GiB, and a Long size passed
     * through toInt() wraps beyond that.
     */
    public var requestSizeBytes: kotlin.Int
      @JvmName("getRequestSizeBytes")
      get() = _builder.getRequestSizeBytes()
      @JvmName("setRequestSizeBytes")
      set(value) {
        _builder.setRequestSizeBytes(value)
      }
    public fun clearRequestSizeBytes() {
      _builder.clearRequestSizeBytes()
    }
    /**
     * @return Whether the requestSizeBytes field is set.
     */
    public fun hasRequestSizeBytes(): kotlin.Boolean {
      return _builder.hasRequestSizeBytes()
    }

    /**
     * Has the same Int range and presence rules as requestSizeBytes.
     */
    public var responseSizeBytes: kotlin.Int
      @JvmName("getResponseSizeBytes")
      get() = _builder.getResponseSizeBytes()
      @JvmName("setResponseSizeBytes")
      set(value) {
        _builder.setResponseSizeBytes(value)
      }
    /**
     * Clearing makes hasResponseSizeBytes false again. Setting 0 instead leaves it true, because
     * assigning any value marks the field present.
     */
    public fun clearResponseSizeBytes() {
      _builder.clearResponseSizeBytes()
    }
    /**
     * @return Whether the responseSizeBytes field is set.
     */
    public fun hasResponseSizeBytes(): kotlin.Boolean {
      return _builder.hasResponseSizeBytes()
    }
  }
}
