/*
 * Binds to the discovery service and sends SDK requests to it through a Messenger. connect starts
 * the bind and runs its callback once the service is connected. send wraps each request in a
 * Message whose replies go to the caller's Handler, and disconnect unbinds. The binding callbacks
 * write messenger and connectionState, and other methods read them both inside and outside the
 * object's lock, so both fields are volatile.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;

class QDiscoveryServiceConnection {

    private static final String logTag = QDiscoveryServiceConnection.class.getSimpleName();

    private volatile Messenger messenger;
    private Context context;
    private ServiceConnection serviceConnection;

    enum ConnectionState {
        Disconnected, Connecting, Connected, Disconnecting
    }

    private volatile ConnectionState connectionState;

    QDiscoveryServiceConnection() {
        this.messenger = null;
        this.context = null;
        this.serviceConnection = null;

        this.connectionState = ConnectionState.Disconnected;

    }

    /**
     * Only a Disconnected state starts a new bind. When already Connected, the callback runs at
     * once on the calling thread and true is returned. In any other state the callback is not run
     * and false is returned.
     */
    synchronized final boolean connect(Context context, final Runnable callback) {
        boolean result = false;
        if (connectionState == ConnectionState.Disconnected) {
            this.context = context;

            Intent serviceIntent = new Intent();
            serviceIntent.setAction("com.qualcomm.qdiscoveryservice.QDiscoveryService");
            serviceIntent.setPackage("com.qualcomm.qdiscoveryservice");

            this.serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d(logTag, "onServiceDisconnected");
                    messenger = null;
                    connectionState = ConnectionState.Disconnected;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d(logTag, "onServiceConnected");
                    messenger = new Messenger(service);
                    connectionState = ConnectionState.Connected;
                    if (callback != null) {
                        callback.run();
                    }
                }
            };

            int flags = Context.BIND_AUTO_CREATE;
            // The result only says whether binding was started; the callback fires later from
            // onServiceConnected, after messenger is set and the state is Connected.
            result = context.bindService(serviceIntent, this.serviceConnection, flags);
        } else if (connectionState == ConnectionState.Connected) {
            if (callback != null) {
                callback.run();
            }
            result = true;
        }

        return result;
    }

    synchronized final void disconnect() {
        Log.d(logTag, "disconnect " + this.connectionState + " " + this.context);
        // Does nothing unless currently Connected, so a bind that is still pending is left alone.
        if ((this.context != null) && (this.connectionState == ConnectionState.Connected)) {
            this.connectionState = ConnectionState.Disconnecting;
            this.context.unbindService(this.serviceConnection);
            this.context = null;
            this.messenger = null;
            // The state is reset here directly because unbinding does not trigger
            // onServiceDisconnected.
            this.connectionState = ConnectionState.Disconnected;
        }
    }

    final boolean isConnected() {
        boolean result = false;
        if (this.connectionState == ConnectionState.Connected) {
            result = true;
        }

        return result;
    }

    final void send(SdkReqMsg sdkReq, Handler responseHandler) throws RemoteException {
        synchronized (this) {
            // Requests made while not Connected are silently dropped.
            if (this.connectionState == ConnectionState.Connected) {
                Log.i(logTag, "Sending to service" + sdkReq.toString());
                Message message = Message.obtain(responseHandler, 0);
                // The request is stored under the SdkReqMsg simple class name and tagged with the
                // app's package name; replyTo wraps responseHandler so the service has a Messenger
                // to answer on.
                message.replyTo = new Messenger(responseHandler);
                Bundle data = new Bundle();
                data.putParcelable(SdkReqMsg.class.getSimpleName(), sdkReq);
                data.putString("packageName", context.getApplicationInfo().packageName);
                message.setData(data);
                messenger.send(message);
            }
        }

    }

}
