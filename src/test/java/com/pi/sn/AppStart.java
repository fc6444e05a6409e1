/*
 * Runs the app from its launcher screen under Robolectric and follows it screen by screen. Each
 * screen's visible text is printed. The main looper is then advanced in 100 ms steps for up to
 * about 3 seconds of wall time, until the screen or the application starts another activity, which
 * is built from that Intent. The run stops, printing the last screen again, once nothing new
 * starts in time.
 */
package com.pi.sn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pi.sn.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): the app from its launcher activity, under Robolectric as its host,
 * against the news-server stand-in; prints what each screen it reaches shows. No test: the normal
 * test run does not pick it up.
 */
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		while (screen != null) {
			show(screen);
			long end = System.currentTimeMillis() + 3000;
			Intent next = null;
			while (next == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				// Advancing the looper's clock lets delayed posts and callbacks run; sleeping
				// alone does not move that clock.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(screen).getNextStartedActivity();
				if (next == null) {
					// Starts made through the application context are recorded on the application,
					// not on the activity, so both places are checked.
					next = shadowOf(screen.getApplication()).getNextStartedActivity();
				}
			}
			if (next == null) {
				show(screen);
				return;
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void show(Activity screen) {
		StringBuilder shown = new StringBuilder();
		collect(screen.getWindow().getDecorView(), shown);
		System.out.println("[" + screen.getClass().getSimpleName() + "]" + shown);
	}

	private static void collect(View view, StringBuilder shown) {
		// Hidden and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
