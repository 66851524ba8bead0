/*
 * Declares one handle overload for each concrete request type, each taking the request and a
 * caller string. Since the overloads differ only in parameter type, Java picks one by the
 * argument's compile-time type. There is no overload for SdkReqMsg itself, so a call must pass a
 * reference of the concrete request type. SdkReqMsg declares handle(SdkReqMsgHandler, String),
 * which lets the handler be reached from a request whose concrete type is not known at the call
 * site.
 */
package com.qualcomm.qmsglibrary.message.sdk;

import com.qualcomm.qmsglibrary.message.sdk.request.SdkCreatePrivateExprReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkInitReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkManagedExpSubscribeReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPrivateExpSubscribeReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkPubSubCancelReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkTerminateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpPublishReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpPublishUpdateReq;
import com.qualcomm.qmsglibrary.message.sdk.request.SdkUnmanagedExpSubscribeReq;

public interface SdkReqMsgHandler {
	/**
	 * Initialisation and termination requests; the caller string passed in is the one given to
	 * SdkReqMsg.handle.
	 */
	public void handle(SdkInitReq msg, String caller);
	public void handle(SdkTerminateReq msg, String caller);
	public void handle(SdkPubSubCancelReq msg, String caller);
	public void handle(SdkCreatePrivateExprReq msg, String caller);
	/**
	 * The subscribe, publish and publish-update requests each come in managed, unmanaged and
	 * private variants, matching the string-based and byte-based expression-code classes.
	 */
	public void handle(SdkManagedExpSubscribeReq msg, String caller);
	public void handle(SdkUnmanagedExpSubscribeReq msg, String caller);
	public void handle(SdkPrivateExpSubscribeReq msg, String caller);
	public void handle(SdkManagedExpPublishReq msg, String caller);
	public void handle(SdkUnmanagedExpPublishReq msg, String caller);
	public void handle(SdkPrivateExpPublishReq msg, String caller);
	public void handle(SdkManagedExpPublishUpdateReq msg, String caller);
	public void handle(SdkUnmanagedExpPublishUpdateReq msg, String caller);
	public void handle(SdkPrivateExpPublishUpdateReq msg, String caller);
}
