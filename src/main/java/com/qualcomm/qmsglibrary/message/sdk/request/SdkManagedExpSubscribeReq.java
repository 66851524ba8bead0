/*
 * Subscribe request for managed expression codes. Storage, copying and parcelling of the list come
 * from SdkPubSubReq. This class fixes the element type to ManagedExprCodes and routes itself to
 * its own handler overload.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.ManagedExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

import java.util.List;

public class SdkManagedExpSubscribeReq extends SdkPubSubReq<ManagedExprCodes> implements Parcelable {
    public SdkManagedExpSubscribeReq(String handle, AppHandle appHandle, Messenger replyToMessenger, List<ManagedExprCodes> managedExpression) {
        super(handle, appHandle, replyToMessenger, managedExpression);
    }

    // region Parcelable Stuff
    SdkManagedExpSubscribeReq(Parcel in) {
        // Reading uses ManagedExprCodes.CREATOR. The writer must therefore have filled this
        // message with ManagedExprCodes elements.
        super(in, ManagedExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkManagedExpSubscribeReq> CREATOR
            = new Parcelable.Creator<SdkManagedExpSubscribeReq>() {
        @Override
        public SdkManagedExpSubscribeReq createFromParcel(Parcel in) {
            return new SdkManagedExpSubscribeReq(in);
        }

        @Override
        public SdkManagedExpSubscribeReq[] newArray(int size) {
            return new SdkManagedExpSubscribeReq[size];
        }
    };
    // endregion

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        // The static type of this picks the overload for SdkManagedExpSubscribeReq.
        handler.handle(this, caller);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkManagedExpSubscribeReq [");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
