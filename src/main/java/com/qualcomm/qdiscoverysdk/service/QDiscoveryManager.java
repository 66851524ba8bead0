/*
 * Implements the discovery client API by turning app calls into request messages for a separate
 * discovery service and reporting outcomes through transactions. Most operations post a Runnable
 * to messageHandler, so validation and sending run one at a time, in posting order, on the
 * looper's thread. Each of those runs creates a transaction first, checks its input and the
 * current AppProfile, and fails the transaction on the first failed check. Otherwise it builds an
 * SdkReqMsg and passes it to sendRequest, which arms a timeout and sends over serviceConnection.
 * The manager, messageHandler and messenger share appManager and transactionMgr, and initialize
 * must succeed before the publish and subscribe calls can pass their profile checks.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qdiscoverysdk.api.PublishConfig;
import com.qualcomm.qdiscoverysdk.api.QDiscovery;
import com.qualcomm.qdiscoverysdk.api.SubscribeConfig;
import com.qualcomm.qdiscoverysdk.api.TransactionType;
import com.qualcomm.qdiscoverysdk.event.PublishListener;
import com.qualcomm.qdiscoverysdk.event.StatusChangeListener;
import com.qualcomm.qdiscoverysdk.event.SubscribeListener;
import com.qualcomm.qdiscoverysdk.event.TransactionListener;
import com.qualcomm.qdiscoverysdk.expression.Expression;
import com.qualcomm.qdiscoverysdk.expression.ExpressionSet;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.codes.ManagedExprCodes;
import com.qualcomm.qmsglibrary.codes.PrivateExprCodes;
import com.qualcomm.qmsglibrary.codes.PublicExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkCreatePrivateExprReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkInitReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpSubscribeReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpSubscribeReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPubSubCancelReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPubSubReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkTerminateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpSubscribeReq;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Client-side QDiscovery implementation; one instance allows at most one app name at a time, as
 * initialize enforces.
 */
public class QDiscoveryManager implements QDiscovery {

    /**
     * Tag used for every Log call in this class.
     */
    static final String logTag = QDiscoveryManager.class.getSimpleName();

    /**
     * Connection to the discovery service; sendRequest checks it before every send and terminate
     * disconnects it.
     */
    final QDiscoveryServiceConnection serviceConnection;

    /**
     * Handler on the constructor's looper: posted operations run on it, it is handed to every
     * send, and the messenger wraps it.
     */
    final ServiceMessageHandler messageHandler;

      /**
       * Messenger around messageHandler, placed in every request so that messages the service
       * sends back to it are delivered to messageHandler.
       */
      final Messenger messenger;

    /**
     * Tracks transactions by id; messageHandler gets the same instance, so both sides see the same
     * pending transactions.
     */
    final TransactionMgr transactionMgr = new TransactionMgr();

    /**
     * Holds the current AppProfile; messageHandler shares it, and the AppStateListener passed here
     * has empty callbacks.
     */
    AppManager appManager = new AppManager(new AppStateListener() {

        @Override
        public void initialized(AppProfile appProfile) {

        }
        @Override
        public void terminated(AppProfile appProfile) {

        }
    });

    /**
     * Weak so the manager does not keep the looper alive; initialize fails with INTERNAL_ERROR if
     * it has been collected.
     */
    WeakReference<Looper> looperRef = null;

    /**
     * One status observer per Context; weak keys let an entry go once its Context is collected.
     */
    private WeakHashMap<Context, LtedContentObserver> observersByContext = new WeakHashMap<Context, LtedContentObserver>();

    /**
     * messageHandler must be built before the messenger that wraps it, and it gets the same
     * appManager and transactionMgr as this manager.
     */
    QDiscoveryManager(Looper looper){
        this.looperRef = new WeakReference<Looper>(looper);
        this.serviceConnection = new QDiscoveryServiceConnection();
        this.messageHandler = new ServiceMessageHandler(looper, appManager,transactionMgr);
        this.messenger = new Messenger(messageHandler);
    }

    /**
     * Common send path: the transaction for msg.transactionId ends either in failure here or later
     * through its armed timeout or a service reply.
     */
    final  void sendRequest(SdkReqMsg msg, long timeout) {

        // With a null connection nothing is sent and no transaction is failed.
        if (serviceConnection != null) {

            // Not connected: the transaction fails at once with SERVICE_DOWN, and no timeout is
            // started.
            if(!serviceConnection.isConnected() ){
                Log.e(logTag, "Not connected to discovery service");
                transactionMgr.failTransaction(msg.transactionId, FailureReason.SERVICE_DOWN, FailureReason.SERVICE_DOWN.toString());
                return;
            }
                try {
                    // The timeout is armed before the send, so the transaction is already being
                    // timed by the time the service can reply.
                    this.transactionMgr.startTimeout(msg.transactionId, timeout);
                    serviceConnection.send(msg, messageHandler);
                } catch (RemoteException e) {
                    // An exception message that is null or empty falls back to a fixed text, so
                    // the failure always carries a message.
                    String msgStr = (e.getMessage() != null && !e.getMessage().isEmpty())
                            ? e.getMessage() : "Error sending message to service";
                    Log.e(logTag, msgStr);
                    transactionMgr.failTransaction(msg.transactionId, FailureReason.REMOTE_ERROR, msgStr);
                }
            }
        }

    /**
     * Returns at once; the work is posted to messageHandler, and the result reaches listener
     * through an Init transaction.
     */
    @Override
    public void initialize(final Context context, final String appName, final TransactionListener<String> listener) {

        // Posting runs initialization on the handler thread, in order with any publish or
        // subscribe calls posted after it.
        messageHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.d(logTag, "initialize " + appName);
                // A non-null profile means an app was already initialized on this instance.
                final AppProfile profile = appManager.getCurrentProfile();
                Log.d(logTag, "initialize profile " + profile);

                // The transaction is created before any check, so each failure below can be
                // reported to listener.
                final Transaction transaction = transactionMgr.createTransaction(TransactionType.Init, appName, listener, messageHandler);


                // Only one app name per instance: after "A" is initialized, initialize("B") fails
                // with ALREADY_INITIALIZED, but initialize("A") goes on.
                if (profile != null && !profile.getAppName().equals(appName)) {
                    Log.d(logTag, "Single application is allowed per SDK instance initAppName:"
                            + profile.getAppName());
                    transactionMgr.failTransactionRef(transaction, FailureReason.ALREADY_INITIALIZED,
                            "Single application is allowed per SDK instance initAppName:"+ profile.getAppName());
                    return;
                }
                // The looper is read only to check that it is still alive.
                final Looper looper = looperRef.get();
                if (looper == null) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INTERNAL_ERROR, "Looper is garbage collected");
                    return;
                }


                // Fails early with SERVICE_DOWN when the discovery service component is not
                // running, before any attempt to connect.
                if(!isServiceRunning(context)){
                    transactionMgr.failTransactionRef(transaction,
                            FailureReason.SERVICE_DOWN,"QDiscovery Service is down");
                    return;
                }

                // enableDrid can be true only for one specific package; it then comes from a JVM
                // system property that defaults to false.
                boolean enableDrid = false;
                if(context.getPackageName().equals("com.qualcomm.qdiscoverytest")){
                    final String key = "com.qualcomm.qdiscoverysdk.enabledrid";
                    enableDrid = Boolean.parseBoolean(System.getProperty(key,"false"));
                }

                // The handle carries only the app name at this point.
                final AppHandle appHandle = new AppHandle(appName, (short) -1, 0, 0);
                final SdkInitReq request = new SdkInitReq(transaction.getTransactionId(), appHandle, messenger,enableDrid);

                // connect takes a callback, and the init request is sent from it with AppHandle's
                // fixed timeout rather than a profile timeout.
                serviceConnection.connect(context, new Runnable() {

                    @Override
                    public void run() {

                        sendRequest(request, AppHandle.TIMEOUT_VALUE);

                    }
                });

            }
        });


    }

    /**
     * Runs on the caller's thread, not posted; it always clears pending work and disconnects, even
     * when the name was never initialized.
     */
    @Override
    public void terminate(String inittedAppName) {
        Log.d(logTag, "terminate");

        // Removes the profile for this name from appManager; null means no such app was
        // initialized.
        AppProfile profile = this.appManager.terminateByName(inittedAppName);

        if (profile == null){
            Log.d(logTag, "Application is not initialized ("+ inittedAppName + ")");

        }else{

            // The Terminate transaction has no listener or handler, so nobody is told the outcome.
            final Transaction transaction = transactionMgr.createTransaction(
                    TransactionType.Terminate, inittedAppName, null, null);


            // Sent with a 50 ms timeout and before the disconnect below, so the request goes out
            // while the connection is still open.
            sendRequest(new SdkTerminateReq(transaction.getTransactionId(), profile.getAppHandle(), messenger), 50L);
            // Marked successful right after sending, without waiting for a reply from the service.
            transactionMgr.finishSuccess(transaction);
        }

        // Drops every queued Runnable and message on the handler, so publish or subscribe calls
        // posted but not yet run never execute.
        messageHandler.removeCallbacksAndMessages(null);
        transactionMgr.clearAll();
        serviceConnection.disconnect();

    }

    /**
     * Returns at once; on the handler thread the definition is checked, split into active
     * definitions and sent as one publish request.
     */
    @Override
    public void publish(final ServiceDefinition definition,final  PublishConfig config,
                        final PublishListener listener,
                        final TransactionListener<ServiceDefinition> transactionListener){
        // Checks run in a fixed order: null definition, definition type, missing profile, then a
        // profile without a handle; the first failure ends the run.
        this.messageHandler.post(new Runnable() {


            @Override
            public void run() {

                // Created before the checks so that even a null definition is reported through
                // transactionListener.
                final Transaction transaction = transactionMgr.createTransaction(TransactionType.Publish,
                        definition, transactionListener,messageHandler);


                // Null definition fails with INVALID_PUBLISH.
                if (definition == null) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_PUBLISH,
                            "Service Definition can not be NULL");
                    return;

                }

                // Only definitions of type Publish are accepted here; a Subscribe definition fails
                // with INVALID_PUBLISH.
                if (!(definition.getDefinitionType() == ServiceDefinition.DefinitionType.Publish)) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_PUBLISH,
                            "Invalid service definition type (expected: " + ServiceDefinition.DefinitionType.Publish + ")");
                    return;
                }

                // No profile means initialize has not completed on this instance.
                final AppProfile profile = appManager.getCurrentProfile();

                if (profile == null) {
                    Log.w(logTag, "Application is not initialized ");
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                // A profile without a handle also counts as NOT_INITIALIZED.
                if (!profile.hasHandle()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                Log.d(logTag, "publish " + profile + " " + definition.toString());
                final String transactionId = transaction.getTransactionId();
                final AppHandle appHandle = profile.getAppHandle();

                // Each case builds the active definitions, turns them into codes of one class and
                // attaches the same set to the transaction as its extra.
                SdkPubSubReq request = null;
                // The definition's type chooses both the request class and the code class passed
                // to toExprCodes.
                switch (definition.getType()) {

                    case Private:

                        final Set<? extends ActiveDefinition> privateExpSet = PrivateDefinition.createPublishDefinitions(definition, listener, messageHandler);
                        // toExprCodes keeps only codes that are PrivateExprCodes instances.
                        request = new SdkPrivateExpPublishReq(transactionId, appHandle, messenger,  toExprCodes(privateExpSet,PrivateExprCodes.class));
                        transaction.setExtra(privateExpSet);
                        break;
                    // Public definitions are built by ManagedDefinition and sent as
                    // ManagedExprCodes.
                    case Public:
                        final Set<? extends ActiveDefinition> pubExpSet = ManagedDefinition.createPublishDefinitions(definition, listener, messageHandler);
                        request = new SdkManagedExpPublishReq(transactionId, appHandle, messenger,  toExprCodes(pubExpSet,ManagedExprCodes.class));
                        transaction.setExtra(pubExpSet);

                        break;
                    // Unmanaged definitions are sent with codes filtered by PublicExprCodes.
                    case Unmanaged:
                        final Set<? extends ActiveDefinition> unmanagedSet  = UnmanagedDefinition.createForPublish(definition, listener, messageHandler);
                        request = new SdkUnmanagedExpPublishReq(transactionId, appHandle, messenger,  toExprCodes(unmanagedSet,PublicExprCodes.class));
                        transaction.setExtra(unmanagedSet);

                        break;
                    default:
                        break;

                }
                // The timeout is the one the app's handle carries.
                sendRequest(request, profile.getTimeout());
            }
        });

    }
    /**
     * Returns at once; on the handler thread it removes the matching active publications from the
     * profile and asks the service to cancel them by id.
     */
    @Override
    public void cancelPublish(final ServiceDefinition definition,
                              final TransactionListener<ServiceDefinition> transactionListener){
        messageHandler.post(new Runnable() {


            @Override
            public void run() {

                final Transaction transaction = transactionMgr.createTransaction(TransactionType.CancelPublish,
                        definition, transactionListener, messageHandler);


                if (definition == null) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_PUBLISH,
                            "Service Definition can not be NULL");
                    return;

                }

                if (!(definition.getDefinitionType() == ServiceDefinition.DefinitionType.Publish)) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_PUBLISH,
                            "Invalid service definition type (expected: " + ServiceDefinition.DefinitionType.Publish + ")");
                    return;
                }

                final AppProfile profile = appManager.getCurrentProfile();

                if (profile == null) {
                    Log.d(logTag, "Application is not initialized ");
                    transactionMgr.failTransactionRef(transaction,FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                if (!profile.hasHandle()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                // Removes the definitions from the profile before anything is sent, so they are
                // gone locally even if the send later fails.
                Set<? extends ActiveDefinition> defs = profile.removeDefinitions(definition);

                if (defs == null || defs.isEmpty()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_PUBLISH,
                            FailureReason.INVALID_PUBLISH.toString() + " " + definition.toString());
                    return;
                }
                // A set, so an id shared by several active definitions goes into the request once.
                final Set<String> expIds = new HashSet<String>();

                for (final ActiveDefinition d : defs) {
                    expIds.add(d.getId());
                }

                Log.d(logTag, "cancelPublish " + profile + " " + definition.toString());
                // The final flag is true for publication cancels; cancelSubscribe builds the same
                // request with false.
                final SdkPubSubCancelReq request = new SdkPubSubCancelReq(transaction.getTransactionId(), profile.getAppHandle(),
                        messenger, expIds, true);

                sendRequest(request, profile.getTimeout());
            }
        });
    }

    /**
     * Returns at once; it mirrors publish but requires a Subscribe definition and builds subscribe
     * requests with the subscribe listener.
     */
    @Override
    public void subscribe(final ServiceDefinition definition, final SubscribeConfig config,
                          final SubscribeListener listener,
                          final TransactionListener<ServiceDefinition> transactionListener){

        this.messageHandler.post(new Runnable() {


            @Override
            public void run() {

                final Transaction transaction = transactionMgr.createTransaction(TransactionType.Subscribe,
                        definition, transactionListener, messageHandler);


                if (definition == null) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_SUBSCRIBE,
                            "Service Definition can not be NULL");
                    return;

                }

                // A Publish definition fails here with INVALID_SUBSCRIBE.
                if (!(definition.getDefinitionType() == ServiceDefinition.DefinitionType.Subscribe)) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_SUBSCRIBE,
                            "Invalid service definition type (expected: " + ServiceDefinition.DefinitionType.Subscribe + ")");
                    return;
                }

                final AppProfile profile = appManager.getCurrentProfile();
                if (profile == null) {
                    Log.d(logTag, "Application is not initialized");
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED,
                            FailureReason.NOT_INITIALIZED.toString());
                    return;
                }
                if (!profile.hasHandle()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED,
                            FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                Log.d(logTag, "subscribe " + profile + " " + definition.toString());
                final String transactionId = transaction.getTransactionId();
                final AppHandle appHandle = profile.getAppHandle();

                SdkPubSubReq request = null;
                // Same mapping as publish: Private to PrivateExprCodes, Public to
                // ManagedExprCodes, Unmanaged to PublicExprCodes.
                switch (definition.getType()) {

                    case Private:
                        final Set<? extends ActiveDefinition> privateExpSet = PrivateDefinition.createSubscribeDefinitions(definition, listener, messageHandler);
                        request = new SdkPrivateExpSubscribeReq(transactionId, appHandle, messenger,  toExprCodes(privateExpSet,PrivateExprCodes.class));

                        transaction.setExtra(privateExpSet);
                        break;
                    case Public:
                        final Set<? extends ActiveDefinition> pubExpSet = ManagedDefinition.createSubscribeDefinitions(definition, listener, messageHandler);
                        request = new SdkManagedExpSubscribeReq(transactionId, appHandle, messenger,  toExprCodes(pubExpSet,ManagedExprCodes.class));
                        transaction.setExtra(pubExpSet);
                        break;
                    case Unmanaged:
                        final Set<? extends ActiveDefinition> unmanagedSet  = UnmanagedDefinition.createForSubscribe(definition, listener, messageHandler);
                        request = new SdkUnmanagedExpSubscribeReq(transactionId, appHandle, messenger,  toExprCodes(unmanagedSet,PublicExprCodes.class));
                        transaction.setExtra(unmanagedSet);
                        break;
                    default:
                        break;

                }

                sendRequest(request, profile.getTimeout());
            }
        });

    }

    /**
     * Returns at once; it mirrors cancelPublish for a Subscribe definition and fails with
     * INVALID_SUBSCRIBE where cancelPublish uses INVALID_PUBLISH.
     */
    @Override
    public void cancelSubscribe(final ServiceDefinition definition,
                                final TransactionListener<ServiceDefinition> transactionListener) {

        messageHandler.post(new Runnable() {



            @Override
            public void run() {

                final Transaction transaction = transactionMgr.createTransaction(TransactionType.CancelSubscribe,
                        definition, transactionListener, messageHandler);


                if (definition == null) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_SUBSCRIBE,
                            "Service Definition can not be NULL");
                    return;

                }

                if (!(definition.getDefinitionType() == ServiceDefinition.DefinitionType.Subscribe)) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_SUBSCRIBE,
                            "Invalid service definition type (expected: " + ServiceDefinition.DefinitionType.Subscribe + ")");
                    return;
                }

                AppProfile profile = appManager.getCurrentProfile();
                if (profile == null) {
                    Log.d(logTag, "Application is not initialized ");
                    transactionMgr.failTransactionRef(transaction,FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                if (!profile.hasHandle()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                // The profile's copy is removed here, before the cancel request is sent.
                Set<? extends ActiveDefinition> defs = profile.removeDefinitions(definition);


                if (defs == null || defs.isEmpty()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_SUBSCRIBE,
                            FailureReason.INVALID_SUBSCRIBE.toString() + " " + definition);
                    return;
                }


                final Set<String> expIds = new HashSet<String>();

                for (final ActiveDefinition d : defs) {
                    expIds.add(d.getId());
                }

                Log.d(logTag, "cancelSubscribe " + profile + " " + expIds);
                // false marks a subscription cancel in the shared cancel request.
                final SdkPubSubCancelReq request = new SdkPubSubCancelReq(transaction.getTransactionId(), profile.getAppHandle(),
                        messenger, expIds, false);

                sendRequest(request, profile.getTimeout());
            }
        });


    }

    /**
     * Runs on the caller's thread, without posting; it returns null, not an empty set, when no app
     * is initialized.
     */
    @Override
    public Set<Expression> getSubscriptions() {

        AppProfile profile = appManager.getCurrentProfile();
        if (profile == null) {
            Log.d(logTag, "Application is not initialized");
            return null;
        }

        // Returns whatever set the profile gives back.
        return profile.getSubscriptions();
    }

    /**
     * Same as getSubscriptions for published expressions: null when no app is initialized.
     */
    @Override
    public Set<Expression> getPublications() {

        AppProfile profile = appManager.getCurrentProfile();
        if (profile == null) {
            Log.d(logTag, "Application is not initialized");
            return null;
        }

        return profile.getPublications();
    }

    /**
     * Returns at once; the CreatePrivateExpr transaction has no definition, and its result reaches
     * listener typed as PrivateExpPublishCodes.
     */
    @Override
    public void createPrivateExpr(final TransactionListener<PrivateExpPublishCodes> listener) {
        messageHandler.post(new Runnable() {

            @Override
            public void run() {
                // The transaction comes before the profile checks, so a NOT_INITIALIZED failure
                // still reaches listener.
                final Transaction  transaction = transactionMgr.createTransaction(TransactionType.CreatePrivateExpr, null,
                        listener, messageHandler);
                final AppProfile profile = appManager.getCurrentProfile();


                if (profile == null) {
                    Log.d(logTag, "Application is not initialized ");
                    transactionMgr.failTransactionRef(transaction ,FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }
                if (!profile.hasHandle()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                Log.d(logTag, "createPrivateExpr " + profile);
                final SdkCreatePrivateExprReq request = new SdkCreatePrivateExprReq(transaction.getTransactionId(), profile.getAppHandle(),
                        messenger);

                sendRequest(request, profile.getTimeout());
            }
        });

    }

    /**
     * Runs on the caller's thread and, unlike getSubscriptions, returns an empty set rather than
     * null when no app is initialized.
     */
    @Override
    public Set<SubscriptionMatch> getMatches(final ServiceDefinition sd) {

        // Empty default, returned unchanged when there is no profile.
        Set<SubscriptionMatch> ret = Collections.emptySet();

        final AppProfile profile = appManager.getCurrentProfile();

        if (profile == null) {
            Log.d(logTag, "Application is not initialized ");

        }else{
            ret = profile.getMatches(sd);
        }

        return ret;
    }

    /**
     * Returns null for a null context; otherwise it makes sure an observer is cached for the
     * context, then queries the status.
     */
    @Override
    public LtedStatus getLtedStatus(Context context) {

        LtedStatus status = null;

        // With a null context nothing is cached.
        if (context != null) {

            // At most one observer per Context; later calls reuse the cached one.
            LtedContentObserver observer = observersByContext.get(context);

            if (observer == null) {
                observer = new LtedContentObserver(context, messageHandler);
                observersByContext.put(context, observer);
            }

            // The status comes from the static query, not from the cached observer.
            status = LtedContentObserver.queryStatus(context, null);
        }

        return status;
    }

    /**
     * Returns false when context or listener is null; otherwise returns what the observer's
     * registerListener reports.
     */
    public boolean registerLtedStatusListener(Context context, StatusChangeListener listener){

        boolean ret = false;
        if (context != null && listener != null) {

            LtedContentObserver observer = observersByContext.get(context);

            if (observer == null) {
                observer = new LtedContentObserver(context, messageHandler);
                observersByContext.put(context, observer);
            }

            // The observer is the one created or reused above, so every listener on a Context
            // shares it.
            ret = observer.registerListener(listener);
        }
        return ret;
    }

    /**
     * Returns false when either argument is null or when no observer exists yet for the context,
     * and never creates one.
     */
    public boolean unregisterLtedStatusListener(Context context, StatusChangeListener listener){
        boolean ret = false;
        if (context != null && listener != null) {

            LtedContentObserver observer = observersByContext.get(context);

            // Unregistering on a Context with no cached observer leaves ret false.
            if (observer != null)
                ret = observer.unregisterListener(listener);
        }
        return ret;
    }

    /**
     * Returns at once; it replaces an existing publication, and fails with UNKNOWN_EXPRESSION when
     * the profile holds no matching active definitions.
     */
    @Override
    public void updatePublish(final ServiceDefinition definition,
                              final PublishListener listener,
                              final TransactionListener<ServiceDefinition> transactionListener) {

        messageHandler.post(new Runnable() {

            @Override
            public void run() {

                final Transaction transaction = transactionMgr.createTransaction(TransactionType.PublishUpdate,
                        definition, transactionListener,messageHandler);


                if (definition == null) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_PUBLISH,
                            "Service Definition can not be NULL");
                    return;

                }

                if (!(definition.getDefinitionType() == ServiceDefinition.DefinitionType.Publish)) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.INVALID_PUBLISH,
                            "Invalid service definition type (expected: " + ServiceDefinition.DefinitionType.Publish + ")");
                    return;
                }

                final AppProfile profile = appManager.getCurrentProfile();

                if (profile == null) {
                    Log.w(logTag, "Application is not initialized ");
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                if (!profile.hasHandle()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.NOT_INITIALIZED, FailureReason.NOT_INITIALIZED.toString());
                    return;
                }

                // getDefinitions reads without removing, unlike the cancel calls, so the profile
                // keeps the current definitions.
                Set<? extends ActiveDefinition> activeDef = profile.getDefinitions(definition);
                if (activeDef == null || activeDef.isEmpty()) {
                    transactionMgr.failTransactionRef(transaction, FailureReason.UNKNOWN_EXPRESSION, FailureReason.UNKNOWN_EXPRESSION.toString() + " " + definition);
                    return;
                }
                // An expression set must match the number of active definitions
                if (definition instanceof ExpressionSet) {
                    // Example: an expression set with 3 expressions but 2 active definitions fails
                    // with UNKNOWN_EXPRESSION; with 3 and 3 it goes on.
                    if (((ExpressionSet) definition).getExpSet().size() != activeDef.size()) {
                        transactionMgr.failTransactionRef(transaction, FailureReason.UNKNOWN_EXPRESSION, FailureReason.UNKNOWN_EXPRESSION.toString() + " " + definition);
                        return;
                    }
                }

                Log.d(logTag, "publish update " + profile + " " + definition);
                final String transactionId = transaction.getTransactionId();
                final AppHandle appHandle = profile.getAppHandle();

                SdkPubSubReq request = null;
                // New active definitions are built with the given listener, and the update request
                // class follows the same type mapping as publish.
                switch (definition.getType()) {

                    case Private:

                        final Set<? extends ActiveDefinition> privateExpSet = PrivateDefinition.createPublishDefinitions(definition, listener, messageHandler);
                        request = new SdkPrivateExpPublishUpdateReq(transactionId, appHandle, messenger,  toExprCodes(privateExpSet,PrivateExprCodes.class));
                        transaction.setExtra(privateExpSet);
                        break;
                    case Public:
                        final Set<? extends ActiveDefinition> pubExpSet = ManagedDefinition.createPublishDefinitions(definition, listener, messageHandler);
                        request = new SdkManagedExpPublishUpdateReq(transactionId, appHandle, messenger,  toExprCodes(pubExpSet,ManagedExprCodes.class));
                        transaction.setExtra(pubExpSet);

                        break;
                    case Unmanaged:
                        final Set<? extends ActiveDefinition> unmanagedSet  = UnmanagedDefinition.createForPublish(definition, listener, messageHandler);
                        request = new SdkUnmanagedExpPublishUpdateReq(transactionId, appHandle, messenger,  toExprCodes(unmanagedSet,PublicExprCodes.class));
                        transaction.setExtra(unmanagedSet);

                        break;
                    default:
                        break;

                }
                sendRequest(request, profile.getTimeout());
            }
        });
    }

    /**
     * Scans every running service (MAX_VALUE as the limit) for an exact package and class match
     * with the discovery service component.
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ComponentName cn = new ComponentName("com.qualcomm.qdiscoveryservice",
                "com.qualcomm.qdiscoveryservice.QDiscoveryService");
        // The first match returns true; if none matches, the method falls through to false.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceInfo.service.equals(cn)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Turns active definitions into a raw list holding only the codes that are instances of
     * expCodeClass, kept in the set's iteration order.
     */
    private static List toExprCodes(Set<? extends ActiveDefinition> activeDefinitions, Class expCodeClass){

        ExprCodes expCode;
        List ret = new ArrayList<ExprCodes>();

        for (final ActiveDefinition activeDef : activeDefinitions) {
            expCode = activeDef.getExpCode();
            // isInstance is false for null and for other code classes, so those are skipped: two
            // Private definitions filtered by PrivateExprCodes give a list of two, and an empty
            // set gives an empty list.
            if (expCodeClass.isInstance(expCode)) {
                ret.add(expCodeClass.cast(expCode));
            }
        }

        return ret;
    }


}
