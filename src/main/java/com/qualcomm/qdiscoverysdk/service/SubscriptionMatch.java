/*
 * Holds one subscription match result (the matched expression bytes, a handle, an optional
 * expression string and ssi, and received power and SNR bytes) and carries it across processes as
 * a Parcelable. writeToParcel and the Parcel constructor must stay in step field by field, because
 * the reader consumes values in exactly the order they were written. Equality and hashing use only
 * exprMatch and matchHandle, so two matches that differ only in their strings or signal values
 * compare equal.
 */
package com.qualcomm.qdiscoverysdk.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.ExprCodes;

import java.util.Arrays;

/**
 * Stores details about a subscription matching event.
 */
public class SubscriptionMatch implements Parcelable {
	public final String matchHandle;
	public final String expString;
	public final String ssi;
	public final byte[] exprMatch;
	public final byte rxPower;
	public final byte snr;

	SubscriptionMatch(byte[] exprMatch, String expString, String ssi, String matchHandle,
		byte rxPower, byte snr) {
		this.exprMatch = exprMatch;
		this.matchHandle = matchHandle;
		this.expString = expString;
		this.ssi = ssi;
		this.rxPower = rxPower;
		this.snr = snr;
	}

	public String getMatchStr() {
		return expString;
	}

	public String getSsi() {
		return ssi;
	}

	public byte[] getMatch() {
		return exprMatch;
	}

	public String getMatchHandle() {
		return matchHandle;
	}

	/**
	 * Built from the same two fields that equals compares, so equal objects get equal hashes;
	 * Arrays.hashCode hashes the array contents, and a null handle contributes 0.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + Arrays.hashCode(exprMatch);
		result = (prime * result) + ((matchHandle == null) ? 0 : matchHandle.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		SubscriptionMatch other = (SubscriptionMatch) obj;
		if (!Arrays.equals(exprMatch, other.exprMatch)) {
			return false;
		}
		if (matchHandle == null) {
			if (other.matchHandle != null) {
				return false;
			}
		} else if (!matchHandle.equals(other.matchHandle)) {
			return false;
		}
		return true;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SubscriptionMatch [matchHandle=").append(matchHandle).append(", expString=").append(expString)
			.append(", ssi=").append(ssi).append(", exprMatch=").append(ExprCodes.formatBytes(exprMatch))
			.append(", rxPower=").append(rxPower).append(", snr=").append(snr).append("]");
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	SubscriptionMatch(Parcel in) {
		matchHandle = in.readString();
		// A flag byte of 1 means expString and ssi follow; any other value leaves both null.
		boolean fullData = in.readByte() == 1;
		if (fullData) {
			expString = in.readString();
			ssi = in.readString();
		} else {
			expString = null;
			ssi = null;
		}
		// The length written ahead of the bytes sizes the array that readByteArray then fills.
		int count = in.readInt();
		exprMatch = new byte[count];
		in.readByteArray(exprMatch);
		rxPower = in.readByte();
		snr = in.readByte();
	}

	public static Parcelable.Creator<SubscriptionMatch> CREATOR = new Parcelable.Creator<SubscriptionMatch>() {
		@Override
		public final SubscriptionMatch createFromParcel(Parcel source) {
			return new SubscriptionMatch(source);
		}

		@Override
		public final SubscriptionMatch[] newArray(int size) {
			return new SubscriptionMatch[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(matchHandle);
		// Only expString sets the flag, so ssi is sent only alongside a non-null expString; when
		// expString is null, ssi is read back as null.
		dest.writeByte((expString == null) ? (byte) 0 : (byte) 1);
		if (expString != null) {
			dest.writeString(expString);
			dest.writeString(ssi);
		}
		dest.writeInt(exprMatch.length);
		dest.writeByteArray(exprMatch);
		dest.writeByte(rxPower);
		dest.writeByte(snr);
	}
}
