package com.google.android.libraries.internal.sampleads.ads;

import android.view.View;

/** A loaded ad: the view that shows it, and the size changes it is told of. */
public interface Ad {

  /** Returns the view that shows the ad. */
  View getView();

  /** Tells the ad's content that its size is now {@code width} x {@code height}. */
  void notifySizeChange(int width, int height);
}
