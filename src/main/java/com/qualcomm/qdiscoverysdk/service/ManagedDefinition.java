/*
 * Turns a public managed service definition into ActiveDefinition objects and builds the message
 * codes sent for each. createPublishDefinitions and createSubscribeDefinitions both go through
 * createDefinitions, which wraps a single Expression, or every member of an ExpressionSet, via
 * createDefinition. getExpCode then lazily converts the wrapped PublicManagedExpression into
 * ManagedExprCodes and caches them in the inherited expCode field.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.os.Handler;

import com.qualcomm.qdiscoverysdk.event.PublishListener;
import com.qualcomm.qdiscoverysdk.event.SubscribeListener;
import com.qualcomm.qdiscoverysdk.expression.Expression;
import com.qualcomm.qdiscoverysdk.expression.ExpressionSet;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpression;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.codes.ManagedExprCodes;

import java.util.HashSet;
import java.util.Set;

class ManagedDefinition extends ActiveDefinition {

    static final Set<ManagedDefinition> createPublishDefinitions(ServiceDefinition def, PublishListener publishListener, Handler handler) {
        return createDefinitions(def, publishListener, null, handler);
    }

    static final Set<ManagedDefinition> createSubscribeDefinitions(ServiceDefinition def, SubscribeListener subscribeListener, Handler handler) {
        return createDefinitions(def, null, subscribeListener, handler);
    }

    private static final Set<ManagedDefinition> createDefinitions(ServiceDefinition def, PublishListener publishListener, SubscribeListener subscribeListener, Handler handler) {
        Set<ManagedDefinition> managedDefs = new HashSet<ManagedDefinition>();
        // Anything that is not an Expression is cast to ExpressionSet; an empty set yields an
        // empty result, and a set of N expressions yields at most N definitions because the
        // HashSet drops duplicates.
        if (def instanceof Expression) {
            managedDefs.add(createDefinition((Expression) def, publishListener, subscribeListener, handler));
        } else {
            Set<Expression> expSet = (Set<Expression>) ((ExpressionSet) def).getExpSet();
            for (Expression exp : expSet) {
                ManagedDefinition newDef = createDefinition(exp, publishListener, subscribeListener, handler);
                managedDefs.add(newDef);
            }
        }

        return managedDefs;
    }

    /**
     * The listener kept is chosen by the expression's own definition type, not by which factory
     * method was called, so a subscribe-type expression passed through createPublishDefinitions is
     * paired with a null subscribe listener. Every expression must be a PublicManagedExpression,
     * or the cast throws ClassCastException.
     */
    private static final ManagedDefinition createDefinition(Expression exp, PublishListener publishListener, SubscribeListener subscribeListener, Handler handler) {
        ManagedDefinition def = null;
        boolean isPublish = exp.getDefinitionType() == ServiceDefinition.DefinitionType.Publish;
        PublicManagedExpression managedExp = (PublicManagedExpression) exp;
        if (isPublish) {
            def = new ManagedDefinition(managedExp, publishListener, handler);
        } else {
            def = new ManagedDefinition(managedExp, subscribeListener, handler);
        }

        return def;
    }

    private ManagedDefinition(PublicManagedExpression exp, PublishListener publishListener, Handler handler) {
        super(exp, publishListener, null, handler);
    }

    private ManagedDefinition(PublicManagedExpression exp, SubscribeListener subscribeListener, Handler handler) {
        super(exp, null, subscribeListener, handler);
    }

    @Override
    final ExprCodes getExpCode() {
        // Built on the first call and reused afterwards, so the codes reflect the expression as it
        // was at that first call.
        if (expCode == null) {
            PublicManagedExpression managedExpression = (PublicManagedExpression) this.expression;
            ServiceDefinition.DefinitionType defType = managedExpression.getDefinitionType();
            boolean isPublish = defType == ServiceDefinition.DefinitionType.Publish;
            // Publish codes carry the expression string and info as text plus transmit power;
            // subscribe codes carry the raw expression string, receive sensitivity and the
            // matchContinuous flag, with the ttl in both.
            if (isPublish) {
                expCode = new ManagedExprCodes(getId(), managedExpression.getExpString().toString(), managedExpression.getExpInfo().toString(), managedExpression.ttl,
                        managedExpression.range.getTxPower());
            } else {
                expCode = new ManagedExprCodes(getId(), managedExpression.getExpString().getExpString(), managedExpression.ttl, managedExpression.range.getRxSensitivity(),
                        managedExpression.matchContinuous);
            }
        }

        return expCode;
    }
}
