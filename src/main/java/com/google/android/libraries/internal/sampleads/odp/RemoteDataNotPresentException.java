/*
 * Checked exception carrying a message for when expected remote data is absent.
 */
package com.google.android.libraries.internal.sampleads.odp;

final class RemoteDataNotPresentException extends Exception {
  public RemoteDataNotPresentException(String message) {
    super(message);
  }
}
