package com.google.android.libraries.internal.sampleads.customaudience;

import java.time.Duration;

/** Constants for FLEDGE. */
class Constants {

  /** Delay used for FLEDGE API calls. */
  static final Duration FLEDGE_API_CALL_DELAY = Duration.ofSeconds(1);

  /** Maximum amount of time to wait for API responses. */
  static final Duration API_RESPONSE_TIMEOUT = Duration.ofSeconds(5);

  /**
   * Not instantiable; the durations are read as static fields.
   */
  private Constants() {}
}
