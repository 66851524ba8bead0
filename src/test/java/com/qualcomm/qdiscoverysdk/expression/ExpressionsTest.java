package com.qualcomm.qdiscoverysdk.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition.DefinitionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The expression model's checks and its Parcelable forms. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionsTest {

    static PublicUnmanagedExpCode code(int length, int fill) throws InvalidExpException {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) fill);
        return new PublicUnmanagedExpCode(bytes);
    }

    public static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void ttlIsZeroOrFromTenTo65535() throws Exception {
        assertEquals(0, new PublicUnmanagedExpression(code(20, 1), 0, ExpressionRange.Long).ttl);
        assertEquals(10, new PublicUnmanagedExpression(code(20, 1), 10, ExpressionRange.Long).ttl);
        assertEquals(65535, new PublicUnmanagedExpression(code(20, 1), 65535, ExpressionRange.Long).ttl);
        assertThrows(InvalidExpException.class, () -> new PublicUnmanagedExpression(code(20, 1), 9, ExpressionRange.Long));
        assertThrows(InvalidExpException.class, () -> new PublicUnmanagedExpression(code(20, 1), 65536, ExpressionRange.Long));
    }

    @Test
    public void codesKeysInfosAndMasksHaveTheirLengths() throws Exception {
        assertEquals(16, code(16, 1).length());
        assertThrows(InvalidExpException.class, () -> code(18, 1));
        assertThrows(InvalidExpException.class, () -> new PublicUnmanagedExpCode((String) null));
        assertThrows(InvalidExpException.class, () -> new PrivateExpPublishKey(new byte[31]));
        assertThrows(InvalidExpException.class, () -> new PrivateExpSubscribeKey(new byte[33]));
        assertEquals(8, new PrivateExpInfo(new byte[8]).length());
        assertThrows(InvalidExpException.class, () -> new PrivateExpMask(new byte[10]));
        // A subscription's mask has its code's length; a missing mask is all zeros of that length.
        assertThrows(InvalidExpException.class,
                () -> new PublicUnmanagedExpression(code(20, 1), new PublicUnmanagedExpMask(new byte[16])));
        assertEquals(16, new PublicUnmanagedExpression(code(16, 1), null).getExpMask().length());
        // A private subscription without a mask gets one as long as its info.
        PrivateExpression sub = new PrivateExpression(new PrivateExpSubscribeKey(new byte[32]), null,
                new PrivateExpInfo(new byte[8]));
        assertEquals(8, sub.getMask().length());
    }

    @Test
    public void setsHoldOneDefinitionTypeAndOneLength() throws Exception {
        PublicUnmanagedExpression pub = new PublicUnmanagedExpression(code(20, 1));
        PublicUnmanagedExpression sub = new PublicUnmanagedExpression(code(20, 1), null);
        Set<PublicUnmanagedExpression> seventeen = new HashSet<>();
        Set<PublicUnmanagedExpression> seventeenSubscriptions = new HashSet<>();
        for (int i = 0; i < 17; i++) {
            seventeen.add(new PublicUnmanagedExpression(code(20, i)));
            seventeenSubscriptions.add(new PublicUnmanagedExpression(code(20, i), null));
        }

        assertThrows(IllegalArgumentException.class,
                () -> new PublicUnmanagedExpSet(DefinitionType.Publish, new HashSet<PublicUnmanagedExpression>()));
        assertThrows(IllegalArgumentException.class, () -> new PublicUnmanagedExpSet(DefinitionType.Publish, seventeen));
        assertThrows(IllegalArgumentException.class,
                () -> new PublicUnmanagedExpSet(DefinitionType.Publish, new HashSet<>(Arrays.asList(pub, sub))));
        assertThrows(IllegalArgumentException.class, () -> new PublicUnmanagedExpSet(DefinitionType.Publish,
                new HashSet<>(Arrays.asList(pub, new PublicUnmanagedExpression(code(16, 1))))));
        PrivateExpSubscribeKey key = new PrivateExpSubscribeKey(new byte[32]);
        assertThrows(IllegalArgumentException.class, () -> new PrivateExpSet(DefinitionType.Subscribe,
                new HashSet<>(Arrays.asList(new PrivateExpression(key, null, new PrivateExpInfo(new byte[8])),
                        new PrivateExpression(key, null, new PrivateExpInfo(new byte[12]))))));
        // Subscription sets may be larger than publication sets.
        assertEquals(17, new PublicUnmanagedExpSet(DefinitionType.Subscribe, seventeenSubscriptions).getExpSet().size());
    }

    @Test
    public void onlyUserDefinedRangesTakeTheirOwnPowers() {
        byte tx = ExpressionRange.UserDefined.getTxPower();
        byte rx = ExpressionRange.UserDefined.getRxSensitivity();
        try {
            ExpressionRange.UserDefined.setTxPower((byte) -20);
            ExpressionRange.UserDefined.setRxSensitivity((byte) -90);
            assertEquals(-20, ExpressionRange.UserDefined.getTxPower());
            assertEquals(-90, ExpressionRange.UserDefined.getRxSensitivity());
            assertThrows(IllegalArgumentException.class, () -> ExpressionRange.UserDefined.setTxPower((byte) 24));
            assertThrows(IllegalArgumentException.class, () -> ExpressionRange.UserDefined.setRxSensitivity((byte) 1));

            ExpressionRange.Medium.setTxPower((byte) 1);
            assertEquals(12, ExpressionRange.Medium.getTxPower());
        } finally {
            ExpressionRange.UserDefined.setTxPower(tx);
            ExpressionRange.UserDefined.setRxSensitivity(rx);
        }
    }

    @Test
    public void expressionsAndSetsCrossProcessesWhole() throws Exception {
        PublicManagedExpression managed = new PublicManagedExpression(new PublicManagedExpString("coffee"),
                new PublicManagedExpInfo("latte"), 20, ExpressionRange.Short);
        PublicManagedExpression managedCopy = roundTrip(managed, PublicManagedExpression.CREATOR);
        assertEquals(managed, managedCopy);
        assertEquals(managed.id, managedCopy.id);

        byte[] mask = new byte[20];
        mask[3] = 1;
        PublicUnmanagedExpression sub = new PublicUnmanagedExpression(code(20, 5), new PublicUnmanagedExpMask(mask),
                0, ExpressionRange.Medium, true);
        assertEquals(sub, roundTrip(sub, PublicUnmanagedExpression.CREATOR));

        PrivateExpSubscribeKey key = new PrivateExpSubscribeKey(new byte[32]);
        PrivateExpression first = new PrivateExpression(new PrivateExpPublishKey(new byte[32]), key,
                new PrivateExpInfo(new byte[12]));
        PrivateExpression second = new PrivateExpression(new PrivateExpPublishKey(new byte[32]), key,
                new PrivateExpInfo("abcdefghijkl"));
        PrivateExpSet set = new PrivateExpSet(DefinitionType.Publish, new HashSet<>(Arrays.asList(first, second)));
        PrivateExpSet setCopy = roundTrip(set, PrivateExpSet.CREATOR);
        assertEquals(set.getExpSet(), setCopy.getExpSet());
        assertEquals(DefinitionType.Publish, setCopy.getDefinitionType());
    }
}
