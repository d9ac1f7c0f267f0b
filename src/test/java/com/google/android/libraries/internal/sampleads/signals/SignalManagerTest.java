/*
 * Checks that SignalManager.collect runs every registered collector and merges their values into
 * one JSON object keyed by signal name. A failed future and a thrown exception each leave only
 * their own name out, and a name registered twice keeps the later collector's value. With no
 * collectors, collect gives an empty object.
 */
package com.google.android.libraries.internal.sampleads.signals;

import static com.google.common.truth.Truth.assertThat;

import com.google.common.util.concurrent.Futures;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class SignalManagerTest {

  private final SignalManager signalManager = new SignalManager();

  @Test
  public void collect_mergesSignalsByNameAndLeavesOutFailures() throws Exception {
    signalManager.registerSignalCollector(
        "topics", () -> Futures.immediateFuture(new JSONArray().put(7)));
    signalManager.registerSignalCollector(
        "adid", () -> Futures.immediateFailedFuture(new SecurityException("no permission")));
    signalManager.registerSignalCollector(
        "appsetid",
        () -> {
          throw new IllegalStateException("unavailable");
        });
    // Two collectors for "gender": only the later value, "m", is expected in the result.
    signalManager.registerSignalCollector("gender", () -> Futures.immediateFuture("f"));
    signalManager.registerSignalCollector("gender", () -> Futures.immediateFuture("m"));

    assertThat(signalManager.collect().get().toString())
        .isEqualTo("{\"topics\":[7],\"gender\":\"m\"}");
  }

  @Test
  public void collect_withoutCollectors_givesEmptyObject() throws Exception {
    assertThat(signalManager.collect().get().length()).isEqualTo(0);
  }
}
