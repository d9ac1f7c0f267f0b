package com.google.android.libraries.internal.sampleads.initialization;

/** Enum to represent different mediation types. */
public enum MediationType {
    /**
     * The type InitializationOptions.builder() selects by default.
     */
    RUNTIME_TO_RUNTIME,
    RUNTIME_TO_APP
}
