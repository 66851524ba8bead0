/*
 * Holds the fields shared by every expression-code kind: an id, a ttl, a power byte and a
 * continuous-match flag. writeToParcel puts these first, so each subclass's Parcel constructor
 * must call super(in) before reading its own fields. formatBytes renders byte arrays for the
 * subclasses' toString.
 */
package com.qualcomm.qmsglibrary.codes;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ExprCodes implements Parcelable {
	public final String expId;

	private int ttl;
	private byte power;
	private boolean matchContinuous;

	protected ExprCodes(String expId, int ttl, byte power, boolean matchContinuous) {
		this.expId = expId;
		this.ttl = ttl;
		this.power = power;
		this.matchContinuous = matchContinuous;
	}

	/**
	 * Reads in the same order writeToParcel writes. The flag travels as one byte, and only the
	 * value 1 reads back as true.
	 */
	protected ExprCodes(Parcel in) {
		expId = in.readString();
		ttl = in.readInt();
		power = in.readByte();
		matchContinuous = in.readByte() == 1;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(expId);
		out.writeInt(ttl);
		out.writeByte(power);
		out.writeByte((byte) (matchContinuous ? 1 : 0));
	}

	@Override
	public String toString() {
		return "expId=" + expId + ", ttl=" + ttl + ", power=" + power + ", matchContinuous=" + matchContinuous;
	}

	/**
	 * Returns null for a null array. Otherwise each byte becomes two lowercase hex digits, and the
	 * bytes are joined by colons, so {0x0a, 0x1b} gives "0a:1b".
	 */
	public static String formatBytes(byte[] bytes) {
		String str = null;

		if (null != bytes) {
			str = "";
			for (byte b : bytes) {
				str += String.format("%02x:", b);
			}
			// Drops the colon added after the last byte; an empty array gives "".
			str = str.substring(0, Math.max(0, str.length() - 1));
		}

		return str;
	}
}
