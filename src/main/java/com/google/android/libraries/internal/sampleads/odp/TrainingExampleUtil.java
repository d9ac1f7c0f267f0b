/*
 * Turns comma-separated rows, read from a KeyValueStore under keys example0 to example999, into
 * TensorFlow Example protos wrapped in TrainingExampleRecords. buildTrainingExamplesOutput picks a
 * random record count. buildTrainingExampleRecord picks a random key for each record and parses
 * each key at most once per call through a cache. convertToExample maps row columns to named int,
 * categorical and label features. Missing rows and unparsable rows surface as the two exception
 * types that the public methods declare.
 */
package com.google.android.libraries.internal.sampleads.odp;

import android.adservices.ondevicepersonalization.KeyValueStore;
import android.adservices.ondevicepersonalization.TrainingExampleRecord;
import android.adservices.ondevicepersonalization.TrainingExamplesOutput;

import com.google.common.base.Strings;
import com.google.common.flogger.GoogleLogger;
import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.tensorflow.example.BytesList;
import org.tensorflow.example.Example;
import org.tensorflow.example.Feature;
import org.tensorflow.example.Features;
import org.tensorflow.example.Int64List;

/** Util class for building Training Examples. */
final class TrainingExampleUtil {
  /**
   * Columns before this index are integer features, so int-feature-1 to int-feature-13 come from
   * columns 0 to 12.
   */
  private static final Integer TRAINING_EXAMPLE_INDEX_INT_FEATURES = 13;
  /**
   * Categorical features come from columns 13 to 38, and this index is also the clicked label
   * column, so a row needs at least 40 fields.
   */
  private static final Integer TRAINING_EXAMPLE_INDEX_CATEGORICAL_FEATURES = 39;
  /**
   * Inclusive upper bound on the number of records per output.
   */
  private static final Integer TRAINING_EXAMPLE_NUM_RECORDS = 300;
  /**
   * Keys are drawn from 0 up to this value minus one.
   */
  private static final Integer NUM_EXAMPLE_PER_DATASET = 1000;
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  private TrainingExampleUtil() {}

  /** Builds TrainingExamplesOutput with a random number of randomly chosen records. */
  public static TrainingExamplesOutput buildTrainingExamplesOutput(KeyValueStore remoteData)
      throws ExampleDeserializationException, RemoteDataNotPresentException {
    TrainingExamplesOutput.Builder resultBuilder = new TrainingExamplesOutput.Builder();
    Random rand = new Random();
    // nextInt(301) yields 0 to 300, so the output may contain no records.
    int numExample = rand.nextInt(TRAINING_EXAMPLE_NUM_RECORDS + 1);
    List<TrainingExampleRecord> records = buildTrainingExampleRecord(numExample, remoteData);
    for (TrainingExampleRecord record : records) {
      resultBuilder.addTrainingExampleRecord(record);
    }
    return resultBuilder.build();
  }

  public static List<TrainingExampleRecord> buildTrainingExampleRecord(
      int numExample, KeyValueStore remoteData)
      throws ExampleDeserializationException, RemoteDataNotPresentException {
    HashMap<Integer, Example> exampleCache = new HashMap<>();
    Random rand = new Random();
    List<TrainingExampleRecord> records = new ArrayList<>();
    for (int count = 0; count < numExample; count++) {
      // Keys can repeat, so the same example can appear in several records. The cache makes each
      // distinct key be read and parsed only once per call.
      int key = rand.nextInt(NUM_EXAMPLE_PER_DATASET);
      Example example;
      if (exampleCache.containsKey(key)) {
        example = exampleCache.get(key);
      } else {
        byte[] serializedExampleBytes =
            remoteData.get(String.format(Locale.ENGLISH, "example%d", key));
        // One missing key aborts the whole batch, and no partial list is returned.
        if (serializedExampleBytes == null) {
          throw new RemoteDataNotPresentException(
              String.format(Locale.ENGLISH, "No example present for example%d", key));
        }
        String serializedExampleString =
            new String(serializedExampleBytes, StandardCharsets.UTF_8);
        example = convertToExample(serializedExampleString);
        exampleCache.put(key, example);
      }

      // The token follows the record's position, not its key: the third record gets token2
      // whichever example it holds.
      TrainingExampleRecord record =
          new TrainingExampleRecord.Builder()
              .setTrainingExample(example.toByteArray())
              // Sets a resumption token identifying the record's position.
              .setResumptionToken(String.format(Locale.ENGLISH, "token%d", count).getBytes())
              .build();
      records.add(record);
    }
    logger.atFine().log("onTrainingExample() generates %d examples.", records.size());
    return records;
  }

  private static Example convertToExample(String serializedExample)
      throws ExampleDeserializationException {
    try {
      // A limit of -1 keeps trailing empty fields, so a row ending in commas keeps its full column
      // count and empty cells arrive as empty strings.
      String[] splitExample = serializedExample.split(",", -1);
      Features.Builder featuresBuilder = Features.newBuilder();
      // The label comes from column 39, which follows the 39 feature columns.
      featuresBuilder.putFeature("clicked", convertLongToFeature(splitExample[TRAINING_EXAMPLE_INDEX_CATEGORICAL_FEATURES]));
      int count = 0;
      for (; count < TRAINING_EXAMPLE_INDEX_INT_FEATURES; count++) {
        featuresBuilder.putFeature(
            String.format(Locale.ENGLISH, "int-feature-%d", count + 1),
            convertLongToFeature(splitExample[count]));
      }
      // count carries over from the first loop, so this loop starts at column 13 and names it
      // categorical-feature-14. Feature numbers are always the column index plus one.
      for (; count < TRAINING_EXAMPLE_INDEX_CATEGORICAL_FEATURES; count++) {
        featuresBuilder.putFeature(
            String.format(Locale.ENGLISH, "categorical-feature-%d", count + 1),
            convertStringToFeature(splitExample[count]));
      }
      return Example.newBuilder().setFeatures(featuresBuilder.build()).build();
    } catch (RuntimeException e) {
      throw new ExampleDeserializationException(e);
    }
  }

  /** Converts given String value to tf.Example.Feature. */
  private static Feature convertStringToFeature(String value) {
    BytesList.Builder bytesListBuilder = BytesList.newBuilder();
    String nonNullValue = Strings.nullToEmpty(value);
    // An empty cell still yields a one-element BytesList holding an empty string.
    bytesListBuilder.addValue(ByteString.copyFromUtf8(nonNullValue));
    return Feature.newBuilder().setBytesList(bytesListBuilder.build()).build();
  }

  /** Converts given String value to tf.example.Feature. */
  private static Feature convertLongToFeature(String value) {
    // An empty cell becomes 0, and "42" becomes 42. Any other non-numeric text throws
    // NumberFormatException, which convertToExample wraps.
    long longValue = value.isEmpty() ? 0L : Long.parseLong(value);
    return Feature.newBuilder()
        .setInt64List(Int64List.newBuilder().addValue(longValue).build())
        .build();
  }

  public static int getNumExamplePerDataSet() {
    return NUM_EXAMPLE_PER_DATASET;
  }
}
