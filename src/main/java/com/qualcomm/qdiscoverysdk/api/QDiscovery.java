package com.qualcomm.qdiscoverysdk.api;

import android.content.Context;

import com.qualcomm.qdiscoverysdk.event.PublishListener;
import com.qualcomm.qdiscoverysdk.event.StatusChangeListener;
import com.qualcomm.qdiscoverysdk.event.SubscribeListener;
import com.qualcomm.qdiscoverysdk.event.TransactionListener;
import com.qualcomm.qdiscoverysdk.expression.Expression;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qdiscoverysdk.service.LtedStatus;
import com.qualcomm.qdiscoverysdk.service.PrivateExpPublishCodes;
import com.qualcomm.qdiscoverysdk.service.SubscriptionMatch;

import java.util.Set;

/**
 * Interface that defines LTE Direct Discovery APIs
 * 
 */
public interface QDiscovery {
    /**
     * Used by LTE Direct Discovery client to initialize connection to Discovery service.
     * 
     * @param context A Service, Application, or Activity object.
     * @param clientName A unique name for this client for later reference.
     * @param listener TransactionListener to receive confirmation.
     */
    void initialize(Context context, String clientName, TransactionListener<String> listener);

    /**
     * Used by LTE Direct Discovery client to terminate existing Discovery service connection.
     * 
     * @param clientName The LTE Direct Discovery client to be terminated.
     */
    void terminate(String clientName);

    /**
     * Used by LTE Direct Discovery client to publish a specific expression.
     * 
     * @param serviceDef The Service Definition to be published.
     * @param config Configuration for the manner of publish.
     * @param eventListener Interface to receive events of interest.
     * @param listener TransactionListener to receive both success and failure errors.
     */
    void publish(ServiceDefinition serviceDef, PublishConfig config,
            PublishListener eventListener, TransactionListener<ServiceDefinition> listener);

    /**
     * Used by LTE Direct Discovery client to stop publish action.
     * 
     * @param publishHandle Handle to currently active publish session.
     * @param listener TransactionListener to receive both success and failure errors.
     */
    void cancelPublish(ServiceDefinition publishHandle,
            TransactionListener<ServiceDefinition> listener);

    /**
     * Used by LTE Direct Discovery client to cancel subscribing stream.
     * 
     * @param subscribeHandle Handle to actively subscribing stream.
     * @param listener TransactionListener to receive both success and failure errors.
     */
    void cancelSubscribe(ServiceDefinition subscribeHandle,
            TransactionListener<ServiceDefinition> listener);

    /**
     * Used by LTE Direct Discovery client to subscribe to a specific LTE Direct Discovery expression.
     * 
     * @param serviceDef The Service Definition LTE Direct Discovery wants to discover.
     * @param config Configuration for the manner of subscription.
     * @param eventListener Interface to receive events of interest.
     * @param listener TransactionListener to receive both success and failure errors.
     */
    void subscribe(ServiceDefinition serviceDef, SubscribeConfig config,
            SubscribeListener eventListener, TransactionListener<ServiceDefinition> listener);

    /**
     * Used by LTE Direct Discovery client to obtain all active expression subscriptions.
     * 
     * @return The set of {@link Expression}s.
     */
    Set<Expression> getSubscriptions();

    /**
     * Used by a LTE Direct Discovery client to obtain all active expression publications.
     * 
     * @return The set of {@link Expression}s.
     */
    Set<Expression> getPublications();

    /**
     * Used by LTE Direct Discovery client to create a new Private Expression.
     * 
     * @param listener TransactionListener to receive the codes for the newly created expression.
     */
    void createPrivateExpr(TransactionListener<PrivateExpPublishCodes> listener);

    /**
     * Used by LTE Direct Discovery client to obtain match event history for a specific
     * subscription.
     * 
     * @param handle A subscription to a specific expression.
     * @return Returns a set of matches history.
     */
    Set<SubscriptionMatch> getMatches(ServiceDefinition handle);

    /**
     * Used by LTE Direct Discovery client to get current connectivity status.
     */
    LtedStatus getLtedStatus(Context context);

    /**
     * Used by LTE Direct Discovery client to register ltedStatus change callback.
     */
    boolean registerLtedStatusListener(Context context, StatusChangeListener listener);

    /**
     * Used by LTE Direct Discovery client to unregister ltedStatus change callback.
     */
    boolean unregisterLtedStatusListener(Context context, StatusChangeListener listener);

    /**
     * Used by LTE Direct Discovery client to update an existing publish handle.
     * 
     * @param serviceDef The Service Definition to be published.
     *            serviceDef has to be an existing client owner of the publish handle.
     * @param eventListener Interface to receive publish events of interest.
     * @param listener TransactionListener to receive both success and failure transaction errors.
     */
    void updatePublish(ServiceDefinition serviceDef, PublishListener eventListener,
            TransactionListener<ServiceDefinition> listener);
}
