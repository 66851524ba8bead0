/*
 * Registers transactions under random UUID ids in a concurrent map and finishes each one at most
 * once: success, failure, timeout and removal all take the entry out of the map, and only the call
 * that actually removes it notifies the listener. One Timer thread, created by the first
 * startTimeout and dropped by clearAll, runs timeouts that fail the transaction with TIMEOUT.
 * claimTransaction looks an entry up without removing it, so a claimed transaction stays
 * registered until it is finished.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.os.Handler;
import android.util.Log;

import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qdiscoverysdk.api.TransactionType;
import com.qualcomm.qdiscoverysdk.event.TransactionListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class TransactionMgr {
	private static final String TAG = TransactionMgr.class.getSimpleName();
	private Map<String, Transaction<?>> transactions = new ConcurrentHashMap<String, Transaction<?>>();
	private Timer timer = null;

	final <T> Transaction<T> createTransaction(TransactionType type, T reference,
		TransactionListener<T> listener, Handler handler) {
		Transaction<T> transaction = new Transaction<T>(type, UUID.randomUUID().toString(), reference, listener, handler);
		transactions.put(transaction.getTransactionId(), transaction);
		return transaction;
	}

	/**
	 * An id that is no longer in the map, such as one already finished, schedules nothing.
	 */
	final synchronized void startTimeout(final String transactionId, final long delay) {
		final Transaction<?> transaction = transactions.get(transactionId);
		if (transaction == null) {
			return;
		}

		if (timer == null) {
			timer = new Timer(TAG);
		}
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Takes the map's monitor, the same one claimTransaction uses; if the entry is
				// already gone, failTransaction only logs a warning.
				synchronized (transactions) {
					Log.d(TAG, "Transaction Timeout " + transaction);
					failTransaction(transactionId, FailureReason.TIMEOUT, FailureReason.TIMEOUT.toString());
				}
			}
		};
		transaction.setTimerTask(timerTask);
		Log.d(TAG, "Starting transaction " + transaction);
		timer.schedule(timerTask, delay);
	}

	final synchronized <T> void succeedWith(Transaction<T> transaction, T ref) {
		if (transaction != null) {
			transaction.setReference(ref);
			finishSuccess(transaction);
		}
	}

	final void finishSuccess(Transaction<?> transaction) {
		if (transaction == null) {
			return;
		}

		// The map removal decides the winner: if a timeout or failure removed the entry first,
		// stored is null and the listener is not called a second time.
		Transaction<?> stored = transactions.remove(transaction.getTransactionId());
		if (stored != null) {
			Log.d(TAG, "Transaction Success " + transaction);
			transaction.succeed();
		}
	}

	final void failTransaction(String transactionId, FailureReason reason, String msg) {
		Transaction<?> transaction = transactions.remove(transactionId);
		if (transaction != null) {
			Log.d(TAG, "Transaction Failed " + reason + " (msg: " + msg + ") " + transaction);
			transaction.fail(reason, msg);
		} else {
			Log.w(TAG, "Unknown transaction id: " + transactionId);
		}
	}

	final void failTransactionRef(Transaction<?> transaction, FailureReason reason, String msg) {
		if (transaction == null) {
			return;
		}
		failTransaction(transaction.getTransactionId(), reason, msg);
	}

	/**
	 * Pending listeners are not notified; cancelling the Timer discards every scheduled timeout,
	 * and the next startTimeout builds a fresh Timer.
	 */
	final synchronized void clearAll() {
		transactions.clear();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Drops a transaction with no listener call and stops its timeout.
	 */
	final Transaction<?> removeTransaction(String transactionId) {
		Transaction<?> transaction = transactions.remove(transactionId);
		if (transaction != null) {
			transaction.cancelTimer();
		}
		return transaction;
	}

	/**
	 * Returns the entry only if its type matches and its reference is null or an instance of
	 * clazz, and stops its timeout; on a mismatch it returns null and the timeout keeps running.
	 */
	final <T> Transaction<T> claimTransaction(String transactionId, TransactionType type, Class<T> clazz) {
		Transaction<T> result = null;
		synchronized (transactions) {
			Transaction<T> transaction = (Transaction<T>) transactions.get(transactionId);
			if ((transaction != null) && (transaction.getType() == type) &&
				transaction.matchesClass(clazz)) {
				result = transaction;
				result.cancelTimer();
			}
		}
		return result;
	}
}
