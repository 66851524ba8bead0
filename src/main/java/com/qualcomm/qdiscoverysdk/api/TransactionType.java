package com.qualcomm.qdiscoverysdk.api;

/**
 * Each transaction type represents underlying call of {@link QDiscovery} APIs.
 * 
 */
public enum TransactionType {
    /**
     * Represents a call to {@link QDiscovery#initialize} and
     * {@link TransactionListener#onSuccess} returns the client name or
     * {@link TransactionListener#onFailure} returns the client name and failure
     * event encountered.
     */
    Init,

    /**
     * Represents a call to {@link QDiscovery#terminate}.
     */
    Terminate,

    /**
     * Represents a call to {@link QDiscovery#publish}.
     */
    Publish,

    /**
     * Represents a call to {@link QDiscovery#updatePublish}.
     */
    PublishUpdate,

    /**
     * Represents a call to {@link QDiscovery#subscribe}.
     */
    Subscribe,

    /**
     * Represents a call to {@link QDiscovery#cancelPublish}.
     */
    CancelPublish,

    /**
     * Represents a call to {@link QDiscovery#cancelSubscribe}.
     */
    CancelSubscribe,

    /**
     * Represents a call to {@link QDiscovery#createPrivateExpr}.
     */
    CreatePrivateExpr,

    Drid
}
