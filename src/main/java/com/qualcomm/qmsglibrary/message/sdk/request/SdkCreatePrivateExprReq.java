/*
 * Request with no payload of its own. It does not override writeToParcel, so its parcel holds only
 * what SdkReqMsg writes. handle passes the request to the SdkReqMsgHandler overload for this type.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

public class SdkCreatePrivateExprReq extends SdkReqMsg implements Parcelable {
    public SdkCreatePrivateExprReq(String handle, AppHandle appHandle, Messenger replyToMessenger) {
        super(handle, appHandle, replyToMessenger);
    }

    public SdkCreatePrivateExprReq(Parcel in) {
        super(in);
    }

    public static Parcelable.Creator<SdkCreatePrivateExprReq> CREATOR
            = new Parcelable.Creator<SdkCreatePrivateExprReq>() {
        @Override
        public SdkCreatePrivateExprReq createFromParcel(Parcel in) {
            return new SdkCreatePrivateExprReq(in);
        }

        @Override
        public SdkCreatePrivateExprReq[] newArray(int size) {
            return new SdkCreatePrivateExprReq[size];
        }
    };

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        // Because this has the static type SdkCreatePrivateExprReq, the compiler selects the
        // handler overload for this class.
        handler.handle(this, caller);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkCreatePrivateExprReq [");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
