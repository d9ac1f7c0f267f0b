/*
 * Kotlin DSL for building AuctionServerCallLog protobuf messages. Dsl wraps a message builder and
 * exposes its two message fields, sdkMetadata and auctionServerCallEventData, as properties with
 * clear, has and OrNull helpers. auctionServerCallLog and copy wrap a new or copied builder, run
 * the caller's block, then build. The OrNull extensions on AuctionServerCallLogOrBuilder turn an
 * unset field into null.
 */
package com.google.android.libraries.internal.sampleads.proto

import com.google.errorprone.annotations.CheckReturnValue

public object AuctionServerCallLogKt {
  /**
   * The private constructor means instances come only from _create. ProtoDslMarker stops an outer
   * Dsl's members from being called implicitly inside a nested DSL block.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLog.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline builders call this internal factory, and JvmSynthetic
       * hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLog.Builder): Dsl = Dsl(builder)
    }

    /**
     * Called only after the block has run, so the built message includes every assignment made
     * inside the block.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLog = _builder.build()

     /**
      * The getter reads through to the builder. For an unset message field, protobuf returns the
      * default instance rather than null, so use hasSdkMetadata or sdkMetadataOrNull to tell an
      * unset field from an empty one.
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
     * This is a member extension, so it is reachable only inside a DSL block. It delegates to the
     * AuctionServerCallLogOrBuilder extension below.
     */
    public val AuctionServerCallLogKt.Dsl.sdkMetadataOrNull: com.google.android.libraries.internal.sampleads.proto.SdkMetadata?
      get() = _builder.sdkMetadataOrNull

     public var auctionServerCallEventData: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData
      @JvmName("getAuctionServerCallEventData")
      get() = _builder.getAuctionServerCallEventData()
      @JvmName("setAuctionServerCallEventData")
      set(value) {
        _builder.setAuctionServerCallEventData(value)
      }
    public fun clearAuctionServerCallEventData() {
      _builder.clearAuctionServerCallEventData()
    }
    /**
     * @return Whether the auctionServerCallEventData field is set.
     */
    public fun hasAuctionServerCallEventData(): kotlin.Boolean {
      return _builder.hasAuctionServerCallEventData()
    }
    public val AuctionServerCallLogKt.Dsl.auctionServerCallEventDataOrNull: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData?
      get() = _builder.auctionServerCallEventDataOrNull

  }
}
@kotlin.jvm.JvmName("-initializeauctionServerCallLog")
@CheckReturnValue
public inline fun auctionServerCallLog(block: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLogKt.Dsl.() -> kotlin.Unit): com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLog =
  com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLogKt.Dsl._create(AuctionServerCallLog.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
@CheckReturnValue
public inline fun com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLog.copy(block: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLogKt.Dsl.() -> kotlin.Unit): com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLog =
  com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLogKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Example: if sdkMetadata was never set, hasSdkMetadata() is false and this yields null, whereas
 * getSdkMetadata() would return the default instance.
 */
public val com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLogOrBuilder.sdkMetadataOrNull: com.google.android.libraries.internal.sampleads.proto.SdkMetadata?
  get() = if (hasSdkMetadata()) getSdkMetadata() else null

public val com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLogOrBuilder.auctionServerCallEventDataOrNull: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData?
  get() = if (hasAuctionServerCallEventData()) getAuctionServerCallEventData() else null
