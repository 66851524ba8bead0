/*
 * Publish-update request for private expression codes. Its payload and parcel order are exactly
 * those of SdkPubSubReq. The subclass contributes only the element creator used when reading and
 * the handler overload its type selects.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.PrivateExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

import java.util.List;

public class SdkPrivateExpPublishUpdateReq extends SdkPubSubReq<PrivateExprCodes> implements Parcelable {
    public SdkPrivateExpPublishUpdateReq(String handle, AppHandle appHandle, Messenger replyToMessenger, List<PrivateExprCodes> privateExprCodeList) {
        super(handle, appHandle, replyToMessenger, privateExprCodeList);
    }

    // region Parcelable Stuff
    SdkPrivateExpPublishUpdateReq(Parcel in) {
        // The creator passed here must match the element type written, or the typed list will not
        // read back correctly.
        super(in, PrivateExprCodes.CREATOR);
    }

    public static Parcelable.Creator<SdkPrivateExpPublishUpdateReq> CREATOR
            = new Parcelable.Creator<SdkPrivateExpPublishUpdateReq>() {
        @Override
        public SdkPrivateExpPublishUpdateReq createFromParcel(Parcel in) {
            return new SdkPrivateExpPublishUpdateReq(in);
        }

        @Override
        public SdkPrivateExpPublishUpdateReq[] newArray(int size) {
            return new SdkPrivateExpPublishUpdateReq[size];
        }
    };
    // endregion

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        // The static type of this picks the overload for SdkPrivateExpPublishUpdateReq.
        handler.handle(this, caller);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkPrivateExpPublishUpdateReq [");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
