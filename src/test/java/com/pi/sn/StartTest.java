/*
 * Drives the app's start path, from WelcomeActivity through the guide to FrameActivity, then the
 * guide on its own and background auto login. start() builds and shows a welcome screen and
 * waitOut lets it time out, so the two are used in that order before next() is asked for the
 * activity that follows. The first-start test also starts the app a second time and checks that it
 * reaches FrameActivity without the guide, with the channel and school tables left at their
 * first-start counts.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pi.sn.activity.FrameActivity;
import com.pi.sn.activity.GuidActivity;
import com.pi.sn.activity.WelcomeActivity;
import com.pi.sn.component.MyApplication;
import com.pi.sn.dao.manager.ChannelManage;
import com.pi.sn.dao.manager.SchoolManager;
import com.pi.sn.model.Channel;
import com.pi.sn.util.PreferencesUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestSupport {

	private WelcomeActivity start() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	private static void waitOut(WelcomeActivity welcome) {
		until(() -> true);
		// Advancing the main looper by 1.5 seconds must be enough for the welcome screen to finish
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void firstStartLoadsChannelsAndSchoolsThenGuideThenMainFrame() {
		ChannelManage channels = ChannelManage.getManage(MyApplication.getApp().getSQLHelper());
		WelcomeActivity welcome = start();
		until(() -> channels.countUserChannel() == 5);
		assertEquals(3, SchoolManager.getManage(MyApplication.getApp().getSQLHelper()).countProvince());
		List<String> selected = new ArrayList<String>();
		for (Channel channel : channels.getUserChannel()) {
			selected.add(channel.getId() + channel.getChannelName());
		}
		// Each entry joins id and name, so channel id -99 named 本地 reads -99本地.
		assertEquals("[1要闻, 2校园, -99本地]", selected.toString());
		waitOut(welcome);

		GuidActivity guid = next(welcome, GuidActivity.class);
		ViewPager pager = (ViewPager) guid.findViewById(R.id.viewPager);
		until(() -> pager.getAdapter().getCount() == 2);
		pager.setCurrentItem(1);
		until(() -> true);
		// The start button sits on the second and last page, so the pager is moved there first.
		click(pager.getChildAt(1), R.id.guid_btn);
		next(guid, FrameActivity.class);

		WelcomeActivity again = start();
		waitOut(again);
		next(again, FrameActivity.class);
		// The same counts as after the first start: a second start adds no channels or provinces.
		assertEquals(5, channels.countUserChannel());
		assertEquals(3, SchoolManager.getManage(MyApplication.getApp().getSQLHelper()).countProvince());
	}

	@Test
	public void theGuideOutlivesARecreationWithItsLastPagesButton() {
		ActivityController<GuidActivity> guide = Robolectric.buildActivity(GuidActivity.class).setup();
		until(() -> ((ViewPager) guide.get().findViewById(R.id.viewPager)).getAdapter().getCount() == 2);
		ViewPager pager = (ViewPager) guide.recreate().get().findViewById(R.id.viewPager);
		until(() -> pager.getAdapter().getCount() == 2);
		pager.setCurrentItem(1);
		until(() -> true);
		assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.guid_btn).getVisibility());
	}

	@Test
	public void guideWithoutPagesGoesOnToMainFrame() {
		// With the server down the guide's page request fails, and the guide has to move on by
		// itself.
		server.stop();
		GuidActivity guid = Robolectric.buildActivity(GuidActivity.class).setup().get();
		until(guid::isFinishing);
		next(guid, FrameActivity.class);
	}

	@Test
	public void savedAutoLoginLogsInInTheBackground() throws Exception {
		account("13800000001", "secret", false);
		Map<String, String> user = new HashMap<String, String>();
		user.put("USERNAME", "13800000001");
		user.put("PWD", "secret");
		user.put("AUTO_LOGIN", "AUTO_LOGIN");
		// These saved values, AUTO_LOGIN among them, are what make the welcome screen log in with
		// the stored phone and password.
		PreferencesUtils.putAll(MyApplication.getApp(), "USER", user);
		start();
		until(() -> MyApplication.getApp().getLoginUser() != null);
		// The school name can only come from the login answer for this account.
		assertEquals("清华大学", MyApplication.getApp().getLoginUser().getColName());
	}
}
