/*
 * Holds the bundle keys and operation values sent to the isolated service, scheduling modes and
 * intervals, status codes, and the APEX package names with the minimum version codes that
 * ApexVersionCheckUtil compares against installed versions. It only supplies shared values and has
 * no behaviour.
 */
package com.google.android.libraries.internal.sampleads.odp;

/** Application specific constants. */
final class Constants {

  private Constants() {}

  // Keys of the scheduling parameters.
  public static final String POPULATION_NAME_KEY = "population_name";
  public static final String SCHEDULING_MODE_KEY = "scheduling_mode";
  public static final String SCHEDULING_INTERVAL_KEY = "scheduling_interval_seconds";

  public static final String EVENT_KEY = "event";
  public static final String EVENT_SCHEDULE_TRAINING = "schedule_training";
  public static final String EVENT_IMPRESSION = "impression";
  public static final String EVENT_CLICK = "click";

  /**
   * Key under which recordClick stores the int click source it was given.
   */
  public static final String CLICK_SOURCE_KEY = "click_source";
  /**
   * OdpClient sets this key to record_ad_impression or record_ad_click so the isolated service can
   * tell the requests apart.
   */
  public static final String OPERATION_KEY = "operation_type";
  public static final String OPERATION_RECORD_IMPRESSION = "record_ad_impression";
  public static final String OPERATION_RECORD_CLICK = "record_ad_click";
  public static final String OPERATION_SCHEDULE_TRAINING = "schedule_training";

  // Population names and the app packages they belong to.
  public static final String POPULATION_NAME_DEFAULT = "criteo_app_test_task";
  public static final String EAT_POPULATION_NAME = "eat_test_task";
  public static final String EAT_APP_PACKAGE_NAME = "com.google.corp.bizapps.rews.food.android";
  public static final String PGA_POPULATION_NAME = "pga_test_task";
  public static final String PLAY_GAMES_APP_PACKAGE_NAME = "com.google.android.play.games";

  public static final int SCHEDULING_MODE_ONE_OFF = 1;
  public static final int SCHEDULING_MODE_RECURRENT = 2;

  /**
   * Intervals are in seconds, and the L suffix makes each product a long, for example 12 * 60 *
   * 60L = 43200.
   */
  public static final long SCHEDULING_INTERVAL_SECONDS_10_MINUTES = 10 * 60L;
  public static final long SCHEDULING_INTERVAL_SECONDS_1_HOUR = 60 * 60L;
  public static final long SCHEDULING_INTERVAL_SECONDS_12_HOURS = 12 * 60 * 60L;
  public static final long SCHEDULING_INTERVAL_SECONDS_24_HOURS = 24 * 60 * 60L;

  /**
   * Status codes are consecutive from 50 to 54.
   */
  public static final int STATUS_NULL_KEY_VALUE_STORE = 50;
  public static final int STATUS_EXAMPLE_GENERATION_ERROR = 51;
  public static final int STATUS_EXAMPLE_DESERIALIZATION_ERROR = 52;
  public static final int STATUS_REMOTE_DATA_NOT_PRESENT_ERROR = 53;
  public static final int STATUS_ODP_ILLEGAL_STATE_ERROR = 54;

  // Isolated service that ODP requests are sent to.
  public static final String ISOLATED_SERVICE_CLASS =
      "com.google.android.libraries.internal.sampleads.odp.SampleIsolatedService";

  /**
   * Package names looked up with PackageManager.MATCH_APEX when checking versions.
   */
  public static final String ODP_APEX_NAME = "com.google.android.ondevicepersonalization";
  public static final String ADSERVICES_APEX_NAME = "com.google.android.adservices";
  /**
   * Boxed Long values are unboxed into the long parameter of the version check, which passes when
   * the installed version is greater than or equal to them.
   */
  public static final Long ODP_APEX_MIN_VERSION_CODE_SUPPORTED = 341717000L;
  public static final Long ADSERVICES_APEX_MIN_VERSION_CODE_SUPPORTED = 341720000L;
  // The apex version that contains the code in M202408.
  public static final Long ODP_APEX_M_2024_08_VERSION_CODE = 350820220L;
}
