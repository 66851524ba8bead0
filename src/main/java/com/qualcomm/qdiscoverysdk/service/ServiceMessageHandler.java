/*
 * Processes each Message the discovery service sends back to the SDK. A payload is either a
 * response or an indication. A response is paired with its pending Transaction by id and completes
 * it after updating AppManager or the app's profile. An indication is routed to the
 * ActiveDefinition registered under its discovery id. handle is a second path for private
 * expression responses: it claims the transaction through TransactionMgr and finishes it with
 * succeedWith or failTransactionRef.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qdiscoverysdk.api.TransactionType;
import com.qualcomm.qdiscoverysdk.expression.InvalidExpException;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpPublishKey;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpSubscribeKey;
import com.qualcomm.qmsglibrary.message.sdk.SdkIndMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspMsg;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkTerminateInd;
import com.qualcomm.qmsglibrary.message.sdk.response.SdkCreatePrivateExprRsp;

import java.util.Set;

class ServiceMessageHandler extends Handler {

    private static final String logTag = ServiceMessageHandler.class.getSimpleName();

    private AppManager appManager;
    private TransactionMgr transactionMgr;

    ServiceMessageHandler(Looper looper, AppManager appManager, TransactionMgr transactionMgr) {
        super(looper);
        this.appManager = appManager;
        this.transactionMgr = transactionMgr;
    }

    @Override
    public void handleMessage(Message msg) {
        final Bundle payload = msg.getData();
        if (payload != null) {
            // The Bundle needs this class's loader to unparcel SDK message types; without it
            // getParcelable cannot find those classes.
            payload.setClassLoader(getClass().getClassLoader());
            SdkRspMsg sdkRsp = payload.getParcelable(SdkRspMsg.class.getSimpleName());
            if (sdkRsp != null) {
                Log.d(logTag, "received: " + sdkRsp);
                String tid = sdkRsp.transactionId;
                // Removing the transaction means each response is processed at most once; a
                // repeated or unknown id is only logged.
                Transaction transaction = transactionMgr.removeTransaction(tid);

                if (transaction == null) {
                    Log.d(logTag, "Unknown response with transaction id " + tid);
                } else {
                    if (!sdkRsp.isError()) {

                        short appId = sdkRsp.getAppId();

                        // handle response based on the transaction
                        switch (transaction.getType()) {
                            // The returned app id and handle are stored on success; indications
                            // are ignored below until the profile has a handle.
                            case Init:
                                appManager.initialize(appId, sdkRsp.appHandle);
                                Log.d(logTag, "Initialized " + appId);
                                break;
                            // For these three types the transaction's extra is expected to be the
                            // set of definitions that were sent. They are added only if the
                            // profile exists, yet the transaction still succeeds when it does not.
                            case Publish:
                            case PublishUpdate:
                            case Subscribe:
                                AppProfile appProfile = appManager.getProfile(appId);
                                if (appProfile != null) {
                                    Set serviceDefs = (Set) transaction.getExtra();
                                    appProfile.addDefinitions(serviceDefs);
                                }
                                break;
                            case CreatePrivateExpr:
                                // If the codes cannot be built, the transaction fails with
                                // INTERNAL_ERROR and does not reach the success below.
                                try {
                                    // A response of another class under this type throws
                                    // ClassCastException, handled below. The code from getExprCode
                                    // becomes the publish key and the hash from getExprHash the
                                    // subscribe key, stored as the transaction's reference.
                                    SdkCreatePrivateExprRsp createExprRsp = (SdkCreatePrivateExprRsp) sdkRsp;

                                    PrivateExpPublishCodes pubCodes = new PrivateExpPublishCodes(new PrivateExpPublishKey(createExprRsp.getExprCode()),
                                            new PrivateExpSubscribeKey(createExprRsp.getExprHash()));
                                    Log.d(logTag, "Private expr codes " + pubCodes);
                                    transaction.setReference(pubCodes);
                                } catch (InvalidExpException e) {
                                    // failed to retrieve the key ... from RSP
                                    Log.e(logTag, "Failed to create private expression publish codes from RSP " + e.getMessage());
                                    transaction.fail(FailureReason.INTERNAL_ERROR, e.getMessage());
                                    return;
                                } catch (ClassCastException e) {
                                    Log.e(logTag, "Failed to create private expression publish codes from RSP (Invalid Format)");
                                    transaction.fail(FailureReason.INTERNAL_ERROR, FailureReason.INTERNAL_ERROR.toString());
                                    return;
                                }

                                break;
                            default:
                                break;
                        }

                        // Response types without a case of their own still reach this success with
                        // no further processing.
                        transaction.succeed();

                    } else {
                        // received failure response!
                        Log.d(logTag, "Failure response " + sdkRsp.getErrorString() + " reason: " + sdkRsp.getFailureReason());
                        // The service's reason code is mapped to an SDK FailureReason and its
                        // error string is passed on.
                        transaction.fail(Utils.toFailureReason(sdkRsp.getFailureReason()), sdkRsp.getErrorString());
                    }
                }
            } else {
                // A payload holding neither a response nor an indication is ignored.
                SdkIndMsg sdkInd = payload.getParcelable(SdkIndMsg.class.getSimpleName());
                if (sdkInd != null) {
                    Log.d(logTag, "received: " + sdkInd);
                    String discoveryId = sdkInd.getDiscoveryId();
                    AppProfile profile = appManager.getProfile(sdkInd.getAppId());
                    // Indications for an unknown app, or for one whose profile has no handle yet,
                    // are dropped.
                    if ((profile == null) || (!profile.hasHandle())) {
                        Log.d(logTag, "Manager is not in initialized state ... will ignore ind " + discoveryId);
                    } else {
                        // if this is a terminate Service Definition
                        // process it and remove the managed definition
                        ActiveDefinition definition;
                        // A terminate indication removes the definition yet still delivers to it,
                        // so the definition sees its final indication and later ones with that id
                        // find nothing.
                        if (sdkInd instanceof SdkTerminateInd) {
                            definition = profile.removeDefinition(discoveryId);
                        } else {

                            definition = profile.getDefinition(discoveryId);
                        }

                        if (definition != null) {
                            definition.handleIndication(sdkInd);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike handleMessage, the transaction is looked up by its expected type and reference class,
     * and completion goes through TransactionMgr rather than the Transaction itself.
     */
    public void handle(SdkCreatePrivateExprRsp createExprRsp) {
        String tid = createExprRsp.transactionId;
        Transaction transaction = transactionMgr.claimTransaction(tid, TransactionType.CreatePrivateExpr, PrivateExpPublishCodes.class);
        if (transaction == null) {
            Log.w(logTag, "Unknown create private expression response TID: " + tid);
        } else {
            PrivateExpPublishKey code;
            try {
                // Both keys are built before succeedWith. If either constructor throws, the
                // transaction fails with INTERNAL_ERROR.
                code = new PrivateExpPublishKey(createExprRsp.getExprCode());

                PrivateExpSubscribeKey hash = new PrivateExpSubscribeKey(createExprRsp.getExprHash());

                PrivateExpPublishCodes pubCodes = new PrivateExpPublishCodes(code, hash);
                transactionMgr.succeedWith(transaction, pubCodes);

            } catch (InvalidExpException e) {
                // Only InvalidExpException is caught here; its message becomes the failure detail.
                e.printStackTrace();
                transactionMgr.failTransactionRef(transaction, FailureReason.INTERNAL_ERROR, e.getMessage());
            }
        }
    }
}
