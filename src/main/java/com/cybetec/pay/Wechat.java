/*
 * Pay subclass that handles purchases through WeChat. init creates a WxRealize and stores it in
 * the static wxRealize field. buyOne uses that instance, so init must run before buyOne. buyOne
 * attaches the handler and order to it, asks the server for prepay data using the order's service
 * id and user name, and passes the returned msg to sendPayReq. Any other outcome ends in
 * handler.onPaymentFail.
 */
package com.cybetec.pay;

import android.content.Context;
import android.util.Log;

import com.cybetec.ee.logic.LogicOrder;
import com.cybetec.ee.models.Config;
import com.cybetec.handler.PaymentHandler;
import com.cybetec.handler.PaymentInitHandler;
import com.cybetec.module.Pay;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class Wechat extends Pay {

	private static final String Tag = "微信支付";
	public static WxRealize wxRealize;

	@Override
	public void init(Context context, Config config, PaymentInitHandler initHandler) {
		super.init(context, config, initHandler);
		wxRealize = new WxRealize();
		wxRealize.init(context, config.getAppid());
	}

	@Override public void buyOne(Context context, final LogicOrder order, final PaymentHandler handler) {
		super.buyOne(context, order, handler);
		wxRealize.handler = handler;
		wxRealize.order=order;
		// If the device check fails, it stops before any network request and reports that WeChat
		// is not installed.
		if (!wxRealize.isSupportWxPay()) {
			handler.onPaymentFail("支付失败：未安装微信");
			return;
		}

		String url = "https://203.0.113.10:8080/epay/WeiXinPay";
		RequestParams params = new RequestParams();
		params.put("method", "prepay");
		params.put("game", "dz");
		params.put("id", String.valueOf(order.getServiceid()));
		params.put("username", String.valueOf(order.getUname()));
		Log.e(Tag, "发支付请求参数：" + url + "?" + params);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				// A body that is not a JSON object is treated as null, so an HTML error page or an
				// empty reply fails the payment and is never parsed.
				JSONObject jsonObject = JSONObject.isValidObject(s) ? JSONObject.parseObject(s) : null;
				Log.e(Tag, "请求支付码获得：" + s);
				if (jsonObject == null) {
					handler.onPaymentFail("支付失败");
					return;
				}
				int status = jsonObject.getIntValue("status");
				String msg = jsonObject.getString("msg");
				// Only status 1 counts as success, and then msg carries the payment data for
				// sendPayReq. Any other status, including a missing one that reads as 0, passes
				// msg to the handler as the failure reason.
				if (status == 1) {
					wxRealize.sendPayReq(msg);
				} else {
					handler.onPaymentFail(msg);
				}
			}

			// Transport or HTTP errors give a generic failure text, and the server body is
			// ignored.
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				handler.onPaymentFail("支付失败");
			}
		});
	}
}
