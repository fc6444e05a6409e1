/*
 * Shows a three-tab screen in which each tab is a fragment, created on first visit and swapped
 * into one container by hiding the old tab and showing the new one. A tab is chosen by a
 * radio-button click or, on each resume, by an int "data" extra on the current intent. onNewIntent
 * replaces that intent, so a relaunch can jump to a given tab. A broadcast receiver lives from
 * onCreate to onDestroy and turns push messages into a dialog that opens the news detail screen.
 * The back key exits only when pressed twice within two seconds.
 */
package com.pi.sn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.pi.sn.R;
import com.pi.sn.fragment.MainFragment;
import com.pi.sn.fragment.MyFragment;
import com.pi.sn.fragment.UnearthFragment;
import com.pi.sn.model.NewsListItem;
import com.pi.sn.util.VersionUtil;
import com.pi.sn.util.apache.BaseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class FrameActivity extends FragmentActivity {
	// Indexed by tab position: 0 is tab_home, 1 is tab_unearth and 2 is tab_my, the same order
	// used by fragments and by the tag passed to changeTab.
	private RadioButton[] tabBtn=new RadioButton[3];
	// Position of the tab now shown; onResume falls back to it when the intent asks for no other
	// tab.
	private int tabIndex=0;
	
	// Cache of one fragment per tab, filled on first visit, so a tab that is switched away from is
	// hidden and kept rather than rebuilt.
	Fragment[] fragments=new Fragment[3];
	// Time in milliseconds of the last back press that showed the exit hint; starting at zero
	// means the first press always shows it.
	private long backPressTime=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		initTab();
		VersionUtil.checkVersion(this, false);
		MobclickAgent.openActivityDurationTrack(false);
		
		// Paired with unregisterReceiver in onDestroy, so the receiver exists exactly as long as
		// this activity.
		registerMessageReceiver();
	}
	
	private void initTab() {
		tabBtn[0] = (RadioButton) findViewById(R.id.tab_home);
        tabBtn[1] = (RadioButton) findViewById(R.id.tab_unearth);
        tabBtn[2] = (RadioButton) findViewById(R.id.tab_my);
        
        // One listener shared by all three buttons, which maps the clicked button's id to a tab
        // index.
        View.OnClickListener clickListener=new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				int tabId=v.getId();
				switch (tabId) {
				case R.id.tab_home:
					changeTab(0);
					break;
				case R.id.tab_unearth:
					changeTab(1);
					break;
				case R.id.tab_my:
					changeTab(2);
					break;
				default:
					break;
				}
				
			}
        };
        tabBtn[0].setOnClickListener(clickListener);
        tabBtn[1].setOnClickListener(clickListener);
        tabBtn[2].setOnClickListener(clickListener);
	}
	
	// Looks up or creates the fragment for tag, then in one transaction adds it to realtabcontent
	// if the manager does not hold it yet, hides the previous tab and shows the new one. Example:
	// going from tab 0 to tab 2 the first time creates a MyFragment, stores it in fragments[2],
	// adds it, hides fragments[0], then sets tabIndex to 2 and checks button 2. tag must be 0 to
	// 2.
	public void changeTab(int tag) {
		Fragment newFragment=fragments[tag];
		if(newFragment==null){
			switch (tag) {
			case 0:
				newFragment=new MainFragment();
				break;
			case 1:
				newFragment=new UnearthFragment();
				break;
			case 2:
				newFragment=new MyFragment();
				break;
			default:
				break;
			}
			fragments[tag]=newFragment;
		}
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		//刚启动时，框架自动加上一个，要先判断
		if(getSupportFragmentManager().getFragments() != null){
			if(!getSupportFragmentManager().getFragments().contains(newFragment) && !newFragment.isAdded()){
				transaction.add(R.id.realtabcontent, newFragment);
			}
		}else{
			if (!newFragment.isAdded()) {
				transaction.add(R.id.realtabcontent, newFragment);
			}
		}
		// If tag equals tabIndex, the same fragment is hidden and then shown in one transaction,
		// so it ends up visible.
		Fragment oldFragment=fragments[tabIndex];
		if(oldFragment!=null){
			transaction.hide(oldFragment);
		}
		transaction.show(newFragment);
		transaction.commit();
		
		tabIndex=tag;
		// Checking the button here keeps the radio buttons in step when the tab is changed by
		// code, such as from onResume, not by a click.
		tabBtn[tag].setChecked(true);
	}
	
	// Static so other code can ask whether this screen is in front; true only between onResume and
	// onPause.
	public static boolean isForeground=false;
	
	@Override
	public void onResume() {
		isForeground=true;
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The "data" extra is removed after use, so a requested tab is applied once and later
		// resumes stay on tabIndex. Example: NewsDetailActivity starts this screen with data=2 to
		// show tab 2.
		Intent intent=getIntent();
		int goIndex=tabIndex;
		Bundle bundle= intent.getExtras();
		if(bundle!=null&&bundle.containsKey("data")){
			goIndex=intent.getIntExtra("data", 0);
			intent.removeExtra("data");
		}
		changeTab(goIndex);
	}
	@Override
	public void onPause() {
		isForeground=false;
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onDestroy() {
    	unregisterReceiver(mMessageReceiver);
    	super.onDestroy();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	         // Shows the hint on the first press, or on a press more than 2000 ms after the last
	         // hint, and records the time. It returns without calling super, so that press does
	         // not leave the activity. A second press within the window goes to super for normal
	         // back handling.
	         if (System.currentTimeMillis() > backPressTime + 2000) {
	        	 BaseUtil.showToast(this, "再次按下返回键退出应用");
	        	 backPressTime = System.currentTimeMillis();
	        	 return false;
	         } else{
	        	 return super.onKeyDown(keyCode, event);
	         }
	     } else {
	    	 return super.onKeyDown(keyCode, event);
	     }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume runs after this, and setIntent makes its getIntent call read the new intent's
		// tab extra instead of the old one.
		setIntent(intent);
	}
	
	public static final String MESSAGE_RECEIVED_ACTION = "com.pi.sn.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	private MessageReceiver mMessageReceiver;
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	// Handles only MESSAGE_RECEIVED_ACTION and passes the "message" string extra on.
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				setCustomMsg(message);
			}
		}
	}
	// Parses the message as a JSON map, then serializes its n_extras value and parses that again
	// as a map to read newsid, newstitle and newssummary. A missing key becomes the text "null"
	// through String.valueOf.
	private void setCustomMsg(String msg){
		Map map=JSON.parseObject(msg, Map.class);
		if(map==null||map.get("n_extras")==null){
			return; // 没有消息内容或附加字段时不提示
		}
		map=JSON.parseObject(JSON.toJSONString(map.get("n_extras")), Map.class);
		final String newsid=String.valueOf(map.get("newsid"));
		final String newstitle=String.valueOf(map.get("newstitle"));
		String newssummary=String.valueOf(map.get("newssummary"));
		
		new AlertDialog.Builder(this).setTitle(newstitle)
				.setMessage(newssummary).setPositiveButton("查看", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NewsListItem newsListItem = new NewsListItem();
						newsListItem.setId(newsid);
						newsListItem.setTitle(newstitle);
						Intent i = new Intent(getApplicationContext(), NewsDetailActivity.class);
						i.putExtra("data",newsListItem);
						
						// The detail screen is started from the application context, which is not
						// an activity, so NEW_TASK is needed; CLEAR_TOP removes activities above
						// an existing detail screen in that task.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getApplicationContext().startActivity(i);
					}
				}).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
