/*
 * Base for service tests, where each app is a QDiscovery on its own paused looper and talks to the
 * installed service. @Before installs a fresh service and makes the default app, and @After quits
 * every thread newApp started. settle() drains the main looper and all app loopers until all are
 * idle, and tests call it after each request. Events records callbacks as short strings for
 * expect() to compare in order. Tap sits between the apps and the service to record requests or
 * hold them, and indicate() puts an indication straight into an app's messenger.
 */
package com.qualcomm.qdiscoverysdk.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qdiscoverysdk.api.QDiscovery;
import com.qualcomm.qdiscoverysdk.api.TerminationReason;
import com.qualcomm.qdiscoverysdk.api.TransactionType;
import com.qualcomm.qdiscoverysdk.event.PublishListener;
import com.qualcomm.qdiscoverysdk.event.StatusChangeListener;
import com.qualcomm.qdiscoverysdk.event.SubscribeListener;
import com.qualcomm.qdiscoverysdk.event.TransactionListener;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qdiscoveryservice.QDiscoveryService;
import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkIndMsg;
import com.qualcomm.qmsglibrary.message.sdk.SdkReqMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the library as an app would, through QDiscoveryFactory, against the stand-in for the
 * discovery service. Each app gets a paused looper of its own, driven by settle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DiscoveryTestBase {

    /**
     * One Application shared by the service, every app and the bind shadow used by tap().
     */
    protected final Application context = RuntimeEnvironment.getApplication();
    protected QDiscoveryService service;
    protected QDiscovery sdk;
    protected final Events events = new Events();
    /**
     * Every thread made by newApp, in creation order; settle() drains their loopers and
     * quitLoopers stops them.
     */
    private final List<HandlerThread> threads = new ArrayList<>();

    @Before
    public void installService() {
        // The service is installed before sdk is created, so sdk's binds reach this test's
        // service.
        service = QDiscoveryService.install(context);
        sdk = newApp();
    }

    @After
    public void quitLoopers() {
        for (HandlerThread thread : threads) {
            thread.quit();
        }
    }

    /** A QDiscovery on a looper of its own, as another app (or phone) would have. */
    protected QDiscovery newApp() {
        // Named app0, app1 and so on from the number of threads made so far.
        HandlerThread thread = new HandlerThread("app" + threads.size());
        thread.start();
        // Paused so that nothing on it runs until settle(), which keeps the order of callbacks
        // fixed.
        shadowOf(thread.getLooper()).pause();
        threads.add(thread);
        return QDiscoveryFactory.getInstance(thread.getLooper());
    }

    /** Runs the main looper (the service's) and every app's looper until none has work left. */
    protected void settle() {
        boolean busy = true;
        while (busy) {
            busy = false;
            List<Looper> loopers = new ArrayList<>();
            // The main looper goes first, then each app's looper in creation order.
            loopers.add(Looper.getMainLooper());
            for (HandlerThread thread : threads) {
                loopers.add(thread.getLooper());
            }
            for (Looper looper : loopers) {
                if (!shadowOf(looper).isIdle()) {
                    shadowOf(looper).idle();
                    busy = true;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void initialize(QDiscovery app, String name) {
        // Every app in a test reports to the same Events, so expect() sees their callbacks
        // interleaved in the order they were delivered.
        app.initialize(context, name, events);
        settle();
        // Fails the test unless the only callback heard was a successful Init carrying this name.
        events.expect("Init ok " + name);
    }

    /** The handle the service gave the app, as its indications carry it. */
    protected AppHandle handleOf(QDiscovery app) {
        // The cast to QDiscoveryManager throws ClassCastException for an instance of any other
        // class.
        return ((QDiscoveryManager) app).appManager.getCurrentProfile().getAppHandle();
    }

    /** Sends an indication to the app, as the service would. */
    protected void indicate(QDiscovery app, SdkIndMsg ind) throws RemoteException {
        // The Bundle key is SdkIndMsg's simple name, in the same way that Tap reads requests under
        // SdkReqMsg's simple name.
        send(((QDiscoveryManager) app).messenger, SdkIndMsg.class.getSimpleName(), ind);
        settle();
    }

    private static void send(Messenger to, String key, Parcelable content) throws RemoteException {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putParcelable(key, content);
        msg.setData(data);
        to.send(msg);
    }

    /**
     * Stands between the apps and the service from the next bind on: records every request and
     * passes it on, unless hold is set.
     */
    protected Tap tap() {
        // Wraps the binder the service returns from onBind, then makes binding to
        // QDiscoveryService.COMPONENT return the Tap's binder instead; only binds made after this
        // call go through the Tap.
        Tap tap = new Tap(new Messenger(service.onBind(null)));
        shadowOf(context).setComponentNameAndServiceForBindService(QDiscoveryService.COMPONENT,
                new Messenger(tap).getBinder());
        return tap;
    }

    protected static class Tap extends Handler {
        /**
         * Every request in arrival order, whether it was forwarded or held.
         */
        final List<SdkReqMsg> seen = new ArrayList<>();
        /**
         * When true, requests are recorded but never forwarded, so the app gets no reply.
         */
        boolean hold;
        private final Messenger service;

        Tap(Messenger service) {
            // Runs on the main looper, so settle() drives it along with the service.
            super(Looper.getMainLooper());
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // Without this class loader the Bundle could not unparcel the SdkReqMsg subclasses.
            msg.getData().setClassLoader(getClass().getClassLoader());
            seen.add(msg.getData().getParcelable(SdkReqMsg.class.getSimpleName()));
            if (!hold) {
                try {
                    // Message.obtain(msg) sends a copy, because the looper recycles msg once
                    // handleMessage returns.
                    service.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    // Turns a failed send into a test failure.
                    throw new AssertionError(e);
                }
            }
        }

        SdkReqMsg last() {
            // Throws IndexOutOfBoundsException if no request has been seen yet.
            return seen.get(seen.size() - 1);
        }
    }

    /** Hears every callback, in order, as short lines. */
    @SuppressWarnings("rawtypes")
    protected static class Events implements TransactionListener, PublishListener, SubscribeListener,
            StatusChangeListener {
        /**
         * Cleared by each expect(), so it holds only the callbacks heard since the last check.
         */
        private final List<String> heard = new ArrayList<>();
        Object subject;
        String detail;
        SubscriptionMatch match;
        LtedStatus status;

        @Override
        public void onSuccess(TransactionType type, Object subject) {
            this.subject = subject;
            // Only Init adds its subject, giving lines like "Init ok finder"; other types give
            // just the type followed by " ok".
            heard.add(type + " ok" + (type == TransactionType.Init ? " " + subject : ""));
        }

        @Override
        public void onFailure(TransactionType type, Object subject, FailureReason reason, String detail) {
            // Kept so tests can inspect or poll for it, as the timeout test does; the recorded
            // line shows only the reason name.
            this.detail = detail;
            heard.add(type + " " + reason.name());
        }

        @Override
        public void onMatch(ServiceDefinition handle, SubscriptionMatch match) {
            this.match = match;
            heard.add("match " + ExprCodes.formatBytes(match.getMatch()));
        }

        @Override
        public void onUnmatch(ServiceDefinition handle, SubscriptionMatch match) {
            heard.add("unmatch " + match.getMatchHandle());
        }

        @Override
        public void onTermination(ServiceDefinition handle, TerminationReason reason) {
            heard.add("end " + reason.name());
        }

        @Override
        public void onChange(LtedStatus status) {
            this.status = status;
            // The line shows only isLtedDaemonUp; the whole status is kept in the field.
            heard.add("status proxy " + status.isLtedDaemonUp);
        }

        /** Checks that exactly these callbacks came since the last check, in this order. */
        void expect(String... lines) {
            // The copy is compared before clearing, so a failed check leaves the heard lines in
            // place.
            org.junit.Assert.assertEquals(Arrays.asList(lines), new ArrayList<>(heard));
            heard.clear();
        }
    }
}
