package com.qualcomm.qdiscoverysdk.service;

import android.os.Looper;

import com.qualcomm.qdiscoverysdk.api.QDiscovery;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Maintains a singleton QDiscovery instance per running Looper.
 *
 *
 */
public class QDiscoveryFactory {

    /**
     * Weak keys let an entry be dropped once its Looper is no longer referenced elsewhere.
     */
    private static Map<Looper, QDiscovery> discoveries;

    static {
        discoveries = new WeakHashMap<Looper, QDiscovery>();
    }

    /**
     * Returns null for a null looper or for one whose thread is no longer alive. Otherwise every
     * call with the same looper returns the same instance.
     */
    public static synchronized QDiscovery getInstance(Looper looper) {
        QDiscovery qdiscovery = null;
        if (looper != null) {
            qdiscovery = discoveries.get(looper);
            if (qdiscovery == null) {
                // only create a new QDiscoverySDK if the thread is alive
                if (looper.getThread().isAlive()) {
                    discoveries.put(looper, qdiscovery = new QDiscoveryManager(looper));
                }
            }
        }

        return qdiscovery;
    }
}
