/*
 * Root of SDK messages: a transaction id plus a required AppHandle. In the parcel, the id comes
 * first and the handle's own fields follow, and subclasses append their data after both.
 */
package com.qualcomm.qmsglibrary.message.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SdkProtocolMsg implements Parcelable
{
	public final String transactionId;
	public final AppHandle appHandle;

	protected SdkProtocolMsg(String transactionId, AppHandle appHandle)
	{
		this.transactionId = transactionId;
		// Rejects a null handle, since getAppId and writeToParcel dereference it.
		if (null == appHandle) {
			throw new IllegalArgumentException("AppHandle can not be null");
		}
		this.appHandle = appHandle;
	}

	protected SdkProtocolMsg(Parcel in)
	{
		transactionId = in.readString();
		// AppHandle reads its fields straight from this parcel, right after the id, matching
		// writeToParcel.
		appHandle = new AppHandle(in);
	}

	public short getAppId() {
		return appHandle.getAppId();
	}

	@Override
	public String toString()
	{
		return "transactionId=" + transactionId + ", appHandle=" + appHandle;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(transactionId);
		appHandle.writeToParcel(dest, flags);
	}
}
