/*
 * Callers fill the pay_sn, goods name, details, price in yuan and order kind through the setters,
 * then call check() once. check() turns those fields into Alipay's quoted key="value" string on
 * the calling thread, a worker thread runs the blocking PayTask, and the raw answer travels as
 * message 1 to mHandler on the main looper. There getResultStatus pulls out the status code and
 * one dialog names the outcome. A setter left unset puts the text "null" into the order string,
 * because StringBuilder appends a null String that way.
 */
package com.obsanix.shopnc.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.obsanix.shopnc.R;

/**
 * Pays one order (its pay_sn) through Alipay: builds the order for Alipay's cashier, hands it to
 * the SDK and shows how the payment ended. The callers do nothing after check(), so the outcome
 * dialog is the only answer the user gets.
 */
@SuppressLint("HandlerLeak")
public class AlipayPayUtil {
	/** The shop's Alipay partner and seller accounts (placeholders, as the WeChat app id is). */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Context context;
	private Activity activity;
	private String goods_details;
	private String goods_name;
	private String goods_price;
	private String pay_sn;
	private String virtual;

	public AlipayPayUtil(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void setGoods_details(String goods_details) {
		this.goods_details = goods_details;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	/** The amount in yuan, for example "25.5". */
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	/** "0" for goods orders, "1" for service (virtual) orders; sent back with Alipay's notice. */
	public void setVirtual(String virtual) {
		this.virtual = virtual;
	}

	/**
	 * Starts the payment. PayTask.pay blocks until the cashier closes, so it runs on a worker
	 * thread and its answer comes back through mHandler.
	 */
	public void check() {
		// Built before the thread starts, so setter calls made after check() returns cannot change
		// an order already handed to the SDK.
		final String orderInfo = getOrderInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo);
				// The result string rides in msg.obj. handleMessage never reads msg.what, so every
				// message sent to mHandler is parsed as an Alipay answer.
				Message msg = mHandler.obtainMessage(1, result);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The order in Alipay's key="value" form: the pay_sn is the trade number, the goods name the
	 * subject, and the amount is in yuan.
	 */
	private String getOrderInfo() {
		StringBuilder sb = new StringBuilder();
		// Pairs are joined by & in this fixed order, and each value is wrapped in double quotes,
		// for example out_trade_no="<pay_sn>".
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(pay_sn).append("\"");
		sb.append("&subject=\"").append(goods_name).append("\"");
		sb.append("&body=\"").append(goods_details).append("\"");
		// No conversion happens here, unlike WXPayUtil, whose total_fee is in fen.
		sb.append("&total_fee=\"").append(goods_price).append("\"");
		sb.append("&extra_common_param=\"").append(virtual).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}

	/**
	 * Alipay's answer reads resultStatus={..};memo={..};result={..}. 9000 is paid, 8000 waits for
	 * the bank's confirmation, 6001 is a payment the user left, anything else failed.
	 */
	private static String getResultStatus(String result) {
		String start = "resultStatus={";
		// With no status marker the result is "", which matches none of the codes, so the handler
		// reports a failure.
		int i = result.indexOf(start);
		if (i < 0) {
			return "";
		}
		// Example: for "resultStatus={9000};memo={};result={...}" the marker is at 0, i becomes
		// 14, the next "}" is at 18, and substring(14, 18) gives "9000".
		i += start.length();
		return result.substring(i, result.indexOf("}", i));
	}

	/**
	 * Tied to the main looper, so handleMessage runs on the UI thread, which building the dialog
	 * needs, even though the message is sent from the worker thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			String resultStatus = getResultStatus((String) msg.obj);
			String outcome;
			if ("9000".equals(resultStatus)) {
				outcome = "支付成功";
			} else if ("8000".equals(resultStatus)) {
				outcome = "支付结果确认中";
			} else if ("6001".equals(resultStatus)) {
				outcome = "支付已取消";
			} else {
				outcome = "支付失败";
			}
			// The dialog is built on the activity. context only formats the message, with the
			// outcome text as its one argument.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.pay_result_tip);
			builder.setMessage(context.getString(R.string.pay_result_callback_msg, outcome));
			// The button has no listener, so it only closes the dialog.
			builder.setPositiveButton("确定", null);
			builder.show();
		}
	};
}
