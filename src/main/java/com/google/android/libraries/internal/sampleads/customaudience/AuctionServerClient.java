package com.google.android.libraries.internal.sampleads.customaudience;

import android.net.Uri;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;

/**
 * Interface for running auctions on servers.
 */
interface AuctionServerClient {

  /** Runs a server auction and returns the result as a string. */
  String runServerAuction(Uri auctionServerUri, String biddingAuctionData, AuctionScenario auctionScenario, AdServicesLogger adServicesLogger)
      throws IOException, URISyntaxException, JSONException;
}
