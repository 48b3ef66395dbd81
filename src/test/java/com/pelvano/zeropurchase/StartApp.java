/*
 * Drives the app from its launcher entry to the Home tab under Robolectric and writes what Home
 * shows to standard output and to PNG files. The launcher activity is found by resolving a
 * MAIN/LAUNCHER intent through the package manager rather than by name, so the test follows
 * whatever the manifest declares. Once the splash has started, main-looper time is advanced so it
 * hands over to MainGroupActivity, and that screen's current local activity is read as Home. The
 * test has no assertions of its own.
 */
package com.pelvano.zeropurchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvano.zeropurchase.activity.MainGroupActivity;
import com.pelvano.zeropurchase.model.FreeActivity;
import com.pelvano.zeropurchase.model.FreeGoods;
import com.pelvano.zeropurchase.model.FreeNavigate;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the activity the manifest marks as launcher, lets the splash count down into
 * the main screen, and prints and screenshots what the Home tab shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// setPackage limits resolution to this app's activities, so a launcher activity of another
		// package is never picked.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns null when the manifest declares no matching activity, and the
		// next line would then throw a NullPointerException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		// The explicit component makes the launched intent name the same class that is started.
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity splash = launch(splashClass, launcher);
		screenshot(splash, "1-splash");
		System.out.println("splash: " + ((TextView) splash.findViewById(R.id.time)).getText());

		// Five seconds of looper time are played out in one step, so the splash countdown's
		// delayed messages run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		MainGroupActivity main = next(splash, MainGroupActivity.class);
		// The tabs are hosted through LocalActivityManager, so Home is the manager's current
		// activity and not a separately started one.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		AdapterView<?> goods = (AdapterView<?>) home.findViewById(R.id.home_product_grid);
		// Only the goods grid is waited on; the banner, channel and activity lists are read
		// afterwards in whatever state they are in.
		waitFor("Home's goods", () -> goods.getAdapter().getCount() > 0);
		settle();

		System.out.println("Home: " + home.getClass().getSimpleName());
		ViewPager banner = (ViewPager) home.findViewById(R.id.go_shop_viewpager);
		// A banner with no adapter yet is reported as zero pages instead of being dereferenced.
		System.out.println("  banner pages: " + (banner.getAdapter() == null ? 0 : banner.getAdapter().getCount()));
		AdapterView<?> channels = (AdapterView<?>) home.findViewById(R.id.home_top_grid);
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			FreeNavigate n = (FreeNavigate) channels.getAdapter().getItem(i);
			System.out.println("  channel: " + n.name + "  " + n.url);
		}
		AdapterView<?> activities = (AdapterView<?>) home.findViewById(R.id.home_top_list);
		for (int i = 0; i < activities.getAdapter().getCount(); i++) {
			FreeActivity a = (FreeActivity) activities.getAdapter().getItem(i);
			System.out.println("  activity: " + a.name + "  " + a.url);
		}
		for (int i = 0; i < goods.getAdapter().getCount(); i++) {
			FreeGoods g = (FreeGoods) goods.getAdapter().getItem(i);
			System.out.println("  goods: " + g.name + "  ￥" + g.price);
		}
		View notice = home.findViewById(R.id.notice_linear);
		// The notice texts are read only while their row is visible.
		if (notice.getVisibility() == View.VISIBLE) {
			System.out.println("  notice: " + ((TextView) home.findViewById(R.id.user_name)).getText() + " "
					+ ((TextView) home.findViewById(R.id.second_before)).getText());
		}
		screenshot(main, "2-home");
	}

	/**
	 * Draws the decor view into an ARGB_8888 bitmap and saves it as name.png under
	 * target/screenshots, creating the folder if needed. Width and height are clamped to at least
	 * 1 because createBitmap rejects a zero size, which a view without layout reports.
	 */
	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
