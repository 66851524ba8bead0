/*
 * Expression codes given as raw byte arrays: a public key, a sub key, a mask and an info block.
 * One public constructor sets a public key and no mask, and the other sets a mask and no public
 * key with a continuous-match choice. In the parcel, each array comes after the base fields as an
 * int length followed by its bytes. The public key and mask are optional: a length of 0 means null
 * on read. The sub key and info are always written.
 */
package com.qualcomm.qmsglibrary.codes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class PrivateExprCodes extends ExprCodes implements Parcelable {
	private byte[] expPubKey;
	private byte[] expSubKey;
	private byte[] expInfo;
	private byte[] expMask;

	/**
	 * Leaves expMask null and matchContinuous false.
	 */
	public PrivateExprCodes(String expId, byte[] expPubKey, byte[] expSubKey,
			byte[] expInfo, int ttl, byte power) {
		this(expId, expPubKey, expSubKey, null, expInfo, ttl, power, false);
	}

	/**
	 * Leaves expPubKey null. This is the only public constructor that accepts matchContinuous.
	 */
	public PrivateExprCodes(String expId, byte[] expSubKey, byte[] expMask,
			byte[] expInfo, int ttl, byte power, boolean matchContinuous) {
		this(expId, null, expSubKey, expMask, expInfo, ttl, power, matchContinuous);
	}

	private PrivateExprCodes(String expId, byte[] expPubKey, byte[] expSubKey,
			byte[] expMask, byte[] expInfo, int ttl, byte power, boolean matchContinuous) {
		super(expId, ttl, power, matchContinuous);
		this.expPubKey = expPubKey;
		this.expSubKey = expSubKey;
		this.expMask = expMask;
		this.expInfo = expInfo;
	}

	/**
	 * Mirrors writeToParcel field by field. Each leading int lets the reader allocate an array of
	 * the right size before readByteArray fills it. For the public key and mask, a size of 0
	 * becomes null, so an empty array written here reads back as null.
	 */
	PrivateExprCodes(Parcel in) {
		super(in);

		int size = in.readInt();
		if (size > 0) {
			expPubKey = new byte[size];
			in.readByteArray(expPubKey);
		} else {
			expPubKey = null;
		}

		// No null case here: a size of 0 gives an empty array, not null.
		size = in.readInt();
		expSubKey = new byte[size];
		in.readByteArray(expSubKey);

		size = in.readInt();
		if (size > 0) {
			expMask = new byte[size];
			in.readByteArray(expMask);
		} else {
			expMask = null;
		}

		size = in.readInt();
		expInfo = new byte[size];
		in.readByteArray(expInfo);
	}

	/**
	 * The order must stay in step with the Parcel constructor: base, pubKey, subKey, mask, info.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		if (null != expPubKey) {
			out.writeInt(expPubKey.length);
			out.writeByteArray(expPubKey);
		} else {
			out.writeInt(0);
		}

		// expSubKey and expInfo are dereferenced with no null check, so both must be non-null when
		// the object is parcelled.
		out.writeInt(expSubKey.length);
		out.writeByteArray(expSubKey);

		if (null != expMask) {
			out.writeInt(expMask.length);
			out.writeByteArray(expMask);
		} else {
			out.writeInt(0);
		}

		out.writeInt(expInfo.length);
		out.writeByteArray(expInfo);
	}

	public static Parcelable.Creator<PrivateExprCodes> CREATOR =
		new Parcelable.Creator<PrivateExprCodes>() {
			public PrivateExprCodes createFromParcel(Parcel in) {
				return new PrivateExprCodes(in);
			}
			public PrivateExprCodes[] newArray(int size) {
				return new PrivateExprCodes[size];
			}
	};

	@Override
	public final String toString() {
		return "PrivateExprCodes [" + super.toString() + ", expPubKey="
				+ formatBytes(expPubKey) + ", expSubKey=" + formatBytes(expSubKey) + ", expMask=" + formatBytes(expMask)
				+ ", expInfo=" + formatBytes(expInfo) + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Covers the four arrays by content through Arrays.hashCode, where null hashes to 0. The base
	 * fields are not included.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(expInfo);
		result = prime * result + Arrays.hashCode(expMask);
		result = prime * result + Arrays.hashCode(expPubKey);
		result = prime * result + Arrays.hashCode(expSubKey);
		return result;
	}

	/**
	 * Compares the four arrays element by element with Arrays.equals. A null array equals only
	 * another null array, and the base fields are not compared.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PrivateExprCodes other = (PrivateExprCodes) obj;
		if (!Arrays.equals(expInfo, other.expInfo))
			return false;
		if (!Arrays.equals(expMask, other.expMask))
			return false;
		if (!Arrays.equals(expPubKey, other.expPubKey))
			return false;
		if (!Arrays.equals(expSubKey, other.expSubKey))
			return false;
		return true;
	}
}
