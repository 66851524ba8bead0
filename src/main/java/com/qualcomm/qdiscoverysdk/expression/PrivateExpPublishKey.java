/*
 * Wraps one fixed-length ExpCode as the publish key of a private expression, so equality, hashing,
 * text form and Parcel transfer all defer to that ExpCode. The byte-array constructor leaves
 * validation to ExpCode with the 32-byte length. The Parcel constructor and writeToParcel must
 * stay in step, because each reads or writes only the ExpCode.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing expression Code for private expressions
 */
public class PrivateExpPublishKey implements Parcelable {
    /**
     * Set once by either constructor; every other method delegates to it.
     */
    private final ExpCode code;

    /** Private expression publish key length */
    public final static int PRIVATE_EXP_PUBLISH_KEY_LENGTH = 32;

    /**
     * constructor
     * 
     * @param code
     *            byte array
     * @throws InvalidExpException
     */
    public PrivateExpPublishKey(byte[] code) throws InvalidExpException {
        // Any check against the required length happens inside ExpCode, which is where
        // InvalidExpException comes from.
        this.code = new ExpCode(code, PRIVATE_EXP_PUBLISH_KEY_LENGTH);
    }

    /**
     * constructor
     * 
     * @param in
     *            {@link Parcel}
     */
    PrivateExpPublishKey(Parcel in) {
        code = new ExpCode(in);
    }

    public byte[] getCode() {
        return code.getCode();
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // If code hashes to 5, the result is 31 * 1 + 5 = 36, so two keys with equal codes hash
        // alike.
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
        PrivateExpPublishKey other = (PrivateExpPublishKey) obj;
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
        code.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<PrivateExpPublishKey> CREATOR = new Parcelable.Creator<PrivateExpPublishKey>() {
        public PrivateExpPublishKey createFromParcel(Parcel in) {
            return new PrivateExpPublishKey(in);
        }

        public PrivateExpPublishKey[] newArray(int size) {
            return new PrivateExpPublishKey[size];
        }
    };
}
