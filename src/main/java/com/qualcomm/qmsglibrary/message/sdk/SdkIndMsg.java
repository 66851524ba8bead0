/*
 * Base for indication messages, which reuse the inherited transactionId field to hold a discovery
 * id.
 */
package com.qualcomm.qmsglibrary.message.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SdkIndMsg extends SdkProtocolMsg implements Parcelable {

    protected SdkIndMsg(String discoveryId, AppHandle appHandle) {
        super(discoveryId, appHandle);
    }

    protected SdkIndMsg(Parcel in) {
        super(in);
    }

    public String getDiscoveryId() { return transactionId; }
}
