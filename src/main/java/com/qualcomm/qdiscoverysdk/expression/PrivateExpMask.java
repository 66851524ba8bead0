/*
 * Wraps a private-expression mask of 8 (deprecated size) or 12 bytes in an ExpCode, which
 * validates and copies the bytes. Equality, hashing, toString and length all delegate to that
 * ExpCode, so two masks are equal exactly when their bytes match. The parcel form is ExpCode's int
 * length followed by the bytes, written by writeToParcel and read back by the parcel constructor
 * through CREATOR.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mask for private expressions.
 * 
 */
public class PrivateExpMask implements Parcelable{    
    
    @Deprecated
    public final static int PRIVATE_EXP_MASK_LENGTH = 8;
    
    public final static int PRIVATE_EXP_MASK_2RB_LENGTH = 12;
    
    private final ExpCode code;
   
    /**
     * Public constructor for {@link PrivateExpMask}.
     * 
     * @param code mask in byte array.
     * 
     * @throws {@link InvalidExpException} if code is null or its length differs from both
     *         {@link #PRIVATE_EXP_MASK_LENGTH} and {@link #PRIVATE_EXP_MASK_2RB_LENGTH}.
     */
    public PrivateExpMask(byte[] code) throws InvalidExpException {
    	// A null array or one whose length is neither 8 nor 12 throws InvalidExpException; for
    	// example a 10-byte array fails while a 12-byte one is copied.
    	this.code = new ExpCode(code, PRIVATE_EXP_MASK_LENGTH, PRIVATE_EXP_MASK_2RB_LENGTH);        
    }
    
    PrivateExpMask(Parcel in) {
    	code = new ExpCode(in);
    }
    
    public byte[] getCode() {
        // Gives the ExpCode's internal array, not a copy.
        return code.getCode();
    }
    
    public int length() {
    	return code.length();
    }
    
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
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
        PrivateExpMask other = (PrivateExpMask) obj;
        if (code == null) {
            if (other.code != null)
                return false;
        } else if (!code.equals(other.code))
            return false;
        return true;
    }
    
    @Override
    public final String toString() {
    	// Prints the mask as colon-separated hex, such as "0a:ff".
    	return code.toString();
    }
    
    public static final Parcelable.Creator<PrivateExpMask> CREATOR = new Parcelable.Creator<PrivateExpMask>() {
        @Override
        public PrivateExpMask createFromParcel(Parcel source) {
            return new PrivateExpMask(source);
        }

        @Override
        public PrivateExpMask[] newArray(int size) {
            return new PrivateExpMask[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        code.writeToParcel(dest, flags);
    }    
}
