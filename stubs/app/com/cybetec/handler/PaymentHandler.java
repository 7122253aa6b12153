// Stand-in for the cybetec payment SDK's PaymentHandler: how a purchase ends.
package com.cybetec.handler;

public interface PaymentHandler {

	/** The purchase was paid; msg describes it. */
	void onPaymentSuccess(String msg);

	/** The purchase was not paid; msg says why. */
	void onPaymentFail(String msg);
}
