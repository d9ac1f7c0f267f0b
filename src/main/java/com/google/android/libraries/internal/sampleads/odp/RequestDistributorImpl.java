/*
 * Forwards SDK events to the OdpClient singleton, fetching it on every call. When the singleton
 * can't be obtained, the OdpNotAvailableException is logged and not propagated. The Futures
 * returned by OdpClient are ignored, so each method returns once its request is queued.
 */
package com.google.android.libraries.internal.sampleads.odp;

import android.content.Context;

import com.google.common.flogger.GoogleLogger;

import java.time.Duration;

/**
 * Default implementation of the OdpRequestDistributor.
 *
 * <p>Uses an ODP client to communicate with the ODP process.
 */
public class RequestDistributorImpl implements OdpRequestDistributor {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  private final Context context;
  private final String appPackage;

  public RequestDistributorImpl(Context context, String appPackage) {
    this.context = context;
    this.appPackage = appPackage;
  }

  @Override
  public void onSdkInitialized(String appPackage, Duration fcTrainingScheduleInterval) {
    try {
      // The appPackage parameter shadows the field, so this call uses the argument both for the
      // training params and for the singleton's packageName when this call creates it.
      OdpClient odpClient = OdpClient.getInstance(context, appPackage);
      odpClient.scheduleTraining(context, appPackage, fcTrainingScheduleInterval);
    } catch (OdpNotAvailableException err) {
      logger.atWarning().withCause(err).log("Could not reach ODP");
    }
  }

  @Override
  public void onAdContentLoaded() {
    try {
      // The field appPackage only matters if this call is the one that creates the singleton.
      OdpClient odpClient = OdpClient.getInstance(context, appPackage);
      odpClient.recordImpression();
    } catch (OdpNotAvailableException err) {
      logger.atWarning().withCause(err).log("Could not reach ODP");
    }
  }

  @Override
  public void onAdClicked(int clickSource) {
    try {
      OdpClient odpClient = OdpClient.getInstance(context, appPackage);
      odpClient.recordClick(clickSource);
    } catch (OdpNotAvailableException err) {
      logger.atWarning().withCause(err).log("Could not reach ODP");
    }
  }
}
