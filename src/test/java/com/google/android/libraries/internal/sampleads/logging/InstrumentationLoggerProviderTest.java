/*
 * Checks that instrumentation events travel through the datatransport runtime only when the global
 * opt-in setting is 1 and instrumentation is enabled in the initialization options. The first test
 * rewrites the TransportBackendDiscovery meta-data so the runtime builds RecordingBackendFactory
 * for the "cct" backend name. Every event the runtime decorates then lands in the static
 * scheduledEvents queue, which the test drains until it holds both a join-custom-audience log and
 * an auction-server log. Both payloads are parsed as protos and compared with the SdkMetadata that
 * buildSdkMetadata derives from the same options. The second test calls createLogger directly and
 * expects the no-op logger for each opted-out or disabled case.
 */
package com.google.android.libraries.internal.sampleads.logging;

import static com.google.common.truth.Truth.assertThat;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.provider.Settings;
import androidx.privacysandbox.ads.adservices.AdServicesStandIn;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.backends.BackendFactory;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.libraries.internal.sampleads.SampleAdView;
import com.google.android.libraries.internal.sampleads.SampleAds;
import com.google.android.libraries.internal.sampleads.customaudience.ProtectedAudienceSelectionTest.NoOpListener;
import com.google.android.libraries.internal.sampleads.initialization.InitializationDefaults;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiCallLog;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.android.libraries.internal.sampleads.proto.AdServicesResultCode;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallLog;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerErrorReason;
import com.google.android.libraries.internal.sampleads.proto.SdkMetadata;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Events reach the Firelog transports only when opted in and enabled. */
@RunWith(RobolectricTestRunner.class)
public final class InstrumentationLoggerProviderTest {
  /**
   * Global setting read for the opt-in. The tests treat 1 as opted in, and treat both a missing
   * value and 2 as opted out.
   */
  private static final String OPT_IN_SETTING = "multi_cb";

  /** Events that reached the "cct" backend, as the datatransport runtime scheduled them. */
  private static final BlockingQueue<EventInternal> scheduledEvents = new LinkedBlockingQueue<>();

  /**
   * Robolectric's application context, shared by both tests for the package manager, the settings
   * and the SDK calls.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void initializeAndLoadAd_optedInAndEnabled_eventsReachTransportsWithSdkMetadata()
      throws Exception {
    // The manifest declares the runtime's cct backend; a recording backend takes its place here.
    ServiceInfo discovery =
        context
            .getPackageManager()
            .getServiceInfo(
                new ComponentName(context, TransportBackendDiscovery.class),
                PackageManager.GET_META_DATA);
    // Confirms that the manifest maps the real cct factory to the name "cct" before it is
    // replaced. If the meta-data layout changes, the test fails here instead of logging through
    // the real backend.
    assertThat(discovery.metaData.getString("backend:" + CctBackendFactory.class.getName()))
        .isEqualTo("cct");
    // Replacing the whole Bundle drops the real cct entry, so the name "cct" resolves only to
    // RecordingBackendFactory. The key is "backend:" followed by a factory class name, and the
    // value is the backend name.
    discovery.metaData = new Bundle();
    discovery.metaData.putString("backend:" + RecordingBackendFactory.class.getName(), "cct");
    // Writes the edited ServiceInfo back into Robolectric's package manager, so later lookups of
    // the discovery service see the recording factory.
    shadowOf(context.getPackageManager()).addOrUpdateService(discovery);
    // Opts in. The second test shows that without this setting createLogger returns the no-op
    // logger, so no event would ever arrive.
    Settings.Global.putInt(context.getContentResolver(), OPT_IN_SETTING, 1);
    AdServicesStandIn.reset();
    ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
    // The AllPpApi flag is off and only Protected Audience with phase 2 is on. The metadata
    // assertions below therefore expect topics disabled and phase 2 enabled.
    InitializationOptions options =
        InitializationOptions.builder()
            .setAllPpApiEnabled(false)
            .setProtectedAudienceEnabled(true)
            .setProtectedAudiencePhase2Enabled(true)
            .build();

    SampleAds.initialize(context, options, new NoOpListener());
    new SampleAdView(context).loadAd(320, 50, new NoOpListener());

    // Robolectric's network is not validated: the server auction is logged without a request.
    AdServicesApiCallLog joinLog = null;
    AuctionServerCallLog auctionLog = null;
    // Events come in no fixed order, and other transports or API names may arrive first, so the
    // loop keeps polling until both wanted logs are found. Each poll waits up to 30 seconds, and a
    // timeout returns null, which fails the next assertion instead of looping forever.
    while (joinLog == null || auctionLog == null) {
      EventInternal event = scheduledEvents.poll(30, SECONDS);
      assertThat(event).isNotNull();
      byte[] payload = event.getEncodedPayload().getBytes();
      if (event.getTransportName().equals("ADSERVICES_SAMPLEADS_AUCTION_SERVER_CALL_LOG")) {
        auctionLog = AuctionServerCallLog.parseFrom(payload);
      } else if (event.getTransportName().equals("ADSERVICES_SAMPLEADS_ADSERVICES_API_CALL_LOG")) {
        AdServicesApiCallLog log = AdServicesApiCallLog.parseFrom(payload);
        // Only the join-custom-audience call is kept; logs for other AdServices APIs from the same
        // initialize and load are skipped.
        if (log.getAdservicesCallEventData().getApiName()
            == AdServicesApiName.API_NAME_JOIN_CUSTOM_AUDIENCE) {
          joinLog = log;
        }
      }
    }
    // The expected metadata is rebuilt from the same context and options, so the two equality
    // checks prove that both transports stamp identical metadata. The following assertions then
    // pin the individual fields.
    SdkMetadata expectedMetadata = InstrumentationLoggerProvider.buildSdkMetadata(context, options);
    assertThat(joinLog.getSdkMetadata()).isEqualTo(expectedMetadata);
    assertThat(auctionLog.getSdkMetadata()).isEqualTo(expectedMetadata);
    assertThat(expectedMetadata.getClientPackageName()).isEqualTo(context.getPackageName());
    assertThat(expectedMetadata.getIsTopicsEnabled()).isFalse();
    assertThat(expectedMetadata.getProtectedAudienceMetadata().getIsPhase2Enabled()).isTrue();
    assertThat(joinLog.getAdservicesCallEventData().getResultCode())
        .isEqualTo(AdServicesResultCode.STATUS_SUCCESS);
    // With no validated network, the auction log still carries the default auction server URI and
    // records CLIENT_NETWORK_UNAVAILABLE as its reason.
    assertThat(auctionLog.getAuctionServerCallEventData().getServerUri())
        .isEqualTo(InitializationDefaults.DEFAULT_PROTECTED_AUDIENCE_AUCTION_SERVER_URI.toString());
    assertThat(auctionLog.getAuctionServerCallEventData().getSpecificErrorReason())
        .isEqualTo(AuctionServerErrorReason.CLIENT_NETWORK_UNAVAILABLE);
  }

  /**
   * The global setting persists through the three steps: first absent, then 2, then 1 with
   * instrumentation disabled. Each step must still give the no-op logger.
   */
  @Test
  public void optedOutOrDisabled_noOpLogger() {
    InitializationOptions options = InitializationOptions.builder().build();
    // No setting at all counts as opted out.
    assertThat(InstrumentationLoggerProvider.createLogger(context, options))
        .isInstanceOf(NoOpInstrumentationLogger.class);
    // Any value other than 1 counts as opted out; 2 is the value checked here.
    Settings.Global.putInt(context.getContentResolver(), OPT_IN_SETTING, 2);
    assertThat(InstrumentationLoggerProvider.createLogger(context, options))
        .isInstanceOf(NoOpInstrumentationLogger.class);
    // Opted in, but with instrumentation turned off in the options, the provider must still return
    // the no-op logger.
    Settings.Global.putInt(context.getContentResolver(), OPT_IN_SETTING, 1);
    assertThat(
            InstrumentationLoggerProvider.createLogger(
                context, options.toBuilder().setInstrumentationEnabled(false).build()))
        .isInstanceOf(NoOpInstrumentationLogger.class);
  }

  /** Backend factory named in the discovery meta-data; records each event the runtime schedules. */
  public static final class RecordingBackendFactory implements BackendFactory {
    @Override
    public TransportBackend create(CreationContext creationContext) {
      return new TransportBackend() {
        // The runtime calls decorate for each scheduled event, so recording here captures the
        // event with no network involved. The event is returned unchanged.
        @Override
        public EventInternal decorate(EventInternal event) {
          scheduledEvents.add(event);
          return event;
        }

        @Override
        public BackendResponse send(BackendRequest backendRequest) {
          // Sending always reports a fatal error, so no upload ever succeeds; the events were
          // already captured in decorate.
          return BackendResponse.fatalError();
        }
      };
    }
  }
}
