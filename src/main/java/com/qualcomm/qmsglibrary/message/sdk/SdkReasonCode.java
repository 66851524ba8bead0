/*
 * Lists the reason codes SDK messages can carry; unlike the response enums, the constants have no
 * attached text.
 */
package com.qualcomm.qmsglibrary.message.sdk;

public enum SdkReasonCode {
	INVALID,
	USER_REQUEST,
	TTL_EXPIRED,
	ENS_FAILED,
	ENS_SESSION_EXPIRED,        /* Session expired */
	UNKNOWN_APPLICATION,
	UNKNOWN_EXPRESSION,
	UNABLE_TO_ALLOCATE,
	INVALID_EXPRESSION_TYPE,
	INVALID_RX_POWER_THRESHOLD,
	INVALID_TX_POWER,
	INVALID_TTL,
	NAME_CONFLICT,
	INTERNAL_ERROR
}
