/*
 * Records the outcome of each AdServices API call as an AdServicesCallEventData and forwards it,
 * or auction server events, to an InstrumentationLogger. The success, empty-success and failure
 * paths build the same record and differ only in result code. For failures, the code comes from
 * the throwable's type and its exact message. Whether the process is an SDK sandbox is read once
 * at construction. Network validation is queried again on every logged event. The static
 * getAuctionServerErrorReason classifies auction server error text by substring.
 */
package com.google.android.libraries.internal.sampleads.logging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.LimitExceededException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.libraries.internal.sampleads.os.ProcessWrapper;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AdServicesResultCode;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AuctionServerErrorReason;
import com.google.android.libraries.internal.sampleads.proto.SdkMetadata;
import com.google.common.base.Strings;

import java.time.Duration;
import java.util.Objects;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.concurrent.TimeoutException;

/** Thin wrapper for the internal logging. */
public final class AdServicesLogger {
    public static final int UNSET_INT_FIELD = -1;

    // Exception messages mapped to specific result codes.
    private static final String ILLEGAL_STATE_ACTIVITY_DISABLED_ERROR_MESSAGE =
            "AdServices activity is disabled.";

    /**
     * These messages are compared with Objects.equals against getMessage(), so they must match
     * exactly, punctuation included; any other wording falls through to a broader status code.
     */
    private static final String ILLEGAL_STATE_BACKGROUND_CALLER_ERROR_MESSAGE =
            "Background thread is not allowed to call this service.";

    private static final String ILLEGAL_STATE_EXCEPTION_ERROR_MESSAGE = "Service is not available.";

    private static final String SECURITY_EXCEPTION_CALLER_NOT_ALLOWED_ERROR_MESSAGE =
            "Caller is not authorized to call this API. Caller is not allowed.";

    private static final String SECURITY_EXCEPTION_CALLER_NOT_ALLOWED_ON_BEHALF_ERROR_MESSAGE =
            "Caller is not allowed to perform this operation on behalf of the given package.";

    private static final String SECURITY_EXCEPTION_PERMISSION_NOT_REQUESTED_ERROR_MESSAGE =
            "Caller is not authorized to call this API. Permission was not requested.";

    /**
     * Only this exact text on a LimitExceededException marks the server's rate limit; any other
     * message is reported as a local rate limit.
     */
    private static final String SERVER_RATE_LIMIT_REACHED_ERROR_MESSAGE = "Server rate limit exceeded.";

    private static final String ENCRYPTION_FAILURE_MESSAGE = "Failed to encrypt responses.";

    // Error message fragments expected to be found in auction server error messages.
    private static final String EMPTY_CIPHERTEXT_ERROR_MESSAGE_FRAGMENT =
            "protected_auction_ciphertext must be non-null";

    /**
     * Unlike the exception messages, these fragments are matched with contains, so the server may
     * wrap them in longer text.
     */
    private static final String INVALID_KEY_ID_ERROR_MESSAGE_FRAGMENT = "Invalid key ID provided";

    private static final String MISSING_PRIVATE_KEY_ERROR_MESSAGE_FRAGMENT = "Unable to get private key";

    private static final String UNSUPPORTED_CLIENT_TYPE_ERROR_MESSAGE_FRAGMENT =
            "Unsupported client type";

    private static final String MALFORMED_ENCAPSULATED_REQUEST_ERROR_MESSAGE_FRAGMENT =
            "Malformed OHTTP encapsulated request";

    private final ConnectivityManager connectivityManager;
    private final InstrumentationLogger instrumentationLogger;
    /**
     * Fixed at construction from ProcessWrapper.isSdkSandbox() and stamped on every API call
     * event.
     */
    private final boolean isSdkRuntimeEnabled;

    /**
     * Obtains the InstrumentationLogger from InstrumentationLoggerProvider, passing along the
     * instrumentation flag and SDK metadata.
     */
    public AdServicesLogger(
            Context context,
            boolean isInstrumentationEnabled,
            SdkMetadata sdkMetadata) {
        this(
                context,
                InstrumentationLoggerProvider.createLogger(
                        context, isInstrumentationEnabled, sdkMetadata));
    }

    public AdServicesLogger(
            Context context, InstrumentationLogger instrumentationLogger) {
        // Looks up ConnectivityManager from the context and uses a fresh ProcessWrapper to detect
        // the sandbox process.
        this(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE),
                instrumentationLogger,
                new ProcessWrapper());
    }

    /**
     * Takes every collaborator directly; this is the constructor the other two chain to.
     */
    public AdServicesLogger(
            ConnectivityManager connectivityManager,
            InstrumentationLogger instrumentationLogger,
            ProcessWrapper processWrapper) {
        this.connectivityManager = connectivityManager;
        this.instrumentationLogger = instrumentationLogger;
        this.isSdkRuntimeEnabled = processWrapper.isSdkSandbox();
    }

    /** Logs a successful AdServices API call event. */
    public void logSuccessfulAdServicesApiCallEvent(
            AdServicesApiName apiName, Duration apiDuration) {
        // The (int) cast narrows the long millisecond count, so a duration above 2,147,483,647 ms
        // wraps to a negative value.
        instrumentationLogger.logAdServicesApiCallEvent(
                AdServicesCallEventData.newBuilder()
                        .setApiName(apiName)
                        .setResultCode(AdServicesResultCode.STATUS_SUCCESS)
                        .setIsSdkRuntimeEnabled(isSdkRuntimeEnabled)
                        .setApiDurationMs((int) apiDuration.toMillis())
                        .setHasNetworkAccess(hasNetworkStatus())
                        .build());
    }

    /** Logs an empty successful AdServices API call event. */
    public void logEmptySuccessfulAdServicesApiCallEvent(
            AdServicesApiName apiName, Duration apiDuration) {
        // Identical to the success record apart from STATUS_EMPTY_SUCCESS.
        instrumentationLogger.logAdServicesApiCallEvent(
                AdServicesCallEventData.newBuilder()
                        .setApiName(apiName)
                        .setResultCode(AdServicesResultCode.STATUS_EMPTY_SUCCESS)
                        .setIsSdkRuntimeEnabled(isSdkRuntimeEnabled)
                        .setApiDurationMs((int) apiDuration.toMillis())
                        .setHasNetworkAccess(hasNetworkStatus())
                        .build());
    }

    /** Logs a failed AdServices API call event. */
    public void logFailedAdServicesApiCallEvent(
            AdServicesApiName apiName, Duration apiDuration, Throwable throwable) {
        // The result code is derived from the throwable by getAdServicesApiErrorResultCode;
        // duration and network fields are filled the same way as on success.
        instrumentationLogger.logAdServicesApiCallEvent(
                AdServicesCallEventData.newBuilder()
                        .setApiName(apiName)
                        .setResultCode(getAdServicesApiErrorResultCode(throwable))
                        .setIsSdkRuntimeEnabled(isSdkRuntimeEnabled)
                        .setApiDurationMs((int) apiDuration.toMillis())
                        .setHasNetworkAccess(hasNetworkStatus())
                        .build());
    }

    /** Logs an Auction Server SDKs related event. */
    public void logAuctionServerCallEvent(AuctionServerCallEventData eventData) {
        // Passes the caller-built event through unchanged, with no sandbox or network fields
        // added.
        instrumentationLogger.logAuctionServerCallEvent(eventData);
    }

    /**
     * Checks fragments in a fixed order and the first match wins, so a message containing both the
     * ciphertext and key-ID fragments maps to EMPTY_CIPHERTEXT. For example, "Invalid key ID
     * provided: 7" yields INVALID_KEY_ID. Null, empty or unmatched text yields
     * SERVER_RESPONSE_UNKNOWN.
     */
    public static AuctionServerErrorReason getAuctionServerErrorReason(String errorMessage) {
        if (Strings.isNullOrEmpty(errorMessage)) {
            return AuctionServerErrorReason.SERVER_RESPONSE_UNKNOWN;
        }

        if (errorMessage.contains(EMPTY_CIPHERTEXT_ERROR_MESSAGE_FRAGMENT)) {
            return AuctionServerErrorReason.SERVER_RESPONSE_INVALID_ARG_EMPTY_CIPHERTEXT;
        }

        if (errorMessage.contains(INVALID_KEY_ID_ERROR_MESSAGE_FRAGMENT)) {
            return AuctionServerErrorReason.SERVER_RESPONSE_INVALID_ARG_INVALID_KEY_ID;
        }

        if (errorMessage.contains(MISSING_PRIVATE_KEY_ERROR_MESSAGE_FRAGMENT)) {
            return AuctionServerErrorReason.SERVER_RESPONSE_INVALID_ARG_MISSING_PRIVATE_KEY;
        }

        if (errorMessage.contains(UNSUPPORTED_CLIENT_TYPE_ERROR_MESSAGE_FRAGMENT)) {
            return AuctionServerErrorReason.SERVER_RESPONSE_INVALID_ARG_UNSUPPORTED_CLIENT_TYPE;
        }

        if (errorMessage.contains(MALFORMED_ENCAPSULATED_REQUEST_ERROR_MESSAGE_FRAGMENT)) {
            return AuctionServerErrorReason.SERVER_RESPONSE_INVALID_ARG_MALFORMED_REQUEST;
        }

        return AuctionServerErrorReason.SERVER_RESPONSE_UNKNOWN;
    }

    /**
     * Order matters: InvalidObjectException is an IOException, so it is tested before the
     * IOException branch. A null throwable fails every instanceof test and ends as STATUS_UNKNOWN.
     */
    private static AdServicesResultCode getAdServicesApiErrorResultCode(Throwable throwable) {
        if (throwable instanceof InvalidObjectException) {
            return AdServicesResultCode.STATUS_INVALID_OBJECT;
        }
        if (throwable instanceof TimeoutException) {
            return AdServicesResultCode.STATUS_TIMEOUT;
        }
        // Each SecurityException message picks a specific status, and any other message, null
        // included, becomes STATUS_UNKNOWN_SECURITY_EXCEPTION.
        if (throwable instanceof SecurityException) {
            if (Objects.equals(
                    throwable.getMessage(),
                    SECURITY_EXCEPTION_PERMISSION_NOT_REQUESTED_ERROR_MESSAGE)) {
                return AdServicesResultCode.STATUS_PERMISSION_NOT_REQUESTED;
            }
            if (Objects.equals(
                    throwable.getMessage(), SECURITY_EXCEPTION_CALLER_NOT_ALLOWED_ERROR_MESSAGE)) {
                return AdServicesResultCode.STATUS_CALLER_NOT_ALLOWED;
            }
            if (Objects.equals(
                    throwable.getMessage(),
                    SECURITY_EXCEPTION_CALLER_NOT_ALLOWED_ON_BEHALF_ERROR_MESSAGE)) {
                return AdServicesResultCode.STATUS_UNAUTHORIZED;
            }
            return AdServicesResultCode.STATUS_UNKNOWN_SECURITY_EXCEPTION;
        }
        if (throwable instanceof IOException) {
            return AdServicesResultCode.STATUS_IO_ERROR;
        }
        if (throwable instanceof IllegalStateException) {
            // LimitExceededException subclasses IllegalStateException but exists only from API
            // level R, so the SDK_INT check guards its use on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && throwable instanceof LimitExceededException) {
                if (Objects.equals(
                        throwable.getMessage(), SERVER_RATE_LIMIT_REACHED_ERROR_MESSAGE)) {
                    return AdServicesResultCode.STATUS_SERVER_RATE_LIMIT_REACHED;
                } else {
                    return AdServicesResultCode.STATUS_RATE_LIMIT_REACHED;
                }
            }
            // The service-unavailable case is also recognised by the simple class name, so that
            // exception type is never referenced directly.
            if (Objects.equals(throwable.getMessage(), ILLEGAL_STATE_EXCEPTION_ERROR_MESSAGE)
                    || throwable
                            .getClass()
                            .getSimpleName()
                            .equals("ServiceUnavailableException")) {
                return AdServicesResultCode.STATUS_SERVICE_NOT_AVAILABLE;
            }
            if (Objects.equals(
                    throwable.getMessage(), ILLEGAL_STATE_BACKGROUND_CALLER_ERROR_MESSAGE)) {
                return AdServicesResultCode.STATUS_BACKGROUND_CALLER;
            }
            if (Objects.equals(
                    throwable.getMessage(), ILLEGAL_STATE_ACTIVITY_DISABLED_ERROR_MESSAGE)) {
                return AdServicesResultCode.STATUS_ADSERVICES_ACTIVITY_DISABLED;
            }
            // A null message yields STATUS_ILLEGAL_STATE, while a non-null unrecognised message
            // yields STATUS_UNKNOWN_ILLEGAL_STATE.
            if (throwable.getMessage() == null) {
                return AdServicesResultCode.STATUS_ILLEGAL_STATE;
            } else {
                return AdServicesResultCode.STATUS_UNKNOWN_ILLEGAL_STATE;
            }
        }
        if (throwable instanceof IllegalArgumentException) {
            if (Objects.equals(throwable.getMessage(), ENCRYPTION_FAILURE_MESSAGE)) {
                return AdServicesResultCode.STATUS_ENCRYPTION_FAILURE;
            }
            return AdServicesResultCode.STATUS_INVALID_ARGUMENT;
        }
        // Linkage errors and reflection failures are all reported as STATUS_API_NOT_FOUND.
        if (throwable instanceof NoClassDefFoundError
                || throwable instanceof IncompatibleClassChangeError
                || throwable instanceof ReflectiveOperationException) {
            return AdServicesResultCode.STATUS_API_NOT_FOUND;
        }
        // TransactionTooLargeException is a RemoteException, so it must be tested before the
        // general binder-failure branch.
        if (throwable instanceof TransactionTooLargeException) {
            return AdServicesResultCode.STATUS_BINDER_TRANSACTION_TOO_LARGE;
        }
        if (throwable instanceof RemoteException) {
            return AdServicesResultCode.STATUS_BINDER_FAILURE;
        }
        return AdServicesResultCode.STATUS_UNKNOWN;
    }

    /** Checks whether the active network has validated connectivity. */
    public boolean hasNetworkStatus() {
        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Missing capabilities for the active network are treated as having no network access.
        if (networkCapabilities == null) {
            return false;
        }
        // Requires NET_CAPABILITY_VALIDATED, meaning connectivity was actually verified rather
        // than only offered by the network.
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /** Returns the logger for testing. */
    InstrumentationLogger getInstrumentationLogger() {
        // Package-private accessor exposing the logger chosen at construction.
        return instrumentationLogger;
    }
}
