/*
 * Translates an SDK response code into the FailureReason reported to listeners, mostly one to one.
 */
package com.qualcomm.qdiscoverysdk.service;

import com.qualcomm.qdiscoverysdk.api.FailureReason;
import com.qualcomm.qmsglibrary.message.sdk.SdkRspCode;

class Utils {

	static FailureReason toFailureReason(SdkRspCode code) {
		// INTERNAL_ERROR is the fallback for Invalid and for any code without its own case; code
		// must be non-null, since a switch on a null enum throws NullPointerException.
		FailureReason failReason = FailureReason.INTERNAL_ERROR;

		switch (code) {
		case EXPRESSION_CONFLICT:
			failReason = FailureReason.EXPRESSION_CONFLICT;
			break;

		case INTERNAL_ERROR:
			failReason = FailureReason.INTERNAL_ERROR;
			break;

		case Invalid:
			failReason = FailureReason.INTERNAL_ERROR;
			break;

		case NAME_CONFLICT:
			failReason = FailureReason.NAME_CONFLICT;
			break;

		case TIMEOUT:
			failReason = FailureReason.TIMEOUT;
			break;

		case UNKNOWN_APPLICATION:
			failReason = FailureReason.UNKNOWN_APP;
			break;

		case ENS_ERROR:
			failReason = FailureReason.ENS_ERROR;
			break;

		// ENS_NOT_SET has no FailureReason of its own and is reported as ENS_ERROR.
		case ENS_NOT_SET:
			failReason = FailureReason.ENS_ERROR;
			break;

		case INVALID_TTL:
			failReason = FailureReason.INVALID_TTL;
			break;

		case UNABLE_TO_ALLOCATE:
			failReason = FailureReason.UNABLE_TO_ALLOCATE;
			break;

		case UNKNOWN_EXPRESSION:
			failReason = FailureReason.UNKNOWN_EXPRESSION;
			break;

		case ENS_CONNECTION_ERROR:
			failReason = FailureReason.ENS_CONNECTION_ERROR;
			break;

		case ENS_PROTOCOL_ERROR:
			failReason = FailureReason.ENS_PROTOCOL_ERROR;
			break;

		default:
			break;
		}
		return failReason;
	}

}
