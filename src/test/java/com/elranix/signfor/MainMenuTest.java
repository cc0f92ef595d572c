/*
 * Checks the main menu's buttons after a user is set in SingforApp. Each button opens its screen,
 * and the user id, user name and image-folder path go along as extras. The image manager opens
 * only when the signfor_img folder exists and storage is mounted, and the help screen loads its
 * asset page and closes.
 */
package com.elranix.signfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.elranix.imgmgr.SignforImgMgrActivity;
import com.elranix.uploadImg.CheckImgUploadActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends HostPart {

	private MainActivity mainMenu() {
		((SingforApp) app).setUserid("1001");
		((SingforApp) app).setUsername("张三");
		// The user is set before the menu is built because the menu passes the id and name on to
		// the input screen.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void menuOpensEachScreen() throws Exception {
		MainActivity main = mainMenu();
		main.findViewById(R.id.func1_id).performClick();
		Intent signfor = nextActivity();
		assertEquals(SignforinputActivity.class.getName(), screen(signfor));
		assertEquals("1001", signfor.getStringExtra("userid"));
		assertEquals("张三", signfor.getStringExtra("username"));
		main.findViewById(R.id.func2_id).performClick();
		assertEquals(CheckImgUploadActivity.class.getName(), screen(nextActivity()));
		// The folder is created right before func3 because that button needs it to exist, and the
		// folder's path goes along as the "path" extra.
		File images = new File(Environment.getExternalStorageDirectory(), "signfor_img");
		images.mkdirs();
		main.findViewById(R.id.func3_id).performClick();
		Intent imageManager = nextActivity();
		assertEquals(SignforImgMgrActivity.class.getName(), screen(imageManager));
		assertEquals(images.getPath(), imageManager.getStringExtra("path"));
		main.findViewById(R.id.Mainactivity_bottom_bt).performClick();
		assertEquals(SignforHelpctivity.class.getName(), screen(nextActivity()));
	}

	@Test
	public void imagesNeedTheFolderAndAnSdCard() {
		MainActivity main = mainMenu();
		main.findViewById(R.id.func3_id).performClick();
		// With the folder missing, the button shows a toast. With storage removed, it shows a
		// different toast. Neither case starts a screen.
		assertEquals("目录不存在，请先上传图片", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main.findViewById(R.id.func3_id).performClick();
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void helpShowsItsPageAndCloses() throws Exception {
		SignforHelpctivity help = Robolectric.buildActivity(SignforHelpctivity.class).setup().get();
		// Robolectric records the URL given to loadUrl. The asset is read separately to confirm
		// the page exists and has content.
		String page = shadowOf((WebView) help.findViewById(R.id.helpwebview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/help.html", page);
		assertTrue(new String(app.getAssets().open("help.html").readAllBytes(), "UTF-8").contains("签收"));
		help.findViewById(R.id.signfor_helpclose).performClick();
		assertTrue(help.isFinishing());
	}
}
