/*
 * Publish-update request for managed expression codes. It has the same parcel layout as the other
 * SdkPubSubReq subclasses and differs in its type, which decides the handler overload. The list
 * and its parcelling are handled entirely by the base class.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.ManagedExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

import java.util.List;

public class SdkManagedExpPublishUpdateReq extends SdkPubSubReq<ManagedExprCodes> implements Parcelable {
    public SdkManagedExpPublishUpdateReq(String handle, AppHandle appHandle, Messenger replyToMessenger, List<ManagedExprCodes> managedExprCodeList) {
        super(handle, appHandle, replyToMessenger, managedExprCodeList);
    }

    // region Parcelable Stuff
    SdkManagedExpPublishUpdateReq(Parcel in) {
        // The base class needs the concrete element creator, because readTypedList cannot infer
        // ManagedExprCodes from the generic type.
        super(in, ManagedExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkManagedExpPublishUpdateReq> CREATOR
            = new Parcelable.Creator<SdkManagedExpPublishUpdateReq>() {
        @Override
        public SdkManagedExpPublishUpdateReq createFromParcel(Parcel in) {
            return new SdkManagedExpPublishUpdateReq(in);
        }

        @Override
        public SdkManagedExpPublishUpdateReq[] newArray(int size) {
            return new SdkManagedExpPublishUpdateReq[size];
        }
    };
    // endregion

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        // The static type of this picks the overload for SdkManagedExpPublishUpdateReq.
        handler.handle(this, caller);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkManagedExpPublishUpdateReq [");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
