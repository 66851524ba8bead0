/*
 * Runs two discovery clients, each on its own paused looper, through a whole session against the
 * locally installed discovery service, and prints every callback. run() installs the service, gets
 * one QDiscovery per looper, and follows each request with settle(). settle() drains the main
 * looper and both phone loopers until all are idle, so every reply and callback has landed before
 * the next step. Printer is the one listener each phone uses for transactions, publications,
 * subscriptions and status, and it tags each line with its phone. The session goes: initialize, B
 * subscribes, A publishes, A cancels, a status change, a publish by an instance that never
 * initialized, then terminate.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.qualcomm.qdiscoveryservice.QDiscoveryService;
import com.qualcomm.qdiscoveryservice.StatusProvider;
import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qdiscoverysdk.api.PublishConfig;
import com.qualcomm.qdiscoverysdk.api.QDiscovery;
import com.qualcomm.qdiscoverysdk.api.SubscribeConfig;
import com.qualcomm.qdiscoverysdk.api.TerminationReason;
import com.qualcomm.qdiscoverysdk.api.TransactionType;
import com.qualcomm.qdiscoverysdk.event.PublishListener;
import com.qualcomm.qdiscoverysdk.event.StatusChangeListener;
import com.qualcomm.qdiscoverysdk.event.SubscribeListener;
import com.qualcomm.qdiscoverysdk.event.TransactionListener;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpCode;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpMask;
import com.qualcomm.qdiscoverysdk.expression.PublicUnmanagedExpression;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qdiscoverysdk.service.LtedStatus;
import com.qualcomm.qdiscoverysdk.service.QDiscoveryFactory;
import com.qualcomm.qdiscoverysdk.service.SubscriptionMatch;
import com.qualcomm.qmsglibrary.codes.ExprCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Two phones, each an app with its own looper, find each other through the discovery service (here
 * its stand-in). Run with: mvn -B -q test -Dtest=DiscoveryExample
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryExample {

    /** Prints every callback it hears, under the phone's name. */
    static class Printer implements TransactionListener<Object>, PublishListener, SubscribeListener,
            StatusChangeListener {
        /**
         * Label put in front of every printed line; set once, in the constructor.
         */
        final String phone;

        Printer(String phone) {
            this.phone = phone;
        }

        @Override
        public void onSuccess(TransactionType type, Object subject) {
            System.out.println(phone + ": onSuccess " + type);
        }

        @Override
        public void onFailure(TransactionType type, Object subject, FailureReason reason, String detail) {
            // String concatenation prints a null detail as "null" instead of failing.
            System.out.println(phone + ": onFailure " + type + " " + reason.name() + " (" + detail + ")");
        }

        @Override
        public void onMatch(ServiceDefinition handle, SubscriptionMatch match) {
            // Prints the matched bytes through ExprCodes.formatBytes rather than the match handle.
            System.out.println(phone + ": onMatch " + ExprCodes.formatBytes(match.getMatch()));
        }

        @Override
        public void onUnmatch(ServiceDefinition handle, SubscriptionMatch match) {
            System.out.println(phone + ": onUnmatch " + match.getMatchHandle());
        }

        @Override
        public void onTermination(ServiceDefinition handle, TerminationReason reason) {
            System.out.println(phone + ": onTermination " + reason);
        }

        @Override
        public void onChange(LtedStatus status) {
            System.out.println(phone + ": onChange " + status);
        }
    }

    /**
     * The main looper plus both phone loopers, assigned in run() before the first settle(); a
     * settle() before that assignment would throw a NullPointerException on the null array.
     */
    private Looper[] loopers;

    /** Runs every looper until none has anything left to do, as time stands still. */
    private void settle() {
        // Whole passes repeat because idling one looper can post work to another, such as the main
        // looper answering into a phone's looper; the loop ends only after a pass in which every
        // looper was already idle.
        boolean busy = true;
        while (busy) {
            busy = false;
            for (Looper looper : loopers) {
                if (!shadowOf(looper).isIdle()) {
                    shadowOf(looper).idle();
                    busy = true;
                }
            }
        }
    }

    private static Looper newLooper(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread has to be started before getLooper() can hand back its looper.
        thread.start();
        // Paused, so that it runs only in settle(), and the callbacks print in a fixed order.
        shadowOf(thread.getLooper()).pause();
        return thread.getLooper();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Installed before either phone initializes, so their binds have a service to reach.
        QDiscoveryService.install(RuntimeEnvironment.getApplication());

        Looper looperA = newLooper("phone A");
        Looper looperB = newLooper("phone B");
        // The main looper is included because it is the one settle() must also drain for the
        // service side to run.
        loopers = new Looper[] {Looper.getMainLooper(), looperA, looperB};
        // Each looper gets its own instance from the factory, so the two phones are separate
        // clients.
        QDiscovery phoneA = QDiscoveryFactory.getInstance(looperA);
        QDiscovery phoneB = QDiscoveryFactory.getInstance(looperB);
        Printer a = new Printer("A");
        Printer b = new Printer("B");

        // The casts to the raw TransactionListener type are why run() suppresses the rawtypes and
        // unchecked warnings.
        phoneA.initialize(context, "coffee-shop", (TransactionListener) a);
        phoneB.initialize(context, "coffee-finder", (TransactionListener) b);
        // Both initializations are settled here, so each phone has finished initializing before it
        // subscribes or publishes.
        settle();

        // B looks for any code that starts with these 16 bytes; A publishes one.
        byte[] mask = new byte[20];
        // Bytes 0 to 15 become 0xff and bytes 16 to 19 stay 0. Both codes below are 20 characters
        // long and differ only in their last two, which fall under the zero part of the mask.
        Arrays.fill(mask, 0, 16, (byte) 0xff);
        PublicUnmanagedExpression wanted = new PublicUnmanagedExpression(
                new PublicUnmanagedExpCode("LTE-DIRECT-COFFEE-00"), new PublicUnmanagedExpMask(mask));
        PublicUnmanagedExpression offered = new PublicUnmanagedExpression(
                new PublicUnmanagedExpCode("LTE-DIRECT-COFFEE-42"));
        // Settled before A publishes, so the subscription is already in place when the publication
        // arrives.
        phoneB.subscribe(wanted, new SubscribeConfig(), b, (TransactionListener) b);
        settle();
        phoneA.publish(offered, new PublishConfig(), a, (TransactionListener) a);
        settle();
        // Printed only after settle(), so every reply to the subscribe and publish has been
        // handled.
        System.out.println("B subscriptions: " + phoneB.getSubscriptions());
        System.out.println("A publications: " + phoneA.getPublications());
        System.out.println("B matches: " + phoneB.getMatches(wanted));

        phoneA.cancelPublish(offered, (TransactionListener) a);
        settle();

        // The listener is registered before the row is inserted, so that the insert reaches B as
        // an onChange.
        phoneB.registerLtedStatusListener(context, b);
        ContentValues row = new ContentValues();
        row.put("status", "up");
        row.put("proxystatus", "up");
        row.put("discoveryframes", 64);
        row.put("drids", 2);
        row.put("discoveryperiod", 320);
        row.put("maxtxpower", 23);
        // Inserting at StatusProvider.STATUS_URI changes the status B listens to; the settle()
        // that follows delivers the callback.
        context.getContentResolver().insert(StatusProvider.STATUS_URI, row);
        settle();
        System.out.println("B status: " + phoneB.getLtedStatus(context));

        // A third app that forgot to initialize.
        Printer c = new Printer("C");
        // This instance, on the main looper, never called initialize; whatever happens to the
        // publish is reported to c.
        QDiscoveryFactory.getInstance(Looper.getMainLooper())
                .publish(offered, new PublishConfig(), c, (TransactionListener) c);
        settle();

        // terminate takes the same name that was given to initialize.
        phoneA.terminate("coffee-shop");
        phoneB.terminate("coffee-finder");
        settle();
        // Printed after the terminate requests have settled, to show what each instance still
        // reports.
        System.out.println("after terminate, A publications: " + phoneA.getPublications()
                + ", B publications: " + phoneB.getPublications());
    }
}
