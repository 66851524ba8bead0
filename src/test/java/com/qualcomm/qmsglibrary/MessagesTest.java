package com.qualcomm.qmsglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.message.lted.LtedRspCode;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspCode;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspMsg;
import com.qualcomm.qmsglibrary.message.sdk.response.SdkCreatePrivateExprRsp;
import com.qualcomm.qmsglibrary.message.sdk.response.SdkPubSubRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The message library's wire forms, as they cross from the service to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** Writes the bundle to a parcel and reads it back, as a message between processes travels. */
    static Bundle acrossProcesses(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            bundle.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Bundle copy = parcel.readBundle(MessagesTest.class.getClassLoader());
            copy.setClassLoader(MessagesTest.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void pubSubResponseKeepsItsIdsAcrossProcesses() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SdkRspMsg.class.getSimpleName(),
                new SdkPubSubRsp("t1", new AppHandle("app", (short) 3, 0, 0), Arrays.asList("x", "y")));

        SdkPubSubRsp rsp = acrossProcesses(bundle).getParcelable(SdkRspMsg.class.getSimpleName());

        assertEquals(Arrays.asList("x", "y"), rsp.getExpIdList());
        assertEquals("t1", rsp.transactionId);
        assertEquals(3, rsp.getAppId());
    }

    @Test
    public void aFailedCreatePrivateExprResponseCanBePrintedAfterCrossingProcesses() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SdkRspMsg.class.getSimpleName(), new SdkCreatePrivateExprRsp("t2",
                new AppHandle("app", (short) 3, 0, 0), SdkRspCode.INTERNAL_ERROR, "broken"));

        SdkCreatePrivateExprRsp rsp = acrossProcesses(bundle).getParcelable(SdkRspMsg.class.getSimpleName());

        assertEquals("broken", rsp.getErrorString());
        // The SDK logs each response it receives; its code and hash arrive empty.
        assertTrue(rsp.toString().contains("exprCode=, exprHash=,"));
    }

    @Test
    public void formatBytesGivesTwoHexDigitsPerByte() {
        assertEquals("0a:ff", ExprCodes.formatBytes(new byte[] {0x0a, -1}));
        assertEquals("", ExprCodes.formatBytes(new byte[0]));
        assertNull(ExprCodes.formatBytes(null));
    }

    @Test
    public void ltedCodesBecomeTheSdkCodesOfTheSameName() {
        assertEquals(SdkRspCode.NAME_CONFLICT, SdkRspCode.fromLtedRspCode(LtedRspCode.NAME_CONFLICT));
        assertEquals(SdkRspCode.UNABLE_TO_PARSE_MSG, SdkRspCode.fromLtedRspCode(LtedRspCode.UNABLE_TO_PARSE_MSG));
    }
}
