/*
 * A publish request for a list of unmanaged public expression codes, built from caller values or
 * rebuilt from a Parcel through CREATOR. Its fields and their parcel layout belong to the generic
 * pub/sub base class, and handle routes it to the handler overload for this type.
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
 * The message sent by the SDK to publish a set of unmanaged public expressions.
 */
public class SdkUnmanagedExpPublishReq extends SdkPubSubReq<PublicExprCodes> implements Parcelable {

    public SdkUnmanagedExpPublishReq(String transactionId, AppHandle appHandle, Messenger replyTo,
                                     List<PublicExprCodes> exprCodes) {
	super(transactionId, appHandle, replyTo, exprCodes);
    }

    SdkUnmanagedExpPublishReq(Parcel source) {
        // Hands the base class the creator that matches its PublicExprCodes type parameter when
        // rebuilding from the parcel.
        super(source, PublicExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkUnmanagedExpPublishReq> CREATOR = new Parcelable.Creator<SdkUnmanagedExpPublishReq>() {
        @Override
        public SdkUnmanagedExpPublishReq createFromParcel(Parcel source) {
            return new SdkUnmanagedExpPublishReq(source);
        }

        @Override
        public SdkUnmanagedExpPublishReq[] newArray(int size) {
            return new SdkUnmanagedExpPublishReq[size];
        }
    };

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
	// The static type of this picks the publish overload of handle.
	handler.handle(this, caller);
    }

    @Override
    public final String toString() {
	return "SdkUnmanagedExprPublishReq [" + super.toString() + "]";
    }

}
