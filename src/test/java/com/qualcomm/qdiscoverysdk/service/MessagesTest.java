/*
 * Checks that every request, response and indication of the message library comes back unchanged
 * from roundTrip, that each request dispatches to the handler overload of its own class, and that
 * a reply reaches the Messenger carried inside the request. It also checks how response codes are
 * translated into the app's failure reasons. The list from everyRequest feeds both the round-trip
 * and the dispatch tests, so a request class added there is covered by both. Most comparisons rely
 * on toString printing every field, so a field that is not carried over shows up as a text
 * difference.
 */
package com.qualcomm.qdiscoverysdk.service;

import static com.qualcomm.qdiscoverysdk.expression.ExpressionsTest.roundTrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcelable;

import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.codes.ManagedExprCodes;
import com.qualcomm.qmsglibrary.codes.PrivateExprCodes;
import com.qualcomm.qmsglibrary.codes.PublicExprCodes;
import com.qualcomm.qmsglibrary.message.lted.LtedRspCode;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkReasonCode;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsgHandler;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspCode;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspMsg;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkMatchInd;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkTerminateInd;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkUnmatchInd;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkCreatePrivateExprReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkInitReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpSubscribeReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpSubscribeReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPubSubCancelReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkTerminateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpSubscribeReq;
import com.qualcomm.qmsglibrary.message.sdk.response.SdkCreatePrivateExprRsp;
import com.qualcomm.qmsglibrary.message.sdk.response.SdkPubSubRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message library's wire forms and dispatch, and the SDK side that reads them: SubscriptionMatch
 * and Utils.toFailureReason.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Every field is set to a value other than its default, so a field dropped on the way would
     * print differently after the round trip.
     */
    private final AppHandle app = new AppHandle("app", (short) 3, 2, 700);
    /**
     * Requests carry this Messenger, and the round-trip test checks the copy's Messenger with
     * equals as well as comparing the printed forms.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()));

    /**
     * Builds one request of each of the thirteen request classes. Each code list mixes the two
     * constructor forms of its codes class, so both forms are written and read back.
     */
    private List<SdkReqMsg> everyRequest() {
        byte[] key = new byte[32];
        key[0] = 1;
        byte[] info = {1, 2, 3, 4, 5, 6, 7, 8};
        // A TTL runs up to 65535, past the range of a short.
        List<ManagedExprCodes> managed = Arrays.asList(new ManagedExprCodes("m1", "coffee", "latte", 40000, (byte) 23),
                new ManagedExprCodes("m2", "tea", 0, (byte) -20, true));
        List<PublicExprCodes> unmanaged = Arrays.asList(new PublicExprCodes("u1", new byte[16], 300, (byte) 12),
                new PublicExprCodes("u2", new byte[20], new byte[20], 10, (byte) 0, true));
        List<PrivateExprCodes> secret = Arrays.asList(new PrivateExprCodes("p1", key, new byte[32], info, 300, (byte) 5),
                new PrivateExprCodes("p2", new byte[32], new byte[12], new byte[12], 0, (byte) 5, true));
        return Arrays.asList(new SdkInitReq("t", app, replyTo, true),
                new SdkTerminateReq("t", app, replyTo),
                new SdkPubSubCancelReq("t", app, replyTo, Arrays.asList("a", "b"), true),
                new SdkCreatePrivateExprReq("t", app, replyTo),
                new SdkManagedExpSubscribeReq("t", app, replyTo, managed),
                new SdkUnmanagedExpSubscribeReq("t", app, replyTo, unmanaged),
                new SdkPrivateExpSubscribeReq("t", app, replyTo, secret),
                new SdkManagedExpPublishReq("t", app, replyTo, managed),
                new SdkUnmanagedExpPublishReq("t", app, replyTo, unmanaged),
                new SdkPrivateExpPublishReq("t", app, replyTo, secret),
                new SdkManagedExpPublishUpdateReq("t", app, replyTo, managed),
                new SdkUnmanagedExpPublishUpdateReq("t", app, replyTo, unmanaged),
                new SdkPrivateExpPublishUpdateReq("t", app, replyTo, secret));
    }

    @Test
    public void everyRequestAndItsCodesCrossProcessesWhole() {
        for (SdkReqMsg request : everyRequest()) {
            SdkReqMsg copy = roundTrip(request);
            // toString shows every field of the request and of each code it carries.
            assertEquals(request.toString(), copy.toString());
            assertEquals(request.getMessenger(), copy.getMessenger());
        }
        // The flags are read back through their getters, with both values covered: true on the
        // init request and false on the cancel request, so a flag stuck at one value fails one of
        // the two.
        assertTrue(roundTrip(new SdkInitReq("t", app, replyTo, true)).isDridEnable());
        assertEquals(false, roundTrip(new SdkPubSubCancelReq("t", app, replyTo, Arrays.asList("a"), false))
                .isPublishCancel());
    }

    @Test
    public void eachRequestReachesTheHandlerOverloadOfItsOwnType() {
        List<String> reached = new ArrayList<>();
        // A dynamic proxy implements every overload at once. Each call records the simple name of
        // its declared parameter type and the caller string passed as the second argument, and
        // returning null is enough because the overloads return void.
        SdkReqMsgHandler handler = (SdkReqMsgHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SdkReqMsgHandler.class}, (proxy, method, args) -> {
                    reached.add(method.getParameterTypes()[0].getSimpleName() + " from " + args[1]);
                    return null;
                });
        for (SdkReqMsg request : everyRequest()) {
            // For an SdkInitReq the expected record is "SdkInitReq from caller", which holds only
            // if handle chose the overload declared for SdkInitReq and passed the caller through.
            request.handle(handler, "caller");
            assertEquals(request.getClass().getSimpleName() + " from caller", reached.get(reached.size() - 1));
        }
    }

    @Test
    public void replyDeliversTheResponseToTheMessengerTheRequestCarried() {
        List<Bundle> received = new ArrayList<>();
        // The Handler callback keeps the data bundle of each message it is given; add returns
        // true, which tells the Handler the message is handled.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> received.add(msg.getData())));
        // The request is round-tripped first, so the reply goes through the Messenger as read
        // back, not through the original object.
        SdkReqMsg request = roundTrip(new SdkTerminateReq("t9", app, messenger));

        assertTrue(request.reply(new SdkRspMsg(request.transactionId, request.appHandle)));
        // The reply is only queued on the main looper; idle runs the queue so the callback has
        // recorded the bundle before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        // The response is looked up under SdkRspMsg's simple name, the key the reply is expected
        // to use, just as the service reads requests under SdkReqMsg's simple name.
        SdkRspMsg response = received.get(0).getParcelable(SdkRspMsg.class.getSimpleName());
        assertEquals("t9", response.transactionId);
        // A response built with only a transaction id and a handle is not an error.
        assertEquals(false, response.isError());
    }

    @Test
    public void responsesIndicationsAndMatchesCrossProcessesWhole() {
        // Covers the success and error forms of each response, a match with and without managed
        // strings, and a SubscriptionMatch whose two strings are null, so null strings must
        // survive too.
        List<Parcelable> messages = Arrays.asList(new SdkRspMsg("t", app),
                new SdkRspMsg("t", app, SdkRspCode.UNKNOWN_EXPRESSION, "no such expression"),
                new SdkPubSubRsp("t", app, Arrays.asList("x", "y")),
                new SdkPubSubRsp("t", app, SdkRspCode.NAME_CONFLICT, "taken"),
                new SdkCreatePrivateExprRsp("t", app, new byte[] {1, 2}, new byte[] {3, 4, 5}),
                new SdkMatchInd("d", app, "h1", new byte[] {9, 8}, "coffee", "latte", (byte) -60, (byte) 30),
                new SdkMatchInd("d", app, "h2", new byte[] {7}, (byte) -70, (byte) 20),
                new SdkUnmatchInd("d", app, "h1"),
                new SdkTerminateInd("d", app, SdkReasonCode.TTL_EXPIRED),
                new SubscriptionMatch(new byte[] {9, 8}, "coffee", "latte", "h1", (byte) -60, (byte) 30),
                new SubscriptionMatch(new byte[] {7}, null, null, "h2", (byte) -70, (byte) 20));
        for (Parcelable message : messages) {
            // toString shows every field, including the error text, the arrays and both powers.
            assertEquals(message.toString(), roundTrip(message).toString());
        }
    }

    @Test
    public void aFailedCreatePrivateExprResponseCanBePrintedAfterCrossingProcesses() {
        // The error form of the create response carries no code or hash, only the reply code and
        // text.
        SdkCreatePrivateExprRsp rsp = roundTrip(
                new SdkCreatePrivateExprRsp("t2", app, SdkRspCode.INTERNAL_ERROR, "broken"));

        assertEquals("broken", rsp.getErrorString());
        // The SDK logs each response it receives; its code and hash arrive empty.
        assertTrue(rsp.toString().contains("exprCode=, exprHash=,"));
    }

    @Test
    public void formatBytesGivesTwoHexDigitsPerByte() {
        // 0x0a prints as 0a and -1 as ff, two lowercase digits per byte joined by a colon; an
        // empty array gives an empty string, and null gives null rather than throwing.
        assertEquals("0a:ff", ExprCodes.formatBytes(new byte[] {0x0a, -1}));
        assertEquals("", ExprCodes.formatBytes(new byte[0]));
        assertNull(ExprCodes.formatBytes(null));
    }

    @Test
    public void ltedCodesBecomeSdkCodesAndSdkCodesBecomeFailureReasons() {
        // Every LtedRspCode is expected to have an SdkRspCode of the same name, except the two
        // codes taken by the first branches.
        for (LtedRspCode lted : LtedRspCode.values()) {
            SdkRspCode sdk = SdkRspCode.fromLtedRspCode(lted);
            if (lted == LtedRspCode.INVALID_NUM_ENTRIES) {
                // INVALID_NUM_ENTRIES is the one rename: it becomes SdkRspCode.Invalid.
                assertEquals(SdkRspCode.Invalid, sdk);
            } else if (lted == LtedRspCode.INTERNAL_ERROR) {
                // It has no case of its own, but the app still learns of an internal error.
                assertEquals(FailureReason.INTERNAL_ERROR, Utils.toFailureReason(sdk));
            } else {
                assertEquals(lted.name(), sdk.name());
            }
        }

        // The FailureReason names are gathered so the loop below can test whether a reason of the
        // same name exists before calling valueOf, which would throw on a missing one.
        List<String> reasons = new ArrayList<>();
        for (FailureReason reason : FailureReason.values()) {
            reasons.add(reason.name());
        }
        for (SdkRspCode code : SdkRspCode.values()) {
            // Two codes are renamed: UNKNOWN_APPLICATION becomes UNKNOWN_APP and ENS_NOT_SET
            // becomes ENS_ERROR. Any other code keeps its name when FailureReason has that name
            // and otherwise falls back to INTERNAL_ERROR, so no code is left without a reason.
            FailureReason expected = code == SdkRspCode.UNKNOWN_APPLICATION ? FailureReason.UNKNOWN_APP
                    : code == SdkRspCode.ENS_NOT_SET ? FailureReason.ENS_ERROR
                    : reasons.contains(code.name()) ? FailureReason.valueOf(code.name())
                    : FailureReason.INTERNAL_ERROR;
            // The code's name is the assertion message, so a failure names the code that was
            // mapped wrongly.
            assertEquals(code.name(), expected, Utils.toFailureReason(code));
        }
    }
}
