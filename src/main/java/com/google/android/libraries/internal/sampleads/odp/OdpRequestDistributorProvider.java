package com.google.android.libraries.internal.sampleads.odp;

import android.content.Context;
import android.os.Build;

/**
 * Static class to provide OdpRequestDistributor implementation.
 *
 * <p>If ODP is disabled, the SDK level is below 33 or the APEX versions are not supported, it
 * provides a NoOpRequestDistributor instance.
 */
public class OdpRequestDistributorProvider {
  private OdpRequestDistributorProvider() {}

  public static OdpRequestDistributor createOdpRequestDistributor(
      Context context, String clientPackageName, boolean isOdpEnabled) {
    // The conditions are checked in order, so a disabled flag or an SDK below 33 skips the package
    // manager lookups. The result is fixed for the returned object.
    if (isOdpEnabled
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        && ApexVersionCheckUtil.isOdpAndAdServicesApexVersionSupported(context)) {
      return new RequestDistributorImpl(context, clientPackageName);
    } else {
      return new NoOpRequestDistributor();
    }
  }
}
