package com.elranix.signfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends HostPart {

	private ActivityController<SignforLoginActivity> typeLogin(String name, String password, boolean keep) {
		// The controller is returned so that a test can call pause, which is when the screen saves
		// the remember-password state.
		ActivityController<SignforLoginActivity> controller = Robolectric.buildActivity(SignforLoginActivity.class).setup();
		SignforLoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.login_et_1)).setText(name);
		((EditText) login.findViewById(R.id.login_et_2)).setText(password);
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(keep);
		return controller;
	}

	private void login(String name, String password) {
		typeLogin(name, password, false).get().findViewById(R.id.login_bt2).performClick();
	}

	@Test
	public void loginKeepsUserAndOpensMainMenu() throws Exception {
		login("zhangsan", "123456");
		// Seed user zhangsan with 123456 logs in as id 1001, named 张三.
		assertEquals(MainActivity.class.getName(), screen(nextActivity()));
		SingforApp singforApp = (SingforApp) app;
		assertEquals("1001", singforApp.getUserid());
		assertEquals("张三", singforApp.getUsername());
	}

	@Test
	public void loginFailuresSaySo() throws Exception {
		// Each attempt opens a new login screen, and each case waits for its own toast before the
		// next one.
		login("zhangsan", "654321");
		untilToast("用户名或密码错误!");
		login("lisi", "123456");
		untilToast("您没有登临的权限,请系统管理员联系!");
		// With the service stopped, the request fails while the device still reports a network,
		// which gives the network-error toast.
		service.stop();
		login("zhangsan", "123456");
		untilToast("登录失败，请检查网络!");
		// With no connected network, the check fails before any request is sent.
		noNetwork();
		login("zhangsan", "123456");
		untilToast("当前无可用网络!");
	}

	@Test
	public void rememberedPasswordIsKeptEncryptedAndRefilled() throws Exception {
		typeLogin("zhangsan", "123456", true).pause();
		SharedPreferences prefs = app.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		// The stored password is non-empty and differs from the typed text.
		assertFalse(prefs.getString("pwd", "").isEmpty());
		assertNotEquals("123456", prefs.getString("pwd", ""));
		SignforLoginActivity again = Robolectric.buildActivity(SignforLoginActivity.class).setup().get();
		assertEquals("zhangsan", text(again, R.id.login_et_1));
		assertEquals("123456", text(again, R.id.login_et_2));
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());

		typeLogin("zhangsan", "123456", false).pause();
		// With remember unchecked, pausing leaves the password as an empty string, so the next
		// screen shows a blank password field.
		assertEquals("", prefs.getString("pwd", null));
		assertEquals("", text(Robolectric.buildActivity(SignforLoginActivity.class).setup().get(), R.id.login_et_2));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		SignforLoginActivity login = Robolectric.buildActivity(SignforLoginActivity.class).setup().get();
		login.onBackPressed();
		AlertDialog ask = latestDialog();
		assertEquals("确定退出？", shadowOf(ask).getMessage());
		// Back alone does not finish the screen. Only the positive button of the dialog does.
		assertFalse(login.isFinishing());
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}
}
