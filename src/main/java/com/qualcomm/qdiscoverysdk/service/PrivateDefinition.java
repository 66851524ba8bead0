/*
 * Turns a private service definition into ActiveDefinition objects and builds the key-based codes
 * sent for each. Both public factory methods delegate to createDefinitions, which wraps a lone
 * Expression or each member of an ExpressionSet through createDefinition. getExpCode lazily
 * converts the wrapped PrivateExpression into PrivateExprCodes and caches the result in the
 * inherited expCode field.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.os.Handler;

import com.qualcomm.qdiscoverysdk.event.PublishListener;
import com.qualcomm.qdiscoverysdk.event.SubscribeListener;
import com.qualcomm.qdiscoverysdk.expression.Expression;
import com.qualcomm.qdiscoverysdk.expression.ExpressionSet;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpression;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.codes.PrivateExprCodes;

import java.util.HashSet;
import java.util.Set;

class PrivateDefinition extends ActiveDefinition {

    static final Set<PrivateDefinition> createPublishDefinitions(ServiceDefinition def, PublishListener publishListener, Handler handler) {
        return createDefinitions(def, publishListener, null, handler);
    }

    static final Set<PrivateDefinition> createSubscribeDefinitions(ServiceDefinition def, SubscribeListener subscribeListener, Handler handler) {
        return createDefinitions(def, null, subscribeListener, handler);
    }

    private static final Set<PrivateDefinition> createDefinitions(ServiceDefinition def, PublishListener publishListener, SubscribeListener subscribeListener, Handler handler) {
        Set<PrivateDefinition> privateDefs = new HashSet<PrivateDefinition>();
        // A definition that is not an Expression is cast to ExpressionSet; N member expressions
        // give at most N definitions, and an empty set gives an empty result.
        if (def instanceof Expression) {
            privateDefs.add(createDefinition((Expression) def, publishListener, subscribeListener, handler));
        } else {
            Set<Expression> expSet = (Set<Expression>) ((ExpressionSet) def).getExpSet();
            for (Expression exp : expSet) {
                PrivateDefinition newDef = createDefinition(exp, publishListener, subscribeListener, handler);
                privateDefs.add(newDef);
            }
        }

        return privateDefs;
    }

    /**
     * Each expression must be a PrivateExpression or the cast throws. The listener stored follows
     * the expression's own type, so an expression whose type does not match the calling factory
     * method is paired with the null listener that method passed.
     */
    private static final PrivateDefinition createDefinition(Expression exp, PublishListener publishListener, SubscribeListener subscribeListener, Handler handler) {
        PrivateDefinition def = null;
        boolean isPublish = exp.getDefinitionType() == ServiceDefinition.DefinitionType.Publish;
        PrivateExpression privateExp = (PrivateExpression) exp;
        if (isPublish) {
            def = new PrivateDefinition(privateExp, publishListener, handler);
        } else {
            def = new PrivateDefinition(privateExp, subscribeListener, handler);
        }

        return def;
    }

    private PrivateDefinition(PrivateExpression exp, PublishListener publishListener, Handler handler) {
        super(exp, publishListener, null, handler);
    }

    private PrivateDefinition(PrivateExpression exp, SubscribeListener subscribeListener, Handler handler) {
        super(exp, null, subscribeListener, handler);
    }

    @Override
    final ExprCodes getExpCode() {
        // Computed only on the first call; later calls return the cached codes unchanged.
        if (expCode == null) {
            PrivateExpression privateExpression = (PrivateExpression) this.expression;
            ServiceDefinition.DefinitionType defType = privateExpression.getDefinitionType();
            boolean isPublish = defType == ServiceDefinition.DefinitionType.Publish;
            // A publish uses both the publish and subscribe key codes together with transmit
            // power; a subscribe uses the subscribe key code and the mask code with receive
            // sensitivity and matchContinuous. Both add the info code and the ttl.
            if (isPublish) {
                expCode = new PrivateExprCodes(getId(), privateExpression.getPublishKey().getCode(), privateExpression.getSubscribeKey().getCode(),
                        privateExpression.getExpInfo().getCode(), privateExpression.ttl, privateExpression.range.getTxPower());
            } else {
                expCode = new PrivateExprCodes(getId(), privateExpression.getSubscribeKey().getCode(), privateExpression.getMask().getCode(), privateExpression.getExpInfo()
                        .getCode(), privateExpression.ttl, privateExpression.range.getRxSensitivity(), privateExpression.matchContinuous);
            }
        }

        return expCode;
    }

}
