package com.elranix.signfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.elranix.uploadImg.SigforUploadImgActvity;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import webservice.AndroidWebservice;

/** The host's part: the web-service stand-in, storage, the media provider, the looper, started screens, the camera. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostPart {
	/**
	 * The relative path resolves against the working directory, so tests must run from the project
	 * root.
	 */
	static final File SEED_DATA = new File("stubs/webservice/data");
	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	Application app;
	/**
	 * serveNewerVersion may replace this service. stopHost stops whichever instance is current.
	 */
	AndroidWebservice service;

	@Before
	public void startHost() throws Exception {
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// Registering HostMediaProvider under the MediaStore authority gives MediaStore calls in
		// the app a provider to reach.
		Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
		service = AndroidWebservice.start(8888, SEED_DATA);
	}

	@After
	public void stopHost() {
		service.stop();
	}

	/** Serves the seed data with a newer version than the installed one; returns its folder. */
	File serveNewerVersion() throws Exception {
		// The new folder gets a copy of seed.txt, a one-entry version list with verCode "2"
		// written in GB2312, and a 3000-byte zero-filled APK.
		File data = temp.newFolder();
		new File(data, "download").mkdir();
		Files.copy(new File(SEED_DATA, "seed.txt").toPath(), new File(data, "seed.txt").toPath());
		Files.write(new File(data, "download/signfor_ver.json").toPath(),
				"[{\"verCode\":\"2\",\"verName\":\"4.1\",\"updatememo\":\"修复签收问题\"}]\n".getBytes(Charset.forName("GB2312")));
		Files.write(new File(data, "download/Signfor.apk").toPath(), new byte[3000]);
		// The old service is stopped first because the new one binds the same port, 8888.
		service.stop();
		service = AndroidWebservice.start(8888, data);
		return data;
	}

	void noNetwork() {
		// Every NetworkInfo is marked DISCONNECTED, so Utiltools.isNetworkAvailable finds none
		// connected and the app reports no network.
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	/** Idles the main looper, where worker threads post, until the condition holds. */
	void until(Callable<Boolean> condition) throws Exception {
		// The condition is checked after each pass over the looper, with a 20 ms sleep between
		// passes so worker threads can progress in real time. After 20 s the assertion fails with
		// "timed out".
		long end = System.currentTimeMillis() + 20000;
		for (shadowOf(Looper.getMainLooper()).idle(); !condition.call(); shadowOf(Looper.getMainLooper()).idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	void untilToast(final String text) throws Exception {
		// Only the latest toast counts. getTextOfLatestToast is null while no toast has been
		// shown.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	Intent nextActivity() throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent from the queue. The one-element array carries
		// it out of the lambda, which cannot assign a local.
		until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Creates and shows the screen that an Intent starts, as Android would. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Intent intent) throws Exception {
		// The cast is unchecked. A wrong T surfaces as a ClassCastException where the caller uses
		// the result.
		return (T) Robolectric.buildActivity(Class.forName(screen(intent)).asSubclass(Activity.class), intent).setup().get();
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle();
	}

	void click(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		// Idling afterwards runs the work that the button's listener posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The camera: writes the photo into EXTRA_OUTPUT and returns RESULT_OK. */
	void takePhoto(Activity activity, byte[] photo) throws Exception {
		// The activity's next for-result Intent is taken, and it must be an image-capture request.
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// EXTRA_OUTPUT must be a file Uri. The photo is written before the result arrives, so the
		// activity finds the file when it handles RESULT_OK.
		Files.write(new File(output.getPath()).toPath(), photo);
		// The result data is null, as a camera returns when it writes to EXTRA_OUTPUT.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Opens the upload screen that the activity started, taps upload and hands its result back. */
	SigforUploadImgActvity upload(Activity activity) throws Exception {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		final SigforUploadImgActvity upload = open(started.intent);
		upload.findViewById(R.id.tp_upload).performClick();
		// The wait ends when the upload screen finishes or when any toast appears. A toast shown
		// earlier in the same test would end it at once, which is why callers check for no toast
		// first.
		until(() -> upload.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		if (upload.isFinishing()) {
			// The result is handed back only on success. After a failure the starting screen
			// receives nothing.
			shadowOf(activity).receiveResult(started.intent, shadowOf(upload).getResultCode(),
					shadowOf(upload).getResultIntent());
		}
		return upload;
	}
}
