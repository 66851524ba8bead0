package com.qualcomm.qdiscoverysdk.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A publish config is the argument for {@link QDiscovery#publish} call. The publish objects of this
 * type are immutable.
 * 
 */
public class PublishConfig implements Parcelable {

    @Override
    public final String toString() {
        // With no fields there is nothing to print, so the text is empty.
        return "";
    }

    /**
     * Reads nothing because writeToParcel writes nothing; any field added later must be written
     * and read in the same order.
     */
    protected PublishConfig(Parcel in) {
    }

    public PublishConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PublishConfig> CREATOR = new Parcelable.Creator<PublishConfig>() {
        @Override
        public PublishConfig createFromParcel(Parcel source) {
            return new PublishConfig(source);
        }

        @Override
        public PublishConfig[] newArray(int size) {
            return new PublishConfig[size];
        }
    };
}
