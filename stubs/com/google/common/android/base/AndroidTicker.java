// Stand-in for com.google.common.android.base.AndroidTicker (not served): a Guava Ticker over the
// Android clock.
package com.google.common.android.base;

import android.os.SystemClock;
import com.google.common.base.Ticker;

/** A {@link Ticker} reading {@link SystemClock#elapsedRealtimeNanos()}. */
public final class AndroidTicker extends Ticker {
  private static final AndroidTicker SYSTEM_TICKER = new AndroidTicker();

  private AndroidTicker() {}

  /** Returns the ticker over the elapsed-realtime clock, which keeps counting in deep sleep. */
  public static Ticker systemTicker() {
    return SYSTEM_TICKER;
  }

  @Override
  public long read() {
    return SystemClock.elapsedRealtimeNanos();
  }
}
