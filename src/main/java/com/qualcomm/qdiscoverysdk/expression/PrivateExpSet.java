package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Set;

/**
 * Collection of {@link PrivateExpression}s
 */
public class PrivateExpSet extends ExpressionSet<PrivateExpression> implements
        Parcelable {

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException
     *             if the expressions in <code>exps</code> are not of same
     *             length
     */
    public PrivateExpSet(ServiceDefinition.DefinitionType defType, Set<PrivateExpression> exps) {
        super(ExpressionType.Private, defType, exps);

        // The first element from iteration is the reference, and every element, including that
        // one, is compared against it. An empty set leaves first null, but the loop body never
        // runs.
        Iterator<PrivateExpression> iterator = exps.iterator();
        PrivateExpression first = null;
        if (iterator.hasNext()) {
            first = iterator.next();
        }
        for (PrivateExpression privateExpression : exps) {
            // For example, if the reference info is 12 bytes, an element with 10-byte info throws.
            if (privateExpression.getExpInfo().length() != first.getExpInfo()
                    .length()) {
                throw new IllegalArgumentException(
                        "Private Expressions in set not of same length");
            }
            // An element with no mask skips the mask-length check.
            if (privateExpression.getMask() != null) {
                if (privateExpression.getMask().length() != first.getMask()
                        .length()) {
                    throw new IllegalArgumentException(
                            "Private Expressions in set not of same mask length");
                }
            }
        }
    }

    /**
     * Used for creating a PrivateExpSet from a Parcel
     * 
     * @param in
     *            {@link Parcel}
     */
    protected PrivateExpSet(Parcel in) {
        // Elements are rebuilt through PrivateExpression.CREATOR, and the length checks of the
        // public constructor are not run here.
        super(in, PrivateExpression.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<PrivateExpSet> CREATOR = new Parcelable.Creator<PrivateExpSet>() {
        public PrivateExpSet createFromParcel(Parcel in) {
            return new PrivateExpSet(in);
        }

        public PrivateExpSet[] newArray(int size) {
            return new PrivateExpSet[size];
        }
    };
}
