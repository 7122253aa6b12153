// Stand-in for the WeChat SDK's IWXAPI (the calls the app and WxRealize make).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	/** Registers the app id with WeChat; false when WeChat is absent. */
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Whether the installed WeChat supports the API version this app uses. */
	boolean isWXAppSupportAPI();

	/** Sends a request to WeChat; false when it could not be sent. */
	boolean sendReq(PayReq req);
}
