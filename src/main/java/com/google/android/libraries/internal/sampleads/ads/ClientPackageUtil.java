/*
 * Finds the package name of the app an ad is served for: inside the SDK sandbox on newer platforms
 * it asks the sandbox controller, otherwise it uses the context's own package.
 */
package com.google.android.libraries.internal.sampleads.ads;

import android.app.sdksandbox.sdkprovider.SdkSandboxController;
import android.content.Context;
import android.os.Build;
import android.os.ext.SdkExtensions;

import com.google.android.libraries.internal.sampleads.os.ProcessWrapper;
import com.google.android.libraries.internal.sampleads.os.SdkExtensionsWrapper;
import com.google.android.libraries.internal.sampleads.os.SdkSandboxControllerWrapper;

public final class ClientPackageUtil {

  public static String getClientPackageName(Context context) {
    // The controller lookup sits in a lambda, so getSystemService runs only when the sandbox
    // branch is taken.
    return getClientPackageName(context,
        SdkExtensions::getExtensionVersion,
        new ProcessWrapper(),
        () -> {
          SdkSandboxController controller = context.getSystemService(SdkSandboxController.class);
          return controller.getClientPackageName();
        }
    );
  }

  static String getClientPackageName(Context context,
      SdkExtensionsWrapper sdkExtensionsWrapper,
      ProcessWrapper processWrapper,
      SdkSandboxControllerWrapper sdkSandboxControllerWrapper) {
    // Short-circuit order keeps the sandbox and extension checks off platforms below API 34. For
    // example, in the sandbox on API 34 with ad-services extension 7, the third test is true and
    // the own package is returned.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
        !processWrapper.isSdkSandbox() ||
        sdkExtensionsWrapper.getExtensionVersion(SdkExtensions.AD_SERVICES) < 8) {
      return context.getPackageName();
    }
    return sdkSandboxControllerWrapper.getClientPackageName();
  }

  private ClientPackageUtil() {
  }

}
