/*
 * Runs SampleIsolatedService under Robolectric with this test in the ODP host's place. An OdpHost
 * supplies in-memory remote-data and federated-compute binders inside a RequestToken, and each
 * worker callback is caught by an Answer future. The first test drives one worker through execute
 * requests, a download and a training-example request, checking the scheduled TrainingOptions, the
 * log rows, the retained keys and the decoded tf.Example features. The second builds
 * SampleIsolatedWorker directly, with no scheduler or with missing, broken or failing remote data,
 * and maps each case to its IsolatedServiceException error code. Remote data is a MapStore of
 * comma-separated rows built by row.
 */
package com.google.android.libraries.internal.sampleads.odp;

import static android.adservices.ondevicepersonalization.Constants.DATA_ACCESS_OP_REMOTE_DATA_LOOKUP;
import static android.adservices.ondevicepersonalization.Constants.EXTRA_LOOKUP_KEYS;
import static android.adservices.ondevicepersonalization.Constants.EXTRA_RESULT;
import static com.google.common.truth.Truth.assertThat;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.adservices.ondevicepersonalization.DownloadCompletedInput;
import android.adservices.ondevicepersonalization.DownloadCompletedOutput;
import android.adservices.ondevicepersonalization.ExecuteInput;
import android.adservices.ondevicepersonalization.ExecuteInputParcel;
import android.adservices.ondevicepersonalization.ExecuteOutput;
import android.adservices.ondevicepersonalization.IsolatedServiceException;
import android.adservices.ondevicepersonalization.IsolatedWorker;
import android.adservices.ondevicepersonalization.KeyValueStore;
import android.adservices.ondevicepersonalization.RequestToken;
import android.adservices.ondevicepersonalization.TrainingExampleRecord;
import android.adservices.ondevicepersonalization.TrainingExamplesInput;
import android.adservices.ondevicepersonalization.TrainingExamplesOutput;
import android.adservices.ondevicepersonalization.UserData;
import android.adservices.ondevicepersonalization.aidl.IDataAccessService;
import android.adservices.ondevicepersonalization.aidl.IDataAccessServiceCallback;
import android.adservices.ondevicepersonalization.aidl.IFederatedComputeCallback;
import android.adservices.ondevicepersonalization.aidl.IFederatedComputeService;
import android.adservices.ondevicepersonalization.aidl.IIsolatedModelService;
import android.content.ContentValues;
import android.federatedcompute.common.TrainingOptions;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.os.PersistableBundle;
import android.os.RemoteException;
import com.android.ondevicepersonalization.internal.util.ByteArrayParceledSlice;
import com.android.ondevicepersonalization.internal.util.PersistableBundleUtils;
import com.google.common.util.concurrent.SettableFuture;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.tensorflow.example.Example;
import org.tensorflow.example.Feature;

/** The test is the ODP host of {@link SampleIsolatedService}. */
@RunWith(RobolectricTestRunner.class)
public final class SampleIsolatedServiceTest {
  /**
   * Both tests reuse this request unchanged, so the error codes in the second test depend only on
   * the remote data given to each worker.
   */
  private static final TrainingExamplesInput TRAINING_INPUT =
      new TrainingExamplesInput("criteo_app_test_task", "task", null, "collection");

  @Test
  public void hostRequest_executesKeepsDownloadsAndGivesTrainingExamples() throws Exception {
    OdpHost host = new OdpHost();
    // Keys example0 to example999 hold row(i), so the index i is the first field of each row; the
    // training checks below read that field back as int-feature-1 and derive the expected label
    // from it.
    for (int i = 0; i < 1000; i++) {
      host.remoteData.data.put("example" + i, row(i));
    }
    // The RequestToken is built with ReflectionHelpers around the host's two binders. The model
    // service and user data are null, so everything below has to work without them.
    IsolatedWorker worker =
        Robolectric.setupService(SampleIsolatedService.class)
            .onRequest(
                ReflectionHelpers.callConstructor(
                    RequestToken.class,
                    ClassParameter.from(IDataAccessService.class, host.dataAccess),
                    ClassParameter.from(IFederatedComputeService.class, host.fcService),
                    ClassParameter.from(IIsolatedModelService.class, null),
                    ClassParameter.from(UserData.class, null)));

    // The client's own scheduling parameters for the Play Games app.
    ExecuteOutput scheduled =
        execute(
            worker,
            ScheduleTrainingAppParamsUtil.createScheduleTrainingAppParams(
                RuntimeEnvironment.getApplication(),
                "com.google.android.play.games",
                Duration.ofHours(1)));
    // Scheduling is checked twice: once in the row logged by the worker and once in the
    // TrainingOptions that the host's federated-compute binder captured.
    assertThat(onlyRow(scheduled).getAsString("event")).isEqualTo("schedule_training");
    // get(0) needs the execute above to have scheduled at least once; a failed schedule would
    // throw IndexOutOfBoundsException here, not fail an assertion.
    TrainingOptions options = host.scheduled.get(0);
    assertThat(options.getPopulationName()).isEqualTo("pga_test_task");
    assertThat(options.getTrainingInterval().getSchedulingMode()).isEqualTo(2);
    // 3_600_000 ms is the Duration.ofHours(1) passed above: 60 × 60 × 1000.
    assertThat(options.getTrainingInterval().getMinimumIntervalMillis()).isEqualTo(3_600_000L);

    // Each known operation_type is expected to give exactly one log row; onlyRow fails on zero
    // rows or several.
    assertThat(onlyRow(execute(worker, operation("record_ad_impression"))).getAsString("event"))
        .isEqualTo("impression");
    PersistableBundle click = operation("record_ad_click");
    // Extra keys ride along in the same bundle; the value 3 is expected back unchanged in the
    // click row.
    click.putInt("click_source", 3);
    ContentValues clickRow = onlyRow(execute(worker, click));
    assertThat(clickRow.getAsString("event")).isEqualTo("click");
    assertThat(clickRow.getAsInteger("click_source")).isEqualTo(3);
    // An unknown operation still succeeds, since answer.get would throw on an error, but it
    // carries no request log record.
    assertThat(execute(worker, operation("unknown")).getRequestLogRecord()).isNull();

    MapStore downloaded = new MapStore();
    downloaded.data.put("kept", new byte[] {1});
    // A key whose value is null counts as a key without data, and only "kept" is expected among
    // the retained keys.
    downloaded.data.put("empty", null);
    Answer<DownloadCompletedOutput> download = new Answer<>();
    worker.onDownloadCompleted(
        new DownloadCompletedInput.Builder().setDownloadedContents(downloaded).build(), download);
    assertThat(download.get().getRetainedKeys()).containsExactly("kept");

    Answer<TrainingExamplesOutput> training = new Answer<>();
    worker.onTrainingExamples(TRAINING_INPUT, training);
    List<TrainingExampleRecord> records = training.get().getTrainingExampleRecords();
    // The worker returns a batch of any size from 0 to 300. The loop checks whatever came back, so
    // an empty batch passes trivially.
    assertThat(records.size()).isAtMost(300);
    for (int i = 0; i < records.size(); i++) {
      // Resumption tokens are expected in record order, as UTF-8 "token0", "token1" and so on.
      assertThat(new String(records.get(i).getResumptionToken(), UTF_8)).isEqualTo("token" + i);
      Map<String, Feature> features =
          Example.parseFrom(records.get(i).getTrainingExample()).getFeatures().getFeatureMap();
      // 40 features for a 40-field row: the label plus 39 fields. int-feature-k holds field k − 1,
      // so int-feature-13 is "12", and categorical-feature-39 is field 38, "c38".
      assertThat(features).hasSize(40);
      long key = features.get("int-feature-1").getInt64List().getValue(0);
      // Worked example: row 4 ends in "1", so clicked is (4 + 1) % 2 = 1. Row 3 ends in an empty
      // field, which reads as 0, and (3 + 1) % 2 = 0.
      assertThat(features.get("clicked").getInt64List().getValue(0)).isEqualTo((key + 1) % 2);
      assertThat(features.get("int-feature-13").getInt64List().getValue(0)).isEqualTo(12);
      assertThat(features.get("categorical-feature-39").getBytesList().getValue(0).toStringUtf8())
          .isEqualTo("c38");
    }
  }

  @Test
  public void missingSchedulerOrData_andFailures_giveNullOrTheirErrorCodes() throws Exception {
    // The null first argument is what the test name calls a missing scheduler. A known operation
    // then answers with a null output rather than an error.
    SampleIsolatedWorker noScheduler = new SampleIsolatedWorker(null, new MapStore());
    assertThat(execute(noScheduler, operation("record_ad_impression"))).isNull();

    MapStore badRows = new MapStore();
    for (int i = 0; i < 1000; i++) {
      // Enough keys for the worker to draw from, but every row has a non-number in the middle. A
      // draw of any row is expected to fail with code 52.
      badRows.data.put("example" + i, "1,x,2".getBytes(UTF_8));
    }

    assertThat(trainingErrorCode(null)).isEqualTo(50);
    // Both failing stores throw from get, and only the exception type differs, so the worker must
    // tell them apart by type: 51 here, 54 below.
    assertThat(trainingErrorCode(failingStore(new UnsupportedOperationException()))).isEqualTo(51);
    assertThat(trainingErrorCode(badRows)).isEqualTo(52);
    assertThat(trainingErrorCode(new MapStore())).isEqualTo(53);
    // The platform's remote data throws IllegalStateException when the ODP module fails.
    assertThat(trainingErrorCode(failingStore(new IllegalStateException()))).isEqualTo(54);
  }

  /** A row of 40 fields; the label of odd rows is an empty last field, which reads as 0. */
  private static byte[] row(int i) {
    // Worked example: row(3) is "3,1,2,…,12,c13,…,c38," and row(4) is the same apart from its
    // first field, with a last field of "1".
    StringBuilder row = new StringBuilder().append(i);
    for (int field = 1; field < 39; field++) {
      // Fields 1–12 are numbers equal to their position; fields 13–38 are the strings "c13" to
      // "c38".
      row.append(',').append(field < 13 ? String.valueOf(field) : "c" + field);
    }
    return row.append(',').append(i % 2 == 0 ? "1" : "").toString().getBytes(UTF_8);
  }

  private static PersistableBundle operation(String operationType) {
    PersistableBundle params = new PersistableBundle();
    params.putString("operation_type", operationType);
    return params;
  }

  /**
   * Serializes params the way a worker receives them: as bytes in a ByteArrayParceledSlice inside
   * an ExecuteInputParcel, with a fixed app package. A worker error comes out of get as an
   * ExecutionException.
   */
  private static ExecuteOutput execute(IsolatedWorker worker, PersistableBundle params)
      throws Exception {
    Answer<ExecuteOutput> answer = new Answer<>();
    worker.onExecute(
        new ExecuteInput(
            new ExecuteInputParcel.Builder()
                .setAppPackageName("com.example.app")
                .setSerializedAppParams(
                    new ByteArrayParceledSlice(PersistableBundleUtils.toByteArray(params)))
                .build()),
        answer);
    return answer.get();
  }

  private static ContentValues onlyRow(ExecuteOutput output) {
    // A null log record throws NullPointerException here before any size check.
    assertThat(output.getRequestLogRecord().getRows()).hasSize(1);
    return output.getRequestLogRecord().getRows().get(0);
  }

  /** A draw of no examples reads no data and succeeds, so such an answer is asked for again. */
  private static int trainingErrorCode(KeyValueStore remoteData) throws Exception {
    SampleIsolatedWorker worker = new SampleIsolatedWorker(null, remoteData);
    // A successful attempt must return no records, because a non-empty success fails the assertion
    // and is not caught. The first error's code is returned, and five empty successes in a row
    // fail the test.
    for (int attempt = 0; attempt < 5; attempt++) {
      Answer<TrainingExamplesOutput> answer = new Answer<>();
      worker.onTrainingExamples(TRAINING_INPUT, answer);
      try {
        assertThat(answer.get().getTrainingExampleRecords()).isEmpty();
      } catch (ExecutionException e) {
        // Answer.onError puts the worker's IsolatedServiceException in the future, so it arrives
        // here as the cause.
        return ((IsolatedServiceException) e.getCause()).getErrorCode();
      }
    }
    throw new AssertionError("no error in 5 requests");
  }

  private static KeyValueStore failingStore(RuntimeException failure) {
    // Only get throws; keySet is inherited and returns the empty map's keys.
    return new MapStore() {
      @Override
      public byte[] get(String key) {
        throw failure;
      }
    };
  }

  /** A key-value store of the host; a null value is a key without data. */
  private static class MapStore implements KeyValueStore {
    /**
     * Left open to the tests so rows can be put in directly. keySet returns this map's live key
     * view.
     */
    final Map<String, byte[]> data = new HashMap<>();

    @Override
    public byte[] get(String key) {
      return data.get(key);
    }

    @Override
    public Set<String> keySet() {
      return data.keySet();
    }
  }

  /** The ODP host's services behind a request token: remote data and federated compute. */
  private static final class OdpHost {
    final MapStore remoteData = new MapStore();
    /**
     * Every TrainingOptions passed to schedule, in call order.
     */
    final List<TrainingOptions> scheduled = new ArrayList<>();

    /**
     * Answers on the calling thread through the callback. A lookup returns the key's bytes in a
     * ByteArrayParceledSlice, or null for a missing or null-valued key.
     */
    final IDataAccessService dataAccess =
        new IDataAccessService.Stub() {
          @Override
          public void onRequest(int operation, Bundle params, IDataAccessServiceCallback callback)
              throws RemoteException {
            Bundle result = new Bundle();
            if (operation == DATA_ACCESS_OP_REMOTE_DATA_LOOKUP) {
              byte[] value = remoteData.get(params.getString(EXTRA_LOOKUP_KEYS));
              result.putParcelable(
                  EXTRA_RESULT, value == null ? null : new ByteArrayParceledSlice(value));
            } else {
              // Every other operation code gets the key set. It is copied to a HashSet because
              // HashMap's keySet view is not Serializable.
              result.putSerializable(EXTRA_RESULT, new HashSet<>(remoteData.keySet()));
            }
            callback.onSuccess(result);
          }

          // Stats are ignored.
          @Override
          public void logApiCallStats(int apiName, long latencyMillis, int responseCode) {}
        };

    final IFederatedComputeService fcService =
        new IFederatedComputeService.Stub() {
          @Override
          public void schedule(TrainingOptions options, IFederatedComputeCallback callback)
              throws RemoteException {
            // Options are kept for the test's assertions and the schedule always succeeds.
            scheduled.add(options);
            callback.onSuccess();
          }

          @Override
          public void cancel(String populationName, IFederatedComputeCallback callback)
              throws RemoteException {
            // Cancel succeeds without removing anything from scheduled.
            callback.onSuccess();
          }
        };
  }

  /** The one answer of a worker: its result, or its error as the cause of ExecutionException. */
  private static final class Answer<T> implements OutcomeReceiver<T, IsolatedServiceException> {
    /**
     * Only the first set or setException takes effect; SettableFuture ignores a second answer.
     */
    private final SettableFuture<T> answer = SettableFuture.create();

    @Override
    public void onResult(T result) {
      answer.set(result);
    }

    @Override
    public void onError(IsolatedServiceException error) {
      answer.setException(error);
    }

    T get() throws Exception {
      // A worker that never answers fails with a TimeoutException after 5 seconds instead of
      // hanging the test.
      return answer.get(5, TimeUnit.SECONDS);
    }
  }
}
