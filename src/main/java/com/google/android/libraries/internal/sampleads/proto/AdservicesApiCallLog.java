/*
 * Non-instantiable holder whose extension registration adds nothing to the given registry.
 */
package com.google.android.libraries.internal.sampleads.proto;

public final class AdservicesApiCallLog {
  private AdservicesApiCallLog() {}
  /**
   * The empty body makes this call a no-op.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
  }
}
