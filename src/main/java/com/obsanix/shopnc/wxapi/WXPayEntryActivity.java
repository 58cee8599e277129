package com.obsanix.shopnc.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.util.WXPayUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens to answer a payment that WXPayUtil handed over. It shows how the
 * payment ended and closes with the dialog.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXPayUtil.APP_ID);
		// Opened without WeChat's answer there is nothing to show.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * errCode 0 is paid, -2 a payment the user left, anything else failed.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String outcome;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				outcome = "支付成功";
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				outcome = "支付已取消";
			} else {
				outcome = "支付失败";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.pay_result_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg, outcome));
			builder.setPositiveButton("确定", null);
			AlertDialog dialog = builder.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
	}
}
