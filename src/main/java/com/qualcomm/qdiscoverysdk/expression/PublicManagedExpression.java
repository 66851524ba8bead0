package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class holding the public managed expression and its characteristics
 */
public class PublicManagedExpression extends Expression {
    private final PublicManagedExpString expString;
    /**
     * This field is not final. Calling setExpInfo changes both hashCode and equals for this
     * expression.
     */
    private PublicManagedExpInfo expInfo;

    /**
     * constructor
     * 
     * @param defType
     *            expression definition type
     * @param id
     *            id
     * @param expString
     *            string
     * @param info
     *            expression info
     * @param ttl
     *            expression time-to-live
     * @throws InvalidExpException
     */
    private PublicManagedExpression(ServiceDefinition.DefinitionType defType, String id,
            PublicManagedExpString expString, PublicManagedExpInfo info,
            int ttl, ExpressionRange range, boolean matchContinuous)
            throws InvalidExpException {
        super(ExpressionType.Public, defType, id, ttl, range, matchContinuous);
        // Only the matching string is required, and info may still be null at this point.
        if (expString == null)
            throw new InvalidExpException("MatchingFilter can not be null");
        this.expString = expString;
        // A publish expression never keeps a null info from construction; it gets one with empty
        // text. Subscribe expressions keep what was passed, and the subscribe constructors pass
        // null. This check reads this.defType, which super has already set.
        if (this.defType == ServiceDefinition.DefinitionType.Publish && info == null) {
            info = new PublicManagedExpInfo("");
        }
        expInfo = info;
    }
    
    /**
     * Publish constructor
     * 
     * @param expString
     *            matching string of the expression for public expressions
     * @param info
     *            expression info
     * @throws InvalidExpException
     */
    public PublicManagedExpression(PublicManagedExpString expString,
            PublicManagedExpInfo info) throws InvalidExpException {
        // Publish defaults are ttl 0, range Long and non-continuous matching.
        this(ServiceDefinition.DefinitionType.Publish, null, expString, info, 0,
                ExpressionRange.Long, false);
    }

    /**
     * Publish constructor
     * 
     * @param expString
     *            matching string of the expression for public expressions
     * @param info
     *            expression info
     * @param ttl
     *            time to live
     * @param range
     *            range
     * @throws InvalidExpException
     */
    public PublicManagedExpression(PublicManagedExpString expString,
            PublicManagedExpInfo info, int ttl, ExpressionRange range)
            throws InvalidExpException {
        this(ServiceDefinition.DefinitionType.Publish, null, expString, info, ttl, range, false);
    }

    /**
     * constructor copying an expression with new info, ttl and range
     * 
     * @param expression
     *            expression
     * @param info
     *            expression info
     * @param ttl
     *            expression time-to-live
     * @param range
     *            expression range
     * @throws InvalidExpException
     */
    public PublicManagedExpression(PublicManagedExpression expression,
            PublicManagedExpInfo info, int ttl, ExpressionRange range)
            throws InvalidExpException {
        // The copy keeps the source's type, id, string and matchContinuous. A null info is still
        // replaced for publish expressions.
        this(expression.defType, expression.id, expression.getExpString(),
                info, ttl, range, expression.matchContinuous);
    }

    /**
     * Subscribe constructor
     * 
     * @param expString
     *            matching string of the expression
     * @throws InvalidExpException
     */
    public PublicManagedExpression(PublicManagedExpString expString)
            throws InvalidExpException {
        // Subscribe defaults are ttl 0, range Long and non-continuous matching, with no info.
        this(ServiceDefinition.DefinitionType.Subscribe, null, expString, null, 0,
                ExpressionRange.Long, false);
    }

    /**
     * Subscribe constructor
     * 
     * @param expString
     *            matching string of the expression
     * @param ttl
     *            time to live
     * @param range
     *            range
     * @param matchContinuous
     *            whether matching is continuous
     * @throws InvalidExpException
     */
    public PublicManagedExpression(PublicManagedExpString expString, int ttl,
            ExpressionRange range, boolean matchContinuous)
            throws InvalidExpException {
        this(ServiceDefinition.DefinitionType.Subscribe, null, expString, null, ttl, range,
                matchContinuous);
    }

    /**
     * Constructor
     * 
     * @param in
     *            {@link Parcel}
     */
    public PublicManagedExpression(Parcel in) {
        // The read order is base fields, then the string, then info only when the flag before it
        // says writeToParcel wrote one.
        super(in);
        expString = new PublicManagedExpString(in);
        if (in.readInt() != 0) {
            expInfo = new PublicManagedExpInfo(in);
        }
    }

    public PublicManagedExpString getExpString() {
        return expString;
    }

    @Override
    public final String toString() {
        return "PublicManagedExpression [" + super.toString() + ", expString="
                + expString + ", expInfo=" + expInfo + "]";
    }

    public PublicManagedExpInfo getExpInfo() {
        return expInfo;
    }

    public void setExpInfo(PublicManagedExpInfo expInfo) {
        // Setting info changes equality and the hash code.
        this.expInfo = expInfo;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Starting from the superclass hash keeps this consistent with equals, which checks
        // super.equals first.
        result = prime * result + ((expInfo == null) ? 0 : expInfo.hashCode());
        result = prime * result
                + ((expString == null) ? 0 : expString.hashCode());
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
        PublicManagedExpression other = (PublicManagedExpression) obj;
        if (expInfo == null) {
            if (other.expInfo != null)
                return false;
        } else if (!expInfo.equals(other.expInfo))
            return false;
        if (expString == null) {
            if (other.expString != null)
                return false;
        } else if (!expString.equals(other.expString))
            return false;
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        expString.writeToParcel(dest, flags);
        // Info is written whenever it is non-null, after a flag that tells the Parcel constructor
        // whether to read it.
        dest.writeInt(expInfo != null ? 1 : 0);
        if (expInfo != null) {
            expInfo.writeToParcel(dest, flags);
        }
    }

    public static final Parcelable.Creator<PublicManagedExpression> CREATOR = new Parcelable.Creator<PublicManagedExpression>() {
        public PublicManagedExpression createFromParcel(Parcel in) {
            return new PublicManagedExpression(in);
        }

        public PublicManagedExpression[] newArray(int size) {
            return new PublicManagedExpression[size];
        }
    };
}
