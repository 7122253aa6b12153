// Stand-in for the cybetec payment SDK's Pay: the base of a payment channel. It charges nothing itself (the channel
// subclass, e.g. Wechat, reports the outcome).
package com.cybetec.module;

import android.content.Context;

import com.cybetec.ee.logic.LogicOrder;
import com.cybetec.ee.models.Config;
import com.cybetec.handler.PaymentHandler;
import com.cybetec.handler.PaymentInitHandler;

public class Pay {

	public void init(Context context, Config config, PaymentInitHandler initHandler) {
	}

	public void buyOne(Context context, LogicOrder order, PaymentHandler handler) {
	}
}
