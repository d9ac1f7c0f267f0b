/*
 * Loads ad settings from a raw resource in Java properties format and names the keys and values
 * that AdSourceUtils reads.
 */
package com.google.android.libraries.internal.sampleads.ads;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Config {

  private Config() {
  }

  /**
   * The stream is closed by try-with-resources, and any IOException is rethrown unchecked as
   * ConfigLoadException, so callers need no catch.
   */
  public static Properties loadProperties(Context context, int rawPropertyId) {
    Resources resources = context.getResources();
    Properties properties = new Properties();
    try (InputStream propertiesStream = resources.openRawResource(rawPropertyId)) {
      properties.load(propertiesStream);
    } catch (IOException e) {
      throw new ConfigLoadException("Could not load config", e);
    }

    return properties;
  }

  static class ConfigLoadException extends RuntimeException {

    public ConfigLoadException(String message, Exception cause) {
      super(message, cause);
    }
  }
  /**
   * Each key below is followed by the values it accepts.
   */
  public static final String AD_SOURCE = "ad_source";
  public static final String AD_SOURCE_WEBVIEW = "webview";

  public static final String HTML_SOURCE = "html_source";
  public static final String HTML_SOURCE_WEB = "web";

  public static final String HTML_SOURCE_ASSETS = "assets";

}
