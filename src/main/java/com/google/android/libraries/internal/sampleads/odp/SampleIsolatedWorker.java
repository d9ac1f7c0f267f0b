/*
 * Serves an on-device personalization isolated service. Download completions are answered at once
 * with the keys to retain. Execute and training-example requests are handed to a shared pool and
 * answered later through the given OutcomeReceiver. Execute requests go to one of three handlers
 * according to an operation string in the app params; each handler returns a one-row request log
 * record, and the schedule handler also registers a federated compute job. Training requests are
 * passed to TrainingExampleUtil, which reads the remote key-value store, and each kind of failure
 * is mapped to its own IsolatedServiceException status. The scheduler and the store may be null,
 * and affected requests then end with a null result or an error instead of throwing.
 */
package com.google.android.libraries.internal.sampleads.odp;

import android.adservices.ondevicepersonalization.DownloadCompletedInput;
import android.adservices.ondevicepersonalization.DownloadCompletedOutput;
import android.adservices.ondevicepersonalization.ExecuteInput;
import android.adservices.ondevicepersonalization.ExecuteOutput;
import android.adservices.ondevicepersonalization.FederatedComputeInput;
import android.adservices.ondevicepersonalization.FederatedComputeScheduler;
import android.adservices.ondevicepersonalization.IsolatedServiceException;
import android.adservices.ondevicepersonalization.IsolatedWorker;
import android.adservices.ondevicepersonalization.KeyValueStore;
import android.adservices.ondevicepersonalization.RequestLogRecord;
import android.adservices.ondevicepersonalization.TrainingExamplesInput;
import android.adservices.ondevicepersonalization.TrainingExamplesOutput;
import android.adservices.ondevicepersonalization.TrainingInterval;
import android.content.ContentValues;
import android.os.OutcomeReceiver;

import com.google.common.base.Preconditions;
import com.google.common.flogger.GoogleLogger;

import java.time.Duration;
import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Implementation of ODP service. */
class SampleIsolatedWorker implements IsolatedWorker {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private static final int THREAD_POOL_COUNT = 2;
  /**
   * Static, so every worker instance in the process shares this one pool of two threads, and tasks
   * queue while both threads are busy.
   */
  private static final ExecutorService EXECUTOR_SERVICE =
      Executors.newFixedThreadPool(THREAD_POOL_COUNT);

  private final FederatedComputeScheduler fcScheduler;
  private final KeyValueStore remoteData;

  /**
   * Null arguments are only logged here, not rejected. handleOnExecute and
   * handleOnTrainingExamples check these fields later and answer such requests without doing any
   * work.
   */
  SampleIsolatedWorker(FederatedComputeScheduler fcScheduler, KeyValueStore remoteData) {
    if (fcScheduler == null) {
      logger.atWarning().log("Federated Compute Scheduler missing");
    }
    this.fcScheduler = fcScheduler;

    if (remoteData == null) {
      logger.atWarning().log("Remote data missing");
    }
    this.remoteData = remoteData;
  }

  /** {@inheritDoc} */
  @Override
  public void onDownloadCompleted(
      DownloadCompletedInput input,
      OutcomeReceiver<DownloadCompletedOutput, IsolatedServiceException> receiver) {
    logger.atFine().log("onDownload() started.");
    // Runs on the calling thread, unlike the other two callbacks. Only downloaded keys whose
    // values are non-null are retained.
    DownloadCompletedOutput downloadResult =
        new DownloadCompletedOutput.Builder()
            .setRetainedKeys(getFilteredKeys(input.getDownloadedContents()))
            .build();
    receiver.onResult(downloadResult);
  }

  /** {@inheritDoc} */
  @Override
  public void onExecute(
      ExecuteInput input, OutcomeReceiver<ExecuteOutput, IsolatedServiceException> receiver) {
    logger.atFine().log("onExecute() started.");
    // Returns at once, and the receiver is called later from a pool thread, so no result exists
    // yet when this method returns.
    EXECUTOR_SERVICE.submit(() -> handleOnExecute(input, receiver));
  }

  /** {@inheritDoc} */
  @Override
  public void onTrainingExamples(
      TrainingExamplesInput input,
      OutcomeReceiver<TrainingExamplesOutput, IsolatedServiceException> receiver) {
    logger.atFine().log("onTrainingExamples() started.");
    // The input is not passed on, because examples are drawn from the remoteData store given at
    // construction and not from the request.
    EXECUTOR_SERVICE.submit(() -> handleOnTrainingExamples(receiver));
  }

  /**
   * Returns all keys of the given data whose key and value are both non-null.
   *
   * @param data Key:Value pairs retained within the local storage.
   */
  private List<String> getFilteredKeys(KeyValueStore data) {
    logger.atFine().log("getFilteredKeys() called.");
    List<String> filteredKeys = new ArrayList<>();
    // Each key is looked up again with get, so a listed key with a null value is dropped. For
    // example, keys a and b where only a has data give the list [a].
    for (String key : data.keySet()) {
      if (key != null && data.get(key) != null) {
        filteredKeys.add(key);
      }
    }
    return filteredKeys;
  }

  /**
   * Handles the {@code onExecute} operation on the worker thread pool.
   *
   * @param input The input data
   * @param receiver The callback to be invoked upon completion, providing the output or an error.
   */
  private void handleOnExecute(
      ExecuteInput input, OutcomeReceiver<ExecuteOutput, IsolatedServiceException> receiver) {
    try {
      logger.atFine().log("handleOnExecute() called.");

      // With no scheduler, every operation is answered with a null result, including impressions
      // and clicks that never use the scheduler.
      if (fcScheduler == null) {
        receiver.onResult(null);
        return;
      }

      Objects.requireNonNull(input);
      Objects.requireNonNull(input.getAppParams());

      // getString returns null for a missing key. Switching on null throws NullPointerException,
      // and the catch below turns it into a null result.
      String operationType = input.getAppParams().getString(Constants.OPERATION_KEY);
      switch (operationType) {
        case Constants.OPERATION_SCHEDULE_TRAINING:
          scheduleTrainingAndRecord(input, receiver);
          break;
        case Constants.OPERATION_RECORD_IMPRESSION:
          recordImpression(receiver);
          break;
        case Constants.OPERATION_RECORD_CLICK:
          recordClick(input, receiver);
          break;
        // An unknown operation still succeeds, with an output that carries no log record.
        default:
          logger.atWarning().log("Unknown operation type: %s, returning", operationType);
          ExecuteOutput result = new ExecuteOutput.Builder().build();
          receiver.onResult(result);
      }
    } catch (RuntimeException e) {
      logger.atWarning().withCause(e).log("handleOnExecute() failed.");
      receiver.onResult(null);
    }
  }

  private void scheduleTrainingAndRecord(
      ExecuteInput input, OutcomeReceiver<ExecuteOutput, IsolatedServiceException> receiver) {
    logger.atFine().log("scheduleTraining() called.");
    String populationName =
        input.getAppParams().getString(Constants.POPULATION_NAME_KEY);
    // Missing bundle keys read as 0 here. For example, with no interval key, intervalSeconds is 0,
    // so the intervalSeconds > 0 check throws IllegalArgumentException.
    int schedulingMode = input.getAppParams().getInt(Constants.SCHEDULING_MODE_KEY);
    long intervalSeconds =
        input.getAppParams().getLong(Constants.SCHEDULING_INTERVAL_KEY);
    // All checks run before schedule is called, so invalid params never register a job or produce
    // a log row.
    Preconditions.checkNotNull(populationName, "Population name is null");
    Preconditions.checkArgument(!populationName.isEmpty(), "Population name is empty");
    Preconditions.checkArgument(
        schedulingMode == Constants.SCHEDULING_MODE_ONE_OFF
            || schedulingMode == Constants.SCHEDULING_MODE_RECURRENT,
        "schedulingMode illegal value");
    Preconditions.checkArgument(intervalSeconds > 0, "intervalSeconds illegal value");
    logger.atFine().log(
        "Scheduling training for population: %s, mode: %d, interval seconds: %d",
        populationName, schedulingMode, intervalSeconds);

    FederatedComputeInput fcInput =
        new FederatedComputeInput.Builder().setPopulationName(populationName).build();
    TrainingInterval interval =
        applyMinimumInterval(new TrainingInterval.Builder(), Duration.ofSeconds(intervalSeconds))
            .setSchedulingMode(schedulingMode)
            .build();
    FederatedComputeScheduler.Params params = new FederatedComputeScheduler.Params(interval);
    // The log row is built only after schedule returns. If scheduling throws, handleOnExecute
    // reports a null result and nothing is logged.
    fcScheduler.schedule(params, fcInput);
    ContentValues scheduleTrainingRecord = new ContentValues();
    scheduleTrainingRecord.put(Constants.EVENT_KEY, Constants.EVENT_SCHEDULE_TRAINING);
    ExecuteOutput result =
        new ExecuteOutput.Builder()
            .setRequestLogRecord(new RequestLogRecord.Builder().addRow(scheduleTrainingRecord).build())
            .build();
    receiver.onResult(result);
  }

  /**
   * Sets the minimum interval on the builder and returns the builder for chaining.
   */
  private static TrainingInterval.Builder applyMinimumInterval(
      TrainingInterval.Builder builder, Duration duration) {
    return builder.setMinimumInterval(duration);
  }

  private void recordImpression(
      OutcomeReceiver<ExecuteOutput, IsolatedServiceException> receiver) {
    logger.atFine().log("recordImpression() called.");
    ContentValues impressionRecord = new ContentValues();
    impressionRecord.put(Constants.EVENT_KEY, Constants.EVENT_IMPRESSION);
    ExecuteOutput result =
        new ExecuteOutput.Builder()
            .setRequestLogRecord(new RequestLogRecord.Builder().addRow(impressionRecord).build())
            .build();
    receiver.onResult(result);
  }

  private void recordClick(
      ExecuteInput input, OutcomeReceiver<ExecuteOutput, IsolatedServiceException> receiver) {
    logger.atFine().log("recordClick() called.");
    ContentValues clickRecord = new ContentValues();
    clickRecord.put(Constants.EVENT_KEY, Constants.EVENT_CLICK);
    // A missing click source reads as 0 and is logged as 0 rather than rejected.
    int clickSource = input.getAppParams().getInt(Constants.CLICK_SOURCE_KEY);
    clickRecord.put(Constants.CLICK_SOURCE_KEY, clickSource);
    ExecuteOutput result =
        new ExecuteOutput.Builder()
            .setRequestLogRecord(new RequestLogRecord.Builder().addRow(clickRecord).build())
            .build();
    receiver.onResult(result);
  }

  /**
   * Handles the {@code onTrainingExamples} operation on the worker thread pool.
   *
   * @param receiver The callback to be invoked upon completion, providing the output or an error.
   */
  private void handleOnTrainingExamples(
      OutcomeReceiver<TrainingExamplesOutput, IsolatedServiceException> receiver) {
    try {
      logger.atFine().log("handleOnTrainingExamples() called.");
      // remoteData is fixed at construction, so a worker built without it fails every training
      // request with the same status.
      if (remoteData != null) {
        TrainingExamplesOutput examplesOutput =
            TrainingExampleUtil.buildTrainingExamplesOutput(remoteData);
        receiver.onResult(examplesOutput);
      } else {
        receiver.onError(
            new IsolatedServiceException(Constants.STATUS_NULL_KEY_VALUE_STORE));
      }
    } catch (ExampleDeserializationException e) {
      logger.atWarning().withCause(e).log(
          "handleOnTrainingExamples() failed deserializing examples.");
      receiver.onError(
          new IsolatedServiceException(Constants.STATUS_EXAMPLE_DESERIALIZATION_ERROR));
    } catch (RemoteDataNotPresentException e) {
      logger.atWarning().withCause(e).log("handleOnTrainingExamples() example not present.");
      receiver.onError(
          new IsolatedServiceException(Constants.STATUS_REMOTE_DATA_NOT_PRESENT_ERROR));
    } catch (IllegalStateException e) {
      logger.atWarning().withCause(e).log("handleOnTrainingExamples() odp module illegal state.");
      receiver.onError(
          new IsolatedServiceException(Constants.STATUS_ODP_ILLEGAL_STATE_ERROR));
    } catch (RuntimeException e) {
      logger.atWarning().withCause(e).log("handleOnTrainingExamples() failed other reasons.");
      receiver.onError(
          new IsolatedServiceException(Constants.STATUS_EXAMPLE_GENERATION_ERROR));
    }
  }
}
