/*
 * Publish request for private expression codes. It relies on SdkPubSubReq for the list copy and
 * typed-list parcelling, and supplies PrivateExprCodes.CREATOR for reading. It also supplies its
 * own handler overload.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.PrivateExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

import java.util.List;

public class SdkPrivateExpPublishReq extends SdkPubSubReq<PrivateExprCodes> implements Parcelable {
    public SdkPrivateExpPublishReq(String handle, AppHandle appHandle, Messenger replyToMessenger, List<PrivateExprCodes> exprCodeList) {
        super(handle, appHandle, replyToMessenger, exprCodeList);
    }

    // region Parcelable Stuff
    SdkPrivateExpPublishReq(Parcel in) {
        // PrivateExprCodes.CREATOR rebuilds each element of the typed list written by
        // SdkPubSubReq.writeToParcel.
        super(in, PrivateExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkPrivateExpPublishReq> CREATOR
            = new Parcelable.Creator<SdkPrivateExpPublishReq>() {
        @Override
        public SdkPrivateExpPublishReq createFromParcel(Parcel in) {
            return new SdkPrivateExpPublishReq(in);
        }

        @Override
        public SdkPrivateExpPublishReq[] newArray(int size) {
            return new SdkPrivateExpPublishReq[size];
        }
    };
    // endregion

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        // The static type of this picks the overload for SdkPrivateExpPublishReq.
        handler.handle(this, caller);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkPrivateExprPublishReq [");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
