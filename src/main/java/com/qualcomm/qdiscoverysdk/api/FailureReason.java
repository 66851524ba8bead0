package com.qualcomm.qdiscoverysdk.api;

/**
 * Reason to be delivered via {@link TransactionListener}
 */
public enum FailureReason {
    /**
     * The specified application name is already in use.
     */
    NAME_CONFLICT("Specified Application name is in use"),
    /**
     * The application specified a Discovery attribute value that the discovery service does not
     * recognize while initializing the app.
     */
    UNKNOWN_APP("Unknown App name"),
    /** The application failed to connect to the discovery proxy. */
    UNABLE_TO_CONNECT("Unable to connect to discovery proxy"),
    /**
     * The platform cannot discover a single transport available for this application.
     */
    NO_TRANSPORTS("No transports available for this App"),
    /**
     * The application specified an invalid publish handle value in one of the Discovery APIs.
     */
    INVALID_PUBLISH("Unknown publish handle "),
    /**
     * The application called the {@link QDiscovery#publish} API with a valid
     * {@link PublishConfig} but Discovery client have already published the specified
     * expression.
     */
    DUPLICATE_PUBLISH("Expression is already being published"),
    /**
     * The application specified an invalid subscribe handle value in one of the Discovery APIs.
     */
    INVALID_SUBSCRIBE("Invalid Subscribe"),
    /**
     * The application called the {@link QDiscovery#subscribe} API with a valid
     * {@link SubscribeConfig} but Discovery client have already subscribed to the specified
     * expression.
     */
    DUPLICATE_SUBSCRIBE("Expression is already being subscribed"),
    /**
     * This can happen when the Discovery service is not running.
     */
    SERVICE_DOWN("Not connected to Discovery Service"),
    /**
     * This can happen when there is an error while transmitting a message to discovery service.
     */
    REMOTE_ERROR("Failed to send to discovery service"),
    /**
     * This can happen when the Discovery service does not acknowledge the message from the
     * application.
     */
    TIMEOUT("Operation timed out"),
    /**
     * The application called {@link QDiscovery#initialize} multiple times during its life cycle.
     */
    ALREADY_INITIALIZED("SDK is already initialized"),
    /**
     * The application attempted a Discovery operation without calling
     * {@link QDiscovery#initialize}.
     */
    NOT_INITIALIZED("Application is not initialized"),
    /**
     * This can happen if the discovery service encountered an internal error parsing a message.
     */
    INTERNAL_ERROR("Malformed message from Discovery Service"),

    ENS_ERROR("Failed to map public managed expression from string to binary"),

    UNKNOWN_EXPRESSION("Specified expression is unknown"),

    UNABLE_TO_ALLOCATE("Expression can not be allocated"),

    /**
     * Expression rejects an out-of-range TTL locally with InvalidExpException, so this reason is
     * distinct from that check.
     */
    INVALID_TTL("Invalid TTL value"),

    EXPRESSION_CONFLICT("Expression Conflict"),

    ENS_CONNECTION_ERROR("Failed to reach ENS server"),

    ENS_PROTOCOL_ERROR("Failed to parse ENS response");

    private final String description;

    /**
     * The description is fixed per constant here, and toString is its only reader.
     */
    FailureReason(String aDescription) {
        description = aDescription;
    }

    /**
     * Returns the description text, not the constant name, so valueOf(toString()) fails; use
     * name() where the identifier is needed.
     */
    @Override
    public final String toString() {
        return description;
    }
}
