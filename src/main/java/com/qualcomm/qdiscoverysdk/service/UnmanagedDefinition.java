/*
 * Turns a service definition into one UnmanagedDefinition per expression, each bound to the
 * publish or the subscribe listener according to that expression's type, and builds its wire
 * expression code on first request. A lone Expression gives a one-element set; anything else is
 * treated as an ExpressionSet and each of its members is wrapped.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.os.Handler;

import com.qualcomm.qdiscoverysdk.event.PublishListener;
import com.qualcomm.qdiscoverysdk.event.SubscribeListener;
import com.qualcomm.qdiscoverysdk.expression.Expression;
import com.qualcomm.qdiscoverysdk.expression.ExpressionSet;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpression;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.codes.PublicExprCodes;

import java.util.HashSet;
import java.util.Set;

class UnmanagedDefinition extends ActiveDefinition {
	static final Set<UnmanagedDefinition> createForPublish(ServiceDefinition exp, PublishListener publishListener,
		Handler handler) {
		return createAll(exp, publishListener, null, handler);
	}

	static final Set<UnmanagedDefinition> createForSubscribe(ServiceDefinition exp,
		SubscribeListener subscribeListener, Handler handler) {
		return createAll(exp, null, subscribeListener, handler);
	}

	private static final Set<UnmanagedDefinition> createAll(ServiceDefinition exp, PublishListener publishListener,
		SubscribeListener subscribeListener, Handler handler) {
		Set<UnmanagedDefinition> ret = new HashSet<UnmanagedDefinition>();
		// Any ServiceDefinition that is not an Expression must be an ExpressionSet, or the cast
		// below throws ClassCastException.
		if (exp instanceof Expression) {
			ret.add(createOne((Expression) exp, publishListener, subscribeListener, handler));
		} else {
			for (Expression e : (Set<Expression>) ((ExpressionSet) exp).getExpSet()) {
				ret.add(createOne(e, publishListener, subscribeListener, handler));
			}
		}
		return ret;
	}

	private static final UnmanagedDefinition createOne(Expression exp, PublishListener publishListener,
		SubscribeListener subscribeListener, Handler handler) {
		boolean isPublish = exp.getDefinitionType() == ServiceDefinition.DefinitionType.Publish;

		// Every expression reaching here must be a PublicUnmanagedExpression; only the listener
		// matching its definition type is kept, and the other one is dropped.
		PublicUnmanagedExpression unmanagedExp = (PublicUnmanagedExpression) exp;
		return isPublish
			? new UnmanagedDefinition(unmanagedExp, publishListener, handler)
			: new UnmanagedDefinition(unmanagedExp, subscribeListener, handler);
	}

	private UnmanagedDefinition(PublicUnmanagedExpression exp, PublishListener publishListener, Handler handler) {
		super(exp, publishListener, null, handler);
	}

	private UnmanagedDefinition(PublicUnmanagedExpression exp, SubscribeListener subscribeListener, Handler handler) {
		super(exp, null, subscribeListener, handler);
	}

	@Override
	final ExprCodes getExpCode() {
		// Built once and cached in expCode, so later changes to the expression do not reach a code
		// that has already been created.
		if (expCode == null) {
			PublicUnmanagedExpression ue = (PublicUnmanagedExpression) expression;
			ServiceDefinition.DefinitionType type = ue.getDefinitionType();
			// A publish code carries the id, code, ttl and transmit power; a subscribe code adds
			// the mask and the match-continuous flag, and uses receive sensitivity in place of
			// transmit power.
			if (type == ServiceDefinition.DefinitionType.Publish) {
				expCode = new PublicExprCodes(getId(), ue.getExpCode().getCode(), ue.ttl,
					ue.range.getTxPower());
			} else {
				expCode = new PublicExprCodes(getId(), ue.getExpCode().getCode(), ue.getExpMask().getCode(),
					ue.ttl, ue.range.getRxSensitivity(), ue.matchContinuous);
			}
		}

		return expCode;
	}
}
