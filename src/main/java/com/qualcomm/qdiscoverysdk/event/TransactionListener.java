package com.qualcomm.qdiscoverysdk.event;

import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qdiscoverysdk.api.TransactionType;

/**
 * Tracks the status of transaction actions.
 * 
 * This interface is to be implemented by the application and passed to various
 * APIs of {@link QDiscovery}.
 * 
 */
public interface TransactionListener<T> {

    /**
     * Indicates that the specified transaction is successful.
     * 
     * @param type The type of transaction that succeeded.
     * @param t The parameter exchanged with discovery service, which can vary with different transaction types.
     */
    void onSuccess(TransactionType type, T t);

    /**
     * Indicates that the specified transaction has failed, and provides the reason for the failure.
     * 
     * @param type The type of transaction that failed.
     * @param t The parameter exchanged with discovery service, which can vary with different transaction types.
     * @param reason The reason for the failure.
     */
    void onFailure(TransactionType type, T t, FailureReason reason,
            String detailedReason);
}
