/*
 * Walks the two-step registration screen. The first step checks the phone locally and then against
 * the server. The second step shows a verify-code countdown and the remaining fields, and gets the
 * school through a round trip to SchoolActivity for a result. WelcomeActivity is started before
 * each test, as at app launch. A completed registration finishes into FrameActivity, logs the user
 * in with AUTO_LOGIN saved, and registers the JPush registration id and the user id as alias with
 * the server.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pi.sn.activity.FrameActivity;
import com.pi.sn.activity.RegisterActivity;
import com.pi.sn.activity.SchoolActivity;
import com.pi.sn.activity.TestActivity;
import com.pi.sn.activity.WebViewActivity;
import com.pi.sn.activity.WelcomeActivity;
import com.pi.sn.component.MyApplication;
import com.pi.sn.model.User;
import com.pi.sn.util.PreferencesUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RegisterTest extends AppTestSupport {

	private RegisterActivity register;
	private View form;
	private Button code;

	@Before
	public void openRegister() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		form = register.getWindow().getDecorView();
		code = (Button) form.findViewById(R.id.btn_getverifycode);
	}

	private void nextStep(String phone) {
		type(form, R.id.phone, phone);
		click(form, R.id.btn_next);
		until(() -> form.findViewById(R.id.nextStep).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, form.findViewById(R.id.firstStep).getVisibility());
	}

	private void fulfill(String expectedToast) {
		click(form, R.id.btn_fulfill);
		assertEquals(expectedToast, toast());
	}

	@Test
	public void registrationChecksItsFieldsThenCreatesTheAccountLogsInAndSendsThePushIds() throws Exception {
		account("13800000008", "secret", false);
		click(form, R.id.btn_next);
		assertEquals(register.getString(R.string.phone_hint), toast());
		// A ten-digit number of the wrong form fails the same local check as an empty field.
		type(form, R.id.phone, "2380000000");
		click(form, R.id.btn_next);
		assertEquals(register.getString(R.string.phone_hint), toast());
		type(form, R.id.phone, "13800000008");
		click(form, R.id.btn_next);
		// A well-formed number that is already registered is refused by the server, and the screen
		// stays on step one.
		until(() -> "该手机号已注册".equals(toast()));

		nextStep("13800000009");
		assertFalse(code.isEnabled());
		// The countdown starts at 120 and drops by one per looper second, with the button disabled
		// while it runs.
		assertEquals("重新获取(120)", code.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(119)", code.getText().toString());

		fulfill(register.getString(R.string.hint_verifycode));
		type(form, R.id.verifycode, "000000");
		fulfill(register.getString(R.string.hint_password));
		type(form, R.id.password, "secret");
		fulfill(register.getString(R.string.hint_verifypassword));
		type(form, R.id.verifypassword, "other");
		fulfill("密码不一致");
		type(form, R.id.verifypassword, "secret");
		fulfill(register.getString(R.string.hint_proid));

		click(form, R.id.colid);
		ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
		SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, pick.intent).setup().get();
		ExpandableListView list = (ExpandableListView) school.findViewById(R.id.school_list);
		list.getExpandableListAdapter().getChildrenCount(1);
		list.expandGroup(1);
		// With only group 1 expanded, flat position 3 is its second child: 0 and 1 are the groups
		// and 2 is the first child.
		list.performItemClick(null, 3, 0);
		// The result is handed back by hand, because the two activities were built separately and
		// nothing delivers it between them.
		shadowOf(register).receiveResult(pick.intent, SchoolActivity.CODE, shadowOf(school).getResultIntent());
		assertEquals("上海", text(form, R.id.proid));
		assertEquals("同济大学", text(form, R.id.colid));

		click(form, R.id.btn_fulfill);
		// The fixed code passes every local check and is refused only by the server.
		until(() -> "验证码错误".equals(toast()));
		type(form, R.id.verifycode, server.verifyCodes.get("13800000009"));
		click(form, R.id.btn_fulfill);
		until(register::isFinishing);
		next(register, FrameActivity.class);

		User user = MyApplication.getApp().getLoginUser();
		assertEquals("同济大学", user.getColName());
		assertEquals("AUTO_LOGIN", PreferencesUtils.get(register, "USER").get("AUTO_LOGIN"));
		// The alias is registered in the background after login, so it is awaited; the server gave
		// this user the id 1001.
		until(() -> "1001".equals(server.pushRegistrations.get(user.getUserId()).get("alias")));
		String registrationId = PreferencesUtils.get(register, "jpush.data").get("RegistrationId");
		assertNotNull(registrationId);
		assertEquals(registrationId, server.pushRegistrations.get("1001").get("registrationId"));
		// The alias is also stored locally, in the push preferences file.
		assertEquals("1001", register.getSharedPreferences("jpush.stand-in", Context.MODE_PRIVATE).getString("alias", null));
	}

	@Test
	public void codeCanBeResentAfterTheCountdownAndPreviousGoesBack() {
		nextStep("13800000010");
		// 121 s outlasts the 120 s countdown, which re-enables the button with its original label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue(code.isEnabled());
		assertEquals(register.getString(R.string.btn_getverifycode), code.getText().toString());
		code.performClick();
		until(() -> !code.isEnabled());
		click(form, R.id.btn_previous);
		assertEquals(View.VISIBLE, form.findViewById(R.id.firstStep).getVisibility());
	}

	@Test
	public void agreementAndTestPageOpenTheWebViewScreenAndLoginLinkTheMyTab() {
		TextView hint = (TextView) form.findViewById(R.id.regist_hint);
		Spanned text = (Spanned) hint.getText();
		// The first clickable span in the hint opens the agreement page in WebViewActivity.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hint);
		WebViewActivity web = next(register, WebViewActivity.class);
		assertEquals("file:///android_asset/register_protocol.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		click(test.getWindow().getDecorView(), R.id.test);
		web = next(test, WebViewActivity.class);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("http://mp.weixin.qq.com/"));

		click(form, R.id.goLogin);
		Intent frame = shadowOf(register).getNextStartedActivity();
		assertEquals(2, frame.getIntExtra("data", 0));
		// The login link opens the frame on tab 2 and finishes the registration screen.
		assertTrue(register.isFinishing());
	}
}
