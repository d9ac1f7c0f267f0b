/*
 * Builds a fresh AdServicesApiCallLog. The caller's block runs on a Dsl over newBuilder(), then
 * _build produces the message, and any field the block does not set stays unset.
 */
@file:JvmName("AdServicesApiCallLogKtKt")
@file:JvmMultifileClass

package com.google.android.libraries.internal.sampleads.proto

import com.google.errorprone.annotations.CheckReturnValue

/**
 * JvmName fixes this function's name in the shared JVM facade class.
 */
@kotlin.jvm.JvmName("_initializeadServicesApiCallLog")
@CheckReturnValue
public inline fun adServicesApiCallLog(block: com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLogKt.Dsl.() -> kotlin.Unit): com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog =
  com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLogKt.Dsl._create(com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog.newBuilder()).apply { block() }._build()
