// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): a payment request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Lacks the SDK's partnerId, prepayId and sign fields.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String extData;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
