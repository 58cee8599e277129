/*
 * The constructor creates the WeChat API object and registers APP_ID with it, so an instance is
 * ready to send as soon as it is built. Callers then fill the trade number, body, amount in fen
 * and order kind, and call pay(). pay() assembles a PayReq from those fields plus a fresh nonce
 * and a timestamp in seconds, then sends it. Only a refused send is reported here, as a toast.
 */
package com.obsanix.shopnc.util;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Pays one order (its pay_sn as out_trade_no) through WeChat: builds the payment request and
 * hands it to WeChat. WeChat answers later by opening wxapi.WXPayEntryActivity, which shows how
 * the payment ended.
 */
public class WXPayUtil {
	/** The app id registered with WeChat (a placeholder, as in VerifyPaymentActivity). */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private Context context;
	private IWXAPI msgApi;
	private String body;
	private String out_trade_no;
	private String total_fee;
	private String virtual;

	public WXPayUtil(Context context) {
		this.context = context;
		msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(APP_ID);
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	/** The amount in fen, for example "2550" for 25.50 yuan. */
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	/** "0" for goods orders, "1" for service (virtual) orders. */
	public void setVirtual(String virtual) {
		this.virtual = virtual;
	}

	/**
	 * Hands the payment to WeChat. The trade number travels as the request's transaction and
	 * comes back with the answer; extData carries the goods, the amount and the order kind.
	 */
	public void pay() {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.transaction = out_trade_no;
		// A UUID string without its four dashes gives 32 hex characters, new for every request.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Milliseconds are divided down to whole seconds: 1700000000123 becomes "1700000000".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = "body=" + body + "&total_fee=" + total_fee + "&virtual=" + virtual;
		// false means the request did not get through to WeChat. true says nothing yet about the
		// payment, whose result arrives later in WXPayEntryActivity.
		if (!msgApi.sendReq(req)) {
			Toast.makeText(context, "微信支付请求失败", Toast.LENGTH_SHORT).show();
		}
	}
}
