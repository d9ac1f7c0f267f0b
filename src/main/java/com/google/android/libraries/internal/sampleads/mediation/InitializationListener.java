package com.google.android.libraries.internal.sampleads.mediation;

/**
 * Told by a {@link MediationAdapter} whether its mediatee SDK initialized. The adapter calls one of
 * the two methods once.
 */
public interface InitializationListener {
  /** Called when the mediatee SDK has initialized and ads can be loaded through the adapter. */
  void onInitializationComplete();

  /**
   * Called when the mediatee SDK could not initialize.
   *
   * @param message the reason for the failure.
   */
  void onInitializationFailed(String message);
}
