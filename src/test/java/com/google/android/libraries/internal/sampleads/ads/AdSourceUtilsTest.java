/*
 * Checks that createAdSource rejects an ad source name it does not know, naming the value in the
 * message.
 */
package com.google.android.libraries.internal.sampleads.ads;

import static com.google.common.truth.Truth.assertThat;
import static org.junit.Assert.assertThrows;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class AdSourceUtilsTest {

  @Test
  public void createAdSource_unknownAdSource_throws() {
    Properties config = new Properties();
    // Config here is the ads package's class, as Robolectric's is not imported; "native" is a
    // source value createAdSource does not accept.
    config.setProperty(Config.AD_SOURCE, "native");

    IllegalArgumentException e =
        assertThrows(
            IllegalArgumentException.class,
            () -> AdSourceUtils.createAdSource(RuntimeEnvironment.getApplication(), config, null));

    // The message is "Invalid ad source: " followed by the configured value as given.
    assertThat(e).hasMessageThat().isEqualTo("Invalid ad source: native");
  }
}
