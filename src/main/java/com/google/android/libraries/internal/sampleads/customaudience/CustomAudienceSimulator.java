package com.google.android.libraries.internal.sampleads.customaudience;

/**
 * Simulates the custom audience membership of a client app.
 *
 * <p>CustomAudienceSimulatorProvider picks the behaviour from the Protected Audience flags.
 */
public interface CustomAudienceSimulator {
  /** Joins and leaves the test custom audiences of the given client app package. */
  void joinAndLeaveTestCustomAudiences(String packageName);
}
