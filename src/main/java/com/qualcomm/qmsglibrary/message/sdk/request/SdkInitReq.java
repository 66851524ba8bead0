/*
 * Init request that adds one boolean, dridEnable, to the SdkReqMsg fields. The flag is appended as
 * a single byte after the base fields. handle passes the request to the matching SdkReqMsgHandler
 * overload.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;

public class SdkInitReq extends SdkReqMsg implements Parcelable {
    private final boolean dridEnable;

    public boolean isDridEnable() {
        return this.dridEnable;
    }

    public SdkInitReq(String handle, AppHandle appHandle, Messenger replyToMessenger, boolean dridEnable) {
        super(handle, appHandle, replyToMessenger);
        this.dridEnable = dridEnable;
    }

    // region Parcelable Stuff
    SdkInitReq(Parcel in) {
        super(in);
        // Any nonzero byte decodes as true, though writeToParcel only ever sends 0x01 or 0x00.
        this.dridEnable = in.readByte() != 0x00;
    }

    public static Parcelable.Creator<SdkInitReq> CREATOR
            = new Parcelable.Creator<SdkInitReq>() {
        @Override
        public SdkInitReq createFromParcel(Parcel in) {
            return new SdkInitReq(in);
        }

        @Override
        public SdkInitReq[] newArray(int size) {
            return new SdkInitReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after super.writeToParcel so that it lines up with the Parcel constructor, which
        // reads the base fields first.
        out.writeByte((byte) (this.dridEnable ? 0x01 : 0x00));
    }
    // endregion

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkInitReq [");
        sb.append(super.toString());
        // dridEnable does not appear in this text, so two requests that differ only in the flag
        // print the same.
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void handle(SdkReqMsgHandler handler, String caller) {
        handler.handle(this, caller);
    }
}
