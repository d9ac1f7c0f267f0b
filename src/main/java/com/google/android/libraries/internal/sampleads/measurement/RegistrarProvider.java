/*
 * Builds the measurement registrars from one flag. With measurement off, the registrars do
 * nothing. With it on, they pass each view, click or conversion to MeasurementClient, together
 * with a MeasurementWrapper and the AdServicesLogger.
 */
package com.google.android.libraries.internal.sampleads.measurement;

import android.content.Context;
import android.view.InputEvent;

import androidx.privacysandbox.ads.adservices.java.measurement.MeasurementManagerFutures;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;

/** This is a static factory only; the private constructor prevents instances. */
public final class RegistrarProvider {

  private RegistrarProvider() {}

  /**
   * Creates a SourceRegistrar.
   *
   * @param context The application context
   * @param isMeasurementEnabled Whether measurement is enabled.
   * @param adServicesLogger AdServicesLogger used to log call stats
   * @return A registrar that registers views and clicks through MeasurementClient when measurement
   *     is enabled, else a NoOpSourceRegistrar.
   */
  public static SourceRegistrar createSourceRegistrar(
      Context context, boolean isMeasurementEnabled, AdServicesLogger adServicesLogger) {
    if (!isMeasurementEnabled) {
      // No MeasurementManagerFutures is created when measurement is off.
      return new NoOpSourceRegistrar();
    }
    // One wrapper per registrar, shared by its view and click calls.
    MeasurementWrapper measurementWrapper =
        new MeasurementWrapper(MeasurementManagerFutures.from(context));
    // Both calls return at once; MeasurementClient registers on its own pool.
    return new SourceRegistrar() {
      @Override
      public void registerView() {
        // A null input event is what makes the registration a view rather than a click.
        MeasurementClient.registerSource(
            measurementWrapper, /* inputEvent= */ null, adServicesLogger);
      }

      @Override
      public void registerClick(InputEvent inputEvent) {
        MeasurementClient.registerSource(measurementWrapper, inputEvent, adServicesLogger);
      }
    };
  }

  /**
   * Creates a TriggerRegistrar.
   *
   * @param context The application context
   * @param isMeasurementEnabled Whether measurement is enabled.
   * @param adServicesLogger AdServicesLogger used to log call stats
   * @return A registrar that registers conversions through MeasurementClient when measurement is
   *     enabled, else one that does nothing.
   */
  public static TriggerRegistrar createTriggerRegistrar(
      Context context, boolean isMeasurementEnabled, AdServicesLogger adServicesLogger) {
    if (!isMeasurementEnabled) {
      // The package name is ignored.
      return packageName -> {};
    }
    // Separate from the source registrar's wrapper; each factory call builds its own manager.
    MeasurementWrapper measurementWrapper =
        new MeasurementWrapper(MeasurementManagerFutures.from(context));
    // The lambda implements registerConversion and passes the package name on to registerTrigger.
    return packageName ->
        MeasurementClient.registerTrigger(measurementWrapper, packageName, adServicesLogger);
  }
}
