/*
 * Fetches the user's topics for a given SDK name from the AdServices Topics API and converts them
 * to a JSON array signal. collectSignal times one async getTopics request, gives the response to
 * the shared logging helper under the topics API name, and maps the same response through toJson.
 * Every request asks the API to record an observation for the SDK, so collecting this signal is
 * not read-only.
 */
package com.google.android.libraries.internal.sampleads.signals;

import android.content.Context;

import androidx.privacysandbox.ads.adservices.java.topics.TopicsManagerFutures;
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest;
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse;
import androidx.privacysandbox.ads.adservices.topics.Topic;

import com.google.android.libraries.internal.sampleads.customaudience.ApiLoggingUtil;
import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects the user's topics from the Topics API, recording an observation for the SDK. The
 * signal is an array of {taxonomyVersion, modelVersion, topicId} objects.
 */
public final class TopicsSignalCollector implements SignalCollector {

  private final TopicsManagerFutures topicsManager;
  /**
   * Sent as the request's SDK name on every call and fixed for the collector's lifetime.
   */
  private final String sdkName;
  private final AdServicesLogger adServicesLogger;

  private TopicsSignalCollector(
      TopicsManagerFutures topicsManager, String sdkName, AdServicesLogger adServicesLogger) {
    this.topicsManager = topicsManager;
    this.sdkName = sdkName;
    this.adServicesLogger = adServicesLogger;
  }

  /** Creates a collector that asks for topics as the SDK named {@code sdkName}. */
  public static SignalCollector create(
      Context context, String sdkName, AdServicesLogger adServicesLogger) {
    // Wraps the context's topics manager; sdkName is passed through unchanged.
    return new TopicsSignalCollector(TopicsManagerFutures.from(context), sdkName, adServicesLogger);
  }

  @Override
  public ListenableFuture<Object> collectSignal() {
    // Started before the request, so it is already running when the call goes out.
    Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
    // One request per collection; nothing is cached, so two collections make two API calls and
    // record two observations.
    ListenableFuture<GetTopicsResponse> response =
        topicsManager.getTopicsAsync(
            new GetTopicsRequest(sdkName, /* shouldRecordObservation= */ true));
    // A response with no topics is reported to the logger as empty, while the signal itself still
    // succeeds with an empty array.
    ApiLoggingUtil.addLoggingCallback(
        response,
        adServicesLogger,
        stopwatch,
        AdServicesApiName.API_NAME_GET_TOPICS,
        result -> result.getTopics().isEmpty(),
        MoreExecutors.newDirectExecutorService());
    return Futures.transform(
        response, TopicsSignalCollector::toJson, MoreExecutors.directExecutor());
  }

  /**
   * Returns Object so it fits the transform's ListenableFuture<Object>. Keeps the response's topic
   * order; with no topics the result is the empty array [], and with two topics it holds two
   * objects, each carrying the taxonomy version, model version and topic ID as JSON numbers.
   */
  private static Object toJson(GetTopicsResponse response) {
    List<JSONObject> topics = new ArrayList<>();
    for (Topic topic : response.getTopics()) {
      topics.add(
          new JSONObject(
              ImmutableMap.of(
                  "taxonomyVersion", topic.getTaxonomyVersion(),
                  "modelVersion", topic.getModelVersion(),
                  "topicId", topic.getTopicId())));
    }
    return new JSONArray(topics);
  }
}
