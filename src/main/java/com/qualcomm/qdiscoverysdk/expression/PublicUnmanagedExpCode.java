package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing expressions code
 */
public class PublicUnmanagedExpCode implements Parcelable {
    /**
     * The code is held in a final field, so equals and hashCode are fixed once the object is
     * built.
     */
    private final ExpCode code;

    /** Old public UnManaged expression code length. This is deprecated. */
    @Deprecated
    public final static int PUBLIC_UNMANAGED_EXP_CODE_LENGTH = 16;

    /** Public UnManaged expression code length. */
    public static final int PUBLIC_UNMANAGED_EXP_CODE_2RB_LENGTH = 20;

    /**
     * Create a new public UnManagedExpCode from String object.
     * 
     * @param code
     *            Public Unmanaged code to identify this expression.
     * @throws InvalidExpException
     *             if the expressionCode is not a valid public expression code.
     */
    public PublicUnmanagedExpCode(String code) throws InvalidExpException {
        // The same two lengths go to ExpCode in the same order as in the byte-array constructor,
        // and ExpCode can throw InvalidExpException.
        this.code = new ExpCode(code, PUBLIC_UNMANAGED_EXP_CODE_2RB_LENGTH,
                PUBLIC_UNMANAGED_EXP_CODE_LENGTH);
    }

    /**
     * constructor
     * 
     * @param in
     *            {@link Parcel}
     */
    PublicUnmanagedExpCode(Parcel in) {
        // No lengths are passed here; only what writeToParcel wrote is read back.
        code = new ExpCode(in);
    }

    /**
     * constructor
     * 
     * @param code
     *            byte array
     * @throws InvalidExpException
     */
    public PublicUnmanagedExpCode(byte[] code) throws InvalidExpException {
        this.code = new ExpCode(code, PUBLIC_UNMANAGED_EXP_CODE_2RB_LENGTH,
                PUBLIC_UNMANAGED_EXP_CODE_LENGTH);
    }

    @Override
    public final String toString() {
        return code.toString();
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
        PublicUnmanagedExpCode other = (PublicUnmanagedExpCode) obj;
        if (code == null) {
            if (other.code != null)
                return false;
        } else if (!code.equals(other.code))
            return false;
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only the code is written, so the Parcel constructor reads back exactly this.
        code.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<PublicUnmanagedExpCode> CREATOR = new Parcelable.Creator<PublicUnmanagedExpCode>() {
        public PublicUnmanagedExpCode createFromParcel(Parcel in) {
            return new PublicUnmanagedExpCode(in);
        }

        public PublicUnmanagedExpCode[] newArray(int size) {
            return new PublicUnmanagedExpCode[size];
        }
    };
}
