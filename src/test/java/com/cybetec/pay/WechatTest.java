package com.cybetec.pay;

import static org.junit.Assert.assertEquals;

import com.cybetec.ee.logic.LogicOrder;
import com.cybetec.ee.models.Config;
import com.cybetec.handler.PaymentHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

	@Test
	public void buyingWithoutWechatEndsUnpaid() {
		final StringBuilder result = new StringBuilder();
		Wechat wechat = new Wechat();
		wechat.init(RuntimeEnvironment.getApplication(), new Config("app"), null);
		wechat.buyOne(RuntimeEnvironment.getApplication(), new LogicOrder(1, "guest", "chips", 6), new PaymentHandler() {
			@Override
			public void onPaymentSuccess(String msg) {
				result.append("paid");
			}

			@Override
			public void onPaymentFail(String msg) {
				result.append("unpaid: ").append(msg);
			}
		});
		assertEquals("unpaid: 支付失败：未安装微信", result.toString());
	}
}
