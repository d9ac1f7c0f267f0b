// Stand-in for flogger's Android backend (not served): the process-wide custom backend config.
package com.google.common.flogger.backend.android;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.flogger.backend.system.BackendFactory;
import javax.annotation.Nullable;

/**
 * Holds the custom config that the backends of {@link AndroidBackendFactory} follow. Until a config
 * with a backend factory is set, loggers use the system backend.
 */
public final class AndroidLoggerConfig {

  @Nullable private static volatile BackendFactory customBackendFactory;

  /** Sends every logger, including those created earlier, to the backends of {@code config}. */
  public static void useCustomConfig(CustomConfig config) {
    customBackendFactory = checkNotNull(config).backendFactory;
  }

  /** The backend factory of the custom config in use, or null. */
  @Nullable
  static BackendFactory getCustomBackendFactory() {
    return customBackendFactory;
  }

  /** An immutable custom config; each {@code with*} call returns a new one. */
  public static final class CustomConfig {
    @Nullable private final BackendFactory backendFactory;

    private CustomConfig(@Nullable BackendFactory backendFactory) {
      this.backendFactory = backendFactory;
    }

    /** A config without a backend factory: the system backend is kept. */
    public static CustomConfig newCustomConfig() {
      return new CustomConfig(null);
    }

    /** Returns a config whose loggers log through backends made by {@code factory}. */
    public CustomConfig withBackendFactory(BackendFactory factory) {
      return new CustomConfig(checkNotNull(factory));
    }
  }

  private AndroidLoggerConfig() {}
}
