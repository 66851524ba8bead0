package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Code of a private expression, {@link #PRIVATE_EXP_INFO_LENGTH} or
 * {@link #PRIVATE_EXP_INFO_2RB_LENGTH} bytes long.
 * 
 */
public class PrivateExpInfo implements Parcelable {

    /**
     * Still accepted by both constructors, alongside the 12-byte length.
     */
    @Deprecated
    public final static int PRIVATE_EXP_INFO_LENGTH = 8;

    /**
     * Two RB 96 bits size code.
     */
    public final static int PRIVATE_EXP_INFO_2RB_LENGTH = 12;

    private final ExpCode code;

    /**
     * Public constructor for {@link PrivateExpInfo}.
     * 
     * @param code {@link PrivateExpInfo} in byte array.
     * 
     * @throws {@link InvalidExpException} if code is null or its length differs from both
     *         {@link #PRIVATE_EXP_INFO_LENGTH} and {@link #PRIVATE_EXP_INFO_2RB_LENGTH}.
     */
    public PrivateExpInfo(byte[] code) throws InvalidExpException {
        // Accepts 8- or 12-byte arrays; a 10-byte array throws InvalidExpException.
        this.code = new ExpCode(code, PRIVATE_EXP_INFO_LENGTH,
                PRIVATE_EXP_INFO_2RB_LENGTH);
    }

    /**
     * Public constructor for {@link PrivateExpInfo}.
     * 
     * @param code {@link PrivateExpInfo} as a string whose US-ASCII bytes form the code.
     * 
     * @throws {@link InvalidExpException} if code is null or its length differs from both
     *         {@link #PRIVATE_EXP_INFO_LENGTH} and {@link #PRIVATE_EXP_INFO_2RB_LENGTH}.
     */
    public PrivateExpInfo(String code) throws InvalidExpException {
        // Length is the string's char count, so the 12-char string "abcdefghijkl" gives a 12-byte
        // code.
        this.code = new ExpCode(code, PRIVATE_EXP_INFO_LENGTH,
                PRIVATE_EXP_INFO_2RB_LENGTH);
    }

    /**
     * No length check here; the code takes whatever length the parcel carries.
     */
    PrivateExpInfo(Parcel in) {
        code = new ExpCode(in);
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Every constructor sets code, so the null branch never applies to built objects.
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PrivateExpInfo other = (PrivateExpInfo) obj;
        if (code == null) {
            if (other.code != null) {
                return false;
            }
        } else if (!code.equals(other.code)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return code.toString();
    }

    public byte[] getCode() {
        // Returns the code's internal array, not a copy.
        return code.getCode();
    }

    public int length() {
        return code.length();
    }

    public static final Parcelable.Creator<PrivateExpInfo> CREATOR = new Parcelable.Creator<PrivateExpInfo>() {
        @Override
        public PrivateExpInfo createFromParcel(Parcel source) {
            return new PrivateExpInfo(source);
        }

        @Override
        public PrivateExpInfo[] newArray(int size) {
            return new PrivateExpInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the code, in the layout that PrivateExpInfo(Parcel) reads back.
        code.writeToParcel(dest, flags);
    }
}
