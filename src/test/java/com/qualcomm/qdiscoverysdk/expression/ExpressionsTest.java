/*
 * Tests the expression model's construction rules and its Parcelable round trip. Small helpers
 * build codes of a chosen length and fill byte, gather unmanaged expressions into sets, and send
 * values through a Parcel as they would travel between processes. The tests check the ttl bounds
 * and the byte lengths of codes, keys, infos and masks. They also check how each expression kind
 * becomes a publication or a subscription, the size and sameness limits on sets, and the
 * ExpressionRange power setters. The last test checks that toString, which shows the id, reads the
 * same after a round trip.
 */
package com.qualcomm.qdiscoverysdk.expression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition.DefinitionType;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The expression model's checks and its Parcelable forms. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionsTest {

    /**
     * Every byte equals fill, so code(20, 1) is twenty bytes of 1; any length but 16 or 20 throws
     * InvalidExpException, as codesKeysInfosAndMasksHaveTheirLengths shows.
     */
    static PublicUnmanagedExpCode code(int length, int fill) throws InvalidExpException {
        byte[] bytes = new byte[length];
        // The cast keeps the low 8 bits, so the fills 0 to 35 used by unmanaged(36, ...) still
        // give 36 different codes.
        Arrays.fill(bytes, (byte) fill);
        return new PublicUnmanagedExpCode(bytes);
    }

    /** Writes the value with its class name and reads it back through its CREATOR, as between processes. */
    public static <T extends Parcelable> T roundTrip(T value) {
        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable writes the class name ahead of the contents; readParcelable uses
            // that name with the given class loader to find the CREATOR.
            parcel.writeParcelable(value, 0);
            // Rewinds to the start so reading begins at the class name just written.
            parcel.setDataPosition(0);
            return parcel.readParcelable(ExpressionsTest.class.getClassLoader());
        } finally {
            // Done in finally, so the parcel goes back to the pool even when reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void ttlIsZeroOrFromTenTo65535() throws Exception {
        // 0 and the range 10 to 65535 are accepted; 9 and 65536 lie just outside and throw.
        assertEquals(0, new PublicUnmanagedExpression(code(20, 1), 0, ExpressionRange.Long).ttl);
        assertEquals(10, new PublicUnmanagedExpression(code(20, 1), 10, ExpressionRange.Long).ttl);
        assertEquals(65535, new PublicUnmanagedExpression(code(20, 1), 65535, ExpressionRange.Long).ttl);
        assertThrows(InvalidExpException.class, () -> new PublicUnmanagedExpression(code(20, 1), 9, ExpressionRange.Long));
        assertThrows(InvalidExpException.class, () -> new PublicUnmanagedExpression(code(20, 1), 65536, ExpressionRange.Long));
    }

    /** True when the constructor accepts, false when it throws InvalidExpException. */
    private static boolean accepts(ThrowingRunnable constructor) throws Throwable {
        try {
            constructor.run();
            return true;
        } catch (InvalidExpException e) {
            return false;
        }
    }

    @Test
    public void codesKeysInfosAndMasksHaveTheirLengths() throws Throwable {
        // Lengths 0 to 33 cover every accepted length and both its neighbours, including 31 and 33
        // around the 32-byte keys.
        for (int length = 0; length <= 33; length++) {
            byte[] bytes = new byte[length];
            // new char[length] is all '\0', so the replace yields length letters 'a', which tests
            // the String constructors at the same lengths as the byte ones.
            String text = new String(new char[length]).replace('\0', 'a');
            boolean publicLength = length == 16 || length == 20;
            boolean privateLength = length == 8 || length == 12;
            // bytes and text are declared inside the loop, so each lambda captures that
            // iteration's values.
            assertEquals(publicLength, accepts(() -> new PublicUnmanagedExpCode(bytes)));
            assertEquals(publicLength, accepts(() -> new PublicUnmanagedExpCode(text)));
            assertEquals(publicLength, accepts(() -> new PublicUnmanagedExpMask(bytes)));
            assertEquals(privateLength, accepts(() -> new PrivateExpInfo(bytes)));
            assertEquals(privateLength, accepts(() -> new PrivateExpInfo(text)));
            assertEquals(privateLength, accepts(() -> new PrivateExpMask(bytes)));
            assertEquals(length == 32, accepts(() -> new PrivateExpPublishKey(bytes)));
            assertEquals(length == 32, accepts(() -> new PrivateExpSubscribeKey(bytes)));
        }
        // The casts pick the String and byte[] overloads; a null argument is rejected with
        // InvalidExpException, not a NullPointerException.
        assertThrows(InvalidExpException.class, () -> new PublicUnmanagedExpCode((String) null));
        assertThrows(InvalidExpException.class, () -> new PrivateExpSubscribeKey((byte[]) null));
    }

    @Test
    public void eachKindIsBuiltForPublishAndForSubscribe() throws Exception {
        PublicManagedExpString coffee = new PublicManagedExpString("coffee");
        PublicManagedExpression managedPub = new PublicManagedExpression(coffee, null);
        assertEquals(DefinitionType.Publish, managedPub.getDefinitionType());
        // A publication built with a null info gets an empty info, while the subscription
        // constructor (ttl, range, boolean) leaves the info null.
        assertEquals(new PublicManagedExpInfo(""), managedPub.getExpInfo());
        PublicManagedExpression managedSub = new PublicManagedExpression(coffee, 30, ExpressionRange.Short, true);
        assertEquals(DefinitionType.Subscribe, managedSub.getDefinitionType());
        assertNull(managedSub.getExpInfo());
        assertThrows(InvalidExpException.class, () -> new PublicManagedExpression((PublicManagedExpString) null));

        PublicUnmanagedExpression unmanagedPub = new PublicUnmanagedExpression(code(20, 1), 0, ExpressionRange.Long);
        assertEquals(DefinitionType.Publish, unmanagedPub.getDefinitionType());
        // A publication carries no mask.
        assertNull(unmanagedPub.getExpMask());
        // A subscription's mask has its code's length; a missing mask is all zeros of that length.
        assertThrows(InvalidExpException.class,
                () -> new PublicUnmanagedExpression(code(20, 1), new PublicUnmanagedExpMask(new byte[16])));
        PublicUnmanagedExpression unmanagedSub = new PublicUnmanagedExpression(code(16, 1), null);
        assertEquals(DefinitionType.Subscribe, unmanagedSub.getDefinitionType());
        // The null mask became sixteen zero bytes, one for each byte of the 16-byte code.
        assertArrayEquals(new byte[16], unmanagedSub.getExpMask().getCode());
        assertThrows(InvalidExpException.class, () -> new PublicUnmanagedExpression((PublicUnmanagedExpCode) null));

        PrivateExpSubscribeKey key = new PrivateExpSubscribeKey(new byte[32]);
        // Passing a publish key first makes a publication; its info defaults to 12 bytes and it
        // has no mask.
        PrivateExpression privatePub = new PrivateExpression(new PrivateExpPublishKey(new byte[32]), key, null);
        assertEquals(DefinitionType.Publish, privatePub.getDefinitionType());
        assertEquals(12, privatePub.getExpInfo().length());
        assertNull(privatePub.getMask());
        assertThrows(InvalidExpException.class, () -> new PrivateExpression(null, key, null));
        // The cast chooses the subscribe-key overload, and a null subscribe key throws even when
        // the info is valid.
        assertThrows(InvalidExpException.class, () -> new PrivateExpression((PrivateExpSubscribeKey) null, null, new PrivateExpInfo(new byte[8])));
        // A private subscription without a mask gets a zero one as long as its info, or 12 bytes.
        PrivateExpression privateSub = new PrivateExpression(key, null, new PrivateExpInfo(new byte[8]));
        assertEquals(DefinitionType.Subscribe, privateSub.getDefinitionType());
        assertArrayEquals(new byte[8], privateSub.getMask().getCode());
        // With neither a mask nor an info, the mask falls back to 12 zero bytes.
        assertEquals(12, new PrivateExpression(key, null, null).getMask().length());

        // A copy keeps the id and the definition type, and takes the new ttl and range.
        PublicManagedExpression managedCopy = new PublicManagedExpression(managedSub, null, 60, ExpressionRange.Long);
        assertEquals(managedSub.id, managedCopy.id);
        assertEquals(DefinitionType.Subscribe, managedCopy.getDefinitionType());
        assertEquals(60, managedCopy.ttl);
        PublicUnmanagedExpression masked = new PublicUnmanagedExpression(code(16, 1),
                new PublicUnmanagedExpMask(code(16, 9).getCode()));
        // masked has a mask of sixteen 9 bytes; the copy takes the new 16-byte code of 2 bytes but
        // keeps that mask and the id.
        PublicUnmanagedExpression unmanagedCopy = new PublicUnmanagedExpression(masked, code(16, 2), 60,
                ExpressionRange.Short);
        assertEquals(masked.id, unmanagedCopy.id);
        assertEquals(masked.getExpMask(), unmanagedCopy.getExpMask());
        assertEquals(ExpressionRange.Short, unmanagedCopy.range);
        // Copying with a null mask keeps the 8-byte info of privateSub.
        PrivateExpression privateCopy = new PrivateExpression(privateSub, null, 0, ExpressionRange.Long);
        assertEquals(privateSub.id, privateCopy.id);
        assertEquals(DefinitionType.Subscribe, privateCopy.getDefinitionType());
        assertEquals(8, privateCopy.getExpInfo().length());
    }

    static Set<PublicUnmanagedExpression> unmanaged(int count, DefinitionType type) throws InvalidExpException {
        Set<PublicUnmanagedExpression> set = new HashSet<>();
        // Fill i makes every code different, so the set holds count members.
        for (int i = 0; i < count; i++) {
            // Publications use the one-argument constructor; subscriptions pass a null mask, which
            // becomes a zero mask of the code's 20 bytes.
            set.add(type == DefinitionType.Publish ? new PublicUnmanagedExpression(code(20, i))
                    : new PublicUnmanagedExpression(code(20, i), null));
        }
        return set;
    }

    @Test
    public void setsHoldOneDefinitionTypeAndOneLength() throws Exception {
        // 16 publications and 36 subscriptions are accepted; an empty set, 17 publications and 37
        // subscriptions each throw IllegalArgumentException.
        assertEquals(16, new PublicUnmanagedExpSet(DefinitionType.Publish, unmanaged(16, DefinitionType.Publish))
                .getExpSet().size());
        assertEquals(36, new PublicUnmanagedExpSet(DefinitionType.Subscribe, unmanaged(36, DefinitionType.Subscribe))
                .getExpSet().size());
        assertThrows(IllegalArgumentException.class,
                () -> new PublicUnmanagedExpSet(DefinitionType.Publish, new HashSet<PublicUnmanagedExpression>()));
        assertThrows(IllegalArgumentException.class,
                () -> new PublicUnmanagedExpSet(DefinitionType.Publish, unmanaged(17, DefinitionType.Publish)));
        assertThrows(IllegalArgumentException.class,
                () -> new PublicUnmanagedExpSet(DefinitionType.Subscribe, unmanaged(37, DefinitionType.Subscribe)));

        // Each expression is valid alone, but a set mixing a publication with a subscription, or a
        // 20-byte code with a 16-byte one, is rejected.
        PublicUnmanagedExpression pub = new PublicUnmanagedExpression(code(20, 1));
        assertThrows(IllegalArgumentException.class, () -> new PublicUnmanagedExpSet(DefinitionType.Publish,
                new HashSet<>(Arrays.asList(pub, new PublicUnmanagedExpression(code(20, 2), null)))));
        assertThrows(IllegalArgumentException.class, () -> new PublicUnmanagedExpSet(DefinitionType.Publish,
                new HashSet<>(Arrays.asList(pub, new PublicUnmanagedExpression(code(16, 1))))));

        PrivateExpSubscribeKey key = new PrivateExpSubscribeKey(new byte[32]);
        PrivateExpInfo info = new PrivateExpInfo(new byte[12]);
        // Both masks are defaults taken from their infos, 8 bytes and 12 bytes, and a set whose
        // masks differ in length is rejected.
        assertThrows(IllegalArgumentException.class, () -> new PrivateExpSet(DefinitionType.Subscribe,
                new HashSet<>(Arrays.asList(new PrivateExpression(key, null, new PrivateExpInfo(new byte[8])),
                        new PrivateExpression(key, null, info)))));
        // Explicit masks of 8 and 12 bytes with the same 12-byte info are rejected too, so the
        // masks must agree in length, not only the infos.
        assertThrows(IllegalArgumentException.class, () -> new PrivateExpSet(DefinitionType.Subscribe,
                new HashSet<>(Arrays.asList(new PrivateExpression(key, new PrivateExpMask(new byte[8]), info),
                        new PrivateExpression(key, new PrivateExpMask(new byte[12]), info)))));
    }

    @Test
    public void onlyUserDefinedRangesTakeTheirOwnPowers() {
        // UserDefined is an enum constant, so its powers are shared by all tests; they are saved
        // here and restored in finally.
        byte tx = ExpressionRange.UserDefined.getTxPower();
        byte rx = ExpressionRange.UserDefined.getRxSensitivity();
        try {
            ExpressionRange.UserDefined.setTxPower((byte) -20);
            ExpressionRange.UserDefined.setRxSensitivity((byte) -90);
            assertEquals(-20, ExpressionRange.UserDefined.getTxPower());
            assertEquals(-90, ExpressionRange.UserDefined.getRxSensitivity());
            // -20 for tx and -90 for rx pass, while 24 for tx and 1 for rx are rejected.
            assertThrows(IllegalArgumentException.class, () -> ExpressionRange.UserDefined.setTxPower((byte) 24));
            assertThrows(IllegalArgumentException.class, () -> ExpressionRange.UserDefined.setRxSensitivity((byte) 1));

            // Medium does not take the value it is given and keeps a tx power of 12.
            ExpressionRange.Medium.setTxPower((byte) 1);
            assertEquals(12, ExpressionRange.Medium.getTxPower());
        } finally {
            ExpressionRange.UserDefined.setTxPower(tx);
            ExpressionRange.UserDefined.setRxSensitivity(rx);
        }
    }

    /** Sorted descriptions of the members, ids included, so that sets compare whole. */
    private static List<String> describe(Set<? extends Expression> set) {
        List<String> descriptions = new ArrayList<>();
        for (Expression expression : set) {
            descriptions.add(expression.toString());
        }
        // Sorting makes the comparison independent of each HashSet's iteration order, which a
        // round trip need not keep.
        Collections.sort(descriptions);
        return descriptions;
    }

    @Test
    public void expressionsAndSetsCrossProcessesWhole() throws Exception {
        byte[] mask = new byte[20];
        // Only byte 3 is set, so a mask that is not all zeros goes through the Parcel.
        mask[3] = 1;
        PrivateExpSubscribeKey key = new PrivateExpSubscribeKey(new byte[32]);
        // setExpInfo may give a subscription info too.
        PublicManagedExpression subWithInfo = new PublicManagedExpression(new PublicManagedExpString("tea"));
        subWithInfo.setExpInfo(new PublicManagedExpInfo("green"));
        // One of each constructor form: managed publication and subscription, unmanaged
        // publication and masked subscription, and private publication and subscription. The
        // private ones use 12- and 8-character infos, and the managed subscription carries an info
        // added afterwards.
        List<Expression> expressions = Arrays.asList(
                new PublicManagedExpression(new PublicManagedExpString("coffee"), new PublicManagedExpInfo("latte"),
                        20, ExpressionRange.Short),
                new PublicManagedExpression(new PublicManagedExpString("tea"), 30, ExpressionRange.Medium, true),
                new PublicUnmanagedExpression(code(16, 4), 40, ExpressionRange.UserDefined),
                new PublicUnmanagedExpression(code(20, 5), new PublicUnmanagedExpMask(mask), 0, ExpressionRange.Medium,
                        true),
                new PrivateExpression(new PrivateExpPublishKey(new byte[32]), key, new PrivateExpInfo("abcdefghijkl"),
                        50, ExpressionRange.Short),
                new PrivateExpression(key, new PrivateExpMask(new byte[8]), new PrivateExpInfo("abcdefgh"), 60,
                        ExpressionRange.Long, true),
                subWithInfo);
        for (Expression expression : expressions) {
            // toString shows every field, the id included.
            assertEquals(expression.toString(), roundTrip(expression).toString());
        }

        PublicUnmanagedExpSet publications = new PublicUnmanagedExpSet(DefinitionType.Publish,
                unmanaged(2, DefinitionType.Publish));
        PublicUnmanagedExpSet publicationsCopy = roundTrip(publications);
        // A set carries its definition type across as well as its members.
        assertEquals(DefinitionType.Publish, publicationsCopy.getDefinitionType());
        assertEquals(describe(publications.getExpSet()), describe(publicationsCopy.getExpSet()));
        PrivateExpSet subscriptions = new PrivateExpSet(DefinitionType.Subscribe, new HashSet<>(Arrays.asList(
                (PrivateExpression) expressions.get(5), new PrivateExpression(key, null, new PrivateExpInfo(new byte[8])))));
        PrivateExpSet subscriptionsCopy = roundTrip(subscriptions);
        assertEquals(DefinitionType.Subscribe, subscriptionsCopy.getDefinitionType());
        assertEquals(describe(subscriptions.getExpSet()), describe(subscriptionsCopy.getExpSet()));
    }
}
