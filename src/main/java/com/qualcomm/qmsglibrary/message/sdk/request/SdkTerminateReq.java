/*
 * A termination request that carries only the transaction id, app handle and reply Messenger held
 * by its base class, adds no fields of its own, and crosses processes as a Parcelable whose layout
 * is exactly the base class's.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

/**
 * The message sent by the SDK to request termination.
 */
public class SdkTerminateReq extends SdkReqMsg implements Parcelable{

    SdkTerminateReq(Parcel source) {
        super(source);
    }

    public SdkTerminateReq(String transactionId, AppHandle appHandle, Messenger replyTo) {
        super(transactionId, appHandle, replyTo);
    }

    @Override
    public final String toString() {
	return "SdkTerminateReq [" + super.toString() + "]";
    }

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
	// Passing this with its concrete type selects the handler overload for termination requests at
	// compile time.
	handler.handle(this, caller);
    }

    public static Parcelable.Creator<SdkTerminateReq> CREATOR = new Parcelable.Creator<SdkTerminateReq>() {
	@Override
	public SdkTerminateReq createFromParcel(Parcel source) {
	    return new SdkTerminateReq(source);
	}

	@Override
	public SdkTerminateReq[] newArray(int size) {
	    return new SdkTerminateReq[size];
	}
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	super.writeToParcel(dest, flags);
    }

}
