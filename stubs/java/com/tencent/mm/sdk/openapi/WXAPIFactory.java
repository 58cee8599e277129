// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), the app's link to
// WeChat. There is no WeChat here, so a payment always ends unpaid: sendReq(PayReq) answers, later
// and on the main thread, the way WeChat does: it starts the app's <package>.wxapi.
// WXPayEntryActivity (when the app declares one; otherwise no answer comes) whose
// handleIntent(getIntent(), handler) hands a PayResp to handler.onResp. Its errCode is always
// ERR_USER_CANCEL (-2).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context.getApplicationContext());
	}

	private static final String COMMAND = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Anything but a payment is refused with false, where the SDK would pass it on to
			// WeChat.
			if (!(req instanceof PayReq)) {
				return false;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
						return;
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
					intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
