package com.google.android.libraries.internal.sampleads.odp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.libraries.internal.sampleads.os.PackageManagerWrapper;
import com.google.common.flogger.GoogleLogger;

/** A utility class for checking APEX module version eligibility for on-device personalization. */
public final class ApexVersionCheckUtil {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  private ApexVersionCheckUtil() {}

  /**
   * Checks if both the ODP and the AdServices Apex versions meet their minimum supported versions.
   *
   * @return true if both Apex versions are supported.
   */
  public static boolean isOdpAndAdServicesApexVersionSupported(Context context) {
    return isOdpAndAdServicesApexVersionSupported(
        new PackageManagerWrapper(context.getPackageManager()));
  }

  static boolean isOdpAndAdServicesApexVersionSupported(
      PackageManagerWrapper packageManagerWrapper) {
    // Both modules must pass. If the ODP module is too old, AdServices is never queried.
    return isApexVersionGreaterOrEqualTo(
            packageManagerWrapper,
            Constants.ODP_APEX_NAME,
            Constants.ODP_APEX_MIN_VERSION_CODE_SUPPORTED)
        && isApexVersionGreaterOrEqualTo(
            packageManagerWrapper,
            Constants.ADSERVICES_APEX_NAME,
            Constants.ADSERVICES_APEX_MIN_VERSION_CODE_SUPPORTED);
  }

  /**
   * Checks if the ODP apex version is greater than or equal to the M-2024-08 ODP apex version
   * code.
   */
  public static boolean isOdpAtLeastM202408(Context context) {
    return isOdpAtLeastM202408(new PackageManagerWrapper(context.getPackageManager()));
  }

  public static boolean isOdpAtLeastM202408(PackageManagerWrapper packageManagerWrapper) {
    return isApexVersionGreaterOrEqualTo(
        packageManagerWrapper, Constants.ODP_APEX_NAME, Constants.ODP_APEX_M_2024_08_VERSION_CODE);
  }

  private static boolean isApexVersionGreaterOrEqualTo(
      PackageManagerWrapper packageManagerWrapper, String apexName, long apexVersion) {
    try {
      PackageInfo apexInfo =
          packageManagerWrapper.getPackageInfo(apexName, PackageManager.MATCH_APEX);
      if (apexInfo == null) {
        return false;
      }
      // A package with this name that is not an APEX counts as unsupported.
      if (apexInfo.isApex) {
        long installedApexVersion = apexInfo.getLongVersionCode();
        logger.atFine().log(
            "apex %s has version %d, required version is %d.",
            apexName, installedApexVersion, apexVersion);
        // The comparison is inclusive, so an installed version equal to the minimum is supported.
        return installedApexVersion >= apexVersion;
      }
    } catch (PackageManager.NameNotFoundException err) {
      // A missing module is treated as unsupported rather than as an error.
      logger.atWarning().withCause(err).log("apex %s could not be found.", apexName);
      return false;
    }
    return false;
  }
}
