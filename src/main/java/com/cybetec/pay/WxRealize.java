package com.cybetec.pay;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cybetec.ee.logic.LogicOrder;
import com.cybetec.handler.PaymentHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's WeChat pay wrapper: holds the IWXAPI, says whether WeChat can pay, and turns the
 * server's prepay answer into a pay request for WeChat. Failures go to handler.onPaymentFail.
 */
public class WxRealize {

	private static final String Tag = "微信支付";

	/** Receives the outcome of the current purchase (set by Wechat.buyOne). */
	public PaymentHandler handler;
	/** The order being paid (set by Wechat.buyOne). */
	public LogicOrder order;

	private IWXAPI api;
	private String appId;

	public void init(Context context, String appId) {
		this.appId = appId;
		api = WXAPIFactory.createWXAPI(context, appId);
		if (appId != null) {
			api.registerApp(appId);
		}
	}

	/** True when WeChat is installed and its version can pay. */
	public boolean isSupportWxPay() {
		return api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * Sends a pay request to WeChat.
	 *
	 * @param prepay the server's prepay data, a JSON object with appid, partnerid, prepayid,
	 *               package, noncestr, timestamp and sign
	 */
	public void sendPayReq(String prepay) {
		if (!isSupportWxPay()) {
			fail("支付失败：未安装微信");
			return;
		}
		PayReq req = new PayReq();
		try {
			JSONObject json = JSONObject.parseObject(prepay);
			req.appId = json.containsKey("appid") ? json.getString("appid") : appId;
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.getString("package");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");
		} catch (Exception e) {
			Log.e(Tag, "支付参数无法解析：" + prepay);
			fail("支付失败：支付参数错误");
			return;
		}
		if (!req.checkArgs()) {
			fail("支付失败：支付参数错误");
			return;
		}
		Log.e(Tag, "发起微信支付：" + order);
		if (!api.sendReq(req)) {
			fail("支付失败");
		}
	}

	private void fail(String msg) {
		if (handler != null) {
			handler.onPaymentFail(msg);
		}
	}
}
