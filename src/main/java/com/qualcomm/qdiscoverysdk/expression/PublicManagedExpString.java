/*
 * Wraps the matching string of a public managed expression so it can be compared, hashed and sent
 * through a Parcel. The Parcel form is one string, written by writeToParcel and read back by the
 * Parcel constructor, so any added field must be written and read in the same order in both. Null
 * is accepted and round-trips through the Parcel as null.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing Public managed expressions strings
 */
public class PublicManagedExpString implements Parcelable {
    /**
     * Final and set once by either constructor; it may be null.
     */
    private final String expString;

    /**
     * constructor
     * 
     * @param expString
     *            managed expression string
     */
    public PublicManagedExpString(String expString) {
        this.expString = expString;
    }

    /**
     * constructor
     * 
     * @param in
     *            {@link Parcel}
     */
    public PublicManagedExpString(Parcel in) {
        expString = in.readString();
    }

    /**
     * get Expression String
     * 
     * @return managed expression string
     */
    public String getExpString() {
        // Returns the same value that toString returns.
        return expString;
    }

    @Override
    public final String toString() {
        return expString;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only expString feeds the hash: null gives 31, and a string with hash h gives 31 + h.
        result = prime * result
                + ((expString == null) ? 0 : expString.hashCode());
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
        // Reached only when both objects are of exactly this class, so the cast cannot fail.
        PublicManagedExpString other = (PublicManagedExpString) obj;
        if (expString == null) {
            if (other.expString != null)
                return false;
        } else if (!expString.equals(other.expString))
            return false;
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(expString);
    }

    public static final Parcelable.Creator<PublicManagedExpString> CREATOR = new Parcelable.Creator<PublicManagedExpString>() {
        public PublicManagedExpString createFromParcel(Parcel in) {
            return new PublicManagedExpString(in);
        }

        public PublicManagedExpString[] newArray(int size) {
            return new PublicManagedExpString[size];
        }
    };
}
