package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class holding the private expressions code and its characteristics
 */
public class PrivateExpression extends Expression {

    /**
     * Subscribe expressions always have a mask and a null publishKey. Publish expressions built by
     * the publish constructors have a null mask. writeToParcel writes the mask or the publish key
     * according to defType.
     */
    private final PrivateExpMask mask;
    private final PrivateExpInfo expInfo;
    private final PrivateExpPublishKey publishKey;
    private final PrivateExpSubscribeKey subscribeKey;

    /**
     * publish expression constructor
     * 
     * @param code
     *            expression code
     * @param hash
     *            expression hash
     * @param info
     *            expression info
     * @throws InvalidExpException
     */
    public PrivateExpression(PrivateExpPublishKey code,
            PrivateExpSubscribeKey hash, PrivateExpInfo info)
            throws InvalidExpException {
        // Publish defaults are ttl 0, range Long and non-continuous matching. No mask is given, so
        // a null info becomes 12 bytes.
        this(ServiceDefinition.DefinitionType.Publish, null, code, hash, null, info, 0,
                ExpressionRange.Long, false);
    }

    /**
     * publish expression constructor
     * 
     * @param code
     *            expression code
     * @param hash
     *            expression hash
     * @param info
     *            expression info
     * @param ttl
     *            expression time-to-live
     * @param range
     *            expression range
     * @throws InvalidExpException
     */
    public PrivateExpression(PrivateExpPublishKey code,
            PrivateExpSubscribeKey hash, PrivateExpInfo info, int ttl,
            ExpressionRange range) throws InvalidExpException {
        this(ServiceDefinition.DefinitionType.Publish, null, code, hash, null, info, ttl, range,
                false);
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
    public PrivateExpression(PrivateExpression expression,
            PrivateExpInfo info, int ttl, ExpressionRange range)
            throws InvalidExpException {
        // The copy keeps the source's type, id, keys, mask and matchContinuous, and only info, ttl
        // and range change. A null info is defaulted again from the mask length.
        this(expression.defType, expression.id, expression.publishKey,
                expression.subscribeKey, expression.mask, info, ttl, range,
                expression.matchContinuous);
    }

    /**
     * subscribe expression constructor
     * 
     * @param hash
     *            expression hash
     * @param mask
     *            expression mask
     * @param info
     *            expression info
     * @throws InvalidExpException
     */
    public PrivateExpression(PrivateExpSubscribeKey hash,
            PrivateExpMask mask, PrivateExpInfo info)
            throws InvalidExpException {
        // Subscribe defaults are ttl 0, range Long and non-continuous matching.
        this(ServiceDefinition.DefinitionType.Subscribe, null, null, hash, mask, info, 0,
                ExpressionRange.Long, false);
    }

    /**
     * subscribe expression constructor
     * 
     * @param hash
     *            expression hash
     * @param mask
     *            expression mask
     * @param info
     *            expression info
     * @param ttl
     *            expression time-to-live
     * @param range
     *            expression range
     * @param matchContinuous
     *            whether matching is continuous
     * @throws InvalidExpException
     */
    public PrivateExpression(PrivateExpSubscribeKey hash,
            PrivateExpMask mask, PrivateExpInfo info, int ttl,
            ExpressionRange range, boolean matchContinuous)
            throws InvalidExpException {
        this(ServiceDefinition.DefinitionType.Subscribe, null, null, hash, mask, info, ttl,
                range, matchContinuous);
    }

    /**
     * complete constructor
     * 
     * @param defType
     *            expression definition type
     * @param id
     *            id
     * @param code
     *            expression code
     * @param hash
     *            expression hash
     * @param mask
     *            expression mask
     * @param info
     *            expression info
     * @throws InvalidExpException
     */
    private PrivateExpression(ServiceDefinition.DefinitionType defType, String id,
            PrivateExpPublishKey code, PrivateExpSubscribeKey hash,
            PrivateExpMask mask, PrivateExpInfo info, int ttl,
            ExpressionRange range, boolean matchContinuous)
            throws InvalidExpException {
        super(ExpressionType.Private, defType, id, ttl, range,
                matchContinuous);
        // A publish expression needs a publish key, and every expression needs a subscribe key.
        if (defType == ServiceDefinition.DefinitionType.Publish && code == null) {
            throw new InvalidExpException("Expression Code can not be null");
        }
        if (hash == null) {
            throw new InvalidExpException("Expression hash can not be null");
        }

        // A subscribe expression always ends up with a mask. A missing mask gets the info's
        // length, or 12 bytes when info is also null.
        if (defType == ServiceDefinition.DefinitionType.Subscribe) {
            if (mask == null) {
                int maskLength;
                if (info != null) {
                    maskLength = info.length();
                } else {
                    maskLength = PrivateExpMask.PRIVATE_EXP_MASK_2RB_LENGTH;
                }
                mask = new PrivateExpMask(new byte[maskLength]);
            }
        }

        // Info defaults to the mask's length, or 12 bytes with no mask. So a subscribe expression
        // built with neither gets a 12-byte mask and a 12-byte info, and one with an 8-byte info
        // gets an 8-byte mask.
        int infoLength;
        if (mask != null) {
            infoLength = mask.length();
        } else {
            infoLength = PrivateExpInfo.PRIVATE_EXP_INFO_2RB_LENGTH;
        }
        if (info == null) {
            info = new PrivateExpInfo(new byte[infoLength]);
        }

        this.mask = mask;
        expInfo = info;
        publishKey = code;
        subscribeKey = hash;
    }

    /**
     * constructor
     * 
     * @param in
     *            {@link Parcel}
     */
    public PrivateExpression(Parcel in) {
        // The read order must mirror writeToParcel: base fields, then the mask for Subscribe or
        // the publish key otherwise, then info, then the subscribe key.
        super(in);
        if (defType == ServiceDefinition.DefinitionType.Subscribe) {
            mask = new PrivateExpMask(in);
            publishKey = null;
        } else {
            publishKey = new PrivateExpPublishKey(in);
            mask = null;
        }
        expInfo = new PrivateExpInfo(in);
        subscribeKey = new PrivateExpSubscribeKey(in);

    }

    /**
     * get Expression Mask
     * 
     * @return mask
     */
    public PrivateExpMask getMask() {
        return mask;
    }

    /**
     * get Expression Info
     * 
     * @return info
     */
    public PrivateExpInfo getExpInfo() {
        return expInfo;
    }

    /**
     * get Expression Publish Key
     * 
     * @return code
     */
    public PrivateExpPublishKey getPublishKey() {
        return publishKey;
    }

    /**
     * get Expression Subscribe Key
     * 
     * @return code
     */
    public PrivateExpSubscribeKey getSubscribeKey() {
        return subscribeKey;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        // Starting from the superclass hash keeps this consistent with equals, which checks
        // super.equals first.
        int result = super.hashCode();
        result = prime * result + ((expInfo == null) ? 0 : expInfo.hashCode());
        result = prime * result + ((mask == null) ? 0 : mask.hashCode());
        result = prime * result
                + ((publishKey == null) ? 0 : publishKey.hashCode());
        result = prime * result
                + ((subscribeKey == null) ? 0 : subscribeKey.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Base fields are compared first, and a mismatch there ends the comparison.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        PrivateExpression other = (PrivateExpression) obj;
        if (expInfo == null) {
            if (other.expInfo != null)
                return false;
        } else if (!expInfo.equals(other.expInfo))
            return false;
        if (mask == null) {
            if (other.mask != null)
                return false;
        } else if (!mask.equals(other.mask))
            return false;
        if (publishKey == null) {
            if (other.publishKey != null)
                return false;
        } else if (!publishKey.equals(other.publishKey))
            return false;
        if (subscribeKey == null) {
            if (other.subscribeKey != null)
                return false;
        } else if (!subscribeKey.equals(other.subscribeKey))
            return false;
        return true;
    }

    @Override
    public final String toString() {
        // The label exprCode shows the publish key and exprHash shows the subscribe key.
        return "PrivateExpression [" + super.toString() + ", exprMask=" + mask
                + ", exprCode=" + publishKey + ", exprHash=" + subscribeKey
                + ", exprInfo=" + expInfo + "]";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The mask is written only for Subscribe and the publish key only for Publish. The Parcel
        // constructor chooses between them by the same defType.
        if (defType == ServiceDefinition.DefinitionType.Subscribe) {
            mask.writeToParcel(dest, flags);
        } else if (defType == ServiceDefinition.DefinitionType.Publish) {
            publishKey.writeToParcel(dest, flags);
        }
        expInfo.writeToParcel(dest, flags);
        subscribeKey.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<PrivateExpression> CREATOR = new Parcelable.Creator<PrivateExpression>() {
        public PrivateExpression createFromParcel(Parcel in) {
            return new PrivateExpression(in);
        }

        public PrivateExpression[] newArray(int size) {
            return new PrivateExpression[size];
        }
    };
}
