/*
 * Forwards join, leave and fetch-and-join custom audience requests to a
 * CustomAudienceManagerFutures. The class and its methods are not final, so a subclass can stand
 * in for the AdServices calls.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import androidx.privacysandbox.ads.adservices.customaudience.FetchAndJoinCustomAudienceRequest;
import androidx.privacysandbox.ads.adservices.customaudience.JoinCustomAudienceRequest;
import androidx.privacysandbox.ads.adservices.customaudience.LeaveCustomAudienceRequest;
import androidx.privacysandbox.ads.adservices.java.customaudience.CustomAudienceManagerFutures;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

/** A wrapper class to encapsulate the {@link CustomAudienceManagerFutures}. */
public class CustomAudienceWrapper {

  /** Every method forwards its request unchanged and returns the manager's future as is. */
  private final CustomAudienceManagerFutures customAudienceManager;

  public CustomAudienceWrapper(CustomAudienceManagerFutures customAudienceManager) {
    this.customAudienceManager = customAudienceManager;
  }

  /**
   * The future completes with Unit once the join succeeds and fails with the manager's error
   * otherwise; nothing here waits on it.
   */
  public ListenableFuture<Unit> joinCustomAudience(JoinCustomAudienceRequest request) {
    return customAudienceManager.joinCustomAudienceAsync(request);
  }

  public ListenableFuture<Unit> leaveCustomAudience(LeaveCustomAudienceRequest request) {
    return customAudienceManager.leaveCustomAudienceAsync(request);
  }

  /**
   * The returned future is the manager's own, so cancelling or waiting on it acts on the
   * AdServices call directly.
   */
  public ListenableFuture<Unit> fetchAndJoinCustomAudience(
      FetchAndJoinCustomAudienceRequest request) {
    return customAudienceManager.fetchAndJoinCustomAudienceAsync(request);
  }
}
