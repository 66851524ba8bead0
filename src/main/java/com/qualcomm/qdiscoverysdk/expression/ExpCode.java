/*
 * Holds an expression code as a private byte array whose length is checked on construction against
 * one or two allowed sizes, copying the caller's array so later changes to it do not leak in.
 * Equality and hashing go by the byte contents, toString renders colon-separated hex, and the
 * parcel form is an int length followed by the bytes. PrivateExpInfo and PrivateExpMask delegate
 * to it.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.Charset;
import java.util.Arrays;

class ExpCode implements Parcelable {

    private final byte[] bytes;

    ExpCode(String code, int length1, int length2) throws InvalidExpException {
        // The string's US-ASCII bytes become the code, so an 8-character string gives 8 bytes; a
        // null string becomes a null array, which the byte constructor rejects.
        this(code != null ? code.getBytes(Charset.forName("US-ASCII")) : null, length1, length2);
    }

    // A code built this way must have exactly the given length.
    ExpCode(byte[] code, int length) throws InvalidExpException {
        if (code == null) {
            throw new InvalidExpException("Array can not be null");
        }
        if (code.length != length) {
            throw new InvalidExpException("Array length (" + code.length
                    + ") is invalid. Expected " + length);
        }
        bytes = Arrays.copyOf(code, length);
    }

    ExpCode(byte[] code, int length1, int length2) throws InvalidExpException {
        if (code == null) {
            throw new InvalidExpException("Array can not be null");
        }
        // Either length is accepted: with 8 and 12, a 10-byte array throws while an 8- or 12-byte
        // array is copied as it is.
        if (code.length != length1 && code.length != length2) {
            throw new InvalidExpException("Array length (" + code.length
                    + ") is invalid. Expected " + length1 + "or " + length2);
        }
        bytes = Arrays.copyOf(code, code.length);
    }

    ExpCode(Parcel in) {
        // The leading int sizes the buffer that readByteArray then fills, so it must match the
        // length writeToParcel wrote.
        int len = in.readInt();
        bytes = new byte[len];
        if (len > 0) {
            in.readByteArray(bytes);
        }
    }

    @Override
    public final String toString() {
        StringBuilder strBuf = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Masking with 0xFF keeps a negative byte to two hex digits, so -1 prints as ff;
                // bytes {0x0a, -1} give "0a:ff" once the trailing colon is cut, and an empty code
                // gives "".
                strBuf.append(String.format("%02x:", b & 0xFF));
            }
        } else {
            strBuf.append("null");
        }
        String cnvtStr = strBuf.toString();
        if (cnvtStr.endsWith(":")) {
            cnvtStr = cnvtStr.substring(0, cnvtStr.length() - 1);
        }
        return cnvtStr;
    }

    /**
     * Returns the internal array itself, so writing into it changes this code's equality and hash.
     */
    final byte[] getCode() {
        return bytes;
    }

    final int length() {
        int len = 0;
        if (bytes != null) {
            len = bytes.length;
        }
        return len;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(bytes);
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
        ExpCode other = (ExpCode) obj;
        if (!Arrays.equals(bytes, other.bytes)) {
            return false;
        }
        return true;
    }

    public static final Parcelable.Creator<PublicUnmanagedExpCode> CREATOR = new Parcelable.Creator<PublicUnmanagedExpCode>() {
        @Override
        public PublicUnmanagedExpCode createFromParcel(Parcel source) {
            return new PublicUnmanagedExpCode(source);
        }

        @Override
        public PublicUnmanagedExpCode[] newArray(int size) {
            return new PublicUnmanagedExpCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (bytes != null) {
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
        }
    }
}
