/*
 * Holds the fallback endpoint URIs and buyer signal URI list that InitializationOptions.builder()
 * puts into every new builder, where callers can replace them with the builder setters.
 */
package com.google.android.libraries.internal.sampleads.initialization;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

/**
 * Provides default Uris for PAS and PAAS. These Uris are used when no overrides are provided in
 * {@link InitializationOptions}.
 */
public class InitializationDefaults {
    public static final Uri DEFAULT_PROTECTED_AUDIENCE_AUCTION_SERVER_URI =
            Uri.parse("https://seller-audience.example/v1/selectAd");
    public static final Uri DEFAULT_PROTECTED_SIGNALS_AUCTION_SERVER_URI =
            Uri.parse("https://seller-signals.example/v1/selectAd");
    public static final Uri DEFAULT_PROTECTED_AUDIENCE_AUCTION_SERVER_ENCRYPTION_COORDINATOR_URI =
            Uri.parse("https://publickeyservice.pa.aws.privacysandboxservices.com");
    /**
     * An ImmutableList, so the shared default cannot be changed by any builder or caller that
     * receives it.
     */
    public static final ImmutableList<Uri> DEFAULT_PROTECTED_SIGNALS_URIS = ImmutableList.of(
            Uri.parse("https://buyer.example/signal_json_1"),
            Uri.parse("https://buyer.example/signal_json_2"));

    private InitializationDefaults() {}
}
