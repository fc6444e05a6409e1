/*
 * Exercises the search screen, an UnearthFragment hosted in a bare FragmentActivity, against the
 * test server. The @Before hosts it and waits for the hot word grid to fill, so each test starts
 * from the idle screen with root and hotWords set. Page sizes follow NewsServer's search.jsp,
 * which answers titles containing the trimmed query, newest first, six to a page.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pi.sn.adapter.NewsListAdapter;
import com.pi.sn.fragment.UnearthFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import net.tsz.afinal.FinalHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTestSupport {

	private View root;
	private GridView hotWords;

	@Before
	public void openSearch() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UnearthFragment search = new UnearthFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
		root = search.getView();
		hotWords = (GridView) root.findViewById(R.id.hot_word_grid);
		until(() -> hotWords.getAdapter().getCount() == 6);
	}

	private NewsListAdapter results() {
		// Null until a search has replaced the news_panel ViewStub with the list, hence the
		// results() != null guards in the waits.
		return NewsTabTest.adapter((ListView) root.findViewById(android.R.id.list));
	}

	@Test
	public void hotWordTapSearchesItPagesInSixAtATimeRefreshesAndClears() {
		View word = hotWords.getAdapter().getView(4, null, hotWords);
		assertEquals("大学生", text(word, R.id.hotwords_txt));
		word.performClick();
		assertEquals("大学生", text(root, R.id.search_txt));
		assertEquals(View.VISIBLE, root.findViewById(R.id.clear_txt).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.hot_panel).getVisibility());
		until(() -> results() != null && results().getCount() == 6);

		ListView list = (ListView) root.findViewById(android.R.id.list);
		int total = list.getAdapter().getCount();
		// Reporting rows 0 to total as visible, the last row included, asks for the next page;
		// page 2 adds the last two of eight matching titles, so 6 + 2 = 8.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, total, total);
		until(() -> results().getCount() == 8);
		// A pull refresh reloads page 1 in place, so the count drops back to 6 instead of growing.
		NewsTabTest.pull(root.findViewById(R.id.newsListView));
		until(() -> results().getCount() == 6);

		click(root, R.id.clear_txt);
		assertEquals("", text(root, R.id.search_txt));
		assertEquals(View.VISIBLE, root.findViewById(R.id.hot_panel).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.newsListView).getVisibility());
	}

	@Test
	public void keyboardSearchFindsTitlesAndBlankInputSendsNothing() {
		type(root, R.id.search_txt, "  ");
		click(root, R.id.searchBtn);
		assertEquals("请输入搜索关键字", toast());
		// The result panel is still an uninflated ViewStub, so blank input sent no search.
		assertTrue(root.findViewById(R.id.news_panel) instanceof ViewStub);

		EditText input = (EditText) root.findViewById(R.id.search_txt);
		input.setText("考试");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(() -> results() != null && results().getCount() == 5);
		for (int i = 0; i < 5; i++) {
			assertTrue(results().getItem(i).getTitle().contains("考试"));
		}
	}

	@Test
	public void aNewSearchDropsTheLastOnesLateAnswerAndAnUnreadableAnswerListsNothing() throws Exception {
		type(root, R.id.search_txt, "考试");
		click(root, R.id.searchBtn);
		Thread.sleep(500);
		synchronized (server) { // the server holds the new search's answer back
			type(root, R.id.search_txt, "大学生");
			click(root, R.id.searchBtn);
			until(() -> true);
			// No late answer from the first search may reach the list, and the second search's
			// answer is still held, so the list is empty.
			assertEquals(0, results().getCount());
		}
		until(() -> results().getCount() == 6);

		// Port 0 picks any free port; the body is exactly the six bytes of <html>, which is no
		// JSON envelope.
		HttpServer unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		unreadable.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("<html>".getBytes());
			exchange.close();
		});
		unreadable.start();
		System.setProperty(FinalHttp.SERVER_PROPERTY, "http://127.0.0.1:" + unreadable.getAddress().getPort());
		click(root, R.id.searchBtn);
		Thread.sleep(500);
		until(() -> true);
		unreadable.stop(0);
		// An answer that cannot be parsed empties the list instead of keeping the six earlier
		// titles.
		assertEquals(0, results().getCount());
	}

	@Test
	public void searchHintDrawsTheSearchIcon() {
		Spanned hint = (Spanned) ((EditText) root.findViewById(R.id.search_txt)).getHint();
		ImageSpan[] icons = hint.getSpans(0, hint.length(), ImageSpan.class);
		assertEquals(1, icons.length);
		assertEquals(16, icons[0].getDrawable().getIntrinsicWidth());
	}
}
