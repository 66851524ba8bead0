/*
 * Groups expressions of one definition type behind a single ServiceDefinition, validating the
 * count and each element's definition type when built from a set. The expressions are copied into
 * a HashSet, parceled as a typed list after the superclass fields, and rebuilt with the element
 * type's Parcelable creator.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Set of expressions that all share the definition type of this set.
 * 
 */
abstract public class ExpressionSet<T extends Expression> extends
        ServiceDefinition {

    public final static int MAX_NUM_EXP = 18;

    private final Set<T> expressions;

    ExpressionSet(ExpressionType expType, DefinitionType defType, Set<T> expSet) {
        super(expType, defType);
        int expSize = expSet == null ? 0 : expSet.size();
        // A null or empty set is rejected; a Subscribe set may hold up to 36 (twice MAX_NUM_EXP)
        // and a Publish set up to 16, so 17 publish expressions throw.
        if (expSize == 0
                || ((defType == DefinitionType.Subscribe) && expSize > (2 * MAX_NUM_EXP))
                || ((defType == DefinitionType.Publish) && expSize > 16)) {
            throw new IllegalArgumentException(
                    "Invalid number of expressions");
        }

        for (T e : expSet) {
            if (e.defType != defType) {
                throw new IllegalArgumentException();
            }
        }

        // Copying detaches the set from the caller's, and expressions equal by Expression.equals
        // collapse to one.
        expressions = new HashSet<T>(expSet);
    }

    protected ExpressionSet(Parcel in, Parcelable.Creator<T> creator) {
        super(in);
        ArrayList<T> list = new ArrayList<T>();
        // The parcel constructor applies none of the count or definition-type checks.
        in.readTypedList(list, creator);
        expressions = new HashSet<T>(list);
    }

    /**
     * Get the set of expressions held by this {@link ExpressionSet} object.
     * 
     * @return {@link Set} of '{@link Expression}' objects supported by this ServiceDefinition.
     */
    public Set<T> getExpSet() {
        return expressions;
    }

    @Override
    public final String toString() {
        return "ExpressionSet [" + super.toString() + " expSet=" + expressions + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        List<T> list = new ArrayList<T>(expressions);
        dest.writeTypedList(list);
    }
}
