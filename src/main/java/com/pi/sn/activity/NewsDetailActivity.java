/*
 * Shows one news article given as a NewsListItem in the "data" extra. List fields show at once,
 * then a detail request fills the counts, praise state, share URL, recommended list and the
 * Base64-decoded HTML body in the WebView. The buttons toggle a praise on the server and adjust
 * the shown count, or share using the URL kept in the share button's tag. The complain button
 * opens ComplainActivity, or, for a viewer who is not logged in, FrameActivity's tab 2. Requests
 * name the viewer by userId when logged in, otherwise by touristId.
 */
package com.pi.sn.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pi.sn.R;
import com.pi.sn.adapter.RecomendNewsListAdapter;
import com.pi.sn.component.NoScrollListView;
import com.pi.sn.model.LikeNews;
import com.pi.sn.model.Message;
import com.pi.sn.model.MessageExt;
import com.pi.sn.model.NewsDetail;
import com.pi.sn.model.NewsListItem;
import com.pi.sn.model.User;
import com.pi.sn.util.EasyHttp;
import com.pi.sn.util.MessageParser;
import com.pi.sn.util.NewsDetailHtmlUtil;
import com.pi.sn.util.ShareUtil;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	protected static final String TAG = "TAG";
	/**
	 * Detail status that makes the praise toggle start checked; any other value leaves it
	 * unchecked.
	 */
	private static final String PRAISE_STATUS1="1";
	@ViewInject(id=R.id.title)
	private TextView title;
	@ViewInject(id=R.id.publish_source)
	private TextView publishSource;
	@ViewInject(id=R.id.publish_time)
	private TextView publishTime;
	@ViewInject(id=R.id.likeNum)
	private TextView likeNum;
	@ViewInject(id=R.id.read_num)
	private TextView readNum;
	@ViewInject(id=R.id.share_btn)
	private TextView shareBtn;
	
	@ViewInject(id=R.id.praise_btn)
	private ToggleButton praiseBtn;
	@ViewInject(id=R.id.complain_btn)
	private TextView complainBtn;
	
	@ViewInject(id=R.id.news_content)
	private WebView newsContent;
	@ViewInject(id=R.id.recomend_list)
	private NoScrollListView recommendNewsList;
	
	/**
	 * Re-read from getLoginUser on every praise or complain click instead of being kept from an
	 * earlier check.
	 */
	User loginUser;
	private NewsListItem item;
	private NewsDetail newsDetail;
	private RecomendNewsListAdapter recomendNewsListAdapter;
	private ProgressDialog loadingDialog;
	
	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		// JavaScript, DOM storage, database and app cache are turned on for the article HTML, and
		// form data is not saved.
		WebSettings setting = newsContent.getSettings();
		setting.setDefaultTextEncodingName("UTF-8");
		setting.setJavaScriptEnabled(true);
		setting.setAppCacheEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setSaveFormData(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// 设置页面宽度适配手机宽度
				setting.setLoadWithOverviewMode(false);
				setting.setUseWideViewPort(true);
    			setting.setBlockNetworkImage(false);
				setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// Callers must put a Serializable NewsListItem under "data", as FrameActivity's dialog and
		// onItemClick do, because loadData reads it at once.
		item=(NewsListItem)getIntent().getSerializableExtra("data");
		loadData(item);
		
		complainBtn.setOnClickListener(this);
		praiseBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}
	/**
	 * Fills the header from the list item so text shows while the request runs. The share tag
	 * starts as the item's source URL and is replaced by the detail's wap URL on success, so a
	 * share made before the reply uses the source URL.
	 */
	private void loadData(NewsListItem item) {
		title.setText(item.getTitle());
		publishSource.setText(item.getSource_from_name());
		publishTime.setText(item.getOriginal_release_time());
	    readNum.setText(item.getReadnum());
		shareBtn.setTag(item.getSource_url());
		
		AjaxParams param = new AjaxParams();
		param.put("newId", item.getId());
		 // Exactly one of userId or touristId is sent, depending on whether a user is logged in.
		 User user=getLoginUser();
		 if(user!=null){
			 param.put("userId", user.getUserId());
		 }else{
			 param.put("touristId", getTempUserId());
		 }
		 
		 Log.i(TAG, "加载新闻详情.");
		 final long preTime=System.currentTimeMillis();
		 // The dialog cannot be dismissed by touching outside it; it is closed in both callbacks
		 // and in onDestroy.
		 loadingDialog=new ProgressDialog(this);
		 loadingDialog.setMessage("正在拼命的加载内容中..");
		 loadingDialog.setCanceledOnTouchOutside(false);
		 loadingDialog.show();
		 EasyHttp.getInstance().get("http://api.newsapp.example/action/newsContent.jsp", param , new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				loadingDialog.dismiss();
				Log.i(TAG, "加载新闻详情,请求时间:"+(System.currentTimeMillis()-preTime));
				long pre=System.currentTimeMillis();
				// Only the first body entry is used; a null message or empty body leaves the
				// header from the list item and the WebView empty.
				MessageExt<NewsDetail> message = MessageParser.parse(t, NewsDetail.class);
				if(message!=null){
					List<NewsDetail> bodyList = message.getBody();
					if(bodyList!=null && !bodyList.isEmpty()){
						newsDetail=bodyList.get(0);
						
						String status = newsDetail.getStatus();
						if(PRAISE_STATUS1.equals(status)){
							praiseBtn.setChecked(true);
						}else{
							praiseBtn.setChecked(false);
						}
						
						shareBtn.setTag(newsDetail.getWapUrl());
						publishTime.setText(newsDetail.getReleaseTime());
						likeNum.setText(String.valueOf(newsDetail.getLike()));
						readNum.setText(String.valueOf(newsDetail.getRead()));
						recomendNewsListAdapter=new RecomendNewsListAdapter(getApplicationContext(), newsDetail.getLikeNews());
						recommendNewsList.setAdapter(recomendNewsListAdapter);
						recommendNewsList.setOnItemClickListener(NewsDetailActivity.this);
						pre=System.currentTimeMillis();
						// The content is Base64 text; the decoded bytes become a String in the
						// platform default charset, are wrapped by NewsDetailHtmlUtil and are
						// loaded as UTF-8 HTML.
						byte[] decodeContent= Base64.decode(newsDetail.getContent(),Base64.DEFAULT);
						Log.i(TAG, "加载新闻详情,解码时间:"+(System.currentTimeMillis()-pre));
						pre=System.currentTimeMillis();
						Log.i(TAG, "加载新闻详情,解析时间:"+(System.currentTimeMillis()-pre));
						newsContent.loadData(NewsDetailHtmlUtil.wrap(new String(decodeContent)), MIME_TYPE,"UTF-8");
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				t.printStackTrace();
				BaseUtil.showToast(NewsDetailActivity.this, "加载新闻详情失败.");
				loadingDialog.dismiss();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends a praise request as the user or tourist. Reply status "1" checks the toggle and
		// adds one to the shown count; any other status unchecks it and subtracts one, never going
		// below zero. Example: shown "5" with status "1" becomes "6"; shown "0" with status "0"
		// stays "0". Empty or non-numeric text becomes "1" or "0".
		case R.id.praise_btn:
			AjaxParams ajaxParams=new AjaxParams();
			ajaxParams.put("newId", item.getId());
			loginUser = getLoginUser();
			if(loginUser==null){
				Log.i(TAG, "用户未登录，使用游客ID点赞。");
				ajaxParams.put("touristId", getTempUserId());
			}else{
				Log.i(TAG, "用户已登录，使用用户ID点赞。userId："+loginUser.getUserId());
				ajaxParams.put("userId", loginUser.getUserId());
			}
			
			EasyHttp.getInstance().get("http://api.newsapp.example/action/praise.jsp", ajaxParams, new AjaxCallBack<String>() {
				@Override
	    		public void onSuccess(String t) {
	    			super.onSuccess(t);
	    			if(StringUtils.isNotEmpty(t)){
	    				Message msg = JSON.parseObject(t, Message.class);
	    				if("0".equals(msg.getHead().getResult())){
	    					String body=msg.getBody();
	    					JSONArray array = JSON.parseArray(body);
	    					if(array!=null){
	    						// Only the first array element's status is read.
	    						String status = array.getJSONObject(0).getString("status");
	    						if("1".equals(status)){
	    							praiseBtn.setChecked(true);
	    							String num = likeNum.getText().toString();
									if(StringUtils.isNotEmpty(num)){
										try{
											int likes=Integer.parseInt(num);
											likes++;
											likeNum.setText(String.valueOf(likes));
										}catch(NumberFormatException e){
											e.printStackTrace();
											likeNum.setText("1");
										}
									}else{
										likeNum.setText("1");
									}
	    						}else{
	    							praiseBtn.setChecked(false);
	    							String num = likeNum.getText().toString();
									if(StringUtils.isNotEmpty(num)){
										try{
											int likes=Integer.parseInt(num);
											if(likes>0){
												likes--;
											}
											likeNum.setText(String.valueOf(likes));
											
										}catch(NumberFormatException e){
											e.printStackTrace();
											likeNum.setText("0");
										}
									}else{
										likeNum.setText("0");
									}
	    						}
	    					}
	    				}
	    			}
	    		}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					t.printStackTrace();
					BaseUtil.showError(getBaseContext());
				}	
			});
			break;
		case R.id.share_btn:
			// Null when no URL was ever put in the tag.
			String shareUrl=shareBtn.getTag()!=null?shareBtn.getTag().toString():null;
			ShareUtil.shareContent(this, item.getTitle(),item.getSummary(),shareUrl,item.getFocus_image());
			break;
		case R.id.complain_btn:
			loginUser  = getLoginUser();
			if(loginUser==null){
				// A viewer who is not logged in is sent to FrameActivity with data=2, which its
				// onResume turns into tab 2, instead of the complaint screen.
				Intent intent=new Intent(this,FrameActivity.class);
				intent.putExtra("data", 2);
				intent.putExtra("ForResultKey", "newsDetail");
				startActivity(intent);
				return;
			}
			Intent intent=new Intent(this,ComplainActivity.class);
			intent.putExtra("data", item);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Builds a new item from the recommended entry and opens another detail screen. Fields not
		// copied here, such as read count and source URL, stay unset until that screen's detail
		// reply arrives.
		LikeNews likeNews= recomendNewsListAdapter.getItem(position);
		Intent intent=new Intent(this,NewsDetailActivity.class);
		NewsListItem item=new NewsListItem();
		item.setId(likeNews.getLikeId());
		item.setTitle(likeNews.getLikeIdTitle());
		item.setSource_from_name(likeNews.getLikeSourceName());
		item.setFocus_image(likeNews.getFocus_image());
		item.setSummary(likeNews.getSummary());
		
		intent.putExtra("data",item);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = ShareUtil.getController().getConfig().getSsoHandler(requestCode) ;
		// The handler is null for request codes that do not belong to the sharing library's SSO
		// login; super runs either way.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// Blanks the WebView before the default back handling, which usually finishes the
			// activity.
			newsContent.loadData("", MIME_TYPE , "UTF-8");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * MIME type with charset, used for both the article load and the blanking on back.
	 */
	public static final String MIME_TYPE = "text/html;charset=UTF-8";
	
	@Override
	public void onPause() {
		super.onPause();
		// Passes pause and resume on to the WebView so its own work follows the activity's
		// visibility.
		if(newsContent!=null){
			newsContent.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(newsContent!=null){
			newsContent.onResume();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The request may still be running when the activity ends, so the dialog can still be
		// showing; dismissing it keeps its window from outliving the activity.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
