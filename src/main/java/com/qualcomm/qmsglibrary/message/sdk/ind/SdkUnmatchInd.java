/*
 * Carries an unmatch indication that adds a single matchHandle string to the SdkIndMsg fields. The
 * string is written after the base fields and read back in the same position.
 */
package com.qualcomm.qmsglibrary.message.sdk.ind;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkIndMsg;

public class SdkUnmatchInd extends SdkIndMsg implements Parcelable {
    public final String matchHandle;

    public SdkUnmatchInd(String handle, AppHandle appHandle, String matchHandle) {
        super(handle, appHandle);
        this.matchHandle = matchHandle;
    }

    // region Parcelable Stuff
    protected SdkUnmatchInd(Parcel in) {
        super(in);
        // Must stay in step with writeToParcel: the base fields first, then this one string, which
        // may come back as null if null was written.
        this.matchHandle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.matchHandle);
    }

    public static Parcelable.Creator<SdkUnmatchInd> CREATOR
            = new Parcelable.Creator<SdkUnmatchInd>() {
        @Override
        public SdkUnmatchInd createFromParcel(Parcel in) {
            return new SdkUnmatchInd(in);
        }

        @Override
        public SdkUnmatchInd[] newArray(int size) {
            return new SdkUnmatchInd[size];
        }
    };
    // endregion

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkUnmatchInd [");
        sb.append(super.toString());
        sb.append(", matchHandle=").append(this.matchHandle);
        sb.append("]");
        return sb.toString();
    }
}
