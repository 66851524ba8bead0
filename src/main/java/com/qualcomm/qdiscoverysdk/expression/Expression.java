/*
 * Base for single expressions layered on ServiceDefinition, adding a TTL checked at construction,
 * a range, a continuous-match flag and an id that defaults to a random UUID. Parceling appends id,
 * TTL, range ordinal and flag after the superclass fields, and the parcel constructor reads them
 * back in that same order. Equality and hashing combine the superclass result with the flag, range
 * and TTL; the id takes no part.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;

import java.util.UUID;

/**
 * Base class for expressions.
 * 
 */
public abstract class Expression extends ServiceDefinition {
    public final static short DEFAULT_TTL = 0;
    public final static int MIN_TTL = 10;
    public final static int MAX_TTL = 65535;

    public final ExpressionRange range;

    public final boolean matchContinuous;

    /**
     * Identifier of this expression; a random UUID when none is given.
     */
    public final String id;

    public final int ttl;

    Expression(ExpressionType expType, DefinitionType defType, String id,
            int ttl, ExpressionRange range, boolean notifyOnExpire)
            throws InvalidExpException {
        super(expType, defType);
        // A TTL of 0 (DEFAULT_TTL) skips the range check; any other value must lie in 10..65535,
        // so 5 or 65536 throws while 10 passes.
        if (ttl != DEFAULT_TTL && (ttl < MIN_TTL || ttl > MAX_TTL)) {
            throw new InvalidExpException("TTL value is invalid");
        }
        this.ttl = ttl;
        this.range = range;
        matchContinuous = notifyOnExpire;
        if (id == null) {
            this.id = UUID.randomUUID().toString();
        } else {
            this.id = id;
        }
    }

    protected Expression(Parcel in) {
        super(in);
        id = in.readString();
        ttl = in.readInt();
        // Only the ordinal is sent, so reordering the ExpressionRange constants changes how
        // parcels decode; the receiver gets that constant with the tx power and rx sensitivity it
        // holds in its own process.
        range = ExpressionRange.values()[in.readInt()];
        // Any byte other than 0x01 reads as false.
        matchContinuous = (in.readByte() == 0x01);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeInt(ttl);
        dest.writeInt(range.ordinal());
        dest.writeByte((byte) (matchContinuous ? 0x01 : 0x00));
    }

    @Override
    public String toString() {
        return super.toString() + ", id=" + id + ", ttl=" + ttl + ", range="
                + range + ", matchContinuous=" + matchContinuous;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + super.hashCode();
        result = prime * result + (matchContinuous ? 1231 : 1237);
        result = prime * result + ((range == null) ? 0 : range.hashCode());
        result = prime * result + ttl;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        Expression other = (Expression) obj;
        if (matchContinuous != other.matchContinuous)
            return false;
        if (range != other.range)
            return false;
        if (ttl != other.ttl)
            return false;
        return true;
    }
}
