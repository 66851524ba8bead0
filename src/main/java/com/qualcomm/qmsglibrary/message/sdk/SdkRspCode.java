/*
 * Enumerates SDK result codes, each with a description that toString returns. Besides the codes
 * shared with LtedRspCode, this enum adds its own, such as the ENS failures, invalid app name and
 * timeout. fromLtedRspCode translates the other enum's results into these.
 */
package com.qualcomm.qmsglibrary.message.sdk;

import com.qualcomm.qmsglibrary.message.lted.LtedRspCode;

public enum SdkRspCode {
	Invalid("Invalid error code"),
	SUCCESS("Success"),
	UNKNOWN_APPLICATION("Application is unknow"),
	UNKNOWN_EXPRESSION("Specified expression is unknown"),
	UNABLE_TO_ALLOCATE("Expression can not be allocated"),
	INVALID_EXPRESSION_TYPE("Expression type is invalid"),
	INVALID_RX_POWER_THRESHOLD("Invalid received power threshold"),
	INVALID_TX_POWER("Invalid transmit power"),
	INVALID_TTL("Invalid TTL"),
	NAME_CONFLICT("Name conflict"),
	EXPRESSION_CONFLICT("Expression conflict"),
	UNABLE_TO_PARSE_MSG("Unable to parse"),
    ENS_NOT_SET("ENS address is not specified"),
    ENS_ERROR("Failed to map public managed expression from string to binary"),
    ENS_CONNECTION_ERROR("Failed to reach ENS server"),
    ENS_PROTOCOL_ERROR("Failed to parse required JSON tag"),
	INTERNAL_ERROR("Discovery service internal error"),
	INVALID_APP_NAME("Application name is invalid"),
	TIMEOUT("Operation timedout");

	private String description;
	private SdkRspCode(String description){
		this.description = description;
	}

	/**
	 * Returns the description, not the constant name; use name() to get the identifier.
	 */
	public final String toString() {
		return description;
	}

	/**
	 * The result starts as Invalid, and each listed case picks the same-named constant, e.g.
	 * NAME_CONFLICT maps to NAME_CONFLICT, whose toString gives "Name conflict".
	 * INVALID_NUM_ENTRIES and INTERNAL_ERROR have no case, so they return Invalid. Constants found
	 * only here, such as ENS_ERROR or TIMEOUT, are never returned. A null argument throws
	 * NullPointerException from the switch.
	 */
	public static SdkRspCode fromLtedRspCode(LtedRspCode ltedRspCode) {
		SdkRspCode sdkRspCode = SdkRspCode.Invalid;

		switch (ltedRspCode) {
		case EXPRESSION_CONFLICT:
			sdkRspCode = SdkRspCode.EXPRESSION_CONFLICT;
			break;
		case INVALID_EXPRESSION_TYPE:
			sdkRspCode = SdkRspCode.INVALID_EXPRESSION_TYPE;
			break;
		case INVALID_RX_POWER_THRESHOLD:
			sdkRspCode = SdkRspCode.INVALID_RX_POWER_THRESHOLD;
			break;
		case INVALID_TTL:
			sdkRspCode = SdkRspCode.INVALID_TTL;
			break;
		case INVALID_TX_POWER:
			sdkRspCode = SdkRspCode.INVALID_TX_POWER;
			break;
		case Invalid:
			sdkRspCode = SdkRspCode.Invalid;
			break;
		case NAME_CONFLICT:
			sdkRspCode = SdkRspCode.NAME_CONFLICT;
			break;
		case SUCCESS:
			sdkRspCode = SdkRspCode.SUCCESS;
			break;
		case UNABLE_TO_ALLOCATE:
			sdkRspCode = SdkRspCode.UNABLE_TO_ALLOCATE;
			break;
		case UNABLE_TO_PARSE_MSG:
			sdkRspCode = SdkRspCode.UNABLE_TO_PARSE_MSG;
			break;
		case UNKNOWN_APPLICATION:
			sdkRspCode = SdkRspCode.UNKNOWN_APPLICATION;
			break;
		case UNKNOWN_EXPRESSION:
			sdkRspCode = SdkRspCode.UNKNOWN_EXPRESSION;
			break;
		}

		return sdkRspCode;
	}
}
