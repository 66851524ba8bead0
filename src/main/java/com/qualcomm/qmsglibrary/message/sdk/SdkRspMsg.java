package com.qualcomm.qmsglibrary.message.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes the basic attributes of a response message.
 */
public class SdkRspMsg extends SdkProtocolMsg implements Parcelable {
    protected final String errorString;
    protected final SdkRspCode rspCode;

    /**
     * Read order must mirror writeToParcel: base fields, then the code ordinal, then the error
     * text only for a non-SUCCESS code.
     */
    protected SdkRspMsg(Parcel in) {
        super(in);
        // The code travels as its enum ordinal, so both sides need the same constant order. An
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        this.rspCode = SdkRspCode.values()[in.readInt()];
        // A SUCCESS message never carries error text on the wire, so it always reads back with a
        // null errorString.
        if (this.rspCode != SdkRspCode.SUCCESS) {
            this.errorString = in.readString();
        } else this.errorString = null;
    }

    /**
     * Constructs a successful SdkRspMsg object
     */
    public SdkRspMsg(String handle, AppHandle appHandle) {
        this(handle, appHandle, SdkRspCode.SUCCESS, null);
    }

    /** Constructs a SdkRspMsg object.
     * @param rspCode the code of the response
     * @param errorString the string describing the error */
    public SdkRspMsg(String handle, AppHandle appHandle, SdkRspCode rspCode, String errorString) {
        super(handle, appHandle);
        this.rspCode = rspCode;
        this.errorString = errorString;
    }

    /** @return the reason code of this message, if there was a failure. */
    public SdkRspCode getFailureReason() {
        return this.rspCode;
    }

    /**
     * @return a string describing the failure of this message.
     * (an empty string if no error occurred)
     */
    public String getErrorString() {
        // A null errorString is reported as "", so callers never see null here.
        return this.errorString != null ? this.errorString : "";
    }

    /** @return true, if a failure occurred while processing
     * @see #getFailureReason()
     * @see #getErrorString() */
    public boolean isError() {
        return this.rspCode != SdkRspCode.SUCCESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.rspCode.ordinal());
        // Must match the condition in the Parcel constructor, or the reader would misalign.
        if (this.isError()) out.writeString(this.errorString);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkRspMsg [");
        sb.append("rspCode=").append(this.rspCode);
        sb.append(", errorString=").append(this.errorString);
        sb.append(", ").append(super.toString());
        sb.append("]");
        return sb.toString();
    }

    /**
     * This creator always rebuilds a plain SdkRspMsg, whatever subclass was written.
     */
    public static final Parcelable.Creator<SdkRspMsg> CREATOR
            = new Parcelable.Creator<SdkRspMsg>() {
        public SdkRspMsg createFromParcel(Parcel in) {
            return new SdkRspMsg(in);
        }

        public SdkRspMsg[] newArray(int size) {
            return new SdkRspMsg[size];
        }
    };
}
