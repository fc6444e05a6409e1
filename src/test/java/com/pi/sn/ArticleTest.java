/*
 * Opens the article screen with a NewsListItem extra, as the news list would, and checks what it
 * loads from the server: read and like counts, the body in its WebView, and related news. The like
 * count serves as the readiness signal because it fills only after the detail reply. Other tests
 * cover a praise toggle that persists across a reopen, the share chooser both before and after
 * loading, and a complaint flow that first sends a guest to the login tab and then posts to the
 * server.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.pi.sn.activity.ComplainActivity;
import com.pi.sn.activity.FrameActivity;
import com.pi.sn.activity.NewsDetailActivity;
import com.pi.sn.model.NewsListItem;
import com.pi.sn.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ArticleTest extends AppTestSupport {

	private NewsDetailActivity detail;
	private View root;

	/**
	 * Only id, title and source are set; the counts and body must come from the server reply.
	 */
	private void open(String id, String title) {
		NewsListItem item = new NewsListItem();
		item.setId(id);
		item.setTitle(title);
		item.setSource_from_name("人民网");
		detail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("data", item)).setup().get();
		root = detail.getWindow().getDecorView();
		// Title and source are shown straight from the extra, before any network reply.
		assertEquals(title, text(root, R.id.title));
		assertEquals("人民网", text(root, R.id.publish_source));
		// A non-empty like count marks that the detail request finished, and every later assertion
		// relies on that.
		until(() -> text(root, R.id.likeNum).length() > 0);
	}

	@Test
	public void articleLoadsContentCountsAndRelatedNewsAndBackClearsIt() {
		open("3", "高校毕业生人数再创新高");
		assertEquals("52", text(root, R.id.read_num));
		assertEquals("0", text(root, R.id.likeNum));
		WebView web = (WebView) detail.findViewById(R.id.news_content);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("<p>高校毕业生人数再创新高。</p>"));

		ListView related = (ListView) detail.findViewById(R.id.recomend_list);
		assertEquals(3, related.getAdapter().getCount());
		// Position 1 with id 1 is the second related row, which the server fills with article 2.
		related.performItemClick(null, 1, 1);
		NewsDetailActivity other = next(detail, NewsDetailActivity.class);
		assertEquals("2", ((NewsListItem) other.getIntent().getSerializableExtra("data")).getId());

		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back clears the WebView by loading empty data, leaving no article body behind.
		assertEquals("", shadowOf(web).getLastLoadData().data);
	}

	@Test
	public void praiseTogglesBothWaysAndMovesTheCount() {
		open("5", "大学生志愿服务西部计划招募");
		ToggleButton praise = (ToggleButton) detail.findViewById(R.id.praise_btn);
		assertFalse(praise.isChecked());
		praise.performClick();
		// Each toggle goes through the server, so the count is awaited rather than asserted at
		// once; three clicks end on liked, with a count of 1.
		until(() -> "1".equals(text(root, R.id.likeNum)));
		assertTrue(praise.isChecked());
		praise.performClick();
		until(() -> "0".equals(text(root, R.id.likeNum)));
		assertFalse(praise.isChecked());
		praise.performClick();
		until(() -> "1".equals(text(root, R.id.likeNum)));

		// Reopening the same id shows the toggle already checked, so the liked state outlives the
		// screen.
		open("5", "大学生志愿服务西部计划招募");
		assertTrue(((ToggleButton) detail.findViewById(R.id.praise_btn)).isChecked());
	}

	@Test
	public void shareOpensTheShareChooserWithTheArticle() {
		NewsListItem item = new NewsListItem();
		item.setTitle("未加载完的新闻");
		// No id is set, so this item never loads, but sharing still works from the title alone.
		NewsDetailActivity loading = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("data", item)).setup().get();
		click(loading.getWindow().getDecorView(), R.id.share_btn);
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent early = shadowOf(loading).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("未加载完的新闻", early.getStringExtra(Intent.EXTRA_TEXT));

		open("7", "多地出台大学生助学贷款新政");
		click(root, R.id.share_btn);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// A loaded article's share text starts with the title and ends with the server's wap path
		// for its id, here /wap/7.
		assertTrue(text, text.startsWith("多地出台大学生助学贷款新政") && text.endsWith(server.address() + "/wap/7"));
	}

	@Test
	public void complaintNeedsALoginThenSendsItsText() throws Exception {
		open("8", "教育数字化行动推进");
		click(root, R.id.complain_btn);
		// Without a logged-in user the button opens FrameActivity on tab 2 with a ForResultKey,
		// which makes that frame finish after a login.
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(FrameActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("data", 0));
		assertEquals("newsDetail", login.getStringExtra("ForResultKey"));

		// The user is logged in directly through MyApplication, skipping the login screen.
		User user = account("13800000003", "secret", true);
		click(root, R.id.complain_btn);
		ComplainActivity complain = next(detail, ComplainActivity.class);
		View form = complain.getWindow().getDecorView();
		assertEquals("教育数字化行动推进", text(form, R.id.title));
		click(form, R.id.send);
		// An empty complaint is rejected locally with a toast, before any request.
		assertEquals("请输入投诉内容", toast());
		type(form, R.id.content, "标题与内容不符");
		click(form, R.id.send);
		// The activity finishes only once the server accepts, so this waits on the HTTP reply.
		until(complain::isFinishing);
		assertEquals("投诉已提交", toast());
		// The server records the posted fields by name; newId carries the article id.
		assertEquals("标题与内容不符", server.complaints.get(0).get("content"));
		assertEquals(user.getUserId(), server.complaints.get(0).get("userId"));
		assertEquals("8", server.complaints.get(0).get("newId"));
	}
}
