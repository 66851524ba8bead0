/*
 * Pairs the publish key and subscribe key that ServiceMessageHandler builds from the code and hash
 * of a create-private-expression response; it is attached to that transaction as its result.
 */
package com.qualcomm.qdiscoverysdk.service;

import com.qualcomm.qdiscoverysdk.expression.PrivateExpPublishKey;
import com.qualcomm.qdiscoverysdk.expression.PrivateExpSubscribeKey;

public class PrivateExpPublishCodes {

	private PrivateExpPublishKey publishKey;
	private PrivateExpSubscribeKey subscribeKey;

	PrivateExpPublishCodes(PrivateExpPublishKey code, PrivateExpSubscribeKey hash) {
		this.publishKey = code;
		this.subscribeKey = hash;
	}
	
	public PrivateExpPublishKey getPublishKey () {
		return this.publishKey;
	}
	
	public PrivateExpSubscribeKey getSubscribeKey () {
		return this.subscribeKey;
	}
	
	public final String toString() {
	    return "PrivateExprPublishCodes [code=" + publishKey + ", hash=" + subscribeKey + "]";
    }
}
