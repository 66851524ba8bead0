/*
 * Drives the SDK's publish, update and cancel calls against the service, then checks the events
 * reported, in order, and what getPublications holds afterwards. Each call is followed by settle
 * so that the service's reply has been handled before the test looks.
 */
package com.qualcomm.qdiscoverysdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualcomm.qdiscoverysdk.api.PublishConfig;
import com.qualcomm.qdiscoverysdk.expression.ExpressionRange;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpInfo;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpPublishKey;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpSubscribeKey;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpression;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpInfo;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpString;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpression;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpCode;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpSet;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpression;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspCode;
import com.qualcomm.qmsglibrary.message.sdk.response.SdkPubSubRsp;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** publish, updatePublish, cancelPublish and getPublications. */
@SuppressWarnings("unchecked")
public class PublishTest extends DiscoveryTestBase {

    /**
     * Builds a managed expression with the string coffee and the given info; SubscribeTest reuses
     * it for the publishing side.
     */
    static PublicManagedExpression managed(String info) throws Exception {
        return new PublicManagedExpression(new PublicManagedExpString("coffee"), new PublicManagedExpInfo(info));
    }

    static PublicUnmanagedExpression unmanaged(String code) throws Exception {
        return new PublicUnmanagedExpression(new PublicUnmanagedExpCode(code));
    }

    /**
     * Uses a default PublishConfig and passes events as both listener arguments.
     */
    private void publish(ServiceDefinition definition) {
        sdk.publish(definition, new PublishConfig(), events, events);
        settle();
    }

    @Test
    public void publishHoldsEachKindOfExpressionOnceTheServiceConfirms() throws Exception {
        initialize(sdk, "shop");
        PublicManagedExpression managed = managed("latte");
        PublicUnmanagedExpression unmanaged = unmanaged("LTE-DIRECT-COFFEE-01");
        PrivateExpression secret = new PrivateExpression(new PrivateExpPublishKey(new byte[32]),
                new PrivateExpSubscribeKey(new byte[32]), new PrivateExpInfo(new byte[12]));
        PublicUnmanagedExpression first = unmanaged("LTE-DIRECT-COFFEE-02");
        PublicUnmanagedExpression second = unmanaged("LTE-DIRECT-COFFEE-03");

        publish(managed);
        publish(unmanaged);
        publish(secret);
        // A set of two codes is a single publish call, so four calls give four Publish ok events,
        // while getPublications holds five expressions, each member of the set on its own.
        publish(new PublicUnmanagedExpSet(ServiceDefinition.DefinitionType.Publish,
                new HashSet<>(Arrays.asList(first, second))));

        events.expect("Publish ok", "Publish ok", "Publish ok", "Publish ok");
        assertEquals(new HashSet<>(Arrays.asList(managed, unmanaged, secret, first, second)), sdk.getPublications());
    }

    @Test
    public void publishRejectsWhatItCannotPublish() throws Exception {
        publish(managed("latte"));
        events.expect("Publish NOT_INITIALIZED");

        initialize(sdk, "shop");
        // Once initialized, a null definition and a managed expression without info are both
        // refused as INVALID_PUBLISH; SubscribeTest subscribes that same string-only form, so it
        // is refused only as a publication.
        publish(null);
        publish(new PublicManagedExpression(new PublicManagedExpString("coffee")));
        events.expect("Publish INVALID_PUBLISH", "Publish INVALID_PUBLISH");
        assertTrue(sdk.getPublications().isEmpty());
    }

    @Test
    public void publishReportsTheServicesErrorThroughUtils() throws Exception {
        Tap tap = tap();
        initialize(sdk, "shop");
        // With hold set, the test takes the last request from the tap and answers it itself, with
        // ENS_NOT_SET and the text no ENS.
        tap.hold = true;
        publish(managed("latte"));
        SdkReqMsg request = tap.last();
        request.reply(new SdkPubSubRsp(request.transactionId, request.appHandle, SdkRspCode.ENS_NOT_SET, "no ENS"));
        settle();

        // Utils maps ENS_NOT_SET to ENS_ERROR, the error text reaches the listener's detail, and a
        // failed publish leaves nothing held.
        events.expect("Publish ENS_ERROR");
        assertEquals("no ENS", events.detail);
        assertTrue(sdk.getPublications().isEmpty());
    }

    @Test
    public void updatePublishReplacesWhatIsHeld() throws Exception {
        initialize(sdk, "shop");
        PublicManagedExpression latte = managed("latte");
        publish(latte);
        // The update keeps coffee and changes the info to mocha, with ttl 0, for which the service
        // posts no expiry. Afterwards exactly one publication is held and its info is mocha, so
        // the update replaced latte rather than being added beside it.
        PublicManagedExpression mocha = new PublicManagedExpression(latte, new PublicManagedExpInfo("mocha"), 0,
                ExpressionRange.Long);
        sdk.updatePublish(mocha, events, events);
        settle();

        events.expect("Publish ok", "PublishUpdate ok");
        Set<?> held = sdk.getPublications();
        assertEquals(1, held.size());
        assertEquals("mocha", ((PublicManagedExpression) held.iterator().next()).getExpInfo().toString());
    }

    @Test
    public void updatePublishRejectsWhatIsNotHeldAsItIs() throws Exception {
        initialize(sdk, "shop");
        PublicUnmanagedExpression first = unmanaged("LTE-DIRECT-COFFEE-02");
        PublicUnmanagedExpression second = unmanaged("LTE-DIRECT-COFFEE-03");
        publish(new PublicUnmanagedExpSet(ServiceDefinition.DefinitionType.Publish,
                new HashSet<>(Arrays.asList(first, second))));
        PublicUnmanagedExpSet larger = new PublicUnmanagedExpSet(ServiceDefinition.DefinitionType.Publish,
                new HashSet<>(Arrays.asList(first, second, unmanaged("LTE-DIRECT-COFFEE-04"))));

        // An expression never published, and a set that adds a third code to the set that was
        // published, are both refused with UNKNOWN_EXPRESSION: an update must name what is held
        // exactly as it was published.
        sdk.updatePublish(managed("never published"), events, events);
        sdk.updatePublish(larger, events, events);
        settle();

        events.expect("Publish ok", "PublishUpdate UNKNOWN_EXPRESSION", "PublishUpdate UNKNOWN_EXPRESSION");
    }

    @Test
    public void cancelPublishDropsThePublication() throws Exception {
        initialize(sdk, "shop");
        PublicManagedExpression latte = managed("latte");
        publish(latte);
        sdk.cancelPublish(latte, events);
        settle();
        // The second cancel of the same expression finds nothing held and is refused with
        // INVALID_PUBLISH.
        sdk.cancelPublish(latte, events);
        settle();

        events.expect("Publish ok", "CancelPublish ok", "CancelPublish INVALID_PUBLISH");
        assertTrue(sdk.getPublications().isEmpty());
    }
}
