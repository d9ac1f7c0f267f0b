/*
 * Builds the app params bundle that SampleIsolatedWorker's execute handler reads. Every branch
 * requests the schedule-training operation and chooses the population, scheduling mode and
 * interval by package name. The public overload wraps the context's PackageManager and delegates
 * to the package-private overload, which lets a caller supply its own PackageManagerWrapper.
 */
package com.google.android.libraries.internal.sampleads.odp;

import android.content.Context;
import android.os.PersistableBundle;

import com.google.android.libraries.internal.sampleads.os.PackageManagerWrapper;

import java.time.Duration;

final class ScheduleTrainingAppParamsUtil {

  private ScheduleTrainingAppParamsUtil() {}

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
    // getSeconds keeps whole seconds only: Duration.ofMillis(1500) gives 1 and ofMillis(500) gives
    // 0. A null Duration throws here, even for packages that ignore the interval.
    long schedulingIntervalSeconds = fcTrainingScheduleInterval.getSeconds();

    // A null packageName makes this switch throw NullPointerException.
    switch (packageName) {
      case Constants.EAT_APP_PACKAGE_NAME:
        params.putString(Constants.OPERATION_KEY, Constants.OPERATION_SCHEDULE_TRAINING);
        // Only the population name depends on this version check. The interval is a fixed
        // constant, and the passed Duration is unused on this branch.
        if (ApexVersionCheckUtil.isOdpAtLeastM202408(packageManagerWrapper)) {
          params.putString(Constants.POPULATION_NAME_KEY, Constants.EAT_POPULATION_NAME);
        } else {
          params.putString(Constants.POPULATION_NAME_KEY, Constants.POPULATION_NAME_DEFAULT);
        }
        params.putInt(Constants.SCHEDULING_MODE_KEY, Constants.SCHEDULING_MODE_RECURRENT);
        params.putLong(
            Constants.SCHEDULING_INTERVAL_KEY, Constants.SCHEDULING_INTERVAL_SECONDS_10_MINUTES);
        break;
      case Constants.PLAY_GAMES_APP_PACKAGE_NAME:
         params.putString(Constants.OPERATION_KEY, Constants.OPERATION_SCHEDULE_TRAINING);
         params.putString(Constants.POPULATION_NAME_KEY, Constants.PGA_POPULATION_NAME);
         params.putInt(Constants.SCHEDULING_MODE_KEY, Constants.SCHEDULING_MODE_RECURRENT);
         // Use the provided interval if available, otherwise use a default of 12 hours.
         long interval =
             schedulingIntervalSeconds != 0
                 ? schedulingIntervalSeconds
                 : Constants.SCHEDULING_INTERVAL_SECONDS_12_HOURS;
         params.putLong(Constants.SCHEDULING_INTERVAL_KEY, interval);
         break;
      // Every other package gets a one-off job with the default population and a fixed interval,
      // again ignoring the passed Duration.
      default:
        params.putString(Constants.OPERATION_KEY, Constants.OPERATION_SCHEDULE_TRAINING);
        params.putString(Constants.POPULATION_NAME_KEY, Constants.POPULATION_NAME_DEFAULT);
        params.putInt(Constants.SCHEDULING_MODE_KEY, Constants.SCHEDULING_MODE_ONE_OFF);
        params.putLong(
            Constants.SCHEDULING_INTERVAL_KEY, Constants.SCHEDULING_INTERVAL_SECONDS_24_HOURS);
    }

    return params;
  }
}
