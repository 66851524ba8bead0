/*
 * Stand-in for the discovery service app (package com.qualcomm.qdiscoveryservice), which drives the
 * phone's LTE Direct radio and cannot be had here. It answers the SDK's requests over the same
 * messages and matches the expressions it holds against each other, as phones in range would, so
 * that the library's code runs under Robolectric. It is not the service itself.
 */
package com.qualcomm.qdiscoveryservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.qualcomm.qmsglibrary.codes.ExprCodes;
import com.qualcomm.qmsglibrary.codes.ManagedExprCodes;
import com.qualcomm.qmsglibrary.codes.PublicExprCodes;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;
import com.qualcomm.qmsglibrary.message.sdk.SdkIndMsg;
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
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPubSubReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkTerminateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpSubscribeReq;
import com.qualcomm.qmsglibrary.message.sdk.response.SdkCreatePrivateExprRsp;
import com.qualcomm.qmsglibrary.message.sdk.response.SdkPubSubRsp;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class QDiscoveryService extends Service {

    public static final ComponentName COMPONENT = new ComponentName("com.qualcomm.qdiscoveryservice",
            "com.qualcomm.qdiscoveryservice.QDiscoveryService");

    /** The loss between two phones in range, which turns a tx power into the power received. */
    static final int PATH_LOSS_DB = 90;

    private Messenger messenger;

    /**
     * Does the host's part under Robolectric: the service answers bindService, is listed among the
     * running services, and its status provider is registered.
     */
    public static QDiscoveryService install(Application app) {
        QDiscoveryService service = Robolectric.setupService(QDiscoveryService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, service.onBind(null));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = COMPONENT;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        Robolectric.setupContentProvider(StatusProvider.class, StatusProvider.AUTHORITY);
        return service;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(new Requests(getMainLooper()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** An app that initialized, with the Messenger its indications go to. */
    private static final class App {
        final AppHandle handle;
        final Messenger messenger;
        final Map<String, Expr> exprs = new LinkedHashMap<>();

        App(AppHandle handle, Messenger messenger) {
            this.handle = handle;
            this.messenger = messenger;
        }
    }

    /** One expression held, with the fields of its codes. */
    private static final class Expr {
        final App owner;
        final Class<?> kind;
        final boolean publish;
        final String expId;
        final int ttl;
        /** Tx power of a publication, rx sensitivity of a subscription. */
        final byte power;
        /** Managed: the expression string and its info. */
        String string;
        String text;
        /** Unmanaged: the code. Private: the subscribe key. */
        byte[] code;
        byte[] mask;
        /** Private: the info. */
        byte[] info;
        /** Subscriptions: the publications matched so far. */
        final Set<String> matched = new HashSet<>();

        Expr(ExprCodes codes, boolean publish, App owner) {
            this.owner = owner;
            this.kind = codes.getClass();
            this.publish = publish;
            // The codes classes have no getters: read their fields back as writeToParcel lays them.
            Parcel parcel = Parcel.obtain();
            codes.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            expId = parcel.readString();
            ttl = parcel.readInt();
            power = parcel.readByte();
            parcel.readByte(); // matchContinuous
            if (codes instanceof ManagedExprCodes) {
                string = parcel.readString();
                text = parcel.readString();
            } else if (codes instanceof PublicExprCodes) {
                code = readBytes(parcel, true);
                mask = readBytes(parcel, false);
            } else {
                readBytes(parcel, false); // publish key
                code = readBytes(parcel, true);
                mask = readBytes(parcel, false);
                info = readBytes(parcel, true);
            }
            parcel.recycle();
        }

        /** A size, then the array; an optional array of size 0 is not written at all. */
        private static byte[] readBytes(Parcel parcel, boolean always) {
            int size = parcel.readInt();
            return (always || size > 0) ? parcel.createByteArray() : null;
        }

        /** Whether this subscription accepts the publication. */
        boolean accepts(Expr pub) {
            if (kind == ManagedExprCodes.class) {
                return Objects.equals(string, pub.string);
            } else if (kind == PublicExprCodes.class) {
                return agree(code, pub.code, mask);
            }
            return Arrays.equals(code, pub.code) && agree(info, pub.info, mask);
        }

        /** Same length, and the same value on every bit that the mask sets. */
        private static boolean agree(byte[] a, byte[] b, byte[] mask) {
            if (a.length != b.length) {
                return false;
            }
            for (int i = 0; i < a.length && i < mask.length; i++) {
                if (((a[i] ^ b[i]) & mask[i]) != 0) {
                    return false;
                }
            }
            return true;
        }

        /** What the subscriber hears of the publication. */
        byte[] heard() {
            if (kind == ManagedExprCodes.class) {
                return string.getBytes(StandardCharsets.UTF_8);
            }
            return kind == PublicExprCodes.class ? code : info;
        }
    }

    /** Reads each request as it would arrive from another process and answers it. */
    private static final class Requests extends Handler implements SdkReqMsgHandler {
        private static final String TAG = "QDiscoveryService";

        private final Map<Short, App> apps = new LinkedHashMap<>();
        private short nextAppId = 1;
        private final SecureRandom random = new SecureRandom();

        Requests(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Parcel parcel = Parcel.obtain();
            msg.getData().writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Bundle data = parcel.readBundle(getClass().getClassLoader());
            parcel.recycle();
            data.setClassLoader(getClass().getClassLoader());
            SdkReqMsg req = data.getParcelable(SdkReqMsg.class.getSimpleName());
            if (req != null) {
                Log.d(TAG, "received " + req);
                req.handle(this, data.getString("packageName"));
            }
        }

        /** The app that sent the request, or null after answering UNKNOWN_APPLICATION. */
        private App sender(SdkReqMsg req) {
            App app = apps.get(req.getAppId());
            if (app == null) {
                req.reply(new SdkRspMsg(req.transactionId, req.appHandle, SdkRspCode.UNKNOWN_APPLICATION,
                        "No application with id " + req.getAppId()));
            }
            return app;
        }

        @Override
        public void handle(SdkInitReq req, String caller) {
            String name = req.appHandle.name;
            App app = null;
            for (App held : apps.values()) {
                if (held.handle.name.equals(name)) {
                    app = held;
                }
            }
            if (app != null && !app.messenger.equals(req.getMessenger())) {
                req.reply(new SdkRspMsg(req.transactionId, req.appHandle, SdkRspCode.NAME_CONFLICT,
                        "Application name " + name + " is held by another client"));
                return;
            }
            if (app == null) {
                app = new App(new AppHandle(name, nextAppId++, req.appHandle.protocol, 0), req.getMessenger());
                apps.put(app.handle.getAppId(), app);
            }
            req.reply(new SdkRspMsg(req.transactionId, app.handle));
        }

        @Override
        public void handle(SdkTerminateReq req, String caller) {
            App app = apps.remove(req.getAppId());
            if (app != null) {
                drop(app, new ArrayList<>(app.exprs.keySet()));
            }
            req.reply(new SdkRspMsg(req.transactionId, req.appHandle));
        }

        @Override
        public void handle(SdkPubSubCancelReq req, String caller) {
            App app = sender(req);
            if (app != null) {
                drop(app, req.getExpIdList());
                req.reply(new SdkRspMsg(req.transactionId, req.appHandle));
            }
        }

        @Override
        public void handle(SdkCreatePrivateExprReq req, String caller) {
            if (sender(req) == null) {
                return;
            }
            byte[] key = new byte[32];
            random.nextBytes(key);
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
                req.reply(new SdkCreatePrivateExprRsp(req.transactionId, req.appHandle, key, hash));
            } catch (NoSuchAlgorithmException e) {
                req.reply(new SdkCreatePrivateExprRsp(req.transactionId, req.appHandle,
                        SdkRspCode.INTERNAL_ERROR, e.getMessage()));
            }
        }

        @Override
        public void handle(SdkManagedExpSubscribeReq req, String caller) {
            hold(req, false);
        }

        @Override
        public void handle(SdkUnmanagedExpSubscribeReq req, String caller) {
            hold(req, false);
        }

        @Override
        public void handle(SdkPrivateExpSubscribeReq req, String caller) {
            hold(req, false);
        }

        @Override
        public void handle(SdkManagedExpPublishReq req, String caller) {
            hold(req, true);
        }

        @Override
        public void handle(SdkUnmanagedExpPublishReq req, String caller) {
            hold(req, true);
        }

        @Override
        public void handle(SdkPrivateExpPublishReq req, String caller) {
            hold(req, true);
        }

        @Override
        public void handle(SdkManagedExpPublishUpdateReq req, String caller) {
            hold(req, true);
        }

        @Override
        public void handle(SdkUnmanagedExpPublishUpdateReq req, String caller) {
            hold(req, true);
        }

        @Override
        public void handle(SdkPrivateExpPublishUpdateReq req, String caller) {
            hold(req, true);
        }

        /** Keeps each code under its expId (an update replaces it), answers, then matches. */
        private void hold(SdkPubSubReq<?> req, boolean publish) {
            final App app = sender(req);
            if (app == null) {
                return;
            }
            List<Expr> held = new ArrayList<>();
            for (ExprCodes codes : req.getExprCodeList()) {
                final Expr expr = new Expr(codes, publish, app);
                app.exprs.put(expr.expId, expr);
                held.add(expr);
                if (expr.ttl > 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (app.exprs.get(expr.expId) == expr) {
                                drop(app, Collections.singletonList(expr.expId));
                                send(app, new SdkTerminateInd(expr.expId, app.handle, SdkReasonCode.TTL_EXPIRED));
                            }
                        }
                    }, expr.ttl * 1000L);
                }
            }
            req.reply(new SdkPubSubRsp(req.transactionId, req.appHandle, req.getExprHandleList()));
            for (Expr expr : held) {
                match(expr);
            }
        }

        /** Each new match of a subscription and a publication tells the subscriber once. */
        private void match(Expr expr) {
            for (App app : apps.values()) {
                for (Expr other : app.exprs.values()) {
                    if (other.kind != expr.kind || other.publish == expr.publish) {
                        continue;
                    }
                    Expr sub = expr.publish ? other : expr;
                    Expr pub = expr.publish ? expr : other;
                    if (sub.accepts(pub) && sub.matched.add(pub.expId)) {
                        tellMatch(sub, pub);
                    }
                }
            }
        }

        private void tellMatch(Expr sub, Expr pub) {
            // The received power here is the publisher's tx power less the fixed PATH_LOSS_DB, so
            // every match of one publication reports the same rxPower whatever the distance,
            // whereas real phones in range receive a power that varies with distance. For example,
            // a tx power of 23 gives 23 - 90 = -67, and a subscriber rx sensitivity of -100 then
            // gives an snr of 33.
            byte rxPower = clamp(pub.power - PATH_LOSS_DB);
            // The margin of the power received over the subscriber's rx sensitivity.
            byte snr = clamp(rxPower - sub.power);
            send(sub.owner, new SdkMatchInd(sub.expId, sub.owner.handle, pub.expId, pub.heard(), pub.string,
                    pub.text, rxPower, snr));
        }

        private static byte clamp(int value) {
            return (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, value));
        }

        /** Drops the owner's expressions; each subscription that matched a dropped publication hears of it. */
        private void drop(App owner, Collection<String> expIds) {
            for (String expId : expIds) {
                Expr gone = owner.exprs.remove(expId);
                if (gone == null || !gone.publish) {
                    continue;
                }
                for (App app : apps.values()) {
                    for (Expr sub : app.exprs.values()) {
                        if (sub.matched.remove(expId)) {
                            send(app, new SdkUnmatchInd(sub.expId, app.handle, expId));
                        }
                    }
                }
            }
        }

        private static void send(App app, SdkIndMsg ind) {
            Message msg = Message.obtain(null, 0);
            Bundle data = new Bundle();
            data.putParcelable(SdkIndMsg.class.getSimpleName(), ind);
            msg.setData(data);
            try {
                app.messenger.send(msg);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed to send " + ind, e);
            }
        }
    }
}
