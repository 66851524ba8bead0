/*
 * A subscribe request for a list of unmanaged public expression codes, made from caller values or
 * recreated from a Parcel through CREATOR. The generic pub/sub base class holds its fields and
 * decides their parcel layout, and handle forwards it to the handler overload for subscriptions.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.PublicExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

import java.util.List;

/**
 * The message sent by the SDK to subscribe to a set of unmanaged public expressions.
 */
public class SdkUnmanagedExpSubscribeReq extends SdkPubSubReq<PublicExprCodes> implements Parcelable {

    public SdkUnmanagedExpSubscribeReq(String transactionId, AppHandle appHandle, Messenger replyTo, List<PublicExprCodes> exprCodes) {
	super(transactionId, appHandle, replyTo, exprCodes);
    }

    SdkUnmanagedExpSubscribeReq(Parcel source) {
        // Gives the base class the PublicExprCodes creator matching its type parameter when
        // recreating from the parcel.
        super(source, PublicExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkUnmanagedExpSubscribeReq> CREATOR = new Parcelable.Creator<SdkUnmanagedExpSubscribeReq>() {
        @Override
        public SdkUnmanagedExpSubscribeReq createFromParcel(Parcel source) {
            return new SdkUnmanagedExpSubscribeReq(source);
        }

        @Override
        public SdkUnmanagedExpSubscribeReq[] newArray(int size) {
            return new SdkUnmanagedExpSubscribeReq[size];
        }
    };

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
	// The concrete type of this selects the subscribe overload of handle.
	handler.handle(this, caller);
    }

    @Override
    public final String toString() {
	return "SdkUnmanagedExprSubscribeReq [" + super.toString() + "]";
    }

}
