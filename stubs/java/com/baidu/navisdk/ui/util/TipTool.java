// Stand-in for the Baidu Navigation SDK's TipTool (com.baidu.navisdk.ui.util): shows a short tip.
package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.widget.Toast;

public class TipTool {
	public static void onCreateToastDialog(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
