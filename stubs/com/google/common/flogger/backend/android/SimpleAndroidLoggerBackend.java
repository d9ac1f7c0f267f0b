// Stand-in for flogger's Android backend (not served): a backend writing lines to android.util.Log.
package com.google.common.flogger.backend.android;

import android.util.Log;
import com.google.common.flogger.LogContext;
import com.google.common.flogger.backend.LogData;
import com.google.common.flogger.backend.LoggerBackend;
import com.google.common.flogger.backend.MetadataProcessor;
import com.google.common.flogger.backend.Platform;
import com.google.common.flogger.backend.SimpleMessageFormatter;
import com.google.common.flogger.backend.system.BackendFactory;
import java.util.logging.Level;

/**
 * Writes log lines to android.util.Log, tagged with the last part of the logger name (at most 23
 * characters). Without format arguments, a line holds the message template only.
 */
public final class SimpleAndroidLoggerBackend extends LoggerBackend {
  private static final int MAX_TAG_LENGTH = 23;

  private final String loggerName;
  private final String tag;
  private final boolean includeFormatArguments;

  private SimpleAndroidLoggerBackend(String loggerName, boolean includeFormatArguments) {
    this.loggerName = loggerName;
    String simpleName = loggerName.substring(loggerName.lastIndexOf('.') + 1);
    this.tag = simpleName.length() > MAX_TAG_LENGTH
        ? simpleName.substring(0, MAX_TAG_LENGTH)
        : simpleName;
    this.includeFormatArguments = includeFormatArguments;
  }

  /** A factory of backends that leave format arguments out of the lines. */
  public static Factory factory() {
    return new Factory(false);
  }

  @Override
  public String getLoggerName() {
    return loggerName;
  }

  @Override
  public boolean isLoggable(Level level) {
    return Log.isLoggable(tag, toPriority(level));
  }

  @Override
  public void log(LogData data) {
    MetadataProcessor metadata =
        MetadataProcessor.forScopeAndLogSite(Platform.getInjectedMetadata(), data.getMetadata());
    String message;
    if (includeFormatArguments) {
      message = SimpleMessageFormatter.getDefaultFormatter().format(data, metadata);
    } else if (data.getTemplateContext() != null) {
      message = data.getTemplateContext().getMessage();
    } else {
      message = String.valueOf(data.getLiteralArgument());
    }
    Throwable cause = metadata.getSingleValue(LogContext.Key.LOG_CAUSE);
    if (cause != null) {
      message = message + '\n' + Log.getStackTraceString(cause);
    }
    Log.println(toPriority(data.getLevel()), tag, message);
  }

  @Override
  public void handleError(RuntimeException error, LogData badData) {
    Log.println(
        Log.ERROR,
        tag,
        "Failed to log at " + badData.getLevel() + ": " + error + '\n'
            + Log.getStackTraceString(error));
  }

  private static int toPriority(Level level) {
    int value = level.intValue();
    if (value >= Level.SEVERE.intValue()) {
      return Log.ERROR;
    } else if (value >= Level.WARNING.intValue()) {
      return Log.WARN;
    } else if (value >= Level.INFO.intValue()) {
      return Log.INFO;
    } else if (value >= Level.FINE.intValue()) {
      return Log.DEBUG;
    }
    return Log.VERBOSE;
  }

  /** Makes {@link SimpleAndroidLoggerBackend}s; immutable. */
  public static final class Factory extends BackendFactory {
    private final boolean includeFormatArguments;

    private Factory(boolean includeFormatArguments) {
      this.includeFormatArguments = includeFormatArguments;
    }

    /** Returns a factory whose backends format the arguments into the lines, or leave them out. */
    public Factory withIncludeFormatArguments(boolean includeFormatArguments) {
      return new Factory(includeFormatArguments);
    }

    @Override
    public LoggerBackend create(String loggerName) {
      return new SimpleAndroidLoggerBackend(loggerName, includeFormatArguments);
    }
  }
}
