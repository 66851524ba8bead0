package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing expressions mask
 */
public class PublicUnmanagedExpMask implements Parcelable {
    /**
     * The mask bytes are held in a final field, so equals and hashCode are fixed once the object
     * is built.
     */
    private final ExpCode code;

    /** Old public UnManaged expression mask length. This is depricated. */
    @Deprecated
    public final static int PUBLIC_UNMANAGED_EXP_MASK_LENGTH = 16;

    /** Public UnManaged expression mask length. */
    public final static int PUBLIC_UNMANAGED_EXP_MASK_2RB_LENGTH = 20;

    /**
     * Create a new mask from a byte array.
     * 
     * 
     * @param mask
     *            Mask bytes for this Unmanaged expression.
     * @throws InvalidExpException
     *             Indicates the given mask is not a valid Unmanaged
     *             expression mask.
     */
    public PublicUnmanagedExpMask(byte[] mask) throws InvalidExpException {
        // ExpCode receives both lengths, and construction can throw InvalidExpException.
        this.code = new ExpCode(mask, PUBLIC_UNMANAGED_EXP_MASK_2RB_LENGTH,
                PUBLIC_UNMANAGED_EXP_MASK_LENGTH);
    }

    /**
     * constructor
     * 
     * @param in
     *            {@link Parcel}
     */
    PublicUnmanagedExpMask(Parcel in) {
        // No lengths are passed here; only what writeToParcel wrote is read back.
        code = new ExpCode(in);
    }

    public byte[] getCode() {
        return code.getCode();
    }

    public int length() {
        // This returns the length reported by the held ExpCode.
        return code.length();
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends only on code, which keeps it consistent with equals.
        result = prime * result + ((code == null) ? 0 : code.hashCode());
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
        PublicUnmanagedExpMask other = (PublicUnmanagedExpMask) obj;
        if (code == null) {
            if (other.code != null)
                return false;
        } else if (!code.equals(other.code))
            return false;
        return true;
    }

    @Override
    public final String toString() {
        return code.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only the code is written, so the Parcel constructor reads back exactly this.
        code.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<PublicUnmanagedExpMask> CREATOR = new Parcelable.Creator<PublicUnmanagedExpMask>() {
        public PublicUnmanagedExpMask createFromParcel(Parcel in) {
            return new PublicUnmanagedExpMask(in);
        }

        public PublicUnmanagedExpMask[] newArray(int size) {
            return new PublicUnmanagedExpMask[size];
        }
    };
}
