/*
 * Identifies an application by name and a short id, together with a protocol number and a reply
 * timeout in milliseconds. Instances travel in parcels as name, id widened to int, protocol,
 * timeout. Equality and hashing use only name and appId.
 */
package com.qualcomm.qmsglibrary.message.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class AppHandle implements Parcelable
{
	/**
	 * Mutable, non-final static default; new instances copy whatever value it holds when they are
	 * created.
	 */
	public static int TIMEOUT_VALUE = 2000;

	public final String name;
	public final int protocol;
	private short appId;
	private int timeout = TIMEOUT_VALUE;

	/**
	 * A timeout of zero or less is ignored and the default is kept, e.g. timeout 0 leaves 2000
	 * while nothing has changed TIMEOUT_VALUE.
	 */
	public AppHandle(String name, short appId, int protocol, int timeout)
	{
		this.name = name;
		this.protocol = protocol;
		this.appId = appId;
		if (timeout > 0) {
			this.timeout = timeout;
		}
	}

	public AppHandle(Parcel in)
	{
		// Java evaluates arguments left to right, so the reads line up with writeToParcel's order.
		// The int is narrowed back to short, and a stored timeout of 0 is replaced by the default
		// again.
		this(in.readString(), (short)in.readInt(), in.readInt(), in.readInt());
	}

	/**
	 * Depends on appId, which setAppId can change, so a handle should not be changed while it is a
	 * key in a hash-based collection.
	 */
	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + appId;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public final boolean equals (Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppHandle other = (AppHandle) obj;
		if (appId != other.appId)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	public static final Parcelable.Creator<AppHandle> CREATOR = new Parcelable.Creator<AppHandle>() {
		public AppHandle[] newArray(int size) {
			return new AppHandle[size];
		}
		public AppHandle createFromParcel(Parcel source) {
			return new AppHandle(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(appId);
		dest.writeInt(protocol);
		dest.writeInt(timeout);
	}

	public short getAppId() {
		return appId;
	}

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Unlike the constructor, this accepts any value, including zero or negative.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public final String toString() {
		return "[name=" + name + ", protocol=" + protocol +
			   ", timeout=" + timeout + ", appId=" + appId + "]";
	}
}
