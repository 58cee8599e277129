// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), the app's link to
// WeChat. There is no WeChat here, so a payment always ends unpaid: sendReq(PayReq) answers, later
// and on the main thread, the way WeChat does: it starts the app's <package>.wxapi.
// WXPayEntryActivity (when the app declares one; otherwise no answer comes) whose
// handleIntent(getIntent(), handler) hands a PayResp to handler.onResp. Its errCode is
// ERR_USER_CANCEL (-2) unless a test's own call to setPayErrCode sets another (ERR_OK, 0, is paid).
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

	/** How the next payments end; unpaid (cancelled) unless a test sets another code. */
	private static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context.getApplicationContext());
	}

	/** For tests only: the errCode that payments answer from now on (0, ERR_OK, reports paid). */
	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	private static final String COMMAND = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String ERR_STR = "_wxapi_baseresp_errstr";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";
	private static final String PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final String EXT_DATA = "_wxapi_payresp_extdata";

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
			if (!(req instanceof PayReq)) {
				return false;
			}
			final PayReq pay = (PayReq) req;
			final int errCode = payErrCode;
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
					intent.putExtra(ERR_CODE, errCode);
					intent.putExtra(ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? null : "支付未完成");
					intent.putExtra(TRANSACTION, pay.transaction);
					intent.putExtra(PREPAY_ID, pay.prepayId);
					intent.putExtra(EXT_DATA, pay.extData);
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
			resp.errStr = intent.getStringExtra(ERR_STR);
			resp.transaction = intent.getStringExtra(TRANSACTION);
			resp.prepayId = intent.getStringExtra(PREPAY_ID);
			resp.extData = intent.getStringExtra(EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
