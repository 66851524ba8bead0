/*
 * Holds the expression type and whether a definition publishes or subscribes. Equality and hashing
 * use only those two fields plus the runtime class. The parcel form is the two enum names as
 * strings, type first, and the Parcel constructor reads them back in that same order.
 */
package com.qualcomm.qdiscoverysdk.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class for expression sets and expressions.
 */
public abstract class ServiceDefinition implements Parcelable {

    /**
     * Expression definition type.
     */
    public enum DefinitionType {
        Publish, // the expression is a publication
        Subscribe // the expression is a subscription
    }

    protected ExpressionType type;
    protected DefinitionType defType;

    public DefinitionType getDefinitionType() {
        return defType;
    }

    public ExpressionType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields equals compares, treating null as 0, so equal objects hash
        // alike.
        result = prime * result + ((defType == null) ? 0 : defType.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServiceDefinition other = (ServiceDefinition) obj;
        if (defType != other.defType)
            return false;
        if (type != other.type)
            return false;
        return true;
    }

    protected ServiceDefinition(ExpressionType type, DefinitionType defType) {
        this.type = type;
        this.defType = defType;
    }

    protected ServiceDefinition(Parcel in) {
        // The strings must be read in the order writeToParcel wrote them; valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        type = ExpressionType.valueOf(in.readString());
        defType = DefinitionType.valueOf(in.readString());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(defType.name());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("type=").append(type);
        builder.append(", defType=").append(defType);
        return builder.toString();
    }
}
