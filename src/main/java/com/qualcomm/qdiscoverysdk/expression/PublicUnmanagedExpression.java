/*
 * Models an unmanaged expression: a code plus, for subscriptions, a mask of the same length. The
 * public constructors choose the definition type: those without a mask make publications, and
 * those with a mask make subscriptions. All of them funnel into one private constructor that
 * validates the code and settles the mask. Equality, hashing and parcelling extend the Expression
 * base with code and mask. The parcel form carries a mask only for subscriptions, so the Parcel
 * constructor and writeToParcel must agree on defType.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

public class PublicUnmanagedExpression extends Expression {
    private final PublicUnmanagedExpCode code;
    private final PublicUnmanagedExpMask mask;

    public PublicUnmanagedExpression(final PublicUnmanagedExpCode exprCode)
            throws InvalidExpException {
        this(DefinitionType.Publish, null, exprCode, null,
                0,
                ExpressionRange.Long, false);
    }

    public PublicUnmanagedExpression(final PublicUnmanagedExpCode exprCode,
                                 final int ttl,
                                 final ExpressionRange range)
            throws InvalidExpException {
        this(DefinitionType.Publish, null, exprCode, null, ttl, range, false);
    }

    /**
     * Copies definition type, id, mask and continuous-match flag from base, and replaces code, ttl
     * and range. If base is a subscription with a 6-byte mask and the new code is 4 bytes, the
     * private constructor throws.
     */
    public PublicUnmanagedExpression(final PublicUnmanagedExpression base,
                                     final PublicUnmanagedExpCode exprCode,
                                     final int ttl,
                                     final ExpressionRange range)
            throws InvalidExpException {
        this(base.defType, base.id, exprCode, base.mask, ttl, range, base.matchContinuous);
    }

    /**
     * Makes a subscription with ttl 0 and the Long range. A null mask is replaced by a new byte
     * array as long as the code.
     */
    public PublicUnmanagedExpression(final PublicUnmanagedExpCode exprCode,
                                     final PublicUnmanagedExpMask exprMask)
            throws InvalidExpException {
        this(DefinitionType.Subscribe, null, exprCode, exprMask, 0,
                ExpressionRange.Long, false);
    }

    public PublicUnmanagedExpression(final PublicUnmanagedExpCode exprCode,
                                     final PublicUnmanagedExpMask exprMask,
                                     final int ttl,
                                     final ExpressionRange range,
                                     final boolean matchContinuous)
            throws InvalidExpException {
        this(DefinitionType.Subscribe, null, exprCode, exprMask, ttl,
                range, matchContinuous);
    }

    /**
     * Shared by every public constructor. The id is null except when it is copied from a base
     * expression.
     */
    private PublicUnmanagedExpression(DefinitionType defType, String id,
                                      final PublicUnmanagedExpCode exprCode,
                                      final PublicUnmanagedExpMask exprMask,
                                      final int ttl,
                                      final ExpressionRange range,
                                      final boolean matchContinuous) throws InvalidExpException {
        super(ExpressionType.Unmanaged, defType, id, ttl, range, matchContinuous);

        if (exprCode == null) {
            throw new InvalidExpException("Expression can not be null");
        }
        this.code = exprCode;
        // A subscription always ends up with a mask as long as its code: a null mask becomes a new
        // array of code length (a 5-byte code gets a 5-byte mask), and a mismatched mask throws. A
        // publication keeps the mask it was given, which the public constructors leave null.
        if (defType == DefinitionType.Subscribe) {
            if (exprMask == null) {
                this.mask = new PublicUnmanagedExpMask(new byte[this.code.length()]);
            } else {
                if (exprMask.length() != exprCode.length())
                    throw new InvalidExpException("Expression code and mask length is not same");
                this.mask = exprMask;
            }
        } else {
            this.mask = exprMask;
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them: base fields, then the code, then a mask
     * only when the base restored defType as Subscribe; a publication gets a null mask.
     */
    public PublicUnmanagedExpression(Parcel in) {
        super(in);
        code = new PublicUnmanagedExpCode(in);
        if (defType == DefinitionType.Subscribe) {
            mask = new PublicUnmanagedExpMask(in);
        } else {
            mask = null;
        }
    }

    public PublicUnmanagedExpCode getExpCode() {
        return code;
    }

    public PublicUnmanagedExpMask getExpMask() {
        return mask;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PublicUnmanagedExpression [");
        builder.append(super.toString());
        builder.append(", exprCode=").append(code);
        builder.append(", exprMask=").append(mask);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Folds code and mask into the base hash, the same fields equals compares, so equal
     * expressions hash alike.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        result = prime * result + ((mask == null) ? 0 : mask.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        PublicUnmanagedExpression other = (PublicUnmanagedExpression) obj;
        if (code == null) {
            if (other.code != null)
                return false;
        } else if (!code.equals(other.code))
            return false;
        if (mask == null) {
            if (other.mask != null)
                return false;
        } else if (!mask.equals(other.mask))
            return false;
        return true;
    }

    public static final Parcelable.Creator<PublicUnmanagedExpression> CREATOR = new Parcelable.Creator<PublicUnmanagedExpression>() {
        public PublicUnmanagedExpression createFromParcel(Parcel in) {
            return new PublicUnmanagedExpression(in);
        }

        public PublicUnmanagedExpression[] newArray(int size) {
            return new PublicUnmanagedExpression[size];
        }
    };

    /**
     * Writes the mask only for subscriptions, mirroring the Parcel constructor; after construction
     * a subscription's mask is never null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        code.writeToParcel(dest, flags);
        if (defType == DefinitionType.Subscribe) {
            mask.writeToParcel(dest, flags);
        }
    }

    public int describeContents() {
        return 0;
    }
}
