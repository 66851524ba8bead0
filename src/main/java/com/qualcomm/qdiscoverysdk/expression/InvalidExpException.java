package com.qualcomm.qdiscoverysdk.expression;

/**
 * Thrown when an expression or its code is invalid.
 * 
 */
public class InvalidExpException extends Exception {

    /**
     * Keep fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 7525795160135077605L;

    /**
     * The constructor is package-private, so only this package can create this checked exception.
     */
    InvalidExpException(String message) {
        super(message);
    }
}
