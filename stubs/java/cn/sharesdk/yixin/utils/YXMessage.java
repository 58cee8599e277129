// Stand-in for ShareSDK's Yixin YXMessage (cn.sharesdk.yixin.utils): a message from the Yixin app.
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
