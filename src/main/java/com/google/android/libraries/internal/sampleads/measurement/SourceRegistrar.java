package com.google.android.libraries.internal.sampleads.measurement;

import android.view.InputEvent;

/** Registers attribution sources for ads that were seen or clicked. */
public interface SourceRegistrar {
  /** Registers a view of an ad. */
  void registerView();

  /** Registers a click on an ad, made by the given input event. */
  void registerClick(InputEvent inputEvent);
}
