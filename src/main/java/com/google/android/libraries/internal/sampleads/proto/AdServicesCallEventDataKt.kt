/*
 * Gives AdServicesCallEventData a Kotlin builder DSL. Dsl wraps a protobuf builder and exposes
 * five enum, Boolean or Int fields, each with a property, a clear method and a has method that
 * reports presence. copy runs the caller's block on a Dsl over toBuilder() and builds a new
 * message, leaving the receiver unchanged. Its top-level declarations join the sibling file's in
 * the JVM class AdServicesCallEventDataKtKt.
 */
@file:JvmName("AdServicesCallEventDataKtKt")
@file:JvmMultifileClass

package com.google.android.libraries.internal.sampleads.proto

/**
 * Protocol buffer for the AdServices call event data
 */
public object AdServicesCallEventDataKt {
  /**
   * Keeps no state beyond _builder, and every accessor forwards to it.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData.Builder
  ) {
    /**
     * PublishedApi lets the public inline copy and adServicesCallEventData call _create and
     * _build, and JvmSynthetic hides them from Java.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData = _builder.build()

    /**
     * An unset field reads as its default value, so check hasApiName before treating the result as
     * a recorded API. clearApiName restores that default and makes hasApiName false.
     */
    public var apiName: com.google.android.libraries.internal.sampleads.proto.AdServicesApiName
      @JvmName("getApiName")
      get() = _builder.getApiName()
      @JvmName("setApiName")
      set(value) {
        _builder.setApiName(value)
      }
    public fun clearApiName() {
      _builder.clearApiName()
    }
    /**
     * @return Whether the apiName field is set.
     */
    public fun hasApiName(): kotlin.Boolean {
      return _builder.hasApiName()
    }

    /**
     * Follows the same presence rule as apiName: a default result code counts as recorded only
     * when hasResultCode() is true.
     */
    public var resultCode: com.google.android.libraries.internal.sampleads.proto.AdServicesResultCode
      @JvmName("getResultCode")
      get() = _builder.getResultCode()
      @JvmName("setResultCode")
      set(value) {
        _builder.setResultCode(value)
      }
    public fun clearResultCode() {
      _builder.clearResultCode()
    }
    /**
     * @return Whether the resultCode field is set.
     */
    public fun hasResultCode(): kotlin.Boolean {
      return _builder.hasResultCode()
    }

    /**
     * Reading false cannot distinguish an explicit false from an unset field, but
     * hasIsSdkRuntimeEnabled can.
     */
    public var isSdkRuntimeEnabled: kotlin.Boolean
      @JvmName("getIsSdkRuntimeEnabled")
      get() = _builder.getIsSdkRuntimeEnabled()
      @JvmName("setIsSdkRuntimeEnabled")
      set(value) {
        _builder.setIsSdkRuntimeEnabled(value)
      }
    public fun clearIsSdkRuntimeEnabled() {
      _builder.clearIsSdkRuntimeEnabled()
    }
    /**
     * @return Whether the isSdkRuntimeEnabled field is set.
     */
    public fun hasIsSdkRuntimeEnabled(): kotlin.Boolean {
      return _builder.hasIsSdkRuntimeEnabled()
    }

    /**
     * Milliseconds are stored in an Int whose largest value, 2,147,483,647, is about 24.8 days. A
     * Long duration passed through toInt() wraps once it exceeds that.
     */
    public var apiDurationMs: kotlin.Int
      @JvmName("getApiDurationMs")
      get() = _builder.getApiDurationMs()
      @JvmName("setApiDurationMs")
      set(value) {
        _builder.setApiDurationMs(value)
      }
    public fun clearApiDurationMs() {
      _builder.clearApiDurationMs()
    }
    /**
     * @return Whether the apiDurationMs field is set.
     */
    public fun hasApiDurationMs(): kotlin.Boolean {
      return _builder.hasApiDurationMs()
    }

    /**
     * Because the field's own name starts with has, this property returns its value, while
     * presence is reported by hasHasNetworkAccess.
     */
    public var hasNetworkAccess: kotlin.Boolean
      @JvmName("getHasNetworkAccess")
      get() = _builder.getHasNetworkAccess()
      @JvmName("setHasNetworkAccess")
      set(value) {
        _builder.setHasNetworkAccess(value)
      }
    public fun clearHasNetworkAccess() {
      _builder.clearHasNetworkAccess()
    }
    /**
     * @return Whether the hasNetworkAccess field is set.
     */
    public fun hasHasNetworkAccess(): kotlin.Boolean {
      return _builder.hasHasNetworkAccess()
    }
  }
}
/**
 * Example: event.copy { apiDurationMs = 120 } returns a new event with apiDurationMs set to 120
 * and every other field as in event, and event itself keeps its old duration.
 */
@kotlin.jvm.JvmSynthetic
@com.google.errorprone.annotations.CheckReturnValue
public inline fun com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData.copy(block: com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventDataKt.Dsl.() -> kotlin.Unit): com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData =
  com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
