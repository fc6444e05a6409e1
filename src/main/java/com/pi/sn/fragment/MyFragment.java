/*
 * Shows either a login form or the logged-in user's profile, switching between the unlogin and
 * onlogin panels according to the user held by MyApplication. onCreateView and onResume both read
 * that shared user, so a login or logout done elsewhere shows up whenever the fragment resumes.
 * login posts the phone and password. On a result of "0" it stores the first returned User in
 * MyApplication, fills the profile panel through successful, and saves the credentials under the
 * "USER" preferences key. initView reads that key back to prefill the form, and logout clears the
 * shared user and the AUTO_LOGIN flag.
 */
package com.pi.sn.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pi.sn.R;
import com.pi.sn.activity.FeedbackActivity;
import com.pi.sn.activity.ForgetActivity;
import com.pi.sn.activity.RegisterActivity;
import com.pi.sn.component.MyApplication;
import com.pi.sn.model.MessageExt;
import com.pi.sn.model.User;
import com.pi.sn.util.EasyHttp;
import com.pi.sn.util.MessageParser;
import com.pi.sn.util.PreferencesUtils;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的
 */
public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; successful looks up the profile TextViews from it, so it
	 * must be set before successful is called.
	 */
	View view;
	@ViewInject(id = R.id.phone)
	private EditText phoneEdit;
	@ViewInject(id = R.id.password)
	private EditText passwordEdit;
	@ViewInject(id = R.id.forget_pwd)
	private TextView forgetPwd;
	@ViewInject(id = R.id.register)
	private TextView register;
	@ViewInject(id = R.id.suggest)
	private TextView suggest;
	/**
	 * Reused for every navigation in onClick; in login it is overwritten with the host activity's
	 * own intent to read ForResultKey.
	 */
	Intent intent;
	/**
	 * Mirrors MyApplication's login user; successful dereferences it, so it must be non-null
	 * whenever successful runs.
	 */
	User user;
	/**
	 * unlogin and onlogin are toggled as a pair: one is VISIBLE while the other is GONE.
	 */
	private View unlogin;
	private View onlogin;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment manager attaches the returned view itself, so the layout is inflated
		// without a parent.
		this.view = inflater.inflate(R.layout.my_fragment, null);
		// Fills the @ViewInject fields from view; every use of phoneEdit, passwordEdit, forgetPwd,
		// register and suggest below depends on this running first.
		FinalActivity.initInjectedView(this, view);

		this.view.findViewById(R.id.login).setOnClickListener(this);
		this.view.findViewById(R.id.logout).setOnClickListener(this);
		register.setOnClickListener(this);
		CharSequence text = register.getText();
		SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
		// Underlines and colours only the last four characters of the register label. The text
		// must be at least four characters long, otherwise the start index is negative and setSpan
		// throws. For a 10-character label the span covers indices 6 to 10.
		spanStr.setSpan(new UnderlineSpan(), text.length() - 4, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.link_color)),
				text.length() - 4, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		register.setText(spanStr);
		forgetPwd.setOnClickListener(this);
		// setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
		// switched back on in the next line.
		forgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		forgetPwd.getPaint().setAntiAlias(true);// 抗锯齿
		suggest.setOnClickListener(this);
		suggest.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		suggest.getPaint().setAntiAlias(true);// 抗锯齿
		unlogin = this.view.findViewById(R.id.unlogin);
		onlogin = this.view.findViewById(R.id.onlogin);
		// The panel state is decided here and again in onResume, which runs after this and on
		// every return to the fragment.
		MyApplication app = (MyApplication) getActivity().getApplication();
		user = app.getLoginUser();
		// 判断是否当前已经登录
		if (user != null) {
			successful();
		} else {
			onlogin.setVisibility(View.GONE);
			unlogin.setVisibility(View.VISIBLE);
		}
		// initView runs after the panel choice and only touches the login form, so the fields are
		// prefilled even when the profile panel is showing.
		initView();
		return this.view;
	}

	/**
	 * 初始化界面数据
	 */
	private void initView() {
		// 读取用户存储信息
		Map<String, String> userMap = PreferencesUtils.get(getContext(), "USER");
		// The map may be null or empty when nothing has been saved yet; then the form is left
		// blank.
		if (null != userMap && !userMap.isEmpty()) {
			String username = userMap.get("USERNAME");
			String pwd = userMap.get("PWD");
			phoneEdit.setText(username);
			passwordEdit.setText(pwd);
		}
	}

	@Override
	public void onClick(View v) {
		// All five clickable views share this listener. login and logout were found through
		// view.findViewById, and the other three through the injected fields.
		int id = v.getId();
		switch (id) {
		case R.id.login:
			login();
			break;
		case R.id.register:
			intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.logout:
			logout();
			break;
		case R.id.forget_pwd:
			intent = new Intent(getActivity(), ForgetActivity.class);
			startActivity(intent);
			break;
		case R.id.suggest:
			intent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the user both locally and in MyApplication, so onResume and other readers of
	 * getLoginUser see the logged-out state.
	 */
	private void logout() {
		user = null;
		onlogin.setVisibility(View.GONE);
		unlogin.setVisibility(View.VISIBLE);

		MyApplication app = (MyApplication) getActivity().getApplication();
		app.setLoginUser(null);

		Map<String, String> userMap = PreferencesUtils.get(getContext(), "USER");
		if (null != userMap && !userMap.isEmpty()) {
			// Only AUTO_LOGIN is overwritten. USERNAME and PWD stay, so the form is refilled with
			// the last account, and the map is written back with putAll.
			userMap.put("AUTO_LOGIN", ""); // 换号后就取消自动登录

			String username = userMap.get("USERNAME");
			String pwd = userMap.get("PWD");
			phoneEdit.setText(username);
			passwordEdit.setText(pwd);
			PreferencesUtils.putAll(getContext(), "USER", userMap);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MyFragment"); // 统计页面
		MyApplication app = (MyApplication) getActivity().getApplication();
		// Re-reading the shared user here picks up a login or logout that happened while the
		// fragment was paused.
		user = app.getLoginUser();
		// 判断是否当前已经登录
		if (user != null) {
			successful();
		} else {
			onlogin.setVisibility(View.GONE);
			unlogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFragment");
	}

	/**
	 * Checks the phone first, then the password, and shows one toast for the first empty one. The
	 * request is sent only when both are non-empty. password is final because the callback saves
	 * it to preferences.
	 */
	public void login() {
		String phone = phoneEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		// 验证用户名
		if (StringUtils.isEmpty(phone)) {
			BaseUtil.showToast(getContext(), "用户名称不能为空！");
		} else {
			// 验证密码
			if (StringUtils.isEmpty(password)) {
				BaseUtil.showToast(getContext(), "密码不能为空！");
			} else {
				AjaxParams params = new AjaxParams();
				params.put("phone", phone);
				params.put("password", password);
				EasyHttp.getInstance().post("https://news.example/action/login.jsp", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								MessageExt<User> msgObject = MessageParser
										.parseObj(t, User.class);
								String result = msgObject.getHead().getResult();
								// A result of "0" with a non-empty body is the only path that logs
								// in. "0" with an empty body does nothing, and any other result
								// shows the server's head message.
								if ("0".equals(result)) {
									List<User> data = msgObject.getBody();
									if (data != null && !data.isEmpty()) {
										InputMethodManager imm = (InputMethodManager) getActivity()
												.getSystemService(
														Context.INPUT_METHOD_SERVICE);
										// 隐藏键盘
										imm.toggleSoftInput(0,
												InputMethodManager.HIDE_NOT_ALWAYS);

										// Only the first User in the body is used.
										user = data.get(0);
										MyApplication app = (MyApplication) getActivity()
												.getApplication();
										app.setLoginUser(user); // 设置全局共享的user对象
										successful();
										// 登录后保存用户名及密码，下次自动填写
										Map<String, String> userMap = new HashMap<String, String>();
										// The saved username is the phone returned by the server,
										// not the text typed into phoneEdit.
										userMap.put("USERNAME", user.getPhone());
										userMap.put("PWD", password);
										userMap.put("AUTO_LOGIN",
												"AUTO_LOGIN"); // 保存自动登录
										PreferencesUtils.putAll(getContext(),
												"USER", userMap);
										BaseUtil.showToast(getContext(), "登录成功");
										// A ForResultKey of "local" or "newsDetail" makes the host
										// activity set a result and close after login. With any
										// other value, or none, the activity stays open with the
										// profile panel shown.
										intent = getActivity().getIntent();
										String forResultKey = intent
												.getStringExtra("ForResultKey");
										if ("local".equals(forResultKey)) {
											getActivity().setResult(0);
											getActivity().finish();
										} else if ("newsDetail"
												.equals(forResultKey)) {
											getActivity().setResult(0);
											getActivity().finish();
										}
									}

								} else {
									BaseUtil.showToast(getContext(), msgObject
											.getHead().getMessage());
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								t.printStackTrace();
								// A network failure leaves the panels and the stored user
								// untouched; only an error message is shown.
								BaseUtil.showError(getContext());
							}
						});
			}
		}
	}

	/**
	 * Fills the profile panel from user and swaps the panels; user must be non-null.
	 */
	private void successful() {
		TextView phone = (TextView) view.findViewById(R.id.phoneView);
		phone.setText(user.getPhone());
		TextView pro = (TextView) view.findViewById(R.id.proid);
		pro.setText(user.getProName());
		TextView col = (TextView) view.findViewById(R.id.colid);
		col.setText(user.getColName());
		unlogin.setVisibility(View.GONE);
		onlogin.setVisibility(View.VISIBLE);
	}
}
