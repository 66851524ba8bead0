/*
 * Kinds of expression, passed by Expression and ExpressionSet to the ServiceDefinition
 * constructor.
 */
package com.qualcomm.qdiscoverysdk.expression;

public enum ExpressionType {
    Public,
    Private,
    Unmanaged;
}
