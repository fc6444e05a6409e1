/*
 * Shows one channel's paged news list inside a pull-to-refresh list, fetching pages over HTTP and
 * then appending to or replacing the adapter data. pageNo, hasNext and loading are shared by
 * loadMoreNewsList, the scroll listener and onRefresh. Scrolling to the bottom increments pageNo
 * only when hasNext is set and no load is running, while a pull-to-refresh resets pageNo to 1 so
 * the next response replaces the list. The endpoint and parameters depend on whether MyApplication
 * holds a logged-in user and whether the channel is "-99". channelId is kept in the fragment
 * arguments, so a recreated instance loads the same channel.
 */
package com.pi.sn.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pi.sn.R;
import com.pi.sn.adapter.NewsListAdapter;
import com.pi.sn.component.MyApplication;
import com.pi.sn.model.MessageExt;
import com.pi.sn.model.NewsListItem;
import com.pi.sn.model.User;
import com.pi.sn.util.EasyHttp;
import com.pi.sn.util.MessageParser;
import com.pi.sn.util.apache.StringUtils;
import com.umeng.socialize.utils.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 新闻显示列表Fragment 作用：在ViewPager中显示每一条新闻的列表
 */
public class NewsListFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener {

	private static final String TAG = "TAG";
	/**
	 * Defaults to "1" when neither the constructor nor the fragment arguments provide a value.
	 */
	private String channelId = "1";// 频道标识
	private NewsListAdapter newsListAdapter;
	@ViewInject(id=R.id.newsListView)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The inner ListView of pullToRefreshListView; the footer, adapter and scroll listener are
	 * attached to it rather than to the wrapper.
	 */
	private ListView newsListView;
	/**
	 * Cached across onCreateView calls, so the list and adapter survive when the view is rebuilt.
	 */
	View rootView;
	private int pageNo = 1;
	/**
	 * Set only by the last response: true when it held at least six items. The scroll listener
	 * requests another page only while this is true.
	 */
	private boolean hasNext = false;
	public static Set<String> readList = new HashSet<String>();
	/**
	 * Stops the scroll listener from firing several requests for one page; it is set before a
	 * scroll-triggered load and cleared in both callbacks.
	 */
	private boolean loading = false;
	private TextView loadText;

	/**
	 * 系统重建Fragment时使用，频道标识从参数中恢复
	 */
	public NewsListFragment() {
	}

	/**
	 * Arguments are stored because the framework recreates fragments through the empty
	 * constructor; onCreate then restores channelId from them.
	 */
	public NewsListFragment(String channelId) {
		this.channelId = channelId;
		Bundle args = new Bundle();
		args.putString("channelId", channelId);
		setArguments(args);
		Log.i(TAG, "加载频道:" + channelId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The two-argument getString falls back to the current channelId when the key is
			// absent.
			channelId = getArguments().getString("channelId", channelId);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On a later call the cached view may still belong to the previous container, so it is
		// detached before being returned. No new request is made in this branch.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.news_list_fragment, null);
			FinalActivity.initInjectedView(this, rootView);
			// Must run after initInjectedView, because pullToRefreshListView stays null until
			// injection.
			newsListView = pullToRefreshListView.getRefreshableView();
			
			// 刷新监听
			pullToRefreshListView.setOnRefreshListener(this);
			
			initView(rootView);
			// The first page is requested only when the view is first inflated.
			loadMoreNewsList();
		}
		return rootView;
	}

	/**
	 * 加载当前页码的新闻列表
	 */
	private void loadMoreNewsList() {
		EasyHttp easyHttp = EasyHttp.getInstance();
		AjaxParams params = new AjaxParams();
		// Sends the current pageNo; callers set it beforehand (1 on refresh, incremented on
		// scroll).
		params.put("pageNo", String.valueOf(pageNo)); // 页码
		String url;
		Log.i(TAG, "channelId:" + channelId + " pageNo:" + pageNo);
		MyApplication app = (MyApplication) getActivity().getApplication();
		User user = app.getLoginUser();
		if (user == null) {
			// With no user, channel "-99" sends no request and only ends the refresh indicator.
			if ("-99".equals(channelId)) {
				pullToRefreshListView.onRefreshComplete();
				return; // 如果是本地频道并且用户没有登录不显示任何真实的新闻。
			}
			// 根据频道ID加载新闻列表
			url = "http://news.example/action/newslist.jsp";
			params.put("channelId", channelId);
		} else {
			// With a user, channel "-99" uses its own endpoint without a channelId parameter, and
			// every logged-in request carries proid, colid and userId.
			if ("-99".equals(channelId)) {
				url = "http://news.example/action/newslistlocal.jsp";
			} else {
				url = "http://news.example/action/newslistlogin.jsp";
				params.put("channelId", channelId);
			}
			params.put("proid", user.getProid());
			params.put("colid", user.getColid());
			params.put("userId", user.getUserId());
			Log.d(TAG, "用户已登录，URL：" + url + "；userId：" + user.getUserId() + "；proid："
					+ user.getProid() + "；colid：" + user.getColid());
		}
		easyHttp.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				t.printStackTrace();
				// A failure stops paging: hasNext is cleared, so scrolling requests no more pages
				// until a later successful response sets it again.
				newsListView.removeFooterView(loadText);
				loading = false;
				hasNext = false;
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				newsListView.removeFooterView(loadText);
				// An empty response body leaves hasNext unchanged and only resets loading.
				if (StringUtils.isNotEmpty(json)) {
					MessageExt<NewsListItem> msgObject = MessageParser.parse(json,
							NewsListItem.class);
					String result = msgObject.getHead().getResult();
					// 获取数据成功
					if ("0".equals(result)) {
						List<NewsListItem> data = msgObject.getBody();
						// 判断返回的数据中新闻列表是否为空,为空则代表没有下一页了
						if (data != null && !data.isEmpty()) {
							// 返回满一页数据时认为还有下一页
							if (data.size() >= 6) {
								hasNext = true;
							} else {
								hasNext = false;
							}
							List<NewsListItem> list = newsListAdapter.getData();
							// 首次加载或刷新时，直接替换数据
							if (list == null || list.isEmpty()
									|| pageNo == 1) {
								newsListAdapter.setData(data);
							} else {
								// 加载后续页时追加到列表
								list.addAll(data);
							}
							newsListAdapter.notifyDataSetChanged();
						}else{//返回的数据为空，那么下一页为空
							hasNext = false;
						}
					} else {
						hasNext = false;
						Log.i(TAG, "加载新闻列表失败 result:" + result + " 频道:" + channelId);
					}
				}
				// loading is cleared on every successful response, including those with a result
				// other than "0".
				loading = false;
				Log.i(TAG, "是否有下一页:" + hasNext);
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	private void initView(View fragmentView) {
		newsListAdapter = new NewsListAdapter(getContext());
		// 加载提示
		if (loadText == null) {
			loadText = new TextView(getContext());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			// Padding is given in pixels, not dp.
			loadText.setPadding(0, 40, 0, 40);
			loadText.setText("正在加载中...");
			loadText.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			loadText.setLayoutParams(lp);
		}
		// Added as a non-selectable footer; it counts in totalItemCount in onScroll and is removed
		// as soon as a response arrives.
		newsListView.addFooterView(loadText, null, false);
		newsListView.setAdapter(newsListAdapter);// 设置Adapter
		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The bottom is reached when the last visible position equals the item count,
				// footer included. For example, firstVisibleItem 3 with 5 visible items of 8 total
				// starts a load.
				if (totalItemCount > 0) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						if (!loading) {
							// 如果有下一页上滚动到底部加载新的页
							if (hasNext) {
								// loading is set before pageNo changes, so later scroll events
								// during the request are ignored.
								loading = true;
								pageNo++;
								Log.i(TAG, "加载第" + pageNo + "页新闻");
								// 加载更多新闻列表
								loadMoreNewsList();
							}
						}
					}
				}
			}
		});
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Does not check loading, so a refresh can start while a scroll-triggered page is still
		// pending.
		pageNo = 1;
		loadMoreNewsList();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// newsListAdapter is null until the view is first created, so a visibility hint before
		// that does nothing; channel "-99" is never reloaded here.
		if (isVisibleToUser) {
			// fragment可见，当频道不是本地频道，并且 新闻列表适配器存在，并且数据为空时 重新加载数据
			if (!"-99".equals(channelId) && newsListAdapter != null
					&& newsListAdapter.getCount() == 0) {
				Log.w(TAG, "没有数据重新加载数据");
				loadMoreNewsList();
			}
		}
	}
}
