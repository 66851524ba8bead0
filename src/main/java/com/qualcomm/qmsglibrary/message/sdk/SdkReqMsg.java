/*
 * Base for SDK requests, each of which carries a Messenger used to send its reply. The parcel
 * holds the inherited fields and then the messenger, which can be null. reply wraps a response in
 * a Bundle and sends it through that messenger. handle passes the request to an SdkReqMsgHandler
 * along with a caller string.
 */
package com.qualcomm.qmsglibrary.message.sdk;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

public abstract class SdkReqMsg extends SdkProtocolMsg implements Parcelable {
    private static final String TAG = SdkReqMsg.class.getSimpleName();

    private final Messenger messenger;

    protected SdkReqMsg(String transactionId, AppHandle appHandle, Messenger messenger) {
        super(transactionId, appHandle);
        if (null == messenger) {
            throw new IllegalArgumentException("Reply address can not be null for SDK Request");
        }
        this.messenger = messenger;
    }

    protected SdkReqMsg(Parcel in) {
        super(in);
        // Unlike the public constructor, this read can yield a null messenger, which is why reply
        // checks for null.
        this.messenger = Messenger.readMessengerOrNullFromParcel(in);
    }

    public Messenger getMessenger() {
        return this.messenger;
    }

    public abstract void handle(SdkReqMsgHandler handler, String caller);

    /**
     * Returns true when the send succeeds and also when there is no messenger, since then nothing
     * is sent. It returns false only on RemoteException, which is logged. The response goes under
     * the key "SdkRspMsg" in a message whose what is 0, so the receiver must read that key.
     */
    public boolean reply(SdkRspMsg sdkRspMsg) {
        boolean rc = true;

        if ( null != messenger ) {
            Message msg = Message.obtain(null, 0);
            Bundle bdl = new Bundle();
            bdl.putParcelable(SdkRspMsg.class.getSimpleName(), sdkRspMsg);
            msg.setData(bdl);
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed to send reply " + Log.getStackTraceString(e));
                rc = false;
            }
        }

        return rc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        Messenger.writeMessengerOrNullToParcel(messenger, dest);
    }
}
