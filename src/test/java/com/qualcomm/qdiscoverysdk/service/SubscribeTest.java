/*
 * Drives subscribe, cancelSubscribe and createPrivateExpr, and feeds match, unmatch and
 * termination indications to the SDK, checking the events reported and what getSubscriptions and
 * getMatches hold. Some tests publish from a second app made by newApp, so the service matches
 * expressions across apps. Others hand indications straight to the SDK with indicate, to reach
 * cases such as an unknown id or overlong match bytes.
 */
package com.qualcomm.qdiscoverysdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualcomm.qdiscoverysdk.api.PublishConfig;
import com.qualcomm.qdiscoverysdk.api.QDiscovery;
import com.qualcomm.qdiscoverysdk.api.SubscribeConfig;
import com.qualcomm.qdiscoverysdk.expression.ExpressionRange;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpInfo;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpMask;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpression;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpInfo;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpString;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpression;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpCode;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpMask;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpression;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.SdkReasonCode;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkMatchInd;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkTerminateInd;
import com.qualcomm.qmsglibrary.message.sdk.ind.SdkUnmatchInd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.Collections;

/** subscribe, cancelSubscribe, createPrivateExpr, and the match and termination events. */
@SuppressWarnings("unchecked")
public class SubscribeTest extends DiscoveryTestBase {

    /**
     * Twenty ASCII characters, the same length as the mask from wanted.
     */
    static final String CODE = "LTE-DIRECT-COFFEE-42";

    /** Any code that starts with the first 16 bytes of LTE-DIRECT-COFFEE-00. */
    static PublicUnmanagedExpression wanted() throws Exception {
        byte[] mask = new byte[20];
        // Only bytes 0 to 15 are compared, so CODE matches: its first 16 bytes equal those of
        // LTE-DIRECT-COFFEE-00, and the differing digits 42 and 00 fall in bytes 18 and 19,
        // outside the mask.
        Arrays.fill(mask, 0, 16, (byte) 0xff);
        return new PublicUnmanagedExpression(new PublicUnmanagedExpCode("LTE-DIRECT-COFFEE-00"),
                new PublicUnmanagedExpMask(mask));
    }

    private void subscribe(QDiscovery app, ServiceDefinition definition) {
        app.subscribe(definition, new SubscribeConfig(), events, events);
        settle();
    }

    private void publish(QDiscovery app, ServiceDefinition definition) {
        app.publish(definition, new PublishConfig(), events, events);
        settle();
    }

    @Test
    public void subscribeHoldsTheSubscriptionAndRejectsAPublication() throws Exception {
        subscribe(sdk, wanted());
        events.expect("Subscribe NOT_INITIALIZED");

        initialize(sdk, "finder");
        PublicUnmanagedExpression wanted = wanted();
        subscribe(sdk, wanted);
        // A plain code without a mask is refused as a subscription with INVALID_SUBSCRIBE, and
        // only wanted stays held.
        subscribe(sdk, PublishTest.unmanaged(CODE));

        events.expect("Subscribe ok", "Subscribe INVALID_SUBSCRIBE");
        assertEquals(Collections.singleton(wanted), sdk.getSubscriptions());
    }

    @Test
    public void cancelSubscribeDropsTheSubscription() throws Exception {
        initialize(sdk, "finder");
        PublicUnmanagedExpression wanted = wanted();
        subscribe(sdk, wanted);
        sdk.cancelSubscribe(wanted, events);
        settle();
        // Cancelling again, or cancelling something never subscribed, is refused with
        // INVALID_SUBSCRIBE.
        sdk.cancelSubscribe(wanted, events);
        sdk.cancelSubscribe(PublishTest.unmanaged(CODE), events);
        settle();

        events.expect("Subscribe ok", "CancelSubscribe ok", "CancelSubscribe INVALID_SUBSCRIBE",
                "CancelSubscribe INVALID_SUBSCRIBE");
        assertTrue(sdk.getSubscriptions().isEmpty());
    }

    @Test
    public void aMatchingPublicationOfAnotherAppIsMatchedThenUnmatchedWhenCancelled() throws Exception {
        initialize(sdk, "finder");
        QDiscovery shop = newApp();
        initialize(shop, "shop");
        PublicUnmanagedExpression wanted = wanted();
        PublicUnmanagedExpression offered = PublishTest.unmanaged(CODE);
        subscribe(sdk, wanted);
        publish(shop, offered);
        // The TEAPOT code differs from COFFEE at byte 11, inside the mask, so it brings no match
        // event.
        publish(shop, PublishTest.unmanaged("LTE-DIRECT-TEAPOT-42"));

        // For an unmanaged publication, the match reports the publication's code bytes in the
        // colon-separated hex of formatBytes.
        String heard = ExprCodes.formatBytes(CODE.getBytes("US-ASCII"));
        // The subscriber's looper runs before the publisher's, and the other code is not matched.
        events.expect("Subscribe ok", "match " + heard, "Publish ok", "Publish ok");
        assertEquals(Collections.singleton(events.match), sdk.getMatches(wanted));
        // The match handle is the publication's id, which the service sends as the matched handle;
        // the later unmatch is expected to carry the same id.
        assertEquals(offered.id, events.match.getMatchHandle());

        // Cancelling the publication makes the service tell each subscription that matched it, so
        // the subscriber hears the unmatch and getMatches is emptied.
        shop.cancelPublish(offered, events);
        settle();
        events.expect("unmatch " + offered.id, "CancelPublish ok");
        assertTrue(sdk.getMatches(wanted).isEmpty());
    }

    @Test
    public void managedAndPrivateExpressionsMatchTheirOwnWay() throws Exception {
        initialize(sdk, "finder");
        // A managed subscription by string alone matches on the string: the service compares only
        // the coffee strings and sends coffee in UTF-8 as the match bytes, with latte arriving as
        // the ssi.
        subscribe(sdk, new PublicManagedExpression(new PublicManagedExpString("coffee")));
        publish(sdk, PublishTest.managed("latte"));
        events.expect("Subscribe ok", "Publish ok", "match " + ExprCodes.formatBytes("coffee".getBytes("UTF-8")));
        assertEquals("latte", events.match.getSsi());
        assertEquals("coffee", events.match.getMatchStr());

        sdk.createPrivateExpr(events);
        settle();
        events.expect("CreatePrivateExpr ok");
        // On success, the created codes arrive as the event's subject, and both keys are 32 bytes
        // long.
        PrivateExpPublishCodes codes = (PrivateExpPublishCodes) events.subject;
        assertEquals(32, codes.getPublishKey().getCode().length);
        assertEquals(32, codes.getSubscribeKey().getCode().length);

        // The mask keeps only byte 0, so the subscribed info 7,0,...,0 agrees with the published
        // info 7,...,9: byte 0 is 7 in both, and the 9 at byte 11 is masked out. Both sides also
        // carry the same subscribe key.
        byte[] mask = new byte[12];
        mask[0] = (byte) 0xff;
        byte[] info = new byte[12];
        info[0] = 7;
        info[11] = 9;
        subscribe(sdk, new PrivateExpression(codes.getSubscribeKey(), new PrivateExpMask(mask),
                new PrivateExpInfo(new byte[] {7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})));
        publish(sdk, new PrivateExpression(codes.getPublishKey(), codes.getSubscribeKey(), new PrivateExpInfo(info)));
        // For a private publication, the match bytes are its info.
        events.expect("Subscribe ok", "Publish ok", "match " + ExprCodes.formatBytes(info));
    }

    @Test
    public void createPrivateExprNeedsAnInitializedApp() {
        sdk.createPrivateExpr(events);
        settle();
        events.expect("CreatePrivateExpr NOT_INITIALIZED");
    }

    @Test
    public void matchBytesAreCutToTheSubscribedLengthAndUnknownUnmatchesIgnored() throws Exception {
        initialize(sdk, "finder");
        PublicUnmanagedExpression wanted = wanted();
        subscribe(sdk, wanted);
        // Four bytes longer than the 20-byte code; the match event is expected to hold only the
        // last 20 bytes, which are CODE itself.
        byte[] longer = ("ABCD" + CODE).getBytes("US-ASCII");

        indicate(sdk, new SdkMatchInd(wanted.id, handleOf(sdk), "peer", longer, (byte) -70, (byte) 20));
        // An unmatch for a peer that was never matched, and a match for an id that is not
        // subscribed, produce no event.
        indicate(sdk, new SdkUnmatchInd(wanted.id, handleOf(sdk), "stranger"));
        indicate(sdk, new SdkMatchInd("unknown id", handleOf(sdk), "peer", longer, (byte) -70, (byte) 20));

        events.expect("Subscribe ok", "match " + ExprCodes.formatBytes(CODE.getBytes("US-ASCII")));
        assertEquals(1, sdk.getMatches(wanted).size());
        indicate(sdk, new SdkUnmatchInd(wanted.id, handleOf(sdk), "peer"));
        events.expect("unmatch peer");
        assertTrue(sdk.getMatches(wanted).isEmpty());
    }

    @Test
    public void aPublicationEndsWhenItsTtlRunsOut() throws Exception {
        initialize(sdk, "shop");
        publish(sdk, new PublicManagedExpression(new PublicManagedExpString("coffee"),
                new PublicManagedExpInfo("latte"), 10, ExpressionRange.Long));
        // The service posts a publication's expiry ttl * 1000 ms after holding it. At 9 s the 10 s
        // ttl has not run out, so only the publish reply has been seen.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        settle();
        events.expect("Publish ok");

        // One more second reaches 10 000 ms: the service drops the publication and sends
        // TTL_EXPIRED, and the SDK no longer lists it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        events.expect("end TTL_EXPIRED");
        assertTrue(sdk.getPublications().isEmpty());
    }

    @Test
    public void terminationReasonsAreMapped() throws Exception {
        initialize(sdk, "finder");
        PublicUnmanagedExpression first = wanted();
        PublicUnmanagedExpression second = wanted();
        subscribe(sdk, first);
        subscribe(sdk, second);

        // ENS_SESSION_EXPIRED keeps its name, while ENS_FAILED is reported as USER_REQUEST; the
        // repeated termination of second finds it gone and adds no event.
        indicate(sdk, new SdkTerminateInd(first.id, handleOf(sdk), SdkReasonCode.ENS_SESSION_EXPIRED));
        indicate(sdk, new SdkTerminateInd(second.id, handleOf(sdk), SdkReasonCode.ENS_FAILED));
        indicate(sdk, new SdkTerminateInd(second.id, handleOf(sdk), SdkReasonCode.ENS_FAILED));

        events.expect("Subscribe ok", "Subscribe ok", "end ENS_SESSION_EXPIRED", "end USER_REQUEST");
        assertTrue(sdk.getSubscriptions().isEmpty());
    }
}
