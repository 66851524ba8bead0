/*
 * Generic base for publish and subscribe requests that carry a list of expression codes. It copies
 * the caller's list into its own, appends that list to the parcel as a typed list after the
 * SdkReqMsg fields, and reads it back with a creator that each subclass supplies.
 * getExprHandleList derives the expId of each element, in list order.
 */
package com.qualcomm.qmsglibrary.message.sdk.request;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;

import java.util.ArrayList;
import java.util.List;

public abstract class SdkPubSubReq<T extends ExprCodes & Parcelable> extends SdkReqMsg {
    /**
     * The list is copied on construction but returned directly by getExprCodeList.
     */
    private final List<T> exprCodeList = new ArrayList<>();

    public SdkPubSubReq(String handle, AppHandle appHandle, Messenger replyToMessenger, List<T> exprCodeList) {
        super(handle, appHandle, replyToMessenger);
        this.exprCodeList.addAll(exprCodeList);
    }

    // region Parcelable Stuff
    SdkPubSubReq(Parcel in, Parcelable.Creator<T> creator) {
        super(in);
        // Elements are rebuilt in written order by the subclass creator.
        in.readTypedList(this.exprCodeList, creator);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(this.exprCodeList);
    }
    // endregion

    public List<T> getExprCodeList() {
        return this.exprCodeList;
    }

    public List<String> getExprHandleList() {
        List<String> expressionHandleList = new ArrayList<>();
        // Builds a new list each call, one expId per element, so duplicates and nulls pass through
        // unchanged.
        for (ExprCodes exprCode : this.exprCodeList) expressionHandleList.add(exprCode.expId);
        return expressionHandleList;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", expCodeList=" + this.exprCodeList;
    }
}
