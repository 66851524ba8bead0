/*
 * Cancel request that carries a list of expression id strings and a flag telling whether publishes
 * or subscriptions are being cancelled. After the SdkReqMsg fields it writes the string list and
 * then one flag byte, and the Parcel constructor reads them back in that order. handle passes the
 * request to the SdkReqMsgHandler overload for this type.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SdkPubSubCancelReq extends SdkReqMsg implements Parcelable {
    /**
     * This list is created empty with the object and then filled by copying. Its contents are
     * therefore decoupled from the collection passed in, but getExpIdList returns this list
     * itself, so changes made through it reach later parcelling.
     */
    private final List<String> expIdList = new ArrayList<>();
    private final boolean publishCancel;

    public SdkPubSubCancelReq(String handle, AppHandle appHandle, Messenger replyToMessenger, Collection<String> expIdList, boolean isPublishCancel) {
        super(handle, appHandle, replyToMessenger);
        // A null collection makes addAll throw NullPointerException. An empty one produces a
        // request with no ids.
        this.expIdList.addAll(expIdList);
        this.publishCancel = isPublishCancel;
    }

    public List<String> getExpIdList() {
        return this.expIdList;
    }

    public boolean isPublishCancel() {
        return this.publishCancel;
    }

    // region Parcelable Stuff
    SdkPubSubCancelReq(Parcel in) {
        super(in);
        // readStringList fills the final list in place, and the list is still empty at this point.
        in.readStringList(this.expIdList);
        // Only the exact byte 0x01 decodes as true, which matches the two values writeToParcel
        // emits.
        this.publishCancel = in.readByte() == 0x01;
    }

    public static Parcelable.Creator<SdkPubSubCancelReq> CREATOR
            = new Parcelable.Creator<SdkPubSubCancelReq>() {
        @Override
        public SdkPubSubCancelReq createFromParcel(Parcel in) {
            return new SdkPubSubCancelReq(in);
        }

        @Override
        public SdkPubSubCancelReq[] newArray(int size) {
            return new SdkPubSubCancelReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeStringList(this.expIdList);
        // The flag must come after the list, because the Parcel constructor reads it in that
        // position.
        out.writeByte((byte) (this.publishCancel ? 0x01 : 0x00));
    }
    // endregion

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        handler.handle(this, caller);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkPubSubCancelReq [");
        sb.append(super.toString());
        sb.append(", expIdList=").append(this.expIdList);
        sb.append(", isPublishCancel=").append(this.publishCancel);
        sb.append("]");
        return sb.toString();
    }
}
