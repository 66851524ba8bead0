/*
 * A response to a private-expression creation request: success responses hold the created code and
 * hash bytes, while error responses hold a response code and error text with both arrays null.
 * Both public shortcut constructors funnel into the six-argument one. Over a Parcel the base
 * fields come first, then each array as a length followed by its bytes, and the Parcel constructor
 * reads them back in that same order.
 */
package com.qualcomm.qmsglibrary.message.sdk.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspCode;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspMsg;

/**
 * The response to a request to create a private expression.
 * 
 * On success, contains the code and hash of the created private expression.
 */
public class SdkCreatePrivateExprRsp extends SdkRspMsg implements Parcelable {
    final private byte[] exprCode;
    final private byte[] exprHash;

    protected SdkCreatePrivateExprRsp(Parcel source) {
        super(source);
        // Allocates the array at the written length before filling it, because
        // Parcel.readByteArray needs a destination of matching size; a 3-byte code is read as the
        // int 3, then three bytes.
        exprCode = new byte[source.readInt()];
        source.readByteArray(exprCode);
        exprHash = new byte[source.readInt()];
        source.readByteArray(exprHash);
    }

    public SdkCreatePrivateExprRsp(String transactionId, AppHandle appHandle, byte[] code, byte[] hash) {
	this(transactionId, appHandle, code, hash, SdkRspCode.SUCCESS, null);
    }

    public SdkCreatePrivateExprRsp(String transactionId, AppHandle appHandle, SdkRspCode rspCode,
                                   String errorString) {
	this(transactionId, appHandle, null, null, rspCode, errorString);
    }

    public SdkCreatePrivateExprRsp(String transactionId, AppHandle appHandle, byte[] exprCode,
                                   byte[] exprHash, SdkRspCode rspCode, String errorString) {
	super(transactionId, appHandle, rspCode, errorString);
	this.exprCode = exprCode;
	this.exprHash = exprHash;
    }

    static public Parcelable.Creator<SdkCreatePrivateExprRsp> CREATOR =
            new Parcelable.Creator<SdkCreatePrivateExprRsp>() {
        @Override
        public SdkCreatePrivateExprRsp createFromParcel(Parcel source) {
            return new SdkCreatePrivateExprRsp(source);
        }

        @Override
        public SdkCreatePrivateExprRsp[] newArray(int size) {
            return new SdkCreatePrivateExprRsp[size];
        }
    };

    /**
     * Returns the stored array itself; it is null on a locally built error response and empty
     * after one is read from a Parcel.
     */
    public byte[] getExprCode() {
	return exprCode;
    }

    public byte[] getExprHash() {
	return exprHash;
    }

    @Override
    public final String toString() {
	StringBuilder sb = new StringBuilder();

	sb.append("SdkCreatePrivateExprRsp [transactionId=");
	sb.append(transactionId);
	sb.append(", appHandle=");
	sb.append(appHandle);
	sb.append(", exprCode=");
	sb.append(ExprCodes.formatBytes(exprCode));
	sb.append(", exprHash=");
	sb.append(ExprCodes.formatBytes(exprHash));
	sb.append(", rspCode=");
	sb.append(rspCode);
	sb.append(", errorString=");
	sb.append(errorString);
	sb.append("]");

	return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Error responses carry no code or hash; write them as empty arrays
        byte[] code = exprCode != null ? exprCode : new byte[0];
        byte[] hash = exprHash != null ? exprHash : new byte[0];
        // Writing an explicit length before each array lets the reader size its buffer; null
        // arrays therefore come back as zero-length arrays, not null, after a round trip.
        dest.writeInt(code.length);
        dest.writeByteArray(code);
        dest.writeInt(hash.length);
        dest.writeByteArray(hash);
    }
}
