package com.albetia.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.imp.InstanceAdapterListener;
import com.albetia.utils.tools.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseScreensTest {

	/** A caller's data screen: a title, one line of content, and a count of loads. */
	public static class OrderScreen extends BaseDataActivity {
		int loads;

		@Override
		protected void initView() {
			titleBaseTextView.setText("我的订单");
			TextView content = new TextView(this);
			content.setText("订单 1001");
			addViewToContainer(content);
		}

		@Override
		protected void initValues() {
			onLoad();
		}

		@Override
		protected void initListeners() {
		}

		@Override
		protected void onLoad() {
			super.onLoad();
			loads++;
		}
	}

	/** A caller's photo screen with a name field: it keeps the path that comes back. */
	public static class AvatarScreen extends BaseImageActivity {
		String chosen;

		@Override
		protected void initView() {
			savePath = new File(getCacheDir(), "avatar.jpg").getPath();
			EditText name = new EditText(this);
			name.setId(7);
			addViewToContainer(name);
		}

		@Override
		protected void initValues() {
		}

		@Override
		protected void initListeners() {
		}

		@Override
		protected void onImageSelectFinish(String path) {
			chosen = path;
		}
	}

	private static View find(View root, Activity activity, String idName) {
		return root.findViewById(SystemUtils.getResourceID(activity, idName, "id"));
	}

	private static String text(View root, Activity activity, String idName) {
		return ((TextView) find(root, activity, idName)).getText().toString();
	}

	@Test
	public void titleBarShowsTitleAndBackFinishes() {
		OrderScreen screen = Robolectric.buildActivity(OrderScreen.class).setup().get();
		View decor = screen.getWindow().getDecorView();
		assertEquals("我的订单", text(decor, screen, "tv_base_top_title"));
		assertEquals("返回", text(decor, screen, "tv_base_top_back"));
		find(decor, screen, "tv_base_top_back").performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void loadingErrorRetryNoDataAndContent() {
		OrderScreen screen = Robolectric.buildActivity(OrderScreen.class).setup().get();
		View decor = screen.getWindow().getDecorView();
		assertEquals(View.VISIBLE, screen.loaddingView.getVisibility());
		assertEquals(View.GONE, screen.containerBaseLayout.getVisibility());
		assertTrue(find(decor, screen, "img_layout_loadding").getBackground() instanceof AnimationDrawable);

		screen.onFirstLoadDataFailed();
		assertEquals(View.GONE, screen.loaddingView.getVisibility());
		assertEquals("加载失败，点击重新加载", text(decor, screen, "tv_loadding_error_tip"));
		find(decor, screen, "ll_loadding_error").performClick();
		assertEquals(2, screen.loads);
		assertEquals(View.VISIBLE, screen.loaddingView.getVisibility());

		// No data is not an error: tapping no longer reloads.
		screen.onFirstLoadNoData();
		assertEquals(View.VISIBLE, screen.errorView.getVisibility());
		assertEquals("暂无数据", text(decor, screen, "tv_loadding_error_tip"));
		find(decor, screen, "ll_loadding_error").performClick();
		assertEquals(2, screen.loads);

		screen.onFirstLoadSuccess();
		assertEquals(View.GONE, screen.errorView.getVisibility());
		assertEquals(View.VISIBLE, screen.containerBaseLayout.getVisibility());
		assertEquals("订单 1001", ((TextView) screen.containerBaseLayout.getChildAt(0)).getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pagedListFillsAppendsAndShowsNoData() {
		final OrderScreen screen = Robolectric.buildActivity(OrderScreen.class).setup().get();
		ListView list = new ListView(screen);
		TextView footer = new TextView(screen);
		final List<String> shown = new ArrayList<String>();
		final BaseAdapter[] adapter = new BaseAdapter[1];
		// The caller keeps the first page's list and adapter, and passes them on later pages.
		InstanceAdapterListener make = items -> {
			shown.addAll((List<String>) items);
			return adapter[0] = new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, shown);
		};

		screen.onGetList(1, 2, 2, list, footer, Arrays.asList("机油", "滤芯"), shown, null, make);
		assertEquals(View.VISIBLE, screen.containerBaseLayout.getVisibility());
		assertEquals(1, list.getFooterViewsCount());
		screen.onGetList(2, 1, 2, list, footer, Arrays.asList("雨刷"), shown, adapter[0], make);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(3, list.getAdapter().getCount());

		screen.onGetList(1, 0, 2, list, footer, new ArrayList<String>(), shown, adapter[0], make);
		assertEquals("暂无数据", text(screen.errorView, screen, "tv_loadding_error_tip"));
	}

	@Test
	public void photoFromAlbumThenFromCameraWithCrop() throws Exception {
		AvatarScreen screen = Robolectric.buildActivity(AvatarScreen.class).setup().get();
		ShadowActivity shadow = shadowOf(screen);

		screen.showSelectPhotoDialog(false);
		assertTrue(screen.photoDialog.isShowing());
		find(screen.photoDialog.getWindow().getDecorView(), screen, "tv_dialog_album").performClick();
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File picture = File.createTempFile("album", ".jpg");
		shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(picture.getPath(), screen.chosen);

		screen.showSelectPhotoWindow(true);
		find(screen.popupWindow.getContentView(), screen, "tv_window_camera").performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(Uri.fromFile(new File(screen.savePath)), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		screen.chosen = null;
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(320, crop.intent.getIntExtra("outputY", 0));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals(screen.savePath, screen.chosen);
	}

	@Test
	public void recreatedPhotoScreenKeepsTypedText() {
		ActivityController<AvatarScreen> controller = Robolectric.buildActivity(AvatarScreen.class).setup();
		((EditText) controller.get().findViewById(7)).setText("张三");
		controller.recreate();
		assertEquals("张三", ((EditText) controller.get().findViewById(7)).getText().toString());
	}
}
