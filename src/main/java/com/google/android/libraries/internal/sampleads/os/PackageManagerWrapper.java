/*
 * Routes package lookups through an instance method, so a subclass can answer them in place of the
 * real PackageManager.
 */
package com.google.android.libraries.internal.sampleads.os;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/** Wraps a {@link PackageManager} so that package lookups can be replaced in tests. */
public class PackageManagerWrapper {
  private final PackageManager packageManager;

  public PackageManagerWrapper(PackageManager packageManager) {
    this.packageManager = packageManager;
  }

  /** Returns the package manager's information on the package, as {@link PackageManager}. */
  public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
    // An unknown package throws NameNotFoundException from the PackageManager, and it passes
    // straight to the caller.
    return packageManager.getPackageInfo(packageName, flags);
  }
}
