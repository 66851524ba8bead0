/*
 * Publish request for managed expression codes. It takes all its state and parcel format from
 * SdkPubSubReq. Its own parts are the ManagedExprCodes creator used when reading and the handle
 * overload it selects.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.ManagedExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

import java.util.List;

public class SdkManagedExpPublishReq extends SdkPubSubReq<ManagedExprCodes> implements Parcelable {
    public SdkManagedExpPublishReq(String handle, AppHandle appHandle, Messenger replyToMessenger, List<ManagedExprCodes> managedExpression) {
        super(handle, appHandle, replyToMessenger, managedExpression);
    }

    // region Parcelable Stuff
    SdkManagedExpPublishReq(Parcel in) {
        // ManagedExprCodes.CREATOR is what lets the base class turn the parcelled typed list back
        // into ManagedExprCodes objects.
        super(in, ManagedExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkManagedExpPublishReq> CREATOR
            = new Parcelable.Creator<SdkManagedExpPublishReq>() {
        @Override
        public SdkManagedExpPublishReq createFromParcel(Parcel in) {
            return new SdkManagedExpPublishReq(in);
        }

        @Override
        public SdkManagedExpPublishReq[] newArray(int size) {
            return new SdkManagedExpPublishReq[size];
        }
    };
    // endregion

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        // The static type of this picks the SdkReqMsgHandler overload for SdkManagedExpPublishReq.
        handler.handle(this, caller);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkManagedExpPublishReq [");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
