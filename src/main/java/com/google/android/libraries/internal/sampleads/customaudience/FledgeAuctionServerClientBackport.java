/*
 * Declares an empty final class with no members or behavior.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

public final class FledgeAuctionServerClientBackport {}
