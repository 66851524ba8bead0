package com.qualcomm.qdiscoverysdk.event;

import com.qualcomm.qdiscoverysdk.api.TerminationReason;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qdiscoverysdk.service.SubscriptionMatch;

/**
 * Tracks the status of a subscription that has started.
 * 
 * This interface is to be implemented by the application and passed to
 * {@link QDiscovery#subscribe}.
 * 
 * 
 */

public interface SubscribeListener {
    /**
     * Indicates that the platform has discovered a candidate DRIDs that it believes matches the
     * subscription.
     * 
     * @param handle subscribe handle that applies to the match event.
     * @param match subscribe match object.
     */
    void onMatch(ServiceDefinition handle, SubscriptionMatch match);

    /**
     * Indicates that the platform has stopped receiving a candidate DRIDs which it had earlier
     * discovered and which it believed matched the subscription.
     * 
     * @param handle subscribe handle that applies to the event.
     * @param match subscribe match object.
     */
    void onUnmatch(ServiceDefinition handle, SubscriptionMatch match);

    /**
     * Indicates that the subscribing stream has been terminated.
     * 
     * @param handle The handle that has been terminated.
     * @param reason Enum which denotes the reason for this termination event.
     */
    void onTermination(ServiceDefinition handle, TerminationReason reason);
}
