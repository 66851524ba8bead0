/*
 * Expression codes given as strings: an expression string and an optional info string, on top of
 * the base fields. Two public constructors pick which optional field is left at its default, and
 * both go through one private constructor. Parcel data is written and read as the base fields
 * followed by expString and then expInfo. Equality and hashing look only at the two strings.
 */
package com.qualcomm.qmsglibrary.codes;

import android.os.Parcel;
import android.os.Parcelable;

public class ManagedExprCodes extends ExprCodes implements Parcelable {
	private String expString;
	private String expInfo;

	/**
	 * Leaves expInfo null and keeps the caller's matchContinuous value.
	 */
	public ManagedExprCodes(String expId, String expString, int ttl,byte power,
			boolean matchContinuous) {
		this(expId, expString, null, ttl, power, matchContinuous);
	}
	
	/**
	 * Takes expInfo but always sets matchContinuous to false.
	 */
	public ManagedExprCodes(String expId, String expString, String expInfo,
			int ttl, byte power) {
		this(expId, expString, expInfo, ttl, power, false);
	}

	private ManagedExprCodes(String expId, String expString, String expInfo, int ttl,
			byte power, boolean matchContinuous) {
		super(expId, ttl, power, matchContinuous);
		this.expString = expString;
		this.expInfo = expInfo;
	}

	/**
	 * super(in) must come first, because the base fields come before expString and expInfo in the
	 * parcel.
	 */
	ManagedExprCodes(Parcel in) {
		super(in);
		expString = in.readString();
		expInfo = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(expString);
		out.writeString(expInfo);
	}

	public static Parcelable.Creator<ManagedExprCodes> CREATOR =
		new Parcelable.Creator<ManagedExprCodes>() {
			public ManagedExprCodes createFromParcel(Parcel in) {
				return new ManagedExprCodes(in);
			}
			public ManagedExprCodes[] newArray(int size) {
				return new ManagedExprCodes[size];
			}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public final String toString() {
		return "ManagedExprCodes [" + super.toString() + ", expString="
				+ expString + ", expInfo=" + expInfo + "]";
	}

	/**
	 * Uses only expInfo and expString, with 0 for a null one. Two objects that differ only in
	 * expId, ttl, power or matchContinuous therefore hash the same.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((expInfo == null) ? 0 : expInfo.hashCode());
		result = prime * result + ((expString == null) ? 0 : expString.hashCode());
		return result;
	}

	/**
	 * Matches hashCode: the classes must be exactly the same, and only the two strings are
	 * compared, with two nulls counted as equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ManagedExprCodes other = (ManagedExprCodes) obj;
		if (expInfo == null) {
			if (other.expInfo != null)
				return false;
		} else if (!expInfo.equals(other.expInfo))
			return false;
		if (expString == null) {
			if (other.expString != null)
				return false;
		} else if (!expString.equals(other.expString))
			return false;
		return true;
	}
}
