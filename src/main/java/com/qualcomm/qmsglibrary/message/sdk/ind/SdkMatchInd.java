/*
 * Carries a match indication across an Android Parcel: a match handle, the raw match bytes, two
 * signed byte readings and an optional pair of expression strings, layered on top of whatever
 * SdkIndMsg writes first. writeToParcel and the Parcel constructor must read and write the fields
 * in the same order: the base fields, then matchHandle, the byte-array length and bytes, snr,
 * rxPower, a presence flag and, if the flag is 1, exprString and exprInfo.
 */
package com.qualcomm.qmsglibrary.message.sdk.ind;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkIndMsg;

public class SdkMatchInd extends SdkIndMsg implements Parcelable {
    public final String matchHandle;
    public final String exprString;
    public final String exprInfo;
    public final byte snr;
    public final byte rxPower;
    /**
     * getExprMatch hands out this array itself, so a caller that writes into it changes what a
     * later writeToParcel sends.
     */
    private final byte[] exprMatch;

    public SdkMatchInd(String handle, AppHandle appHandle, String matchHandle, byte[] exprMatch, String exprString, String exprInfo, byte rxPower, byte snr) {
        super(handle, appHandle);
        this.matchHandle = matchHandle;
        this.exprMatch = exprMatch;
        this.exprString = exprString;
        this.exprInfo = exprInfo;
        this.snr = snr;
        this.rxPower = rxPower;
    }

    public SdkMatchInd(String handle, AppHandle appHandle, String matchHandle, byte[] exprMatch, byte rxPower, byte snr) {
        // Passing null for exprString makes writeToParcel emit flag 0, so the receiving side also
        // gets null for both strings.
        this(handle, appHandle, matchHandle, exprMatch, null, null, rxPower, snr);
    }

    // region Parcelable Stuff
    protected SdkMatchInd(Parcel in) {
        super(in);
        this.matchHandle = in.readString();
        // The array is sized from the int written just before the bytes, so the write side must
        // keep sending the length before writeByteArray.
        this.exprMatch = new byte[in.readInt()];
        in.readByteArray(this.exprMatch);
        // snr comes before rxPower in the parcel even though the constructors take rxPower first,
        // so keep this order matched to writeToParcel.
        this.snr = in.readByte();
        this.rxPower = in.readByte();
        // Only exprString decides the flag: when exprString is null, exprInfo is neither written
        // nor read and comes back as null whatever it held.
        boolean hasString = in.readByte() == 1;
        if (hasString) {
            this.exprString = in.readString();
            this.exprInfo = in.readString();
        } else {
            this.exprString = null;
            this.exprInfo = null;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.matchHandle);
        out.writeInt(this.exprMatch.length);
        out.writeByteArray(this.exprMatch);
        out.writeByte(this.snr);
        out.writeByte(this.rxPower);
        if (this.exprString != null) {
            out.writeByte((byte) 1);
            out.writeString(this.exprString);
            // When exprString is set, exprInfo is written even if it is null, and readString on
            // the other side then returns null for it.
            out.writeString(this.exprInfo);
        } else out.writeByte((byte) 0);
    }

    public static Parcelable.Creator<SdkMatchInd> CREATOR
            = new Parcelable.Creator<SdkMatchInd>() {
        @Override
        public SdkMatchInd createFromParcel(Parcel in) {
            return new SdkMatchInd(in);
        }

        @Override
        public SdkMatchInd[] newArray(int size) {
            return new SdkMatchInd[size];
        }
    };
    // endregion

    public byte[] getExprMatch() {
        return this.exprMatch;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkMatchInd [");
        sb.append(super.toString());
        sb.append(", matchHandle=").append(this.matchHandle);
        sb.append(", exprMatch=").append(ExprCodes.formatBytes(this.exprMatch));
        sb.append(", exprString=").append(this.exprString);
        sb.append(", exprInfo=").append(this.exprInfo);
        sb.append(", snr=").append(this.snr);
        sb.append(", rxPower=").append(this.rxPower);
        sb.append("]");
        return sb.toString();
    }
}
