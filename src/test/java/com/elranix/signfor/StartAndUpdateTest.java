/*
 * Robolectric tests of the start screen and of updating the app. LogoActivity either opens
 * SignforLoginActivity after a delay, or shows an update offer whose confirm button starts
 * UpdateSoftService. The download tests build that service from the Intent the menu click recorded
 * and call onStartCommand by hand. They then check the notifications, the install Intent and the
 * downloaded bytes against the served copy. The updater field is set only by startDownload, and
 * APK is deleted there, so each download test sees only the file that its own run wrote.
 */
package com.elranix.signfor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elranix.services.UpdateSoftService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class StartAndUpdateTest extends HostPart {
	/**
	 * A fixed path on external storage. The service is expected to write here and the install
	 * Intent to point here.
	 */
	private static final File APK = new File("/sdcard/signfor/apk/Signfor.apk");
	/**
	 * Left null until startDownload runs, so only the download tests may read its shadow.
	 */
	private UpdateSoftService updater;

	/**
	 * Fails unless the next started screen is the login activity, and returns the milliseconds
	 * since the given start time. For example, with a start of 1000 and the login Intent found at
	 * 3100, it returns 2100, which passes a 2000 lower bound.
	 */
	private long untilLogin(long since) throws Exception {
		assertEquals(SignforLoginActivity.class.getName(), screen(nextActivity()));
		return System.currentTimeMillis() - since;
	}

	@Test
	public void startOpensLoginAfterTwoSecondsWithNothingNewer() throws Exception {
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(LogoActivity.class).setup();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		// Only a lower bound is checked, so a slower run still passes; no dialog may appear when
		// nothing newer is served.
		assertTrue(untilLogin(start) >= 2000);
	}

	@Test
	public void startWithoutNetworkSaysSoAndOpensLogin() throws Exception {
		noNetwork();
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(LogoActivity.class).setup();
		// Without a network the toast text appears, but no dialog is shown and the same two-second
		// wait to login still holds.
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertTrue(untilLogin(start) >= 2000);
	}

	@Test
	public void newerVersionOffersUpdateThatStartsServiceAndGoesOn() throws Exception {
		serveNewerVersion();
		Robolectric.buildActivity(LogoActivity.class).setup();
		AlertDialog offer = latestDialog();
		assertEquals("发现新版本", title(offer));
		assertEquals("修复签收问题", shadowOf(offer).getMessage());
		click(offer, DialogInterface.BUTTON_POSITIVE);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateSoftService.class.getName(), screen(service));
		// The height travels as a String extra, so reading it with getIntExtra would not give 480.
		assertEquals("480", service.getStringExtra("displayerHeight"));
		// The progress dialog is now the latest dialog. Its positive button, labelled 继续运行, must
		// lead to login no sooner than 3000 ms after the click.
		ProgressDialog progress = (ProgressDialog) latestDialog();
		assertEquals("继续运行", progress.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		long start = System.currentTimeMillis();
		click(progress, DialogInterface.BUTTON_POSITIVE);
		assertTrue(untilLogin(start) >= 3000);
	}

	@Test
	public void declinedUpdateOpensLogin() throws Exception {
		serveNewerVersion();
		Robolectric.buildActivity(LogoActivity.class).setup();
		long start = System.currentTimeMillis();
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(untilLogin(start) >= 2000);
		// Declining the offer must start no service at all.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** 检查更新 in the login screen's menu; the host then starts the service from the recorded Intent. */
	private ShadowNotificationManager startDownload() {
		APK.delete();
		SignforLoginActivity login = Robolectric.buildActivity(SignforLoginActivity.class).setup().get();
		shadowOf(login).clickMenuItem(R.id.menu_update);
		Intent started = shadowOf(app).getNextStartedService();
		// Robolectric only records started services, so the service is created here from that
		// recorded Intent.
		updater = Robolectric.buildService(UpdateSoftService.class, started).create().get();
		// Called directly, so the main looper stays paused and a fast download can't finish before the check.
		updater.onStartCommand(started, 0, 1);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The downloading ticker must already be set when onStartCommand returns, before the
		// looper runs anything.
		assertEquals("下载中...", notifications.getNotification(UpdateSoftService.downloadNotification_id).tickerText);
		return notifications;
	}

	@Test
	public void updateServiceDownloadsPackageAndAsksToInstall() throws Exception {
		File data = serveNewerVersion();
		ShadowNotificationManager notifications = startDownload();
		Intent install = nextActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(APK.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(data, "download/Signfor.apk").toPath()), Files.readAllBytes(APK.toPath()));
		// Waits until a notification with that id is present before reading the finished ticker.
		until(() -> notifications.getNotification(UpdateSoftService.downloadNotification_id) != null);
		assertEquals("下载完成", notifications.getNotification(UpdateSoftService.downloadNotification_id).tickerText);
	}

	@Test
	public void updateServiceStopsWhenServerHasNoPackage() throws Exception {
		// Removing the served package makes the download fail, which drives the failure path
		// checked below.
		new File(serveNewerVersion(), "download/Signfor.apk").delete();
		ShadowNotificationManager notifications = startDownload();
		untilToast("下载文件失败!");
		// On failure no notification remains, the service leaves the foreground and stops itself,
		// no install screen opens and no file is left behind.
		assertEquals(0, notifications.size());
		assertTrue(shadowOf(updater).isForegroundStopped());
		assertTrue(shadowOf(updater).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(APK.exists());
	}

	@Test
	public void menuUpdateSaysLatestOrStartsService() throws Exception {
		SignforLoginActivity login = Robolectric.buildActivity(SignforLoginActivity.class).setup().get();
		shadowOf(login).clickMenuItem(R.id.menu_update);
		// No newer version is served yet, so the menu item only reports that the app is up to
		// date.
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());

		serveNewerVersion();
		// The input screen is opened with a user id and name in its extras; there the same menu
		// item must start the service.
		Intent user = new Intent().putExtra("userid", "1001").putExtra("username", "张三");
		SignforinputActivity input = open(SignforinputActivity.class, user);
		shadowOf(input).clickMenuItem(R.id.menu_update);
		assertEquals(UpdateSoftService.class.getName(), screen(shadowOf(app).getNextStartedService()));
	}
}
