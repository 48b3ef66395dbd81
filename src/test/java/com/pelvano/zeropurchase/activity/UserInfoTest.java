/*
 * Tests editing the user's own info against the test server, with native graphics so that real
 * bitmaps are decoded and compared. Each avatar test goes from user_logo to the chooser popup,
 * then to an album or camera request, then to a crop request, answering each request for a result
 * by hand. picture() puts a real PNG where the chosen or captured image is expected, crop()
 * returns a red 240×240 bitmap and waits until the screen shows it, and submit() saves and returns
 * the server's image field. The password tests change the password through ModifyPassActivity and
 * check which password the server's login accepts, including after a reset made elsewhere.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.db.UserInfoDB;
import com.pelvano.zeropurchase.model.UserInfo;
import com.pelvano.zeropurchase.windows.CropImagePW;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** User info (nickname, avatar from the album or the camera) and modify password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest extends AppTest {

	/** The window a popup shows last. */
	static View popup(Activity activity) {
		// WindowManagerGlobal lists the window views in the order they were added, so the last one
		// is the popup just opened.
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		return views.get(views.size() - 1);
	}

	/** Writes a real picture where the device's camera or gallery would have it. */
	private static File picture(File file) throws Exception {
		// Creates the folders that the cache path or the camera's output uri needs, then copies
		// the PNG from the test resources over any earlier file.
		file.getParentFile().mkdirs();
		try (InputStream in = AppTest.class.getResourceAsStream("/standin/img/red.png")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	private static SectMineActivity loggedInMine() {
		LoginTest.logIn(USER, PASS);
		return LoginTest.mine(launch(MainGroupActivity.class, null));
	}

	/** Answers the crop app's request as a device would, and waits for the upload. */
	private static Bitmap crop(UserInfoActivity info, Uri expected) {
		// Both the album path and the camera path must ask the crop app for exactly the image they
		// received.
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(expected.getPath(), crop.getData().getPath());
		// The crop answer carries the bitmap in the 'data' extra. The wait below needs this same
		// instance on screen, which shows that the screen used the extra.
		Bitmap cropped = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor("the upload", () -> info.userLogo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) info.userLogo.getDrawable()).getBitmap() == cropped);
		return cropped;
	}

	private static String submit(UserInfoActivity info) {
		// header_right saves the edit. The screen finishes only after the server accepts it, and
		// then user 1's server record holds the new image url.
		click(info, R.id.header_right);
		waitFor("the edit", info::isFinishing);
		assertEquals("已更新", lastToast());
		return server.user(1).optString("image");
	}

	@Test
	public void aNewNicknameAndAnAlbumAvatarAreUploadedSavedAndShown() throws Exception {
		LoginTest.logIn(USER, PASS);
		MainGroupActivity main = launch(MainGroupActivity.class, null);
		SectMineActivity mine = LoginTest.mine(main);
		click(mine, R.id.mine_account_relative);
		UserInfoActivity info = next(mine, UserInfoActivity.class);
		assertEquals("张小明", info.modifyName.getText().toString());

		click(info, R.id.user_logo);
		popup(info).findViewById(R.id.item_popupwindows_photo).performClick();
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The album answer is a file uri in the cache dir, where picture() has just written the
		// PNG.
		Uri picked = Uri.fromFile(picture(new File(info.getCacheDir(), "picked.png")));
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		crop(info, picked);
		info.modifyName.setText("小明");
		String url = submit(info);

		assertEquals("小明", server.user(1).optString("realName"));
		assertTrue(url, url.startsWith("http://img.cdn-host.example/upload/"));
		try (InputStream in = new URL(url).openStream()) {
			// The uploaded bytes must equal those of the file at CropImagePW.path.
			assertArrayEquals(Files.readAllBytes(new File(CropImagePW.path).toPath()), in.readAllBytes());
		}
		// The local user store must hold the new name and url for user 1. Going back to Mine then
		// shows both, at the 240-pixel width of the crop.
		UserInfo saved = UserInfoDB.getInstance(info).getUserInfo(1);
		assertEquals("小明", saved.realName);
		assertEquals(url, saved.image);
		main.connGrid.performItemClick(null, 0, 0);
		SectMineActivity again = LoginTest.mine(main);
		assertEquals("小明", again.userName.getText().toString());
		waitFor("the new avatar", () -> MineTest.shows(again.userLogo, 240));
	}

	@Test
	public void aCameraAvatarIsCroppedAndUploaded() throws Exception {
		SectMineActivity mine = loggedInMine();
		click(mine, R.id.user_logo);
		UserInfoActivity info = next(mine, UserInfoActivity.class);
		click(info, R.id.user_logo);
		popup(info).findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the uri that the app put in EXTRA_OUTPUT, so the picture is placed
		// there and the answer carries no data.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(shot.getPath()));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		crop(info, shot);
		assertTrue(submit(info).startsWith("http://img.cdn-host.example/upload/"));
	}

	@Test
	public void theNewPasswordWorksAtTheNextLogin() {
		SectMineActivity mine = loggedInMine();
		click(mine, R.id.mine_pass_relative);
		ModifyPassActivity modify = next(mine, ModifyPassActivity.class);
		assertEquals(USER, modify.loginName.getText().toString());
		modify.loginPass.setText(PASS);
		modify.updatePass.setText("654321");
		modify.sureUpdatePass.setText("654321");
		click(modify, R.id.header_right);
		waitFor("the change", modify::isFinishing);
		assertEquals("密码修改成功", lastToast());
		// The saved login password must not contain the new one as plain text.
		assertFalse(PreferenceUtil.readStringValue(modify, "loginPass").contains("654321"));
		// The server answers code 1 for the new password and 0 for the old one.
		assertEquals(1, login("654321").optInt("code"));
		assertEquals(0, login(PASS).optInt("code"));
	}

	@Test
	public void aWrongOldPasswordIsRefusedHereOrByTheServer() {
		LoginTest.logIn(USER, PASS);
		ModifyPassActivity modify = launch(ModifyPassActivity.class, null);
		modify.loginPass.setText("000000");
		modify.updatePass.setText("654321");
		modify.sureUpdatePass.setText("654321");
		click(modify, R.id.header_right);
		// Refused on the device, because the typed old password differs from the saved one.
		assertEquals("原密码填写错误", lastToast());

		// the password was reset elsewhere: the one saved here is no longer the server's
		Map<String, String> p = new HashMap<String, String>();
		p.put("userName", USER);
		server.call("json/Login_passWordCaptcha", p);
		// The captcha request must come first so that server.captcha has a code to read for the
		// reset.
		p.put("code", server.captcha(USER));
		p.put("passWord", "reset1");
		server.call("json/Login_modifyPassWord", p);
		modify.loginPass.setText(PASS);
		click(modify, R.id.header_right);
		// PASS matches the saved value, so the device check passes and the server's refusal, with
		// its different text, is what shows. The screen stays open, and the saved password is
		// unchanged.
		waitFor("the refusal", () -> "原密码错误".equals(lastToast()));
		assertFalse(modify.isFinishing());
		assertTrue(PreferenceUtil.isPassValue(modify, "loginPass", PASS));
		assertEquals(1, login("reset1").optInt("code"));
	}

	/**
	 * Logs in directly at the server, outside the app, to check which password it accepts.
	 */
	private static JSONObject login(String pass) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userName", USER);
		p.put("passWord", pass);
		return server.call("json/Login_login", p);
	}
}
