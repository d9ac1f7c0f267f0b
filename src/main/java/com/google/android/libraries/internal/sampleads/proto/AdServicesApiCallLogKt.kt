/*
 * Gives AdServicesApiCallLog a Kotlin builder DSL. Dsl wraps a protobuf builder and exposes
 * sdkMetadata and adservicesCallEventData as properties, each with clear, has and OrNull
 * companions, and _build turns the builder into an immutable message. The top-level copy starts
 * from toBuilder(), runs the caller's block on a Dsl and then builds, so the original message is
 * left unchanged. The file-level JvmName and JvmMultifileClass merge these top-level declarations
 * with the sibling file's into one JVM class, AdServicesApiCallLogKtKt.
 */
@file:JvmName("AdServicesApiCallLogKtKt")
@file:JvmMultifileClass

package com.google.android.libraries.internal.sampleads.proto

/**
 * Protocol buffer for the api call log data
 */
public object AdServicesApiCallLogKt {
  /**
   * Holds no state of its own, and every property and method reads or writes _builder directly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog.Builder
  ) {
    /**
     * PublishedApi lets the public inline copy and adServicesApiCallLog call _create and _build
     * once inlined, and JvmSynthetic hides both from Java callers.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog = _builder.build()

    /**
     * Reading an unset message field returns its default instance, not null, so use hasSdkMetadata
     * or sdkMetadataOrNull to tell absence apart.
     */
    public var sdkMetadata: com.google.android.libraries.internal.sampleads.proto.SdkMetadata
      @JvmName("getSdkMetadata")
      get() = _builder.getSdkMetadata()
      @JvmName("setSdkMetadata")
      set(value) {
        _builder.setSdkMetadata(value)
      }
    public fun clearSdkMetadata() {
      _builder.clearSdkMetadata()
    }
    /**
     * @return Whether the sdkMetadata field is set.
     */
    public fun hasSdkMetadata(): kotlin.Boolean {
      return _builder.hasSdkMetadata()
    }
    /**
     * Declared as a member extension so it is usable inside the DSL block. It resolves to the
     * top-level extension below because the builder implements AdServicesApiCallLogOrBuilder.
     */
    public val AdServicesApiCallLogKt.Dsl.sdkMetadataOrNull: com.google.android.libraries.internal.sampleads.proto.SdkMetadata?
      get() = _builder.sdkMetadataOrNull

    /**
     * Setting replaces the whole nested message. To change one of its fields, read it, copy it and
     * assign the result back.
     */
    public var adservicesCallEventData: com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData
      @JvmName("getAdservicesCallEventData")
      get() = _builder.getAdservicesCallEventData()
      @JvmName("setAdservicesCallEventData")
      set(value) {
        _builder.setAdservicesCallEventData(value)
      }
    public fun clearAdservicesCallEventData() {
      _builder.clearAdservicesCallEventData()
    }
    /**
     * @return Whether the adservicesCallEventData field is set.
     */
    public fun hasAdservicesCallEventData(): kotlin.Boolean {
      return _builder.hasAdservicesCallEventData()
    }
    public val AdServicesApiCallLogKt.Dsl.adservicesCallEventDataOrNull: com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData?
      get() = _builder.adservicesCallEventDataOrNull

  }
}
/**
 * Example: log.copy { clearSdkMetadata() } returns a new log that keeps the same
 * adservicesCallEventData and has no sdkMetadata, while log itself keeps both fields.
 */
@kotlin.jvm.JvmSynthetic
@com.google.errorprone.annotations.CheckReturnValue
public inline fun com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog.copy(block: com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLogKt.Dsl.() -> kotlin.Unit): com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog =
  com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLogKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null exactly when hasSdkMetadata() is false, and works on messages and builders alike.
 */
public val com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLogOrBuilder.sdkMetadataOrNull: com.google.android.libraries.internal.sampleads.proto.SdkMetadata?
  get() = if (hasSdkMetadata()) getSdkMetadata() else null
public val com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLogOrBuilder.adservicesCallEventDataOrNull: com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData?
  get() = if (hasAdservicesCallEventData()) getAdservicesCallEventData() else null
