/*
 * Gives every Robolectric test a fresh local news server and helpers that drive the app as a user
 * would. startServer runs before each test and publishes the server's address through the
 * FinalHttp system property, so the app's HTTP calls reach it; stopServer clears the property and
 * then stops the server. until pumps the main looper between checks of asynchronous results. next
 * turns a recorded start intent into a live activity. account repeats the app's
 * register-then-login exchange by posting straight to the server.
 */
package com.pi.sn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;
import java.util.function.BooleanSupplier;

import com.pi.sn.component.MyApplication;
import com.pi.sn.model.User;
import com.pi.sn.util.MessageParser;

import net.tsz.afinal.FinalHttp;
import newsserver.NewsServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the news-server stand-in for each test and points the afinal stand-in at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, so address() is read only after start rather
		// than assumed.
		server = new NewsServer(0);
		server.start();
		// Set after start so the address holds the chosen port; app code that read the property
		// before this line would not find the server.
		System.setProperty(FinalHttp.SERVER_PROPERTY, server.address());
	}

	@After
	public void stopServer() {
		// The property is removed first, so no later test inherits the address of a stopped
		// server.
		System.clearProperty(FinalHttp.SERVER_PROPERTY);
		server.stop();
	}

	/** Runs the main looper, its clock moving on as a user waits, until the condition holds; fails after 10 s. */
	public static void until(BooleanSupplier condition) {
		// The deadline uses the wall clock rather than looper time, because idleFor moves only the
		// fake clock and cannot bound a wait on background threads.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round moves the looper clock 10 ms and runs due messages, so posted delays and
			// countdowns progress, while background threads get the real 10 ms sleep below.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that turns true in the
			// last round still passes.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates and shows the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Activities started from the application context are recorded on the application, not on
		// the activity, so that queue is checked second.
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue("not started: " + type.getSimpleName(), intent != null
				&& type.getName().equals(intent.getComponent().getClassName()));
		// setup runs create, start, resume and visible, so the returned activity has a laid-out
		// view tree.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** An account made on the server as the app makes one; logged in on the app when login is set. */
	public User account(String phone, String password, boolean login) throws Exception {
		// The verify code is never read from a response; the server keeps it in verifyCodes by
		// phone, and the next post takes it from there.
		post("getverifycode.jsp", "phone=" + phone);
		post("submitpassword.jsp", "phone=" + phone + "&password=" + password + "&proid=1&colid=102&verifycode="
				+ server.verifyCodes.get(phone));
		// The login reply is parsed as the app parses it, and get(0) takes the single user in its
		// body.
		User user = MessageParser.parseObj(post("login.jsp", "phone=" + phone + "&password=" + password), User.class)
				.getBody().get(0);
		if (login) {
			MyApplication.getApp().setLoginUser(user);
		}
		return user;
	}

	/**
	 * Fields are sent as raw form text without URL-encoding, so a value containing & or = would
	 * split into extra fields.
	 */
	protected String post(String action, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + "/action/" + action).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		return IOUtils.toString(connection.getInputStream(), "UTF-8");
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static void click(View root, int id) {
		// performClick returns false when no click listener ran, so this fails for a view without
		// a handler.
		assertTrue(root.findViewById(id).performClick());
	}
}
