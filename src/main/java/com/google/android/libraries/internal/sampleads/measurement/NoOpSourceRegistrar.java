package com.google.android.libraries.internal.sampleads.measurement;

import android.view.InputEvent;

/** NoOp version of SourceRegistrar that does nothing. */
public final class NoOpSourceRegistrar implements SourceRegistrar {

  /**
   * Both registrations are ignored, including a null inputEvent.
   */
  @Override
  public void registerView() {}

  @Override
  public void registerClick(InputEvent inputEvent) {}
}
