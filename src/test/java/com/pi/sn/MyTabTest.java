/*
 * Drives the personal tab, which the frame opens with data=2, through login, logout, its links,
 * feedback and password reset. Each account is created on the server with account and not logged
 * in, so the login form is the only way to get a session. A successful login swaps the unlogin
 * panel for onlogin and stores AUTO_LOGIN in the USER preferences. When the frame was opened with
 * ForResultKey, it finishes instead. Server-side effects are read back from the server's recorded
 * lists and maps.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pi.sn.activity.FeedbackActivity;
import com.pi.sn.activity.ForgetActivity;
import com.pi.sn.activity.FrameActivity;
import com.pi.sn.activity.RegisterActivity;
import com.pi.sn.activity.WelcomeActivity;
import com.pi.sn.component.MyApplication;
import com.pi.sn.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyTabTest extends AppTestSupport {

	private FrameActivity frame;
	private View root;

	private void openMyTab(Intent intent) {
		// putExtra returns the same intent, so extras set by the caller, such as ForResultKey,
		// travel along with the tab index.
		frame = Robolectric.buildActivity(FrameActivity.class, intent.putExtra("data", 2)).setup().get();
		root = frame.getWindow().getDecorView();
	}

	private void login(String phone, String password) {
		type(root, R.id.phone, phone);
		type(root, R.id.password, password);
		click(root, R.id.login);
	}

	@Test
	public void loginChecksItsFieldsShowsTheServersMessageAndSavesAutoLogin() throws Exception {
		account("13800000004", "secret", false);
		openMyTab(new Intent());
		// The phone is checked before the password, so two empty fields give the phone message;
		// the next call leaves only the password empty.
		login("", "");
		assertEquals("用户名称不能为空！", toast());
		login("13800000004", "");
		assertEquals("密码不能为空！", toast());
		login("13800000004", "wrong");
		// A wrong password reaches the server, its error text becomes the toast, and the logged-in
		// panel stays hidden.
		until(() -> "手机号或密码错误".equals(toast()));
		assertEquals(View.GONE, root.findViewById(R.id.onlogin).getVisibility());

		login("13800000004", "secret");
		until(() -> root.findViewById(R.id.onlogin).getVisibility() == View.VISIBLE);
		assertEquals("登录成功", toast());
		assertEquals("13800000004", text(root, R.id.phoneView));
		// Province and school come from the fields that account posted at registration, not from
		// the login form.
		assertEquals("北京", text(root, R.id.proid));
		assertEquals("清华大学", text(root, R.id.colid));
		// A later WelcomeActivity start reads this AUTO_LOGIN marker, which is why logout must
		// clear it.
		assertEquals("AUTO_LOGIN", PreferencesUtils.get(frame, "USER").get("AUTO_LOGIN"));
	}

	@Test
	public void logoutDropsAutoLoginSoTheNextStartDoesNotLogIn() throws Exception {
		account("13800000005", "secret", false);
		openMyTab(new Intent());
		login("13800000005", "secret");
		until(() -> MyApplication.getApp().getLoginUser() != null);
		click(root, R.id.logout);
		assertNull(MyApplication.getApp().getLoginUser());
		assertEquals(View.VISIBLE, root.findViewById(R.id.unlogin).getVisibility());
		// After logout the phone field keeps the last number, ready for the next login.
		assertEquals("13800000005", text(root, R.id.phone));
		assertNotEquals("AUTO_LOGIN", PreferencesUtils.get(frame, "USER").get("AUTO_LOGIN"));

		// A new WelcomeActivity is started to prove it does not restore the session; the real
		// sleep gives any background login time to run before the looper is drained.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Thread.sleep(500);
		until(() -> true);
		assertNull(MyApplication.getApp().getLoginUser());
	}

	@Test
	public void openedForAResultItFinishesAfterLogin() throws Exception {
		account("13800000006", "secret", false);
		openMyTab(new Intent().putExtra("ForResultKey", "newsDetail"));
		login("13800000006", "secret");
		// With ForResultKey set, a successful login finishes the frame so the caller regains
		// control.
		until(frame::isFinishing);
	}

	@Test
	public void linksOpenRegisterForgottenPasswordAndFeedback() {
		openMyTab(new Intent());
		click(root, R.id.register);
		// next pops each start intent from the queue, so every lookup sees only the start made by
		// the click just before it.
		next(frame, RegisterActivity.class);
		click(root, R.id.forget_pwd);
		next(frame, ForgetActivity.class);
		click(root, R.id.suggest);
		next(frame, FeedbackActivity.class);
	}

	@Test
	public void feedbackSendsItsTextWithTheTouristId() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View form = feedback.getWindow().getDecorView();
		click(form, R.id.send);
		assertEquals("请输入您的意见", toast());
		type(form, R.id.content, "希望增加夜间模式");
		click(form, R.id.send);
		until(feedback::isFinishing);
		assertEquals("感谢您的反馈", toast());
		assertEquals("希望增加夜间模式", server.feedbacks.get(0).get("content"));
		// Without a login, feedback is tagged with the activity's temporary user id.
		assertEquals(feedback.getTempUserId(), server.feedbacks.get(0).get("touristId"));
	}

	@Test
	public void forgottenPasswordSetsANewOneWithTheVerifyCode() throws Exception {
		account("13800000007", "old", false);
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		View form = forget.getWindow().getDecorView();
		// A seven-digit number fails the local phone check and shows the hint string.
		type(form, R.id.phone, "1380000");
		click(form, R.id.btn_getverifycode);
		assertEquals(forget.getString(R.string.phone_hint), toast());
		type(form, R.id.phone, "13800000007");
		click(form, R.id.btn_getverifycode);
		until(() -> "验证码已发送".equals(toast()));

		// Fields are checked in a fixed order: code, password, confirmation, then whether the two
		// passwords match; each click stops at the first gap.
		click(form, R.id.btn_fulfill);
		assertEquals(forget.getString(R.string.hint_verifycode), toast());
		type(form, R.id.verifycode, "000000");
		click(form, R.id.btn_fulfill);
		assertEquals(forget.getString(R.string.hint_password), toast());
		type(form, R.id.password, "new");
		click(form, R.id.btn_fulfill);
		assertEquals(forget.getString(R.string.hint_verifypassword), toast());
		type(form, R.id.verifypassword, "other");
		click(form, R.id.btn_fulfill);
		assertEquals("密码不一致", toast());
		type(form, R.id.verifypassword, "new");
		click(form, R.id.btn_fulfill);
		// A code the server did not issue passes every local check and is rejected only by the
		// server.
		until(() -> "验证码错误".equals(toast()));

		type(form, R.id.verifycode, server.verifyCodes.get("13800000007"));
		click(form, R.id.btn_fulfill);
		until(forget::isFinishing);
		assertEquals("密码已保存", toast());
		// Logging in on the server with the new password proves the reset was saved.
		assertTrue(post("login.jsp", "phone=13800000007&password=new").contains("\"result\":\"0\""));
	}
}
