/*
 * Keeps the MRAID script in a static volatile field. loadMraidJs reads the asset once, and
 * getMraidJs returns the cached text, or an empty string before loading, to each AdWebViewClient
 * that is constructed.
 */
package com.google.android.libraries.internal.sampleads.ads;

import android.content.Context;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the MRAID script from the assets once per process. Every ad page built afterwards gets
 * the script that was read.
 */
public final class MraidJsLoader {

  private static volatile String mraidJs;

  private MraidJsLoader() {}

  /**
   * Reads the asset at {@code path} as UTF-8, unless a script has already been read.
   *
   * @throws IOException if the asset cannot be read
   */
  public static void loadMraidJs(Context context, String path) throws IOException {
    // Once a script is cached, later calls return here even with a different path.
    if (mraidJs != null) {
      return;
    }
    try (InputStream inputStream = context.getAssets().open(path)) {
      mraidJs = new String(ByteStreams.toByteArray(inputStream), StandardCharsets.UTF_8);
    }
  }

  /** Returns the script read by {@link #loadMraidJs}, or an empty string before that. */
  public static String getMraidJs() {
    // Read once into a local, so the null check and the returned value come from the same read.
    String js = mraidJs;
    return js == null ? "" : js;
  }
}
