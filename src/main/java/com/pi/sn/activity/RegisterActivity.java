/*
 * Runs a two-step phone registration screen. Step one checks the phone number with the server and
 * requests an SMS code, then shows the second panel and starts a 120-second resend countdown on
 * the code button. Step two validates the code, passwords and the province and school picked in
 * SchoolActivity. It then calls the server to check the code and submit the password. On success
 * it registers the push device id and alias in the background and logs in with the same
 * parameters. It then opens FrameActivity whether or not that login worked. The countdown state
 * (count, handler, button) is shared by next, getVerifyCode, the back button, fulfill and
 * onDestroy, and each of them starts or resets it.
 */
package com.pi.sn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.pi.sn.R;
import com.pi.sn.component.MyApplication;
import com.pi.sn.model.Message;
import com.pi.sn.model.MessageExt;
import com.pi.sn.model.Province;
import com.pi.sn.model.School;
import com.pi.sn.model.User;
import com.pi.sn.util.EasyHttp;
import com.pi.sn.util.MessageParser;
import com.pi.sn.util.PreferencesUtils;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.phone)
	private EditText phoneEdit;
	@ViewInject(id = R.id.verifycode)
	private EditText verifycodeEdit;
	@ViewInject(id = R.id.password)
	private EditText passwordEdit;
	@ViewInject(id = R.id.verifypassword)
	private EditText verifypasswordEdit;
	@ViewInject(id = R.id.proid)
	private TextView proidTxt;
	@ViewInject(id = R.id.colid)
	private TextView colidTxt;
	@ViewInject(id = R.id.regist_hint)
	private TextView registHint;
	
	/**
	 * The get-code button; its label and enabled state are driven by the setVerifyCode countdown.
	 */
	Button button;
	/**
	 * Countdown length in one-second ticks, so the resend button stays disabled for about 120
	 * seconds.
	 */
	private final static int total=120;
	private final static String TAG="RegisterActivity";
	/**
	 * Seconds left in the current countdown; every path that stops the countdown also sets this
	 * back to total.
	 */
	int count=total;
	/**
	 * Created with the activity, so posted runnables run on the main thread's looper.
	 */
	private Handler handler = new Handler();
	/**
	 * One countdown tick. It is started with handler.post and then reschedules itself every second
	 * until count drops to zero.
	 */
	Runnable setVerifyCode = new Runnable() {
		public void run() {
			RegisterActivity.this.runOnUiThread(new Runnable(){ 
	            @Override 
	            public void run() { 
	        			// The next tick is scheduled before the check, so the removeCallbacks in
	        			// the zero branch is what cancels it; without that call the countdown
	        			// would keep running.
	        			handler.postDelayed(setVerifyCode, 1000);
	                	// With count starting at 120, the label shows 120, 119, ... 1 on
	                	// successive ticks, and the tick that sees 0 restores the default label
	                	// and re-enables the button.
	                	if(count>0){
	                		button.setText("重新获取("+count+")");
	                	}else{
	                		button.setText(R.string.btn_getverifycode);
	                		button.setEnabled(true);
	                		handler.removeCallbacks(setVerifyCode);
	                		count=total;
	                	}
	                	count--;
	            } 
	        }); 
		}
	};
	/**
	 * Set by next() when step one passes, and reused by getVerifyCode and fulfill, so those rely
	 * on next() having run first.
	 */
	String phone;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		findViewById(R.id.goLogin).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_fulfill).setOnClickListener(this);
		button=(Button) findViewById(R.id.btn_getverifycode);
		button.setOnClickListener(this);
		
		initView();

	}
	/**
	 * Turns the agreement phrase inside the hint text into an underlined, colored link that opens
	 * the bundled protocol page in WebViewActivity. The hint text must contain that phrase,
	 * because start is used as a span index.
	 */
	private void initView(){
		String hint = registHint.getText().toString();
		int start = hint.indexOf("用户协议");
		SpannableStringBuilder builder = new SpannableStringBuilder(hint);
		
		// The span end start + 4 covers exactly the four characters of the searched phrase.
		builder.setSpan(new UnderlineSpan(), start, start + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(RegisterActivity.this,WebViewActivity.class);
				intent.putExtra("data",
						"file:///android_asset/register_protocol.html");
				startActivity(intent);
			}
			
		}, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// A ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
		registHint.setMovementMethod(new LinkMovementMethod());
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		registHint.setText(builder);
		
		// The province and school labels both open the school picker, which fills them in through
		// onActivityResult.
		proidTxt.setOnClickListener(this);
		colidTxt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goLogin:
			goLogin();
			break;
		case R.id.btn_getverifycode:
			getVerifyCode();
			break;
		case R.id.btn_fulfill:
			fulfill();
			break;
		case R.id.btn_next:
			next();
			break;
		// Province and school share one picker, because it returns both values together.
		case R.id.proid:
		case R.id.colid:
			Intent intent = new Intent(this, SchoolActivity.class);
			startActivityForResult(intent, SchoolActivity.CODE);
			break;
		// Going back to step one cancels the pending countdown tick and resets count, so the next
		// send starts again from 120.
		case R.id.btn_previous:
			handler.removeCallbacks(setVerifyCode);
    		count=total;
			findViewById(R.id.firstStep).setVisibility(View.VISIBLE);
			findViewById(R.id.nextStep).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Step one. The phone is validated locally, then checkphone is called, and only if its head
	 * result is "0" is getverifycode called with the same params. On success the second panel is
	 * shown, the code button is disabled and the countdown is started. A non-"0" result from
	 * either call shows the server's message as a toast and leaves the user on step one.
	 */
	public void next(){
		phone = phoneEdit.getText().toString();
		// Empty and badly formed numbers get the same hint toast.
		if (StringUtils.isEmpty(phone)) {
			BaseUtil.showToast(this, R.string.phone_hint);
		} else if (!BaseUtil.isMobileNO(phone)) {
			BaseUtil.showToast(this, R.string.phone_hint);
		} else {
			final AjaxParams params = new AjaxParams();
			params.put("phone", phone);
			final EasyHttp http = EasyHttp.getInstance();
			
			http.post(
					"http://api.service.example/action/checkphone.jsp",
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							super.onSuccess(json);
							Message message = JSON.parseObject(json,
									Message.class);
							// The server signals success with the result code "0" in the response
							// head; the same rule is used for every call in this class.
							if ("0".equals(message.getHead().getResult())) {
								http.post(
										"http://api.service.example/action/getverifycode.jsp",
										params, new AjaxCallBack<String>() {

											@Override
											public void onSuccess(String json) {
												super.onSuccess(json);
												MessageExt<String> message = MessageParser.parseObj(json, String.class);
												if ("0".equals(message.getHead().getResult())) {
													Log.d(message.getBody().get(0).toString());
													findViewById(R.id.firstStep).setVisibility(View.GONE);
													findViewById(R.id.nextStep).setVisibility(View.VISIBLE);
													button.setEnabled(false);
										    		// post runs the first tick right away, so the label
										    		// changes at once instead of after one second.
										    		handler.post(setVerifyCode);
												} else {
													BaseUtil.showToast(
															RegisterActivity.this,
															message.getHead()
																	.getMessage());
												}

											}

										});
							} else {
								BaseUtil.showToast(RegisterActivity.this,
										message.getHead().getMessage());
							}
						}
					});

		}
	}
	
	/**
	 * Resend from step two. It uses the phone saved by next(), and on success it disables the
	 * button and restarts the countdown, just as next() does. No failure handler is set, so a
	 * network error gives no feedback.
	 */
	public void getVerifyCode() {
			AjaxParams params = new AjaxParams();
			params.put("phone", phone);
			final EasyHttp http = EasyHttp.getInstance();
			http.post(
					"http://api.service.example/action/getverifycode.jsp",
					params, new AjaxCallBack<String>() {
						@Override
							public void onSuccess(String json) {
								super.onSuccess(json);
								MessageExt<String> message = MessageParser.parseObj(json, String.class);
								if ("0".equals(message.getHead().getResult())) {
									Log.d(message.getBody().get(0).toString());
									button.setEnabled(false);
						    		handler.post(setVerifyCode);
								} else {
									BaseUtil.showToast(
											RegisterActivity.this,
											message.getHead()
													.getMessage());
								}

							}
					});

	}

	/**
	 * Step two. Inputs are validated in order and the first failure is shown as a toast. Then the
	 * request chain runs: checkverifycode, then submitpassword with the same params. After that,
	 * two things run in parallel: push registration, and an automatic login followed by moving to
	 * FrameActivity.
	 */
	public void fulfill() {
		String verifycode = verifycodeEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		String verifypassword = verifypasswordEdit.getText().toString();
		// Province and school ids come from the view tags set in onActivityResult. If nothing was
		// picked, colid stays "" and proid stays null, and both are rejected by the isEmpty checks
		// below.
		Object obj = colidTxt.getTag();
		String colid = "";
		if(obj!=null)
			colid = obj.toString();
		obj = proidTxt.getTag();
		String proid = null;
		if(obj!=null)
			proid = obj.toString();

		if (StringUtils.isEmpty(verifycode)) {
			BaseUtil.showToast(this, R.string.hint_verifycode);
		} else if (StringUtils.isEmpty(password)) {
			BaseUtil.showToast(this, R.string.hint_password);
		} else if (StringUtils.isEmpty(verifypassword)) {
			BaseUtil.showToast(this, R.string.hint_verifypassword);
		} else if (!password.equals(verifypassword)) {
			BaseUtil.showToast(this, "密码不一致");
		} else if (StringUtils.isEmpty(proid)) {
			BaseUtil.showToast(this, R.string.hint_proid);
		} else if (StringUtils.isEmpty(colid)) {
			BaseUtil.showToast(this, R.string.hint_colid);
		} else {
			// These params are reused by submitpassword and later by login.jsp, so all five fields
			// are sent to each of those calls.
			final AjaxParams params = new AjaxParams();
			params.put("phone", phone);
			params.put("verifycode", verifycode);
			params.put("password", password);
			params.put("proid", proid);
			params.put("colid", colid);
			final EasyHttp http = EasyHttp.getInstance();
			http.post(
					"https://api.service.example/action/checkverifycode.jsp",
					params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String json) {
							super.onSuccess(json);
							MessageExt<String> message = MessageParser.parseObj(json, String.class);
							if ("0".equals(message.getHead().getResult())) {
								http.post(
										"https://api.service.example/action/submitpassword.jsp",
										params, new AjaxCallBack<String>() {
											public void onSuccess(String json) {
												super.onSuccess(json);
												MessageExt<String> message = MessageParser.parseObj(json, String.class);
												if ("0".equals(message.getHead().getResult())) {
													//注册成功
													final String userId=(String) JSON.parseObject(message.getBody().get(0), Map.class).get("userId");
													// Registration is done, so the countdown is stopped
													// and the button is put back to its idle state.
													button.setText(R.string.btn_getverifycode);
										    		button.setEnabled(true);
										    		handler.removeCallbacks(setVerifyCode);
										    		count=total;
										    		
										    		// Reads the push registration id stored under the
										    		// jpush.data preferences entry; regParams sends it
										    		// together with the new userId.
										    		Map<String,String> jpush=PreferencesUtils.get(RegisterActivity.this, "jpush.data");
													final AjaxParams regParams = new AjaxParams();
													regParams.put("registrationId", jpush.get("RegistrationId"));
													regParams.put("userId", userId);
													regParams.put("dxtt_app_platform", "1");
													
													Log.d(TAG, "用户注册成功和设置别称成功提交Registration Id到服务器参数："+regParams.getParamString());
													final EasyHttp http = EasyHttp.getInstance();
													http.get("http://api.service.example/action/submitregistrationid.jsp", regParams,
															new AjaxCallBack<String>() {
																public void onSuccess(String t) {
																	super.onSuccess(t);
																	Log.d(TAG, "用户成功提交Registration Id到服务器成功！");
																	//注册成功后设置别名，返回6002时再尝试一次
																	JPushInterface.setAlias(RegisterActivity.this, userId,new TagAliasCallback(){
																		@Override
																		public void gotResult(int responseCode,
																				String alias, Set<String> tags) {
																			if(responseCode==6002){
																				JPushInterface.setAlias(RegisterActivity.this, userId,new TagAliasCallback(){
																					@Override
																					public void gotResult(
																							int responseCode,
																							String alias,
																							Set<String> tags) {
																					}
																				});
																			}
																		}
																	});
																	//提交别名到服务器
																	http.post("http://api.service.example/action/subaliasbyUserid.jsp", regParams, new AjaxCallBack<String>(){
																		public void onSuccess(String t) {
																			super.onSuccess(t);
																			Log.d(TAG, "设置别称成功提交Registration Id到服务器成功！");
																		};
																		public void onFailure(Throwable t, int errorNo,
																				String strMsg) {
																			super.onFailure(t, errorNo, strMsg);
																			t.printStackTrace();
																			Log.d(TAG, "设置别称成功提交Registration Id到服务器失败！" + strMsg);
																		};
																	});
																};
																public void onFailure(Throwable t, int errorNo,
																		String strMsg) {
																	super.onFailure(t, errorNo, strMsg);
																	t.printStackTrace();
																	Log.d(TAG, "用户成功提交Registration Id到服务器失败！" + strMsg);
																};
															});
													// The toast and auto-login run right after the
													// registration-id request is sent, without waiting
													// for it or for the alias calls.
													BaseUtil.showToast(
															RegisterActivity.this,
															"注册成功！");
													 // Logs in with the registration params, which
													 // include phone and password.
													 EasyHttp.getInstance().post(
																"https://api.service.example/action/login.jsp",
																params, new AjaxCallBack<String>() {
																@Override
																public void onSuccess(
																		String t) {
																	super.onSuccess(t);
																	Log.i(TAG, "注册后自动登录");
																	MessageExt<User> message = MessageParser.parseObj(t, User.class);
																	if ("0".equals(message.getHead().getResult())) {
																		List<User> body=message.getBody();
																		if(body!=null&&!body.isEmpty()){
																			// The first user in the body becomes the logged-in
																			// user. Phone and password are stored with the
																			// AUTO_LOGIN flag under the USER preferences so
																			// later launches can log in automatically.
																			user=body.get(0);
																			//设置当前登录用户
																			MyApplication application = (MyApplication) getApplication();
																			application.setLoginUser(user);
																			Map<String,String> preferences=new HashMap<String, String>();
																			preferences.put("USERNAME", user.getPhone());
																			preferences.put("PWD", password);
																			preferences.put("AUTO_LOGIN", "AUTO_LOGIN");
																			PreferencesUtils.putAll(RegisterActivity.this, "USER", preferences);
																		}
																		
																	} else {
																		BaseUtil.showToast(
																				RegisterActivity.this,
																				message.getHead().getMessage());
																	}
																	
																	// Reached both when the login result is "0" and when
																	// it is not, so the user always moves on to the main
																	// screen once registration succeeded.
																	Intent intent = new Intent(RegisterActivity.this, FrameActivity.class);
														    		startActivity(intent);
														    		RegisterActivity.this.finish();
																}
																public void onFailure(Throwable t, int errorNo, String strMsg) {
																	super.onFailure(t, errorNo, strMsg);
																	t.printStackTrace();
																	// 已注册成功，自动登录失败也进入主界面
																	BaseUtil.showError(RegisterActivity.this);
																	startActivity(new Intent(RegisterActivity.this, FrameActivity.class));
																	RegisterActivity.this.finish();
																};
															});
													
												} else {
													BaseUtil.showToast(
															RegisterActivity.this,
															message.getHead()
																	.getMessage());
												}

											}
											public void onFailure(Throwable t,
													int errorNo, String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												t.printStackTrace();
											}

										});

							} else {
								BaseUtil.showToast(RegisterActivity.this,
										message.getHead().getMessage());
							}
						}

						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							t.printStackTrace();
						}

					});

		}

	}

	@Override
	protected void onDestroy() {
		// Removes any pending tick so the countdown does not touch this activity's views after it
		// is destroyed.
		handler.removeCallbacks(setVerifyCode);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 99: the request code from startActivityForResult and the result code
		// SchoolActivity sets. Backing out of the picker leaves the default cancelled result, so
		// nothing changes.
		if (SchoolActivity.CODE == requestCode
				&& SchoolActivity.CODE == resultCode) {
			Province pro = (Province) data
					.getSerializableExtra(SchoolActivity.INTENT_DATA_PROVINCE);
			School school = (School) data
					.getSerializableExtra(SchoolActivity.INTENT_DATA_SCHOOL);
			proidTxt.setText(pro.getProname());
			// The tags hold the ids that fulfill sends as proid and colid, while the text shows
			// the readable names.
			proidTxt.setTag(pro.getProid());
			
			colidTxt.setText(school.getColname());
			colidTxt.setTag(school.getColid());
		}
	}
}
