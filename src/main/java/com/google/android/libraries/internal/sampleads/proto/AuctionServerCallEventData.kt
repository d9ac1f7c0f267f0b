/*
 * Two builder functions for AuctionServerCallEventData: one makes a new message and one derives a
 * modified copy. Both wrap a message builder in the Dsl, run the caller's block on it, then build.
 * The file annotations put both functions into a shared multifile JVM facade class named
 * AuctionServerCallEventDataKtKt.
 */
@file:JvmName("AuctionServerCallEventDataKtKt")
@file:JvmMultifileClass

package com.google.android.libraries.internal.sampleads.proto

import com.google.errorprone.annotations.CheckReturnValue

@kotlin.jvm.JvmName("-initializeauctionServerCallEventData")
@CheckReturnValue
public inline fun auctionServerCallEventData(block: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventDataKt.Dsl.() -> kotlin.Unit): com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData =
  com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventDataKt.Dsl._create(AuctionServerCallEventData.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so any field that the block leaves alone keeps the receiver's value.
 */
@CheckReturnValue
public inline fun AuctionServerCallEventData.copy(block: com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventDataKt.Dsl.() -> kotlin.Unit): com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData =
  com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
