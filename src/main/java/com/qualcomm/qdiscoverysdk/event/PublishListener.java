package com.qualcomm.qdiscoverysdk.event;

import com.qualcomm.qdiscoverysdk.api.TerminationReason;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;

/**
 * Tracks the status of a publishing action that has started.
 * 
 * This interface is to be implemented by the application and passed to
 * {@link QDiscovery#publish}.
 * 
 */
public interface PublishListener {
    /**
     * Indicates that the service definition has been terminated by the platform.
     * 
     * @param serviceDef A publish handle that has been terminated.
     * @param reason Enum which denotes the reason for this termination event.
     */
    void onTermination(ServiceDefinition serviceDef, TerminationReason reason);

}
