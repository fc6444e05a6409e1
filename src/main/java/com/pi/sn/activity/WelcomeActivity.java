/*
 * Shows a full-screen splash screen for 1.5 seconds and then opens FrameActivity if the "guid"
 * preference exists, or GuidActivity if it does not, and closes itself. Before the timer starts,
 * loadSystemData does the startup work. It logs in in the background when auto-login credentials
 * are stored. It fetches the news channel list when the local user channel table is empty. It
 * seeds province and school data from a bundled JSON asset when no provinces are stored. The login
 * and channel requests report back through AjaxCallBack callbacks, and the delayed navigation does
 * not wait for them. A login result is stored on MyApplication, and channels are written through
 * ChannelManage.
 */
package com.pi.sn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pi.sn.R;
import com.pi.sn.component.MyApplication;
import com.pi.sn.constant.AppConstant;
import com.pi.sn.dao.manager.ChannelManage;
import com.pi.sn.dao.manager.SchoolManager;
import com.pi.sn.model.Channel;
import com.pi.sn.model.MessageExt;
import com.pi.sn.model.User;
import com.pi.sn.util.EasyHttp;
import com.pi.sn.util.MessageParser;
import com.pi.sn.util.PreferencesUtils;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.io.IOUtils;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends BaseActivity {

	private static final String TAG = "TAG";
	//启动等待时间1.5s
	private static final int RELEASE_TIME = 1500;
	@ViewInject(id = R.id.progress_txt)
	private TextView progressTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen metrics are kept in a static field so other code can read them without its own
		// Activity.
		AppConstant.metrics = dm;
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);

		// This runs before the delayed post, so the synchronous school import on the main thread
		// finishes before the 1.5 s countdown begins.
		loadSystemData();// 加载系统资源

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent ;
				// The existence of the "guid" key, not its value, decides between the main screen
				// and the guide pages.
				if( PreferencesUtils.exists(getApplicationContext(),"guid")){
					 intent = new Intent(WelcomeActivity.this,
							FrameActivity.class);
				}else{
					 intent = new Intent(WelcomeActivity.this,
								GuidActivity.class);
				}
				
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}

		}, RELEASE_TIME);

	}
	
	/**
	 * 加载系统资源
	 */
	private void loadSystemData() {
		//若设置自动登陆，则登陆用户信息
		Map<String, String> prefMap = PreferencesUtils.get(getApplicationContext(), "USER");
		if(prefMap!=null&&!prefMap.isEmpty()){
			String autoLogin = prefMap.get("AUTO_LOGIN");
			// Auto-login is on only when the stored AUTO_LOGIN value is the literal string
			// "AUTO_LOGIN"; a missing or other value skips login.
			if("AUTO_LOGIN".equals(autoLogin)){
				String username = prefMap.get("USERNAME");
				String pwd = prefMap.get("PWD");
				// Both the stored username and password must be non-empty; otherwise no request is
				// sent.
				if(StringUtils.isNotEmpty(username)&&StringUtils.isNotEmpty(pwd)){
					Log.i(TAG, "后台登陆.");
					login(username,pwd);
				}
			}
		}
		
		//初始化频道信息
		initUserChannel();
		//加载学校数据
		initSchoolData();
	}

	/**
	 * 加载学校静态资源
	 */
	private void initSchoolData() {
		SchoolManager smg = SchoolManager.getManage(MyApplication.getApp().getSQLHelper());
		int count = smg.countProvince();
		InputStream is =null;
		// Seeding happens only while the province table is empty. After a successful import the
		// count is non-zero and later launches skip it. An IOException leaves the count at zero,
		// so the import is tried again next launch.
		if(count==0){//初始化省
			try {
				is = getAssets().open("school_data.json");
				if(is!=null){
					String str = IOUtils.toString(is,"UTF-8");
					if(StringUtils.isNotEmpty(str)){
						JSONArray array = JSON.parseArray(str);
						smg .batchInsert(array);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// closeQuietly also covers the case where open threw and is is still null.
				IOUtils.closeQuietly(is);
			}
			count = smg.countProvince();
			Log.i(TAG, "城市:"+count);
		}
	}

	/**
	 * 初始化频道
	 */
	private void initUserChannel() {
		ChannelManage channelManage = ChannelManage.getManage(MyApplication
				.getApp().getSQLHelper());
		int num = channelManage.countUserChannel();
		//初始化频道显示
		if (num == 0) {
			// Channels are fetched only when no user channel rows exist; on failure a toast is
			// shown and nothing is saved, so the next launch fetches again.
			EasyHttp.getInstance().get("http://news.example/action/channel.jsp", new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					BaseUtil.showToast(WelcomeActivity.this, "加载新闻频道失败");
					t.printStackTrace();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					progressTxt.setText("加载新闻频道...");
					MessageExt<Channel> msgEx = MessageParser.parse(t,
							Channel.class);
					List<Channel> list = msgEx.getBody();
					if(list==null||list.isEmpty()){
						return ;
					}
					Log.i(TAG, "获得频道:"+list.size());
					// Server channels are saved in list order, with a local channel inserted just
					// before index 2. For five channels the order is c0 and c1 (selected), the
					// local channel (id "-99", orderNo "2", selected), then c2, c3 and c4
					// (unselected). With two or fewer channels the local channel is never added.
					for (int i = 0; i < list.size(); i++) {
						// 插入本地新闻数据在新闻之后
						if (i == 2) {
							Channel channel = new Channel();
							channel.setChannelName("本地");
							channel.setId("-99");//设置ID游标
							channel.setOrderNo(String.valueOf(i));
							channel.setSelected(1);
							channelManage.saveUserChannel(channel);
						}
						Channel c = list.get(i);
						c.setSelected(i<2?1:0);//前2个频道默认选中
						channelManage.saveUserChannel(c);
					}
				}
			});
		}
	}

	/**
	 * 后台登陆
	 * @param user
	 * @param pwd
	 */
	private void login(String user, String pwd) {
		AjaxParams params = new AjaxParams();
		params.put("phone", user);
		params.put("password", pwd);
		EasyHttp.getInstance().post(
				"https://news.example/action/login.jsp", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						MessageExt<User> msgEx = MessageParser.parseObj(t,
								User.class);
						// A head result of "0" means success; only then is the first user in the
						// body stored as the logged-in user.
						if ("0".equals(msgEx.getHead()
								.getResult())) {
							Log.i(TAG, "登陆成功.");
							List<User> list = msgEx.getBody();
							if (list != null && !list.isEmpty()) {
								User user = list.get(0);
								MyApplication app = (MyApplication) getApplication();
								app.setLoginUser(user);
							}

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed background login is only logged; the user stays logged out and
						// navigation is unaffected.
						Log.i(TAG, "登陆失败");
						t.printStackTrace();
					}

				});
	}

}
