/*
 * Shows a grid of hot search words, fetched once when the view is created, above a search box, and
 * pages through news results for a keyword. A search starts from the search button, the keyboard's
 * search action, or a keyword message sent to searchHandler. Each of these goes through onClick,
 * which resets paging and calls search. search hides the hot panel, inflates the results panel on
 * first use, then calls loadMoreNewsList. Later pages come from the scroll listener, and onRefresh
 * reloads page 1. The fields pageNo, hasNext, loading and requestNo are shared by those entry
 * points and the HTTP callbacks. requestNo makes only the newest request's callback take effect.
 */
package com.pi.sn.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pi.sn.R;
import com.pi.sn.adapter.HotWordGridAdapter;
import com.pi.sn.adapter.NewsListAdapter;
import com.pi.sn.model.HotWords;
import com.pi.sn.model.MessageExt;
import com.pi.sn.model.NewsListItem;
import com.pi.sn.util.EasyHttp;
import com.pi.sn.util.InputTools;
import com.pi.sn.util.MessageParser;
import com.pi.sn.util.SimpleTextWatcher;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("InflateParams")
public class UnearthFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener,
		PullToRefreshBase.OnRefreshListener {

	private static final String TAG = "TAG";
	private View rootView;

	@ViewInject(id = R.id.hot_word_grid)
	private GridView hotWordGrid;
	private HotWordGridAdapter adapter;

	@ViewInject(id = R.id.searchBtn)
	private View searchBtn;

	@ViewInject(id = R.id.search_txt)
	private EditText searchTxt;

	@ViewInject(id = R.id.search_pre)
	private ImageView searchPre;

	@ViewInject(id = R.id.clear_txt)
	private ImageView clearBtn;

	@ViewInject(id = R.id.hot_panel)
	private View hotPanel;

	private View newsPanel;

	private PullToRefreshListView pullToRefreshListView;
	private ListView newsListView;
	private NewsListAdapter newsListAdapter;

	/**
	 * One-based page sent as "pageno". It is reset to 1 by a new search or a refresh, and the
	 * scroll listener increments it before each further page.
	 */
	private int pageNo = 1;

	/**
	 * Gates the scroll listener. It becomes true only when a successful page holds six or more
	 * items.
	 */
	private boolean hasNext = false;

	/**
	 * Set when a request starts and cleared by the latest request's callback, so scrolling cannot
	 * start a second page load while one is pending.
	 */
	private boolean loading = false;

	/**
	 * Footer row shown while a page loads. It is built once and reused for every request.
	 */
	private TextView loadText;

	/**
	 * Keyword captured when the search button is clicked, stored untrimmed. Later pages and
	 * refreshes reuse it even after the box text changes.
	 */
	private String searchfor;

	/**
	 * Number of the latest search request. An answer to an older one (the previous keyword, or a
	 * page overtaken by a new search or refresh) is dropped.
	 */
	private int requestNo = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.unearth_fragment, null);

		// Must run before initView, which uses the injected view fields.
		FinalActivity.initInjectedView(this, rootView);

		initView();

		return rootView;
	}

	private void initView() {
		// The grid adapter receives searchHandler, through which a message carrying a keyword in
		// obj starts a search.
		adapter = new HotWordGridAdapter(getContext(), searchHandler);
		hotWordGrid.setAdapter(adapter);

		searchBtn.setOnClickListener(this);

		// The img src is the drawable's resource id in decimal, and the ImageGetter below parses
		// it back into an id.
		String hint = "<img src=\"" + R.drawable.search_icon + "\"/> 搜索感兴趣的内容";

		Spanned txt = Html.fromHtml(hint, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int img = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(img);
				// Bounds must be set, or the image span has zero size and draws nothing.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}

		}, null);

		searchTxt.setHint(txt);
		searchTxt.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String txt = s.toString();
				// The clear and prefix icons show only while the box is non-empty. A
				// whitespace-only text counts as non-empty here.
				if (StringUtils.isEmpty(txt)) {
					clearBtn.setVisibility(View.GONE);
					searchPre.setVisibility(View.GONE);
				} else {
					clearBtn.setVisibility(View.VISIBLE);
					searchPre.setVisibility(View.VISIBLE);
				}
			}
		});

		searchTxt.setOnEditorActionListener(this);

		clearBtn.setOnClickListener(this);

		loadData();
	}

	private void loadData() {
		FinalHttp http = new FinalHttp();
		// Posts without parameters. An empty reply or an unparsable message leaves the grid as it
		// was.
		http.post("http://news.example/action/hotwords.jsp",
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (StringUtils.isNotEmpty(t)) {
							MessageExt<HotWords> message = MessageParser.parse(
									t, HotWords.class);
							if (message != null) {
								adapter.setData(message.getBody());
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						t.printStackTrace();
						super.onFailure(t, errorNo, strMsg);

						BaseUtil.showError(getContext());
					}

				});
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. msg.obj must be non-null,
	 * and its text is run through the normal search-button path.
	 */
	private Handler searchHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String keyword = msg.obj.toString();
			searchTxt.setText(keyword);
			searchBtn.performClick();
			Log.i(TAG, "搜索" + keyword);
			return false;
		}
	});

	@Override
	public void onClick(View v) {

		if (R.id.searchBtn == v.getId()) {
			searchfor = searchTxt.getText().toString();
			// A whitespace-only keyword is refused with a toast, but a valid keyword is sent
			// exactly as typed, spaces included.
			if (StringUtils.isEmpty(searchfor.trim())) {
				BaseUtil.showToast(getContext(), "请输入搜索关键字");
			} else {
				pageNo = 1;
				hasNext = false;
				InputTools.hideKeyboard(searchTxt);
				if (newsListAdapter != null) {
					// Emptying the adapter makes the first page's callback replace the list
					// instead of appending to it.
					newsListAdapter.setData(null);
				}

				search();

			}
		} else if (R.id.clear_txt == v.getId()) {
			// Setting empty text also fires the text watcher, which hides both icons.
			searchTxt.setText("");
			if (newsPanel != null) {
				newsPanel.setVisibility(View.GONE);
				if (newsListAdapter != null) {
					newsListAdapter.setData(null);
				}
			}
			hotPanel.setVisibility(View.VISIBLE);
		}
	}

	private void search() {
		hotPanel.setVisibility(View.GONE);
		// The ViewStub can be inflated only once and leaves the hierarchy afterwards. The inflated
		// panel is therefore kept and only shown again on later searches.
		if (newsPanel == null) {
			ViewStub stub = (ViewStub) rootView.findViewById(R.id.news_panel);

			newsPanel = stub.inflate();

			pullToRefreshListView = (PullToRefreshListView) newsPanel
					.findViewById(R.id.newsListView);

			newsListView = pullToRefreshListView.getRefreshableView();
			pullToRefreshListView.setOnRefreshListener(this);

		} else {
			newsPanel.setVisibility(View.VISIBLE);
		}

		// The adapter and scroll listener are set up once, on the first search.
		if (newsListAdapter == null) {
			initNewsListAdapter();
		}

		loadMoreNewsList();
	}

	private void initNewsListAdapter() {
		newsListAdapter = new NewsListAdapter(getContext());
		newsListView.setAdapter(newsListAdapter);

		if (loadText == null) {
			loadText = new TextView(getContext());
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			// Padding is in pixels, not dp.
			loadText.setPadding(0, 40, 0, 40);
			loadText.setText("正在加载中...");
			loadText.setGravity(Gravity.CENTER);
			loadText.setLayoutParams(layoutParams);
		}

		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. totalItemCount includes the footer, so with
				// 10 rows, firstVisibleItem 4 and 6 visible, 4+6 equals 10 and the next page
				// loads.
				if (totalItemCount > 0
						&& (firstVisibleItem + visibleItemCount == totalItemCount)
						&& !loading && hasNext) {
					loading = true;
					pageNo++;
					Log.i(TAG, "加载第" + pageNo + "页新闻");
					loadMoreNewsList();
				}
			}
		});
	}

	private void loadMoreNewsList() {
		loading = true;
		EasyHttp easyHttp = EasyHttp.getInstance();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("searchfor", searchfor);
		ajaxParams.put("pageno", String.valueOf(pageNo));

		Log.i(TAG, "searchfor:" + searchfor + " pageNo:" + pageNo);

		// Added as non-selectable and removed again in the latest request's callbacks; a request
		// still in flight has already added it once.
		newsListView.removeFooterView(loadText);
		newsListView.addFooterView(loadText, null, false);
		// Each request takes a new number, so when a newer search or refresh starts, an older
		// request still in flight sees a mismatch in its callback.
		final int request = ++requestNo;
		easyHttp.post("http://news.example/action/search.jsp", ajaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						t.printStackTrace();
						// A stale failure changes nothing, leaving the footer and flags to the
						// newer request.
						if (request != requestNo) {
							return;
						}
						newsListView.removeFooterView(loadText);

						loading = false;
						// After a failure, scrolling stops paging until a new search succeeds with
						// a full page.
						hasNext = false;
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						if (request != requestNo) {
							return;
						}

						newsListView.removeFooterView(loadText);

						// An empty reply leaves the data and hasNext unchanged but still clears
						// loading.
						if (StringUtils.isNotEmpty(json)) {
							MessageExt<NewsListItem> message = MessageParser
									.parse(json, NewsListItem.class);
							// A head result of "0" marks success. Any other result, or a parse
							// failure, stops paging.
							if (message != null && "0".equals(message.getHead().getResult())) {// 成功
								List<NewsListItem> body = message.getBody();
								if (body != null && !body.isEmpty()) {
									// Six items or more are taken to mean another page exists. For
									// example, a page of 5 sets hasNext false.
									if (body.size() >= 6) {// 还有下一页
										hasNext = true;
									} else {
										hasNext = false;
									}
									List<NewsListItem> oldData = newsListAdapter
											.getData();
									// Later pages extend the adapter's current list in place. Page 1
									// (a new search or a refresh) or a null or empty list is
									// replaced with body instead.
									if (oldData != null && !oldData.isEmpty() && pageNo != 1) {
										oldData.addAll(body);
									} else {
										newsListAdapter.setData(body);
									}
									newsListAdapter.notifyDataSetChanged();
								} else {
									hasNext = false;
								}
							} else {// 失败
								hasNext = false;
							}
						}
						loading = false;
						Log.i(TAG, "是否有下一页:" + hasNext);
						// Ends the pull-to-refresh indicator after every non-stale success,
						// whether or not a refresh started the load.
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name given to onPageStart must match the one in onPause for the analytics pair
		// to close.
		MobclickAgent.onPageStart("MoreFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreFragment");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (EditorInfo.IME_ACTION_SEARCH == actionId) {
			// Routes the keyboard action through the same checks as the button. Returning false
			// leaves the editor's default handling in place.
			searchBtn.performClick();
		}
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Reloads page 1 with the last keyword. Because pageNo is 1, the success callback replaces
		// the list, and a page request still in flight is dropped through requestNo.
		pageNo = 1;
		loadMoreNewsList();
	}

}
