package com.google.android.libraries.internal.sampleads.odp;

import android.content.Context;
import android.os.PersistableBundle;

import com.google.android.libraries.internal.sampleads.os.PackageManagerWrapper;

import java.time.Duration;

final class ScheduleTrainingAppParamsUtil {

  private ScheduleTrainingAppParamsUtil() {}

  /**
   * Wraps the context's package manager and delegates to the overload below.
   */
  public static PersistableBundle createScheduleTrainingAppParams(
      Context context, String packageName, Duration fcTrainingScheduleInterval) {
    return createScheduleTrainingAppParams(
        new PackageManagerWrapper(context.getPackageManager()),
        packageName,
        fcTrainingScheduleInterval);
  }

  static PersistableBundle createScheduleTrainingAppParams(
      PackageManagerWrapper packageManagerWrapper,
      String packageName,
      Duration fcTrainingScheduleInterval) {
    PersistableBundle params = new PersistableBundle();
    // Truncates to whole seconds. For example, 90.5 seconds becomes 90.
    long schedulingIntervalSeconds = fcTrainingScheduleInterval.getSeconds();

    switch (packageName) {
      case "com.google.corp.bizapps.rews.food.android":
        // This package always uses a fixed 600-second interval in mode 2. The given interval is
        // ignored.
        params.putString("operation_type", "schedule_training");
        // The population name depends on the installed module version.
        if (ApexVersionCheckUtil.isOdpAtLeastM202408(packageManagerWrapper)) {
          params.putString("population_name", "eat_test_task");
        } else {
          params.putString("population_name", "criteo_app_test_task");
        }
        params.putInt("scheduling_mode", 2);
        params.putLong("scheduling_interval_seconds", 600);
        break;
      case "com.google.android.play.games":
         params.putString("operation_type", "schedule_training");
         params.putString("population_name", "pga_test_task");
         params.putInt("scheduling_mode", 2);
         // Use the provided interval if available, otherwise use a default of 12 hours.
         long interval = schedulingIntervalSeconds != 0 ? schedulingIntervalSeconds : 12 * 60 * 60;
         params.putLong("scheduling_interval_seconds", interval);
         break;
      // Any other package uses mode 1 every 24 * 60 * 60 = 86400 seconds, whatever interval was
      // given.
      default:
        params.putString("operation_type", "schedule_training");
        params.putString("population_name", "criteo_app_test_task");
        params.putInt("scheduling_mode", 1);
        params.putLong("scheduling_interval_seconds", 24 * 60 * 60);
    }

    return params;
  }
}
