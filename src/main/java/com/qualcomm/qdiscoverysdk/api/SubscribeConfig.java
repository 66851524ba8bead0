/*
 * Carries no settings: writeToParcel writes nothing, the parcel constructor reads nothing and
 * toString gives an empty string, so instances differ only by identity.
 */
package com.qualcomm.qdiscoverysdk.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscribe config is the argument for {@link QDiscovery#subscribe} call. The
 * objects of this type are immutable.
 * 
 */
public class SubscribeConfig implements Parcelable {

    @Override
    public final String toString() {
        return "";
    }

    protected SubscribeConfig(Parcel in) {
    }

    public SubscribeConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<SubscribeConfig> CREATOR = new Parcelable.Creator<SubscribeConfig>() {
        @Override
        public SubscribeConfig createFromParcel(Parcel source) {
            // The parcel constructor consumes no data, matching writeToParcel writing none, so the
            // parcel's read position is left where it was.
            return new SubscribeConfig(source);
        }

        @Override
        public SubscribeConfig[] newArray(int size) {
            return new SubscribeConfig[size];
        }
    };
}
