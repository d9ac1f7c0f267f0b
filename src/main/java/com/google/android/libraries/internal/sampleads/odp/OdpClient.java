/*
 * Sends training-schedule, impression and click requests to the on-device personalization system
 * service through one process-wide instance. getInstance creates that instance lazily under
 * double-checked locking and reports a missing service or missing platform class as
 * OdpNotAvailableException. Each request method builds a PersistableBundle naming an operation and
 * submits work to a two-thread pool. That work calls OnDevicePersonalizationManager.execute on the
 * isolated service in packageName, and the outcome arrives on a single-thread callback executor.
 * The returned Future completes once execute has been called, not when the service answers, and
 * results and errors are only logged and traced.
 */
package com.google.android.libraries.internal.sampleads.odp;

import android.adservices.ondevicepersonalization.OnDevicePersonalizationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.OutcomeReceiver;
import android.os.PersistableBundle;
import android.os.Trace;

import com.google.common.flogger.GoogleLogger;
import com.google.common.util.concurrent.Futures;

import java.time.Duration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OdpClient {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  /**
   * volatile so a thread that reads a non-null value on the lock-free path also sees a fully
   * constructed instance.
   */
  private static volatile OdpClient singletonInstance;

  private final ExecutorService odpExecutor;
  private final ExecutorService callbackExecutor;
  private final OnDevicePersonalizationManager odpManager;
  private final String packageName;

  public static OdpClient getInstance(Context context, String packageName)
      throws OdpNotAvailableException {
    // Copying into a local means the common path reads the volatile field only once.
    OdpClient instance = singletonInstance;
    if (instance == null) {
      synchronized (OdpClient.class) {
        // Read again under the lock because another thread may have created the instance after the
        // first check.
        instance = singletonInstance;
        if (instance == null) {
          try {
            // getSystemService may return null when the service is absent, and on platforms
            // without the class the NoClassDefFoundError is caught below.
            OnDevicePersonalizationManager odpManager =
                context.getSystemService(OnDevicePersonalizationManager.class);
            if (odpManager == null) {
              throw new OdpNotAvailableException("OnDevicePersonalizationManager is null");
            }
            // Only the first caller's packageName is kept, so later calls with a different package
            // get the existing instance unchanged.
            singletonInstance =
                instance =
                    new OdpClient(
                        Executors.newFixedThreadPool(2),
                        Executors.newSingleThreadExecutor(),
                        odpManager,
                        packageName);
          } catch (NoClassDefFoundError err) {
            throw new OdpNotAvailableException(err);
          }
        }
      }
    }
    return instance;
  }

  /**
   * Package-private constructor takes the executors and manager directly, bypassing getInstance
   * and its null check on the manager.
   */
  OdpClient(
      ExecutorService odpExecutor,
      ExecutorService callbackExecutor,
      OnDevicePersonalizationManager odpManager,
      String packageName) {
    this.odpExecutor = odpExecutor;
    this.callbackExecutor = callbackExecutor;
    this.odpManager = odpManager;
    this.packageName = packageName;
  }

  /**
   * Schedule the Federated Compute training for the application at a consistent time interval
   * calculated using {@code fcTrainingScheduleInterval}.
   */
  public Future<Void> scheduleTraining(
      Context context, String appPackage, Duration fcTrainingScheduleInterval) {
    // Without an ODP manager nothing can be sent to ODP.
    if (odpManager == null) {
      logger.atWarning().log("Could not get ODP manager from system service.");
      // Returns an already-completed future so callers can treat this case like a finished
      // request.
      return Futures.immediateVoidFuture();
    }

    // Because the lambda returns null, submit takes it as a Callable and the Future completes
    // after execute has been dispatched.
    return odpExecutor.submit(
        () -> {
          try {
            logger.atFine().log("scheduleTraining() called");
            PersistableBundle params =
                ScheduleTrainingAppParamsUtil.createScheduleTrainingAppParams(
                    context, appPackage, fcTrainingScheduleInterval);
            // Each exit path, whether onResult, onError or the catch below, ends the section with
            // the same name and cookie 0.
            Trace.beginAsyncSection("OdpClient:scheduleTraining:odpManager.execute", 0);
            // createRelative keeps a fully qualified class name as given, so the component is
            // ISOLATED_SERVICE_CLASS inside the package stored in packageName.
            odpManager.execute(
                ComponentName.createRelative(
                    packageName, Constants.ISOLATED_SERVICE_CLASS),
                params,
                callbackExecutor,
                new OutcomeReceiver<OnDevicePersonalizationManager.ExecuteResult, Exception>() {
                  @Override
                  public void onResult(OnDevicePersonalizationManager.ExecuteResult executeResult) {
                    Trace.endAsyncSection(
                        "OdpClient:scheduleTraining:odpManager.execute", 0);
                    logger.atFine().log("scheduleTraining:odpManager.execute() success");
                  }

                  @Override
                  public void onError(Exception error) {
                    Trace.endAsyncSection(
                        "OdpClient:scheduleTraining:odpManager.execute", 0);
                    logger.atWarning().withCause(error).log(
                        "scheduleTraining:odpManager.execute() error");
                  }
                });
          } catch (RuntimeException err) {
            // Exceptions thrown synchronously here are logged and swallowed, so the returned
            // Future still completes normally.
            Trace.endAsyncSection("OdpClient:scheduleTraining:odpManager.execute", 0);
            logger.atWarning().withCause(err).log(
                "Got RuntimeException calling odpManager.execute()");
          }
          // null is the only value a Void result can hold.
          return null;
        });
  }

  public Future<Void> recordImpression() {
    // Without an ODP manager nothing can be sent to ODP.
    if (odpManager == null) {
      logger.atWarning().log("Could not get ODP manager from system service.");
      return Futures.immediateVoidFuture();
    }

    return odpExecutor.submit(
        () -> {
          try {
            logger.atFine().log("recordImpression() called");
            // The impression bundle carries only the operation key, unlike the click bundle, which
            // also holds the source.
            PersistableBundle params = new PersistableBundle();
            params.putString(
                Constants.OPERATION_KEY, Constants.OPERATION_RECORD_IMPRESSION);
            Trace.beginAsyncSection("OdpClient:recordImpression:odpManager.execute", 0);
            odpManager.execute(
                ComponentName.createRelative(
                    packageName, Constants.ISOLATED_SERVICE_CLASS),
                params,
                this.callbackExecutor,
                new OutcomeReceiver<OnDevicePersonalizationManager.ExecuteResult, Exception>() {
                  @Override
                  public void onResult(OnDevicePersonalizationManager.ExecuteResult executeResult) {
                    Trace.endAsyncSection(
                        "OdpClient:recordImpression:odpManager.execute", 0);
                    logger.atFine().log("recordImpression:odpManager.execute() success");
                  }

                  @Override
                  public void onError(Exception error) {
                    Trace.endAsyncSection(
                        "OdpClient:recordImpression:odpManager.execute", 0);
                    logger.atWarning().withCause(error).log(
                        "recordImpression:odpManager.execute() error");
                  }
                });
          } catch (RuntimeException err) {
            Trace.endAsyncSection("OdpClient:recordImpression:odpManager.execute", 0);
            logger.atWarning().withCause(err).log(
                "Got RuntimeException calling odpManager.execute()");
          }
          return null;
        });
  }

  public Future<Void> recordClick(int source) {
    // Without an ODP manager nothing can be sent to ODP.
    if (odpManager == null) {
      logger.atWarning().log("Could not get ODP manager from system service.");
      return Futures.immediateVoidFuture();
    }

    return odpExecutor.submit(
        () -> {
          try {
            logger.atFine().log("recordClick() called");
            PersistableBundle params = new PersistableBundle();
            params.putString(Constants.OPERATION_KEY, Constants.OPERATION_RECORD_CLICK);
            // The click source is passed through unchanged, without range checks.
            params.putInt(Constants.CLICK_SOURCE_KEY, source);
            Trace.beginAsyncSection("OdpClient:recordClick:odpManager.execute", 0);
            odpManager.execute(
                ComponentName.createRelative(
                    packageName, Constants.ISOLATED_SERVICE_CLASS),
                params,
                this.callbackExecutor,
                new OutcomeReceiver<OnDevicePersonalizationManager.ExecuteResult, Exception>() {
                  @Override
                  public void onResult(OnDevicePersonalizationManager.ExecuteResult executeResult) {
                    Trace.endAsyncSection("OdpClient:recordClick:odpManager.execute", 0);
                    logger.atFine().log("recordClick:odpManager.execute() success");
                  }

                  @Override
                  public void onError(Exception error) {
                    Trace.endAsyncSection("OdpClient:recordClick:odpManager.execute", 0);
                    logger.atWarning().withCause(error).log(
                        "recordClick:odpManager.execute() error");
                  }
                });
          } catch (RuntimeException err) {
            Trace.endAsyncSection("OdpClient:recordClick:odpManager.execute", 0);
            logger.atWarning().withCause(err).log(
                "Got RuntimeException calling odpManager.execute()");
          }
          return null;
        });
  }
}
