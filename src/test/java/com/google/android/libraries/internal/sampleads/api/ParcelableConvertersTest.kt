/*
 * Round-trips values through the converters that turn API types into parcelables, writing each
 * parcelable into a real Parcel and reading it back with its CREATOR. Covers initialization
 * options field by field, every constant of three enums, and throwables with causes, suppressed
 * exceptions, stack traces and cancellation. throughParcel is the shared step that makes each
 * check go through actual parcel writing and reading, not only the converter objects.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.common.truth.Truth.assertThat
import java.io.IOException
import java.util.concurrent.CancellationException
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Values cross the SDK boundary as parcelables: each converter's round trip through a Parcel. */
@RunWith(RobolectricTestRunner::class)
class ParcelableConvertersTest {
  /**
   * The converters take a Context; the Robolectric application serves.
   */
  private val context: Context = RuntimeEnvironment.getApplication()

  @Test
  fun initializationOptions_roundTripKeepsEveryField() {
    // Every field gets a value and the two list URIs differ, so a converter that drops, swaps or
    // reorders a field yields an object that fails the equality below.
    val options =
      InitializationOptions(
        iapcEnabled = true,
        measurementEnabled = true,
        mediationEnabled = true,
        protectedAudienceReportImpressionEnabled = true,
        protectedAudiencePhase2Enabled = true,
        protectedAudienceAuctionServerUri = "https://ads.example/pa",
        protectedSignalsAuctionServerUri = "https://ads.example/ps",
        protectedSignalsUris = listOf("https://ads.example/s1", "https://ads.example/s2"),
        onDevicePersonalizationEnabled = true,
        protectedAudienceMultiCloudEnabled = true,
        protectedAudienceAuctionServerEncryptionCoordinatorUri = "https://ads.example/keys",
        contextualAdsEnabled = true,
      )
    val converter = InitializationOptionsConverter(context)

    // Converted, then sent through a real Parcel before converting back.
    val parcelable = converter.toParcelable(options).throughParcel(ParcelableInitializationOptions.CREATOR)

    assertThat(converter.fromParcelable(parcelable)).isEqualTo(options)
  }

  @Test
  fun enums_roundTripByOrdinal_whichIsTheProtoNumber() {
    val apiNames = AdServicesApiNameConverter(context)
    // Loops over all values, so a constant added later is covered too; each must parcel with its
    // proto number as ordinal and come back as the same constant.
    for (value in AdServicesApiName.values()) {
      val parcelable = apiNames.toParcelable(value).throughParcel(ParcelableAdServicesApiName.CREATOR)
      assertThat(parcelable.variant_ordinal).isEqualTo(value.protoNumber)
      assertThat(apiNames.fromParcelable(parcelable)).isEqualTo(value)
    }
    val resultCodes = AdServicesResultCodeConverter(context)
    for (value in AdServicesResultCode.values()) {
      val parcelable =
        resultCodes.toParcelable(value).throughParcel(ParcelableAdServicesResultCode.CREATOR)
      assertThat(parcelable.variant_ordinal).isEqualTo(value.protoNumber)
      assertThat(resultCodes.fromParcelable(parcelable)).isEqualTo(value)
    }
    val errorReasons = AuctionServerErrorReasonConverter(context)
    for (value in AuctionServerErrorReason.values()) {
      val parcelable =
        errorReasons.toParcelable(value).throughParcel(ParcelableAuctionServerErrorReason.CREATOR)
      assertThat(parcelable.variant_ordinal).isEqualTo(value.protoNumber)
      assertThat(errorReasons.fromParcelable(parcelable)).isEqualTo(value)
    }
  }

  @Test
  fun throwable_roundTripKeepsClassInMessage_causeSuppressedStackAndCancellation() {
    // An IOException with a cause and one suppressed exception, so all three parts have to survive
    // the crossing.
    val failure = IOException("timeout", IllegalStateException("no server"))
    failure.addSuppressed(ArithmeticException("overflow"))

    val rebuilt = roundTrip(failure)

    assertThat(rebuilt).isInstanceOf(PrivacySandboxException::class.java)
    // A rebuilt throwable is a PrivacySandboxException whose message is the original class name in
    // brackets, a space, then the original message: an IOException with "timeout" becomes
    // "[java.io.IOException] timeout".
    assertThat(rebuilt).hasMessageThat().isEqualTo("[java.io.IOException] timeout")
    assertThat(rebuilt).hasCauseThat().hasMessageThat()
      .isEqualTo("[java.lang.IllegalStateException] no server")
    assertThat(rebuilt.suppressed.map { it.message })
      .containsExactly("[java.lang.ArithmeticException] overflow")
    // Frames are compared by class, method, file and line only, so just those four fields must
    // come through unchanged and in order.
    assertThat(rebuilt.stackTrace.map(::frame)).isEqualTo(failure.stackTrace.map(::frame))

    // A cancellation stays one, also after a second crossing.
    val cancellation = roundTrip(roundTrip(CancellationException("cancelled")))
    assertThat(cancellation).isInstanceOf(PrivacySandboxCancellationException::class.java)
    // A rebuilt cancellation carries no cause.
    assertThat(cancellation).hasCauseThat().isNull()
  }

  /**
   * One crossing: to the throwable parcel, through a real Parcel, and back to a Throwable.
   */
  private fun roundTrip(throwable: Throwable): Throwable =
    PrivacySandboxThrowableParcelConverter.fromThrowableParcel(
      PrivacySandboxThrowableParcelConverter.toThrowableParcel(throwable)
        .throughParcel(PrivacySandboxThrowableParcel.CREATOR)
    )

  private fun frame(element: StackTraceElement) =
    listOf(element.className, element.methodName, element.fileName, element.lineNumber)

  private fun <T : Parcelable> T.throughParcel(creator: Parcelable.Creator<T>): T {
    val parcel = Parcel.obtain()
    try {
      writeToParcel(parcel, 0)
      // Writing leaves the position at the end, so it is rewound to 0 before the creator reads.
      parcel.setDataPosition(0)
      return creator.createFromParcel(parcel)
    } finally {
      // Recycled in finally so the pooled Parcel is returned even when reading throws.
      parcel.recycle()
    }
  }
}
