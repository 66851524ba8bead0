/*
 * Tracks one active expression on the client side and turns incoming indication messages into
 * listener callbacks. Each indication is classified on the calling thread, and the callback work
 * is then posted to the supplied Handler, so the listeners and the match map are updated on that
 * handler's thread. A definition with a subscribe listener keeps a map of current matches keyed by
 * match handle. Match indications fill that map and unmatch indications drain it; a definition
 * without a subscribe listener has no map. Subclasses supply the typed code through getExpCode.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.os.Handler;
import android.util.Log;

import com.qualcomm.qdiscoverysdk.api.TerminationReason;
import com.qualcomm.qdiscoverysdk.event.PublishListener;
import com.qualcomm.qdiscoverysdk.event.SubscribeListener;
import com.qualcomm.qdiscoverysdk.expression.Expression;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpression;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpression;
import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.SdkIndMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkReasonCode;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkMatchInd;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkTerminateInd;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkUnmatchInd;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class ActiveDefinition<T extends ExprCodes> {

    protected static final String LOG_NAME = ActiveDefinition.class.getSimpleName();

    /**
     * Non-null only when a subscribe listener was given, so getMatches returns null for a
     * definition without one.
     */
    final Map<String, SubscriptionMatch> matchesByHandle;

    protected final PublishListener pubListener;
    protected final SubscribeListener subListener;

    protected final Expression expression;

    protected T expCode;

    private final Handler handler;

    protected ActiveDefinition(Expression expression, PublishListener pubListener,
                            SubscribeListener subListener, Handler handler) {
        this.expression = expression;
        this.pubListener = pubListener;
        this.subListener = subListener;
        if (subListener != null) {
            this.matchesByHandle = new ConcurrentHashMap<>();
        } else {
            this.matchesByHandle = null;
        }
        this.handler = handler;
    }

    /**
     * Returns the map's live values view rather than a copy, or null when there is no subscribe
     * listener.
     */
    final Collection<SubscriptionMatch> getMatches() {
        Collection<SubscriptionMatch> matches = null;
        if (matchesByHandle != null) {
            matches = matchesByHandle.values();
        }
        return matches;
    }

    final String getId() {
        return expression.id;
    }

    final Expression getExpression() {
        return expression;
    }

    /**
     * Identity rests only on the expression, so two definitions that wrap equal expressions but
     * have different listeners or handlers are equal.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((expression == null) ? 0 : expression.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ActiveDefinition<?> other = (ActiveDefinition<?>) obj;
        if (expression == null) {
            if (other.expression != null) {
                return false;
            }
        } else if (!expression.equals(other.expression)) {
            return false;
        }
        return true;
    }

    abstract T getExpCode();

    /**
     * Only termination, match and unmatch indications are handled; any other SdkIndMsg subtype is
     * ignored.
     */
    final void handleIndication(final SdkIndMsg indMsg) {
        if (indMsg instanceof SdkTerminateInd) {
            SdkReasonCode termReason = ((SdkTerminateInd) indMsg).terminationReason;

            // Only the two expiry codes are passed through as they are; every other reason code,
            // including null, is reported as USER_REQUEST.
            final TerminationReason reason;

            // TODO: Determine whether extra reason code detail necessary
            if (termReason == SdkReasonCode.TTL_EXPIRED) {
                reason = TerminationReason.TTL_EXPIRED;
            } else if (termReason == SdkReasonCode.ENS_SESSION_EXPIRED) {
                reason = TerminationReason.ENS_SESSION_EXPIRED;
            } else {
                reason = TerminationReason.USER_REQUEST;
            }

            // The subscribe listener is preferred, with the publish listener as fallback; a
            // definition with neither gets no callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (subListener != null) {
                        subListener.onTermination(expression, reason);
                    } else if (pubListener != null) {
                        pubListener.onTermination(expression, reason);
                    }
                }
            });
        } else if (indMsg instanceof SdkMatchInd) {
            final SdkMatchInd ind = (SdkMatchInd) indMsg;
            if (subListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SubscriptionMatch match = matchesByHandle.get(ind.matchHandle);

                        byte[] exprMatch = ind.getExprMatch();
                        byte[] code = null;

                        // The code sits at the end of the match bytes. For unmanaged and private
                        // expressions the last n bytes are copied, n being the code or info
                        // length: a 10-byte exprMatch with a 4-byte code copies bytes 6 to 9. A
                        // Public expression keeps the whole array, and a type no case matches
                        // leaves code null. If exprMatch is shorter than n, arraycopy throws
                        // IndexOutOfBoundsException.
                        switch (expression.getType()) {
                            case Public:
                                code = exprMatch;
                                break;
                            case Unmanaged:
                                PublicUnmanagedExpression uExp = (PublicUnmanagedExpression) expression;
                                code = new byte[uExp.getExpCode().length()];
                                System.arraycopy(exprMatch, exprMatch.length
                                                - uExp.getExpCode().length(), code, 0,
                                        uExp.getExpCode().length());
                                break;
                            case Private:
                                PrivateExpression pExp = (PrivateExpression) expression;
                                code = new byte[pExp.getExpInfo().length()];
                                System.arraycopy(exprMatch, exprMatch.length
                                                - pExp.getExpInfo().length(), code, 0,
                                        pExp.getExpInfo().length());
                        }

                        match = new SubscriptionMatch(code,
                                ind.exprString, ind.exprInfo, ind.matchHandle,
                                ind.rxPower, ind.snr);

                        // A repeat match with the same handle replaces the earlier entry, and the
                        // listener is notified again.
                        matchesByHandle.put(ind.matchHandle, match);

                        Log.d(LOG_NAME, "onMatch: " + match);

                        subListener.onMatch(expression, match);
                    }
                });
            }
        } else if (indMsg instanceof SdkUnmatchInd) {
            final SdkUnmatchInd ind = (SdkUnmatchInd) indMsg;
            if (subListener != null && ind != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing before notifying means a second unmatch for the same handle
                        // finds nothing and makes no callback; unmatches for unknown handles are
                        // dropped silently.
                        SubscriptionMatch match = matchesByHandle.remove(ind.matchHandle);
                        if (match != null) {
                            subListener.onUnmatch(expression, match);

                            Log.d(LOG_NAME, "onUnmatch: " + match);
                        }
                    }
                });
            }
        }
    }
}
