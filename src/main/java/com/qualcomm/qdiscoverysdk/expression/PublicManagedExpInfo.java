/*
 * Carries a single info string for a public managed expression and moves it through a Parcel as
 * one writeString and one readString, so the Parcel constructor and writeToParcel must keep that
 * single-field layout. Equality and hashing rest on the text alone, and null text counts as equal
 * to null.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing Public managed expressions info strings
 */
public class PublicManagedExpInfo implements Parcelable {
    /**
     * Not final, but no method shown changes it after construction; it may be null.
     */
    private String text;

    /**
     * constructor
     * 
     * @param text
     *            info string
     */
    public PublicManagedExpInfo(String text) {
        this.text = text;
    }

    /**
     * constructor
     * 
     * @param in
     *            {@link Parcel}
     */
    public PublicManagedExpInfo(Parcel in) {
        text = in.readString();
    }

    @Override
    public final String toString() {
        // Returns the raw text, which is null when the text is null.
        return text;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null text contributes 0, giving 31 * 1 + 0 = 31.
        result = prime * result + ((text == null) ? 0 : text.hashCode());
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
        PublicManagedExpInfo other = (PublicManagedExpInfo) obj;
        if (text == null) {
            if (other.text != null)
                return false;
        } else if (!text.equals(other.text))
            return false;
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Parcelable.Creator<PublicManagedExpInfo> CREATOR = new Parcelable.Creator<PublicManagedExpInfo>() {
        public PublicManagedExpInfo createFromParcel(Parcel in) {
            return new PublicManagedExpInfo(in);
        }

        public PublicManagedExpInfo[] newArray(int size) {
            return new PublicManagedExpInfo[size];
        }
    };
}
