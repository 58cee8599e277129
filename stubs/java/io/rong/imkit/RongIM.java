// Stand-in for RongCloud IMKit's RongIM (io.rong.imkit), the chat service. There is no chat
// server here: connect() accepts any token and reports success later, on the main thread; no
// message ever arrives; startConversation opens the app's own conversation screen when the app
// declares one for IMKit's conversation address (rong://<package>/conversation/<type>?targetId=
// &title=), and otherwise does nothing. getInstance() is null until init(Context).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {

	private static RongIM instance;
	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

	private RongIM() {
	}

	public static void init(Context context) {
		RongContext.init(context);
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/**
	 * Signs in with the token. With no chat server to ask, the token is taken as it is and also
	 * stands for the user id that onSuccess reports.
	 */
	public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(token);
				}
			}
		});
		return RongIMClient.getInstance();
	}

	public void startConversation(Context context, Conversation.ConversationType type,
			String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			return;
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
