package com.qualcomm.qdiscoverysdk.event;

import com.qualcomm.qdiscoverysdk.service.LtedStatus;

/**
 * Callback added with QDiscovery#registerLtedStatusListener and removed with
 * unregisterLtedStatusListener.
 */
public interface StatusChangeListener {
    /**
     * Receive status change
     * 
     * @param connStatus
     *            The new status.
     */
    void onChange(LtedStatus connStatus);
}
