package com.qualcomm.qdiscoverysdk.api;

/**
 * Reason to be delivered via {@link PublishListener#onTermination} or
 * {@link SubscribeListener#onTermination} when a {@link ServiceDefinition} is terminated.
 * 
 */

public enum TerminationReason {
    /**
     * Failed to convert string expression to binary using specified ENS.
     */
    ENS_ERROR("Failed to convert string expression to binary using specified ENS"),

    ENS_SESSION_EXPIRED("Failed to renew ENS session"),

    UNKNOWN_APPLICATION("Application is unknow"),

    UNKNOWN_EXPRESSION("Specified expression is unknown"),

    UNABLE_TO_ALLOCATE("Expression can not be allocated"),

    INVALID_EXPRESSION_TYPE("Expression type is invalid"),

    INVALID_RX_POWER_THRESHOLD("Invalid received power threshold"),

    INVALID_TX_POWER("Invalid transmit power"),

    INVALID_TTL("Invalid TTL"),

    INTERNAL_ERROR("Internal error"),

    TTL_EXPIRED("TTL expired"),

    /**
     * The application ran {@link QDiscovery#cancelPublish} or {@link QDiscovery#cancelSubscribe}
     * to terminate this service definition.
     */
    USER_REQUEST("User requested"),

    /**
     * Reports a duplicate publish expression, as its text says.
     */
    EXPRESSION_CONFLICT("Duplicate publish expression"),

    TIMEOUT("Operation Timed out");

    /**
     * Assigned only in the constructor, so each constant's text never changes.
     */
    private String description;

    TerminationReason(String aDescription) {
        description = aDescription;
    }

    /**
     * This object's string representation.
     * 
     * @return string for this object.
     */
    @Override
    public final String toString() {
        // Returns the description text, not the constant name; use name() where the identifier is
        // needed.
        return description;
    }
}
