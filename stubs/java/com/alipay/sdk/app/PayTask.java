// Stand-in for Alipay's mobile payment SDK (com.alipay.sdk.app.PayTask), which no registry serves.
// There is no Alipay app, account or cashier here, so a payment always ends unpaid: pay() answers
// status 6001 (the user left the cashier).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Hands the signed order string to the cashier and returns how the payment ended, in the SDK's
	 * form: resultStatus={..};memo={..};result={..}. "9000" is paid, "8000" waits for the bank,
	 * anything else is unpaid. Like the real call it blocks its caller, so call it off the main
	 * thread and hand the answer to the main thread yourself.
	 */
	public String pay(String orderInfo) {
		// Ignores orderInfo and opens no cashier; the SDK's pay sends the order and waits for the
		// user.
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
