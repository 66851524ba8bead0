/*
 * An update request for the publication of a list of unmanaged public expression codes, created
 * from caller values or restored from a Parcel through CREATOR. All fields and their parcel order
 * come from the generic pub/sub base class, while handle sends it to the handler overload for
 * updates.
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
 * The message sent by the SDK to update the publication of a set of unmanaged public expressions.
 */
public class SdkUnmanagedExpPublishUpdateReq extends SdkPubSubReq<PublicExprCodes> implements Parcelable {

    public SdkUnmanagedExpPublishUpdateReq(String transactionId, AppHandle appHandle, Messenger replyTo, List<PublicExprCodes> exprCodes) {
	super(transactionId, appHandle, replyTo, exprCodes);
    }

    SdkUnmanagedExpPublishUpdateReq(Parcel source) {
        // Supplies the base class with the creator for PublicExprCodes, its type parameter, when
        // restoring from the parcel.
        super(source, PublicExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkUnmanagedExpPublishUpdateReq> CREATOR = new Parcelable.Creator<SdkUnmanagedExpPublishUpdateReq>() {
        @Override
        public SdkUnmanagedExpPublishUpdateReq createFromParcel(Parcel source) {
            return new SdkUnmanagedExpPublishUpdateReq(source);
        }

        @Override
        public SdkUnmanagedExpPublishUpdateReq[] newArray(int size) {
            return new SdkUnmanagedExpPublishUpdateReq[size];
        }
    };

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
	// Because this has the update type, the update overload of handle is chosen.
	handler.handle(this, caller);
    }

    @Override
    public final String toString() {
	return "SdkUnmanagedExpPublishUpdateReq [" + super.toString() + "]";
    }

}
