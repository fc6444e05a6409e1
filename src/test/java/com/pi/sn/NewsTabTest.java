/*
 * Exercises the news tab. The welcome screen fills the channel table, the frame's pager shows
 * channel pages, and each NewsListFragment loads news from the server six rows at a time. Lists
 * are reached through the pull-to-refresh wrapper and the header adapter around NewsListAdapter.
 * Paging is triggered by calling the list's scroll listener with the last row in view. Further
 * tests cover row layout by style, read-state colouring after a tap, and the local channel, which
 * loads only for a logged-in user.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pi.sn.activity.FrameActivity;
import com.pi.sn.activity.NewsDetailActivity;
import com.pi.sn.activity.WelcomeActivity;
import com.pi.sn.adapter.NewsListAdapter;
import com.pi.sn.adapter.TabAdapter;
import com.pi.sn.component.MyApplication;
import com.pi.sn.dao.manager.ChannelManage;
import com.pi.sn.fragment.NewsListFragment;
import com.pi.sn.model.Channel;
import com.pi.sn.model.NewsListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class NewsTabTest extends AppTestSupport {

	static NewsListAdapter adapter(ListView list) {
		// PullToRefreshListView adds header views, so the list's adapter is a
		// HeaderViewListAdapter with the app's adapter inside it.
		return (NewsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static ListView list(NewsListFragment fragment) {
		return ((PullToRefreshListView) fragment.getView()).getRefreshableView();
	}

	private static void scrollToEnd(ListView list) {
		int total = list.getAdapter().getCount();
		// Reports row 0 as first with every row visible, so the listener sees the bottom reached
		// without a real scroll.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, total, total);
	}

	/** A finger pulling the list down from its top. */
	static void pull(View view) {
		long time = SystemClock.uptimeMillis();
		// The gesture is a down near the top, moves in 30 px steps down to 900 px, then an up,
		// which the refresh view treats as a pull.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 900; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	/** The channel ids of the news pages that a news tab holds, sorted. */
	private static List<String> pages(Fragment newsTab) {
		List<String> ids = new ArrayList<String>();
		for (Fragment page : newsTab.getChildFragmentManager().getFragments()) {
			// Every child is cast to NewsListFragment, so another page type would throw here.
			ids.add(((NewsListFragment) page).getChannelId());
		}
		// Sorting makes the result compare as a fixed string, whatever order the fragments were
		// added in.
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void channelPagesListNewsSixAtATimeAndRefreshFromPageOne() {
		ChannelManage channels = ChannelManage.getManage(MyApplication.getApp().getSQLHelper());
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The welcome start fills the channels asynchronously, and five user channels must exist
		// before the frame reads them.
		until(() -> channels.countUserChannel() == 5);
		ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class).setup();
		FrameActivity frame = controller.get();
		ViewPager pager = (ViewPager) frame.findViewById(R.id.main_pager);
		// Only three pages are built from the five user channels, and the first and third titles
		// pin down which channels they are.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("要闻", pager.getAdapter().getPageTitle(0));
		assertEquals("本地", pager.getAdapter().getPageTitle(2));

		NewsListFragment first = null;
		// Fragment 0 of the frame is the news tab; its children are the channel pages, and the one
		// for channel 1 is picked.
		for (Fragment fragment : frame.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().getFragments()) {
			if ("1".equals(((NewsListFragment) fragment).getChannelId())) {
				first = (NewsListFragment) fragment;
			}
		}
		ListView list = list(first);
		NewsListAdapter adapter = adapter(list);
		until(() -> adapter.getCount() == 6);
		scrollToEnd(list);
		// The second page adds only two rows, taking the count from 6 to 8. A further scroll must
		// not request page 3, which the missing log line shows.
		until(() -> adapter.getCount() == 8);
		scrollToEnd(list);
		until(() -> true);
		assertFalse(ShadowLog.getLogsForTag("TAG").toString().contains("加载第3页新闻"));

		pull(first.getView());
		// Pulling reloads from page one, replacing the eight rows with six.
		until(() -> adapter.getCount() == 6);

		// recreate rebuilds the activity, and the restored news tab holds pages for channels 1 and
		// 2.
		Fragment restored = controller.recreate().get().getSupportFragmentManager().getFragments().get(0);
		assertEquals("[1, 2]", pages(restored).toString());
		TabAdapter tabs = (TabAdapter) ((ViewPager) restored.getView().findViewById(R.id.main_pager)).getAdapter();
		List<Channel> reversed = new ArrayList<Channel>(tabs.getChannelList());
		Collections.reverse(reversed);
		// Reversing the channel list and notifying the adapter makes the pager rebuild its pages,
		// so the local channel -99 now sits alongside 2.
		tabs.setChannelList(reversed);
		tabs.notifyDataSetChanged();
		until(() -> true);
		assertEquals("[-99, 2]", pages(restored).toString());
	}

	@Test
	public void rowsFollowTheirStyleAndATapGreysTheRowAndOpensTheArticle() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsListFragment fragment = new NewsListFragment("2");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = list(fragment);
		NewsListAdapter adapter = adapter(list);
		until(() -> adapter.getCount() == 6);
		for (int i = 0; i < 6; i++) {
			View row = adapter.getView(i, null, list);
			NewsListItem item = adapter.getItem(i);
			// Rows with style type 0 use a layout with no news_img1, and every other style has
			// one.
			assertEquals("0".equals(item.getStyle_type()), row.findViewById(R.id.news_img1) == null);
			assertEquals(item.getTitle(), text(row, R.id.news_title));
		}
		View row = adapter.getView(0, null, list);
		TextView title = (TextView) row.findViewById(R.id.news_title);
		// The colour before the tap is kept so the test can prove the tap changed it.
		int unread = title.getCurrentTextColor();
		assertTrue(row.performClick());
		assertEquals(adapter.getItem(0).getId(),
				((NewsListItem) next(host, NewsDetailActivity.class).getIntent().getSerializableExtra("data")).getId());
		// A fresh row view for the same item now uses news_tab_color, so the read state lives
		// outside the view.
		TextView again = (TextView) adapter.getView(0, null, list).findViewById(R.id.news_title);
		assertEquals(host.getResources().getColor(R.color.news_tab_color), again.getCurrentTextColor());
		assertFalse(unread == again.getCurrentTextColor());
	}

	@Test
	public void localChannelListsNewsOnlyWhenLoggedIn() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsListFragment local = new NewsListFragment("-99");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, local).commitNow();
		// The real sleep gives a request time to run if one was made, and with no login the list
		// stays empty.
		Thread.sleep(300);
		until(() -> true);
		assertEquals(0, adapter(list(local)).getCount());

		account("13800000002", "secret", true);
		// A fresh fragment for the same channel fills its six rows once a user is logged in.
		NewsListFragment loggedIn = new NewsListFragment("-99");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, loggedIn).commitNow();
		until(() -> adapter(list(loggedIn)).getCount() == 6);
	}
}
