/*
 * Builds a new AdServicesCallEventData from scratch. The caller's block runs on a Dsl over
 * newBuilder(), and the result is then built.
 */
@file:JvmName("AdServicesCallEventDataKtKt")
@file:JvmMultifileClass

package com.google.android.libraries.internal.sampleads.proto

import com.google.errorprone.annotations.CheckReturnValue

/**
 * JvmName sets this function's name in the shared JVM facade class.
 */
@kotlin.jvm.JvmName("_initializeadServicesCallEventData")
@CheckReturnValue
public inline fun adServicesCallEventData(block: com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventDataKt.Dsl.() -> kotlin.Unit): com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData =
  com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventDataKt.Dsl._create(com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData.newBuilder()).apply { block() }._build()
