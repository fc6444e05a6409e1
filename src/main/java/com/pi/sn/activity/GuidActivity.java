/*
 * Shows a full-screen pager of guide pages fetched from the server, or skips straight to
 * FrameActivity. After the views are injected, an empty adapter is attached and the guide list is
 * requested. A reply with result "0" and a non-empty list fills the adapter and indicator and
 * keeps the user on the pager. An empty reply, any other result, an empty list or a failed request
 * goes on through toNextPage.
 */
package com.pi.sn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.pi.sn.R;
import com.pi.sn.adapter.GuidAdapter;
import com.pi.sn.model.Guid;
import com.pi.sn.model.MessageExt;
import com.pi.sn.util.EasyHttp;
import com.pi.sn.util.MessageParser;
import com.pi.sn.util.apache.StringUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class GuidActivity extends BaseFragmentActivity{
	private GuidAdapter adapter;
	@ViewInject(id=R.id.viewPager)
	private ViewPager viewPager;
	@ViewInject(id=R.id.indicator)
	private CirclePageIndicator pageIndicator;
	
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guid);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before initData, which uses the injected viewPager and pageIndicator fields.
        FinalActivity.initInjectedView(this);
        initData();
    }
    
    private void initData() {
    	// The adapter is attached empty and gets its data only in the success callback.
    	adapter=new GuidAdapter(this.getSupportFragmentManager());
    	viewPager.setAdapter(adapter);
    	EasyHttp.getInstance().get("http://api.newsapp.example/action/loading.jsp", new AjaxCallBack<String>() {
    		@Override
    		public void onSuccess(String t) {
    			super.onSuccess(t);
    			// Stays true unless every check below passes, so any shortfall in the reply leads
    			// on to the main screen.
    			boolean toNext=true;
    			if(StringUtils.isNotEmpty(t)){
    				MessageExt<Guid> guidExt=MessageParser.parse(t, Guid.class);
    				if("0".equals(guidExt.getHead().getResult())){
    					List<Guid> list=guidExt.getBody();
    					if(list!=null && !list.isEmpty()){//成功
    						adapter.setData(list);
    						adapter.notifyDataSetChanged();
    						// The indicator is bound only after the data arrives, so it counts the
    						// real pages and starts at page 0.
    						pageIndicator.setViewPager(viewPager, 0);
    						pageIndicator.notifyDataSetChanged();
    						toNext=false;
    					}
    				}
    			}
    			if(toNext){
    				toNextPage();
    			}
    		}
    		
    		@Override
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
    			super.onFailure(t, errorNo, strMsg);
    			toNextPage();
    		}
		});
    }
    
	/**
	 * Opens FrameActivity as the root of a fresh task, which clears this guide from the back
	 * stack, then finishes this activity.
	 */
	public void toNextPage(){
		Intent intent=new Intent(getApplicationContext(),FrameActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
