/*
 * Entry activity for Yixin callbacks through ShareSDK's YixinHandlerActivity; incoming messages
 * are ignored.
 */
package com.obsanix.shopnc.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity{

    @Override
    public void onReceiveMessageFromYX(YXMessage message) {

    }
    
}
