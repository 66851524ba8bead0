/*
 * Watches the discovery service's content provider for proxy-up and proxy-down notifications and
 * passes each one to the registered StatusChangeListener objects. registerListener and
 * unregisterListener tie the resolver registration to the listener set: the observer registers
 * when the first listener is added and unregisters after the last is removed. On a notification,
 * onChange builds an LtedStatus through queryStatus and posts one callback per listener to the
 * shared Handler. The listener set serves as the lock throughout.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.qualcomm.qdiscoverysdk.event.StatusChangeListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Listens for LTE-D status from Qualcomm QDS
 * 
 */
class LtedContentObserver extends ContentObserver {

    private static final Uri statusUri = Uri.parse("content://com.qualcomm.qdiscoveryservice.provider/status");
    private static final Uri proxyDownUri = Uri.parse("content://com.qualcomm.qdiscoveryservice.provider/status/proxydown");
    private static final Uri proxyUpUri = Uri.parse("content://com.qualcomm.qdiscoveryservice.provider/status/proxyup");

    /**
     * Serves as the ContentObserver's delivery handler and also posts listener callbacks, so
     * listeners run on this handler's thread.
     */
    private Handler handler;
    private Set<StatusChangeListener> listeners;
    /**
     * Held weakly so the observer does not keep the context alive; once it is collected,
     * registration is skipped and notifications are ignored.
     */
    private WeakReference<Context> contextRef;

    LtedContentObserver(Context context, Handler handler) {
        super(handler);
        this.listeners = new HashSet<StatusChangeListener>();
        this.handler = handler;
        this.contextRef = new WeakReference<Context>(context);
    }

    final boolean registerListener(StatusChangeListener statusChangeListener) {
        // register with the content resolver only when the first listener is added
        boolean hadListeners = false;
        synchronized (listeners) {
            hadListeners = !listeners.isEmpty();

            boolean result = false;
            if (statusChangeListener != null) {
                result = listeners.add(statusChangeListener);
                // A null or already-present listener returns false and causes no second resolver
                // registration.
                if (result) {
                    if (!hadListeners) {
                        final Context context = contextRef.get();
                        if (context != null) {
                            // Descendants are included, so notifications on sub-paths also reach
                            // onChange, though only exact URI matches produce a status.
                            context.getContentResolver().registerContentObserver(proxyUpUri, true, this);
                            context.getContentResolver().registerContentObserver(proxyDownUri, true, this);
                        }
                    }
                }
            }

            return result;
        }
    }

    final boolean unregisterListener(StatusChangeListener statusChangeListener) {
        synchronized (listeners) {
            boolean result = false;
            if (statusChangeListener != null) {
                result = listeners.remove(statusChangeListener);
                if (result) {
                    if (listeners.isEmpty()) {
                        final Context context = contextRef.get();
                        if (context != null) {
                            // One call removes both URI registrations made in registerListener.
                            context.getContentResolver().unregisterContentObserver(this);
                        }
                    }
                }
            }

            return result;
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        final Context context = contextRef.get();
        if (context != null) {

            Log.d(LtedContentObserver.class.getSimpleName(), "URI: " + uri);

            LtedStatus ltedStatus = null;
            // The notified URI decides the proxy flag, true for up and false for down, so
            // queryStatus skips the proxystatus column; any other URI leaves the status null and
            // nothing is delivered.
            if (uri.equals(proxyUpUri)) {
                ltedStatus = queryStatus(context, true);
            } else if (uri.equals(proxyDownUri)) {
                ltedStatus = queryStatus(context, false);
            }

            if (ltedStatus != null) {
                synchronized (listeners) {
                    for (final StatusChangeListener listener : listeners) {
                        // Each posted Runnable captures this final copy, so every listener gets
                        // the same LtedStatus instance, delivered later on the handler's thread.
                        final LtedStatus status = ltedStatus;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onChange(status);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    /**
     * Returns null when the context or cursor is null or the table has no rows; otherwise only the
     * last row is read. A null proxyUp makes the flag come from the proxystatus column; for
     * example status "UP" with proxystatus "down" gives isUp true and a proxy flag of false, as
     * both comparisons ignore case.
     */
    static LtedStatus queryStatus(final Context context, Boolean proxyUp) {
        LtedStatus ltedStatus = null;

        if (context != null) {
            Cursor cursor = context.getContentResolver().query(statusUri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToLast()) {
                        String qdsStatus = cursor.getString(cursor.getColumnIndex("status"));
                        String qdsProxyStatus = cursor.getString(cursor.getColumnIndex("proxystatus"));
                        int numDiscoverySubframes = cursor.getInt(cursor.getColumnIndex("discoveryframes"));
                        int numDridPerSubframe = cursor.getInt(cursor.getColumnIndex("drids"));
                        int directDiscoveryPeriod = cursor.getInt(cursor.getColumnIndex("discoveryperiod"));
                        int txPowerLimit = cursor.getInt(cursor.getColumnIndex("maxtxpower"));
                        boolean isUp = qdsStatus.equalsIgnoreCase("up");
                        if (proxyUp == null) {
                            proxyUp = qdsProxyStatus.equalsIgnoreCase("up");
                        }
                        ltedStatus = new LtedStatus(isUp, proxyUp, numDiscoverySubframes, numDridPerSubframe, directDiscoveryPeriod, txPowerLimit);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return ltedStatus;
    }
}
