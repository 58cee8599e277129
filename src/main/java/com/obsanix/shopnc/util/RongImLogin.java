/*
 * Logs a user into Rong IM. getRongToken posts the identity to the token endpoint on a new thread.
 * RongLogin then runs on that thread, and only in the app's main process: it registers a handler
 * that turns each incoming message into a system notification, then connects with the token. An
 * incorrect-token callback fetches a new token and repeats the process. RongyunGuest picks the
 * identity from the "user" preferences, or makes a guest name when no "key" is stored.
 */
package com.obsanix.shopnc.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification.Builder (API 11) makes the notification with getNotification(), which API 11 to 15
 * have too (build() needs API 16). Devices below API 11 take the older constructor path instead.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
public class RongImLogin {
	/**
	 * The identity values are fixed at construction and sent on every token request.
	 */
	private Context mContxt;
	private String username,name,icon;


    public RongImLogin(Context mContxt, String username,String name,String icon) {
	this.mContxt = mContxt;
	this.username=username;
	this.name=name;
	this.icon=icon;
    }
	public void getRongToken() {
		// The network call runs off the calling thread, so the caller returns before the token
		// arrives.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 HashMap<String, String> RongMap = new HashMap<>();
				 RongMap.put("username", username);
				 RongMap.put("name", username);
				 RongMap.put("icon", icon);
				 try {
				    HttpUtils httputils = new HttpUtils(mContxt);
				    JSONObject Rongobject = httputils.lianJie(
					    Constant.rongyun_token, RongMap);
				    // The response is expected to hold the token at datas.token. A missing key
				    // raises JSONException, which is logged together with the endpoint.
				    RongLogin(Rongobject.getJSONObject("datas").getString("token"));
				} catch (ClientProtocolException e) {
					Log.e("aa1", Constant.rongyun_token);
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("aa2", Constant.rongyun_token);
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e("aa3", Constant.rongyun_token);
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	/**
	 * The app's package name equals the current process name only in the main process. Other
	 * processes skip both listener registration and connect.
	 */
	private void RongLogin(String token) {
		//只在主进程中注册消息监听并连接
		if (mContxt
				.getApplicationInfo().packageName
				.equals(Application.getCurProcessName(mContxt
						.getApplicationContext()))){
				    RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
					@Override
					public boolean onReceived(Message msg, int count) {
					    Intent intent = new Intent();
					    intent.setAction("android.intent.action.VIEW");
					    Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName())
					    	.buildUpon()
					    	.appendPath("conversationlist")
					    	.build();
					    intent.setData(uri);
					    PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(),
					    		0,
					    		intent,
					    		PendingIntent.FLAG_UPDATE_CURRENT);
					    // The notification text is the message text for text messages, "[图片]" for
					    // images, and empty for any other type.
					    String content="";
					    MessageContent messageContent = msg.getContent();
					    if (messageContent instanceof TextMessage) {
						  TextMessage textMessage = (TextMessage) messageContent;
						  content = textMessage.getContent();
						  String extra = textMessage.getExtra();
					    } else if (messageContent instanceof ImageMessage) {
						// 判斷消息類型為圖片消息的處理邏輯，各種消息可以處理。
						    ImageMessage imageMessage = (ImageMessage) messageContent;
						    String base64 = imageMessage.getBase64();
						    String extra = imageMessage.getExtra();
						    content="[图片]";
						} else {
						      Log.e("融云--- ", "onReceived-其他消息，自己来判断处理");
						} 
					    Notification notification = null;
					    // Below API 11 the notification is built with the old constructor and
					    // setLatestEventInfo.
					    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						   notification = new Notification(RongContext.getInstance().getApplicationInfo().icon,
							new StringBuilder().append(msg.getSenderUserId()).append(":").append(content).toString(),
							System.currentTimeMillis());
					       notification.setLatestEventInfo(RongContext.getInstance(),
								       msg.getSenderUserId(),
								       content,
								       pendingIntent);
					       notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击自动消除
					       notification.defaults = Notification.DEFAULT_SOUND; // 声音提示
					    } else {
					       notification = new Notification.Builder(RongContext.getInstance())
					    	.setLargeIcon(getAppIcon())
					    	.setSmallIcon(R.drawable.ic_launcher)
					    	.setTicker(new StringBuilder().append(msg.getSenderUserId()) .append(":")
									            .append(content)
						                             .toString())
					    	.setContentTitle(msg.getSenderUserId())
					    	.setContentText(content)
					    	.setContentIntent(pendingIntent)
					    	.setAutoCancel(true)
					    	.setDefaults(Notification.DEFAULT_ALL).getNotification();
					    }
					    
					    NotificationManager nManager = (NotificationManager) RongContext.getInstance()
					    		.getSystemService(Context.NOTIFICATION_SERVICE);
					    // Every message reuses notification id 0, so a new message replaces the
					    // previous notification.
					    nManager.notify(0, notification);
					    return true;
					}
				    });
	    // Connecting runs on the same worker thread that fetched the token.
	    RongIM.connect(token, new RongIMClient.ConnectCallback() {

		@Override
		public void onTokenIncorrect() {
			// Fetches a fresh token, which leads back into RongLogin and another connect attempt.
			getRongToken();
			Log.d("融云登录", "--onTokenIncorrect");
		}

		@Override
		public void onSuccess(String userid) {
			Log.d("融云登录", "--onSuccess" + userid);
			Toast.makeText(mContxt, "客服系统登录", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {

			Log.d("融云登录", "--onError" + errorCode);

		}
	    });
		}
	}
	/**
	 * Relies on the app icon loading as a BitmapDrawable; otherwise the cast throws.
	 */
	private Bitmap getAppIcon() {
	    BitmapDrawable bmpDraw = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
	    return bmpDraw.getBitmap();
	}
	/**
	 * An empty "key" preference means no logged-in user. The guest name uses the last 6 digits of
	 * the current milliseconds, so 1700000123456 gives "游客-123456", and that name also serves as
	 * the username and icon.
	 */
	public static void  RongyunGuest(Context cc){
		        SharedPreferences spce = cc.getSharedPreferences("user",
					Context.MODE_PRIVATE);
			    if (spce.getString("key", "").equals("")) {
			    	//未登录时以时间戳后6位生成游客名
			    	String aaa = Long.toString(System.currentTimeMillis());
			    	String name="游客-" + aaa.substring(aaa.length() - 6);
			    	String username=name;
			    	String icon=name;
			    	RongImLogin r= new RongImLogin(cc, username, name, icon);
			    	r.getRongToken();
			    	
			        }
			    	
				else {
					// A logged-in user's stored values are used, and each missing one defaults to
					// "".
					String username = spce.getString("username", "");
					String name = spce.getString("name", "");
					String icon = spce.getString("icon", "");
				    RongImLogin r= new RongImLogin(cc, username, name, icon);
				    r.getRongToken();
				}
	}
	public static void RongLogout() {
		 RongIMClient.getInstance().logout();
	}
}
