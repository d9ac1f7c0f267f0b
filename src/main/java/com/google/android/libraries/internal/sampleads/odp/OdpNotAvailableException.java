/*
 * Checked exception reporting that the ODP service or its platform classes can't be used, built
 * from either a message or a cause.
 */
package com.google.android.libraries.internal.sampleads.odp;

final class OdpNotAvailableException extends Exception {
  public OdpNotAvailableException(Throwable cause) {
    super(cause);
  }

  public OdpNotAvailableException(String message) {
    super(message);
  }
}
