/*
 * Keeps named signal collectors and, per ad request, runs them all and merges their results into
 * one JSON object. Registration and collection both lock the manager, but collect holds the lock
 * only to snapshot the map, so collectors run unlocked and a registration made meanwhile does not
 * affect the request already running. Result keys follow registration order.
 */
package com.google.android.libraries.internal.sampleads.signals;

import com.google.common.collect.ImmutableMap;
import com.google.common.flogger.GoogleLogger;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Collects the signals of every registered collector for an ad request. */
public class SignalManager {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  /**
   * Insertion-ordered; re-registering a name replaces its collector but keeps the name's original
   * position.
   */
  private final Map<String, SignalCollector> collectors = new LinkedHashMap<>();

  /** Registers a collector under {@code name}, replacing any collector of the same name. */
  public synchronized void registerSignalCollector(String name, SignalCollector collector) {
    collectors.put(name, collector);
  }

  /**
   * Runs every registered collector and gathers their signals into one JSON object, keyed by the
   * names they were registered under. A collector that fails is left out; with no collector the
   * object is empty.
   */
  public ListenableFuture<JSONObject> collect() {
    ImmutableMap<String, SignalCollector> registered;
    synchronized (this) {
      // The snapshot fixes both the set of collectors and the key order the merge relies on; the
      // immutable copy keeps the LinkedHashMap's order.
      registered = ImmutableMap.copyOf(collectors);
    }
    List<ListenableFuture<Object>> signals = new ArrayList<>();
    // Each collector is started on the calling thread, one after another.
    for (SignalCollector collector : registered.values()) {
      // A collector that throws gives a failed future instead.
      signals.add(Futures.submitAsync(collector::collectSignal, MoreExecutors.directExecutor()));
    }
    // successfulAsList does not fail when an input fails; it puts null in that slot, so the merged
    // future completes once every collector has finished either way.
    return Futures.transform(
        Futures.successfulAsList(signals),
        values -> {
          Map<String, Object> merged = new LinkedHashMap<>();
          int i = 0;
          for (String name : registered.keySet()) {
            // values lines up with keySet by index because both come from the same snapshot: with
            // a, b, c registered and b failed, values is [va, null, vc] and the result is {"a":
            // va, "c": vc}. A collector whose future succeeds with null is dropped the same way.
            Object value = values.get(i++);
            if (value == null) {
              logger.atWarning().log("Signal %s was not collected", name);
            } else {
              merged.put(name, value);
            }
          }
          return new JSONObject(merged);
        },
        MoreExecutors.directExecutor());
  }
}
