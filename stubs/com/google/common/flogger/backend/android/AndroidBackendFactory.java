// Stand-in for flogger's Android backend (not served): the factory following AndroidLoggerConfig.
package com.google.common.flogger.backend.android;

import com.google.common.flogger.backend.LogData;
import com.google.common.flogger.backend.LoggerBackend;
import com.google.common.flogger.backend.system.BackendFactory;
import com.google.common.flogger.backend.system.SimpleBackendFactory;
import java.util.logging.Level;

/**
 * The backend factory that flogger's system platform loads, by its public no-argument constructor,
 * from the {@code META-INF/services} entry for {@link BackendFactory}. Each backend it makes looks
 * up {@link AndroidLoggerConfig} on every call, so a config set after a logger was created still
 * applies to it.
 */
public final class AndroidBackendFactory extends BackendFactory {
  @Override
  public LoggerBackend create(String loggerName) {
    return new ConfiguredBackend(loggerName);
  }

  /** Delegates to a backend of the configured factory, or of the system one without a config. */
  private static final class ConfiguredBackend extends LoggerBackend {
    private final String loggerName;
    private BackendFactory delegateFactory;
    private LoggerBackend delegate;

    ConfiguredBackend(String loggerName) {
      this.loggerName = loggerName;
    }

    private synchronized LoggerBackend delegate() {
      BackendFactory factory = AndroidLoggerConfig.getCustomBackendFactory();
      if (factory == null) {
        factory = SimpleBackendFactory.getInstance();
      }
      if (factory != delegateFactory) {
        delegate = factory.create(loggerName);
        delegateFactory = factory;
      }
      return delegate;
    }

    @Override
    public String getLoggerName() {
      return loggerName;
    }

    @Override
    public boolean isLoggable(Level level) {
      return delegate().isLoggable(level);
    }

    @Override
    public void log(LogData data) {
      delegate().log(data);
    }

    @Override
    public void handleError(RuntimeException error, LogData badData) {
      delegate().handleError(error, badData);
    }
  }
}
