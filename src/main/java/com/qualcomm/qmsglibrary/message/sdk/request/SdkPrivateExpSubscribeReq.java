/*
 * Subscribe request for private expression codes. The expression list and its parcelling are
 * inherited from SdkPubSubReq. This class supplies PrivateExprCodes.CREATOR for unparcelling and
 * routes itself to its own SdkReqMsgHandler overload.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.PrivateExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

import java.util.List;

public class SdkPrivateExpSubscribeReq extends SdkPubSubReq<PrivateExprCodes> implements Parcelable {
    public SdkPrivateExpSubscribeReq(String handle, AppHandle appHandle, Messenger replyToMessenger, List<PrivateExprCodes> expCodeList) {
        super(handle, appHandle, replyToMessenger, expCodeList);
    }

    // region Parcelable Stuff
    SdkPrivateExpSubscribeReq(Parcel in) {
        // Reading relies on PrivateExprCodes.CREATOR, so only PrivateExprCodes elements round-trip
        // through this type.
        super(in, PrivateExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkPrivateExpSubscribeReq> CREATOR
            = new Parcelable.Creator<SdkPrivateExpSubscribeReq>() {
        @Override
        public SdkPrivateExpSubscribeReq createFromParcel(Parcel in) {
            return new SdkPrivateExpSubscribeReq(in);
        }

        @Override
        public SdkPrivateExpSubscribeReq[] newArray(int size) {
            return new SdkPrivateExpSubscribeReq[size];
        }
    };
    // endregion

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        // The static type of this picks the overload for SdkPrivateExpSubscribeReq.
        handler.handle(this, caller);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkPrivateExpSubscribeReq [");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
