/*
 * The app's start on this machine: runs it as Android would, under Robolectric, and does the
 * host's part and no more. It starts the AndroidWebservice stand-in in-process on 127.0.0.1:8888
 * with the JVM's proxy setting pointed at it, mounts external storage (with /sdcard, as on a
 * device), creates the application and the launcher activity from the manifest, lets the version
 * check and the 2 s pause run, and prints the screen that then shows.
 * Run: mvn -q test-compile exec:exec@start
 */
package com.elranix.signfor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import webservice.AndroidWebservice;

/**
 * The Robolectric runner lets Android classes load on the JVM, and main runs this class as a JUnit
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Failures are printed to stderr, and the process exits with 0 on success and 1 otherwise.
	 */
	public static void main(String[] args) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "8888");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The port must match the proxy port above. The finally block stops the service even when
		// the run fails.
		AndroidWebservice service = AndroidWebservice.start(8888, new File("stubs/webservice/data"));
		try {
			// /sdcard is created on the host so that paths under external storage have a directory
			// to write to. Storage is also marked as mounted.
			new File("/sdcard").mkdirs();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Application app = RuntimeEnvironment.getApplication();
			// The launch Intent names the launcher activity declared in the manifest.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity logo = build(launch);
			System.out.println("== " + logo.getClass().getSimpleName() + " (" + app.getClass().getSimpleName() + ")");
			// The loop polls every 50 ms for at most 10 s. Each pass first runs the tasks queued
			// on the main looper, where worker threads post. It then checks for a started activity
			// before it checks for a dialog, and the first one found ends the run.
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null) {
					Activity screen = build(next);
					System.out.println("== " + screen.getClass().getSimpleName());
					print(screen.getWindow().getDecorView(), "");
					return;
				}
				List<Dialog> dialogs = ShadowDialog.getShownDialogs();
				if (!dialogs.isEmpty()) {
					// The newest shown dialog is taken, and it must be an AlertDialog with both a
					// positive and a negative button. Otherwise the cast or getButton fails.
					AlertDialog dialog = (AlertDialog) dialogs.get(dialogs.size() - 1);
					System.out.println("== " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
					System.out.println("[" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
							+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
					return;
				}
			}
			// If nothing appears within the 10 s, the run fails and main exits with 1.
			throw new AssertionError("no screen after the start screen");
		} finally {
			service.stop();
		}
	}

	private static Activity build(Intent intent) throws ClassNotFoundException {
		// The Intent must name an explicit component, because getComponent is null otherwise.
		// setup takes the activity through create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The tree is printed depth first, adding two spaces of indent per level. A view that is not
	 * VISIBLE is skipped together with its children. TextViews, including buttons and edit fields,
	 * print their text and any hint. Other views print only when they have a content description.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " " + text.getText()
					+ (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
		} else if (view.getContentDescription() != null) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
