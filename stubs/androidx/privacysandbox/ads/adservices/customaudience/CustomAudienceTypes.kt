// Stand-in for androidx.privacysandbox.ads.adservices.customaudience (not served): custom audiences
// and the join, leave and fetch-and-join requests.
package androidx.privacysandbox.ads.adservices.customaudience

import android.net.Uri
import androidx.privacysandbox.ads.adservices.common.AdData
import androidx.privacysandbox.ads.adservices.common.AdSelectionSignals
import androidx.privacysandbox.ads.adservices.common.AdTechIdentifier
import java.time.Instant

/** A group of users that [buyer] may bid for with [ads]; active from activation to expiration. */
class CustomAudience(
  val buyer: AdTechIdentifier,
  val name: String,
  dailyUpdateUri: Uri,
  biddingLogicUri: Uri,
  val ads: List<AdData>,
  val activationTime: Instant?,
  val expirationTime: Instant?,
  val userBiddingSignals: AdSelectionSignals?,
  trustedBiddingSignals: TrustedBiddingData? = null,
) {
  /** Builds a [CustomAudience] from its required fields and the optional ones set. */
  class Builder(
    private val buyer: AdTechIdentifier,
    private val name: String,
    private val dailyUpdateUri: Uri,
    private val biddingLogicUri: Uri,
    private val ads: List<AdData>,
  ) {
    private var activationTime: Instant? = null
    private var expirationTime: Instant? = null
    private var userBiddingSignals: AdSelectionSignals? = null
    private var trustedBiddingData: TrustedBiddingData? = null

    fun setActivationTime(activationTime: Instant): Builder = apply {
      this.activationTime = activationTime
    }

    fun setExpirationTime(expirationTime: Instant): Builder = apply {
      this.expirationTime = expirationTime
    }

    fun setUserBiddingSignals(userBiddingSignals: AdSelectionSignals): Builder = apply {
      this.userBiddingSignals = userBiddingSignals
    }

    fun setTrustedBiddingData(trustedBiddingSignals: TrustedBiddingData): Builder = apply {
      this.trustedBiddingData = trustedBiddingSignals
    }

    fun build(): CustomAudience =
      CustomAudience(
        buyer,
        name,
        dailyUpdateUri,
        biddingLogicUri,
        ads,
        activationTime,
        expirationTime,
        userBiddingSignals,
        trustedBiddingData,
      )
  }
}

/** Where the buyer's trusted bidding signals are served and the keys to look up there. */
class TrustedBiddingData(trustedBiddingUri: Uri, trustedBiddingKeys: List<String>)

/** Adds the caller to [customAudience], replacing its audience of the same buyer and name. */
class JoinCustomAudienceRequest(val customAudience: CustomAudience)

/** Removes the caller from its audience [name] of [buyer]. */
class LeaveCustomAudienceRequest(val buyer: AdTechIdentifier, val name: String)

/** Joins the audience served at [fetchUri]; the other fields override the served ones. */
class FetchAndJoinCustomAudienceRequest(
  val fetchUri: Uri,
  val name: String?,
  val activationTime: Instant?,
  val expirationTime: Instant?,
  val userBiddingSignals: AdSelectionSignals?,
)
