/*
 * Enumerates result codes, each carrying a readable message. SdkRspCode.fromLtedRspCode translates
 * most of these into same-named SDK codes.
 */
package com.qualcomm.qmsglibrary.message.lted;

public enum LtedRspCode {
	Invalid("Invalid error code"),
	SUCCESS("Success"),
	UNKNOWN_APPLICATION("Application is unknown"),
	UNKNOWN_EXPRESSION("Specified expression is unknown"),
	UNABLE_TO_ALLOCATE("Expression can not be allocated"),
	INVALID_EXPRESSION_TYPE("Expression type is invalid"),
	INVALID_RX_POWER_THRESHOLD("Invalid received power threshold"),
	INVALID_TX_POWER("Invalid transmit power"),
	INVALID_TTL("Invalid TTL"),
	NAME_CONFLICT("Name conflict"),
	EXPRESSION_CONFLICT("Expression conflict"),
	INVALID_NUM_ENTRIES("Invalid Number of entries"),
	INTERNAL_ERROR("Internal error"),
	UNABLE_TO_PARSE_MSG("Unable to parse");

	private String message;
	private LtedRspCode(String message) {
		this.message = message;
	}

	/**
	 * Gives the message text, not the constant name, so callers that need the name must use
	 * name().
	 */
	public final String toString() {
		return message;
	}
}
