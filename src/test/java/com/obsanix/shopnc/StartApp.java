/*
 * Plays the launcher and the system for a run of the app: it resolves the launcher activity, then
 * loops over activities the app starts, bringing each to resumed with Robolectric, letting work
 * settle and running any services queued meanwhile. After that, report prints the screen's drawn
 * text, a showing dialog and any new toast, then gives the window status-bar insets and saves it
 * as a PNG. The next intent popped from the application's queue decides the next screen, and a
 * screen is torn down only if it is finishing.
 */
package com.obsanix.shopnc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): mvn -B test -Dtest=StartApp
 *
 * Plays the phone's part: the replacement server runs (ShopTestBase's runner sets shop.host), the
 * phone stands in a seeded city (shop.location), the launcher starts the manifest's MAIN/LAUNCHER
 * activity, and every activity that the app starts is created in turn and every service it starts
 * is run. Each screen's visible text is printed once the app's work has settled, and a PNG of it
 * is written to target/start/ (system property start.out to change the folder); the screen is a
 * 360x640 dp phone at xhdpi. Its name keeps it out of a plain "mvn test".
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ShopTestBase {

	@Test
	public void start() throws Exception {
		// The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream in
		// report throws.
		File outDir = new File(System.getProperty("start.out", "target/start"));
		outDir.mkdirs();
		System.out.println("shop server at " + System.getProperty("shop.host") + ", phone at "
				+ System.getProperty("shop.location"));

		Intent next = launcherIntent();
		int screen = 0;
		// The cap of 10 screens ends the run even if the app keeps starting activities.
		while (next != null && screen < 10) {
			screen++;
			// The class comes from the intent's explicit component, so every followed intent must
			// name one.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, post-create, resume and visible in
			// one call.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
			Activity activity = controller.get();
			settle();
			runStartedServices();
			report(screen, activity, outDir);
			// One intent is popped per screen; any others stay queued and are taken on later
			// passes.
			next = nextStartedActivity();
			// Activities that are not finishing are left as they are, as if still on the back
			// stack.
			if (activity.isFinishing()) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** The MAIN/LAUNCHER intent of the manifest, as a launcher resolves it. */
	private static Intent launcherIntent() {
		// setPackage limits the query to this app's own manifest.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new AssertionError("the manifest has no MAIN/LAUNCHER activity");
		}
		// With several launcher activities, the first the package manager returns is used.
		ResolveInfo ri = found.get(0);
		return main.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** Runs each service that the app started (create, then the start command). */
	private static void runStartedServices() throws Exception {
		Intent s;
		// Drains the queue, so a service that starts another during create is run in the same
		// call.
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
			// Flags 0 and start id 1, the values a service's first start receives in
			// onStartCommand.
			Robolectric.buildService(cls, s).create().startCommand(0, 1);
			System.out.println("service started: " + cls.getName());
		}
	}

	/**
	 * Number of toasts already printed; being static it lasts across screens, so each report
	 * prints only a toast shown since the previous one.
	 */
	private static int toasts;

	/** The text of the TextViews under root that show on the screen (some of their area drawn). */
	private static List<String> onScreen(View root) {
		List<String> out = new ArrayList<String>();
		if (root.getVisibility() != View.VISIBLE) {
			return out;
		}
		// getGlobalVisibleRect is false when none of the view lies inside the window, as for a
		// list row scrolled out or a view of zero size.
		if (root instanceof TextView && root.getGlobalVisibleRect(new Rect())) {
			String s = ((TextView) root).getText().toString().trim();
			if (s.length() > 0) {
				out.add(s);
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(onScreen(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	/**
	 * The phone's status bar: the host reports its height as the top system window inset, as a
	 * phone does, so that a window drawn under a translucent status bar lays its content out below it.
	 */
	private static void giveStatusBarInsets(View decor) {
		// Read from the platform's own dimens; 0 when the resource is missing, which leaves no top
		// inset.
		int id = decor.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int top = id > 0 ? decor.getResources().getDimensionPixelSize(id) : 0;
		decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setSystemWindowInsets(Insets.of(0, top, 0, 0)).build());
		// Measures and lays out again at the current size so views that took the inset as padding
		// move before the picture is drawn.
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
	}

	private static void report(int screen, Activity activity, File outDir) throws Exception {
		System.out.println();
		System.out.println("== screen " + screen + ": " + activity.getClass().getName() + " ==");
		View decor = activity.getWindow().getDecorView();
		for (String s : onScreen(decor)) {
			System.out.println(s);
		}
		// Only the latest dialog is checked; an earlier one still showing is not printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog --");
			for (String s : onScreen(dialog.getWindow().getDecorView())) {
				System.out.println(s);
			}
		}
		// Compared with the running count, so a toast from a previous screen is not printed again.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
		File png = new File(outDir, screen + "-" + activity.getClass().getSimpleName() + ".png");
		// Insets are applied after the text is read, so they affect only the picture.
		giveStatusBarInsets(decor);
		int w = decor.getWidth(), h = decor.getHeight();
		// max with 1 because createBitmap rejects a zero width or height, as for a window that was
		// never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + png.getPath());
	}
}
