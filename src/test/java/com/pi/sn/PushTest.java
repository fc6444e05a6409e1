/*
 * Simulates JPush custom messages by broadcasting ACTION_MESSAGE_RECEIVED to the app package and
 * reading the latest alert dialog. A message whose n_extras hold newsid, newstitle and newssummary
 * shows a dialog only while the frame is resumed. The dialog's positive button opens that article
 * and its negative button dismisses it. A message without n_extras, a null message or a paused
 * frame produces no dialog. The second test checks that the registration id saved in jpush.data
 * survives a repeated init.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.pi.sn.activity.FrameActivity;
import com.pi.sn.activity.NewsDetailActivity;
import com.pi.sn.model.NewsListItem;
import com.pi.sn.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushTest extends AppTestSupport {

	private static final String MESSAGE = "{\"n_extras\":{\"newsid\":\"4\",\"newstitle\":\"国家奖学金评审启动\","
			+ "\"newssummary\":\"评审工作已开始\"}}";

	/** What the push service does when a custom message arrives. */
	private static AlertDialog push(String message) {
		// setPackage makes the broadcast explicit to this app, so only its receivers see it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.setPackage("com.pi.sn").putExtra(JPushInterface.EXTRA_MESSAGE, message));
		until(() -> true);
		// Returns the latest dialog, which can be one left by an earlier push unless
		// ShadowAlertDialog was reset.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void pushedNewsShowsWhileTheFrameIsInFrontAndOpensTheArticle() {
		ActivityController<FrameActivity> frame = Robolectric.buildActivity(FrameActivity.class).setup();
		AlertDialog dialog = push(MESSAGE);
		assertEquals("国家奖学金评审启动", shadowOf(dialog).getTitle());
		assertEquals("评审工作已开始", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> true);
		// The article is started from the application context, so it is read from the
		// application's queue.
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("4", ((NewsListItem) article.getSerializableExtra("data")).getId());

		AlertDialog ignored = push(MESSAGE);
		ignored.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> true);
		assertFalse(ignored.isShowing());

		// The reset comes first so that the null results below mean no new dialog, not a stale
		// one.
		ShadowAlertDialog.reset();
		assertNull(push("{\"n_title\":\"无附加字段\"}"));
		assertNull(push(null));

		frame.pause();
		assertNull(push(MESSAGE));
	}

	@Test
	public void theStartsRegistrationIdReachesJpushData() {
		Application app = RuntimeEnvironment.getApplication();
		until(() -> PreferencesUtils.exists(app, "jpush.data"));
		String registrationId = PreferencesUtils.get(app, "jpush.data").get("RegistrationId");
		assertNotNull(registrationId);
		// A second init keeps the stored id rather than replacing it.
		JPushInterface.init(app);
		until(() -> true);
		assertEquals(registrationId, PreferencesUtils.get(app, "jpush.data").get("RegistrationId"));
	}
}
