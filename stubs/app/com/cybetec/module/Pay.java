// Stand-in for the cybetec payment SDK's Pay: the base of a payment channel. It keeps its set-up and the
// orders it was given; it charges nothing itself (the channel subclass, e.g. Wechat, reports the outcome).
package com.cybetec.module;

import android.content.Context;

import com.cybetec.ee.logic.LogicOrder;
import com.cybetec.ee.models.Config;
import com.cybetec.handler.PaymentHandler;
import com.cybetec.handler.PaymentInitHandler;

import java.util.ArrayList;
import java.util.List;

public class Pay {

	protected Context context;
	protected Config config;
	protected PaymentInitHandler initHandler;
	/** Every order handed to buyOne, oldest first. */
	protected final List<LogicOrder> orders = new ArrayList<LogicOrder>();

	public void init(Context context, Config config, PaymentInitHandler initHandler) {
		this.context = context;
		this.config = config;
		this.initHandler = initHandler;
	}

	public void buyOne(Context context, LogicOrder order, PaymentHandler handler) {
		orders.add(order);
	}
}
