package com.qualcomm.qmsglibrary.message.sdk.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspCode;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The response to publish and subscribe requests.
 * 
 * On success, contains a list of expression IDs. On failure, contains a response code and, optionally, an error
 * string with more details.
 */
public class SdkPubSubRsp extends SdkRspMsg implements Parcelable {

    /**
     * Never null. The error constructor leaves it empty, and the parcel constructor fills it in
     * place.
     */
    private final List<String> expIdList = new ArrayList<String>();

    public SdkPubSubRsp(String transactionId, AppHandle appHandle, List<String> expIdList) {
	super(transactionId, appHandle);
	// Copies the entries, so later changes to the caller's list do not affect this response. A
	// null list throws NullPointerException.
	this.expIdList.addAll(expIdList);
    }

    public SdkPubSubRsp(String transactionId, AppHandle appHandle, SdkRspCode rspCode, String errorString) {
	super(transactionId, appHandle, rspCode, errorString);
    }

    public SdkPubSubRsp(Parcel source) {
        super(source);
        // Reads the ID list after the base fields, appending to the empty list created at field
        // initialisation.
        source.readStringList(expIdList);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, where the Parcel constructor reads it.
        dest.writeStringList(expIdList);
    }

    public static Parcelable.Creator<SdkPubSubRsp> CREATOR = new Parcelable.Creator<SdkPubSubRsp>() {
        @Override
        public SdkPubSubRsp createFromParcel(Parcel source) {
            return new SdkPubSubRsp(source);
        }

        @Override
        public SdkPubSubRsp[] newArray(int size) {
            return new SdkPubSubRsp[size];
        }
    };

    /**
     * Returns the internal list, not a copy, so changes by the caller alter this response.
     */
    public List<String> getExpIdList() {
	return expIdList;
    }

    @Override
    public final String toString() {
	return "SdkPubSubRsp [expIdList=" + expIdList + ", " + super.toString() + "]";
    }

}
