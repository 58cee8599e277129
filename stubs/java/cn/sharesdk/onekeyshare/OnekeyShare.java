// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the share panel. There are no
// share platforms here: show() only tells the user, in a Toast, the title being shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
	private String title;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Ignored, as are all the setters but setTitle; the SDK's panel shares what they set.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
	}
}
