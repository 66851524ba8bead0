/*
 * Expression codes given as a raw code array and an optional mask, on top of the base fields. The
 * short constructor leaves the mask null and matchContinuous false. In the parcel, the base fields
 * come first, then the code length and bytes, then the mask length and bytes. A mask length of 0
 * marks an absent mask. Equality and hashing compare the two arrays by content.
 */
package com.qualcomm.qmsglibrary.codes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class PublicExprCodes extends ExprCodes implements Parcelable {
	private byte[] expCode;
	private byte[] expMask;

	public PublicExprCodes(String expId, byte[] expCode, int ttl, byte power) {
		this(expId, expCode, null, ttl, power, false);
	}

	public PublicExprCodes(String expId, byte[] expCode, byte[] expMask, int ttl,
			byte power, boolean matchContinuous) {
		super(expId, ttl, power, matchContinuous);
		this.expCode = expCode;
		this.expMask = expMask;
	}

	/**
	 * Reads expCode unconditionally, so a zero length gives an empty array. A mask length of 0
	 * gives null, and an empty mask written out therefore reads back as null.
	 */
	PublicExprCodes(Parcel in) {
		super(in);

		int size = in.readInt();
		expCode = new byte[size];
		in.readByteArray(expCode);

		size = in.readInt();
		if (size > 0) {
			expMask = new byte[size];
			in.readByteArray(expMask);
		} else {
			expMask = null;
		}
	}

	/**
	 * expCode is dereferenced without a null check, so it must be set before parcelling.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		out.writeInt(expCode.length);
		out.writeByteArray(expCode);

		if (null != expMask) {
			out.writeInt(expMask.length);
			out.writeByteArray(expMask);
		} else {
			out.writeInt(0);
		}
	}

	public static Parcelable.Creator<PublicExprCodes> CREATOR =
		new Parcelable.Creator<PublicExprCodes>() {
			public PublicExprCodes createFromParcel(Parcel in) {
				return new PublicExprCodes(in);
			}
			public PublicExprCodes[] newArray(int size) {
				return new PublicExprCodes[size];
			}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Combines the two arrays' content hashes, with a null array contributing 0. Base fields are
	 * ignored.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(expCode);
		result = prime * result + Arrays.hashCode(expMask);
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PublicExprCodes other = (PublicExprCodes) obj;
		if (!Arrays.equals(expCode, other.expCode))
			return false;
		if (!Arrays.equals(expMask, other.expMask))
			return false;
		return true;
	}

	@Override
	public final String toString() {
		return "PublicExprCodes [" + super.toString() + ", expCode="
				+ formatBytes(expCode) + ", expMask=" + formatBytes(expMask) + "]";
	}
}
