/*
 * Carries a termination indication whose only payload is an SdkReasonCode. The code is appended
 * after the SdkIndMsg fields as its enum ordinal and mapped back through SdkReasonCode.values()
 * when read.
 */
package com.qualcomm.qmsglibrary.message.sdk.ind;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkIndMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkReasonCode;

public class SdkTerminateInd extends SdkIndMsg implements Parcelable {
    public final SdkReasonCode terminationReason;

    public SdkTerminateInd(String handle, AppHandle appHandle, SdkReasonCode terminationReason) {
        super(handle, appHandle);
        this.terminationReason = terminationReason;
    }

    // region Parcelable Stuff
    protected SdkTerminateInd(Parcel in) {
        super(in);
        // The ordinal only decodes correctly if both ends share the same SdkReasonCode constant
        // order. An index outside the array throws ArrayIndexOutOfBoundsException.
        this.terminationReason = SdkReasonCode.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null terminationReason throws NullPointerException here when ordinal() is called.
        out.writeInt(this.terminationReason.ordinal());
    }

    public static Parcelable.Creator<SdkTerminateInd> CREATOR
            = new Parcelable.Creator<SdkTerminateInd>() {
        @Override
        public SdkTerminateInd createFromParcel(Parcel in) {
            return new SdkTerminateInd(in);
        }

        @Override
        public SdkTerminateInd[] newArray(int size) {
            return new SdkTerminateInd[size];
        }
    };
    // endregion

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkTerminateInd [");
        sb.append(super.toString());
        sb.append(", terminationReason=").append(this.terminationReason);
        sb.append("]");
        return sb.toString();
    }
}
