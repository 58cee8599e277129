// Stand-in for Alipay's mobile payment SDK (com.alipay.sdk.app.PayTask), which no registry serves.
// There is no Alipay app, account or cashier here, so a payment always ends unpaid: pay() answers
// status 6001 (the user left the cashier). Only a test's own call to setResultStatus may make it
// answer another status, such as "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The status the next payments end with; unpaid unless a test sets another. */
	private static volatile String resultStatus = "6001";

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
		String status = resultStatus;
		if ("9000".equals(status)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={" + status + "};memo={用户中途取消};result={}";
	}

	/** For tests only: the status that pay() answers from now on ("9000" reports paid). */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}
}
