// Stand-in for androidx.privacysandbox.ads.adservices.topics (not served): the Topics API request
// and response types.
package androidx.privacysandbox.ads.adservices.topics

/** A topics request made on behalf of the ads SDK [adsSdkName]. */
class GetTopicsRequest(
  val adsSdkName: String,
  @get:JvmName("shouldRecordObservation") val shouldRecordObservation: Boolean,
)

/** The topics returned to a caller. */
class GetTopicsResponse(val topics: List<Topic>)

/** One topic of the taxonomy [taxonomyVersion], classified by the model [modelVersion]. */
class Topic(val taxonomyVersion: Long, val modelVersion: Long, val topicId: Int) {
  override fun equals(other: Any?): Boolean =
    other is Topic &&
      other.taxonomyVersion == taxonomyVersion &&
      other.modelVersion == modelVersion &&
      other.topicId == topicId

  override fun hashCode(): Int = (taxonomyVersion * 31 + modelVersion).toInt() * 31 + topicId
}
