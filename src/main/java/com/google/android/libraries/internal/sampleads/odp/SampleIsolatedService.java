package com.google.android.libraries.internal.sampleads.odp;

import android.adservices.ondevicepersonalization.IsolatedService;
import android.adservices.ondevicepersonalization.IsolatedWorker;
import android.adservices.ondevicepersonalization.RequestToken;

/**
 * A sample IsolatedService that hands each request to a SampleIsolatedWorker with the request's
 * federated compute scheduler and remote data.
 */
public class SampleIsolatedService extends IsolatedService {

  @Override
  public IsolatedWorker onRequest(RequestToken requestToken) {
    // A new worker is built for each request, and the scheduler and remote data it gets are looked
    // up with that request's own token.
    return new SampleIsolatedWorker(getFederatedComputeScheduler(requestToken),
        getRemoteData(requestToken));
  }
}
