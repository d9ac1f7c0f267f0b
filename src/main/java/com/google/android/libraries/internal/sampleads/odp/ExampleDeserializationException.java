/*
 * Checked exception that wraps the cause of a failed example deserialization.
 */
package com.google.android.libraries.internal.sampleads.odp;

final class ExampleDeserializationException extends Exception {
  public ExampleDeserializationException(Throwable cause) {
    super(cause);
  }
}
