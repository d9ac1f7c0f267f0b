/*
 * Runs a fixed set of start-up actions against four collaborators each time onAppOpen is called
 * with the client's package name. The collaborators are supplied through the constructor and held
 * for the object's lifetime. onAppOpen drives the custom-audience, protected-signals,
 * conversion-trigger and ODP components in that order.
 */
package com.google.android.libraries.internal.sampleads;

import com.google.android.libraries.internal.sampleads.customaudience.CustomAudienceSimulator;
import com.google.android.libraries.internal.sampleads.customaudience.ProtectedSignalsSimulator;
import com.google.android.libraries.internal.sampleads.measurement.TriggerRegistrar;
import com.google.android.libraries.internal.sampleads.odp.OdpRequestDistributor;

import java.time.Duration;

/**
 * Responsible for invoking code that should be run when the client app starts.
 */
class AppOpenRegistrar {

  private final CustomAudienceSimulator customAudienceSimulator;
  private final ProtectedSignalsSimulator protectedSignalsSimulator;
  private final TriggerRegistrar triggerRegistrar;
  private final OdpRequestDistributor odpRequestDistributor;

  AppOpenRegistrar(
      CustomAudienceSimulator customAudienceSimulator,
      ProtectedSignalsSimulator protectedSignalsSimulator,
      TriggerRegistrar triggerRegistrar,
      OdpRequestDistributor odpRequestDistributor) {
    this.customAudienceSimulator = customAudienceSimulator;
    this.protectedSignalsSimulator = protectedSignalsSimulator;
    this.triggerRegistrar = triggerRegistrar;
    this.odpRequestDistributor = odpRequestDistributor;
  }

  /** Registers that the client app has started. */
  void onAppOpen(String clientPackageName) {
    // These calls run synchronously in this order, and none is wrapped in a try, so an exception
    // from one skips all later ones.
    customAudienceSimulator.joinAndLeaveTestCustomAudiences(clientPackageName);
    protectedSignalsSimulator.runUpdateSignalsCalls();
    triggerRegistrar.registerConversion(clientPackageName);
    odpRequestDistributor.onSdkInitialized(clientPackageName, Duration.ZERO);
  }
}
