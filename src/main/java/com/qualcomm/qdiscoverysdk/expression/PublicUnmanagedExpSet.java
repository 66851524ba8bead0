/*
 * Holds a set of unmanaged expressions under the Unmanaged expression type. The constructor
 * refuses any set whose codes, or whose non-null masks, differ in length from those of the element
 * the set yields first. Parcel reading and writing defer to the ExpressionSet base, which rebuilds
 * elements through PublicUnmanagedExpression.CREATOR.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Set;

public class PublicUnmanagedExpSet extends ExpressionSet<PublicUnmanagedExpression> implements Parcelable {
    public PublicUnmanagedExpSet(ServiceDefinition.DefinitionType defType,
                                 Set<PublicUnmanagedExpression> expSet) {
        super(ExpressionType.Unmanaged, defType, expSet);

        // Check for same lengths of code and masks
        PublicUnmanagedExpression first = null;
        // The element the iterator yields first sets the reference lengths, and every element,
        // that one included, is checked against it. On an empty set the loop never runs, so
        // nothing is checked. For example, codes of lengths 4, 4 and 6 fail when the 6-byte one is
        // reached.
        Iterator<PublicUnmanagedExpression> iterator = expSet.iterator();
        if (iterator.hasNext()) {
            first = iterator.next();
        }
        for (PublicUnmanagedExpression p : expSet) {
            if (p.getExpCode().length() != first.getExpCode().length()) {
                throw new IllegalArgumentException("Expressions in set not of same length");
            }

            // Elements with a null mask skip the mask-length check.
            if (p.getExpMask() != null) {
                if (p.getExpMask().length() != first.getExpMask().length()) {
                    throw new IllegalArgumentException("Expressions in set not of same mask length");
                }
            }
        }
    }

    protected PublicUnmanagedExpSet(Parcel in) {
        super(in, PublicUnmanagedExpression.CREATOR);
    }

    public static final Parcelable.Creator<PublicUnmanagedExpSet> CREATOR = new Parcelable.Creator<PublicUnmanagedExpSet>() {
        public PublicUnmanagedExpSet createFromParcel(Parcel in) {
            return new PublicUnmanagedExpSet(in);
        }

        public PublicUnmanagedExpSet[] newArray(int size) {
            return new PublicUnmanagedExpSet[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
