/*
 * Tracks one pending asynchronous request: its id, type, optional reference object and extra data,
 * the listener to notify, and the Handler whose thread runs that notification. An optional
 * TimerTask holds its timeout; succeed and fail both cancel it first, then post the matching
 * listener call.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.os.Handler;

import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qdiscoverysdk.api.TransactionType;
import com.qualcomm.qdiscoverysdk.event.TransactionListener;

import java.util.TimerTask;

class Transaction<T> {

	private final String transactionId;
	private T reference;
	private Object extra;
	private final TransactionType type;
	private final TransactionListener<T> listener;
	private final Handler handler;
	private TimerTask timerTask;

	Transaction(TransactionType type, String transactionId, T reference, TransactionListener<T> listener,
		Handler handler) {
		this.type = type;
		this.transactionId = transactionId;
		this.reference = reference;
		this.listener = listener;
		this.handler = handler;
	}

	final void setTimerTask(TimerTask timerTask) {
		this.timerTask = timerTask;
	}

	final String getTransactionId() {
		return transactionId;
	}

	final void cancelTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * The callback runs later on the handler's thread, not the caller's, and reads reference only
	 * then, so a setReference made before dispatch is what the listener sees. With no listener,
	 * nothing is posted.
	 */
	private void dispatch(final boolean success, final FailureReason reason, final String msg) {
		cancelTimer();
		if (listener != null) {
			handler.post(new Runnable() {
				public void run() {
					if (success) {
						listener.onSuccess(type, reference);
					} else {
						listener.onFailure(type, reference, reason, msg);
					}
				}
			});
		}
	}

	final void succeed() {
		dispatch(true, null, null);
	}

	final void fail(FailureReason reason, String msg) {
		dispatch(false, reason, msg);
	}

	final Object getExtra() {
		return extra;
	}

	final void setExtra(Object extra) {
		this.extra = extra;
	}

	final TransactionType getType() {
		return type;
	}

	/**
	 * A transaction with no reference yet matches any class.
	 */
	final <M> boolean matchesClass(Class<M> clazz) {
		return ((reference == null) || clazz.isInstance(reference));
	}

	final void setReference(T ref) {
		reference = ref;
	}

	@Override
	public final String toString() {
		return "Transaction [transactionId_=" + transactionId + ", type_=" + type + ", reference_=" + reference + "]";
	}
}
