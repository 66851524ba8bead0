/*
 * Checks initialize and terminate as an app sees them, and that QDiscoveryFactory hands out one
 * instance per looper. Each test makes requests on sdk or on another app, settles the loopers, and
 * then compares the recorded callbacks or the requests a Tap saw. The failure cases are a second
 * name on the same instance, a name another app holds, a service that is not running, and a
 * service that never answers. terminate is checked for dropping queued work and for ignoring a
 * name it does not know.
 */
package com.qualcomm.qdiscoverysdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.qualcomm.qdiscoverysdk.api.PublishConfig;
import com.qualcomm.qdiscoverysdk.api.QDiscovery;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpInfo;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpString;
import com.qualcomm.qdiscoverysdk.expression.PublicManagedExpression;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkTerminateReq;

import org.junit.Test;

import java.util.Collections;

/** initialize, terminate and QDiscoveryFactory. */
@SuppressWarnings("unchecked")
public class LifecycleTest extends DiscoveryTestBase {

    @Test
    public void initializeReportsSuccessWithTheName() {
        initialize(sdk, "finder");
        // After a successful init getPublications gives an empty set, not the null seen when init
        // failed or after terminate.
        assertEquals(Collections.emptySet(), sdk.getPublications());
    }

    @Test
    public void initializeFailsForASecondNameOnTheSameInstance() {
        initialize(sdk, "finder");
        sdk.initialize(context, "other", events);
        settle();
        events.expect("Init ALREADY_INITIALIZED");
    }

    @Test
    public void initializeFailsWhenAnotherAppHoldsTheName() {
        initialize(sdk, "finder");
        // newApp() is a second instance on another looper but reports to the same Events.
        newApp().initialize(context, "finder", events);
        settle();
        events.expect("Init NAME_CONFLICT");
    }

    @Test
    public void initializeFailsWhenTheServiceIsNotRunning() {
        // An empty list of running services makes initialize report the service as down.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.emptyList());
        sdk.initialize(context, "finder", events);
        settle();
        events.expect("Init SERVICE_DOWN");
        assertNull(sdk.getPublications());
    }

    @Test
    public void initializeTimesOutWhenTheServiceNeverAnswers() throws InterruptedException {
        // hold keeps the init request from ever reaching the service.
        tap().hold = true;
        int timeout = AppHandle.TIMEOUT_VALUE;
        // A static shared by every test, shortened to 50 here and restored in finally.
        AppHandle.TIMEOUT_VALUE = 50;
        try {
            sdk.initialize(context, "finder", events);
            // The transaction's timer runs in real time.
            long deadline = System.currentTimeMillis() + 5000;
            do {
                Thread.sleep(20);
                settle();
            } while (events.detail == null && System.currentTimeMillis() < deadline);
        } finally {
            AppHandle.TIMEOUT_VALUE = timeout;
        }
        events.expect("Init TIMEOUT");
    }

    @Test
    public void terminateDropsTheAppAndItsQueuedCallsThenInitializeWorksAgain() throws Exception {
        Tap tap = tap();
        initialize(sdk, "finder");
        sdk.publish(new PublicManagedExpression(new PublicManagedExpString("coffee"), new PublicManagedExpInfo("x")),
                new PublishConfig(), events, events);
        sdk.terminate("finder");
        settle();

        // The publish is never reported, because terminate was called before settle() let its
        // reply arrive.
        events.expect();
        assertNull(sdk.getPublications());
        // The last request the Tap saw was the terminate.
        assertEquals(SdkTerminateReq.class, tap.last().getClass());

        initialize(sdk, "finder");
    }

    @Test
    public void terminateOfAnUnknownNameSendsNothing() {
        Tap tap = tap();
        initialize(sdk, "finder");
        sdk.terminate("stranger");
        settle();
        // Only the init request went through the Tap, so terminating an unknown name sent nothing
        // and left the app initialized.
        assertEquals(1, tap.seen.size());
        assertNotNull(sdk.getPublications());
    }

    @Test
    public void factoryGivesOneInstancePerLooper() {
        HandlerThread thread = new HandlerThread("other");
        thread.start();
        try {
            Looper main = Looper.getMainLooper();
            QDiscovery first = QDiscoveryFactory.getInstance(main);
            assertSame(first, QDiscoveryFactory.getInstance(main));
            assertNotSame(first, QDiscoveryFactory.getInstance(thread.getLooper()));
            // A null looper gives null rather than an instance.
            assertNull(QDiscoveryFactory.getInstance(null));
        } finally {
            thread.quit();
        }
    }
}
