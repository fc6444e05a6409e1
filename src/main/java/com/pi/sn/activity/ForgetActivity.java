/*
 * Resets a password through one click handler shared by two buttons. The get-code button checks
 * the phone number and asks the server to send a code. The finish button also validates the code
 * and both password fields, then submits the code check; only if that returns "0" does it submit
 * the new password, and the screen closes on that second success.
 */
package com.pi.sn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pi.sn.R;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 忘记密码：手机验证码后设置新密码
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.phone)
	private EditText phoneEdit;
	@ViewInject(id = R.id.verifycode)
	private EditText verifycodeEdit;
	@ViewInject(id = R.id.password)
	private EditText passwordEdit;
	@ViewInject(id = R.id.verifypassword)
	private EditText verifypasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		findViewById(R.id.btn_getverifycode).setOnClickListener(this);
		findViewById(R.id.btn_fulfill).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString();
		// The phone check comes first for both buttons, so neither request is sent without an
		// 11-digit mobile number that passes isMobileNO.
		if (!BaseUtil.isMobileNO(phone)) {
			BaseUtil.showToast(this, R.string.phone_hint);
			return;
		}
		// Declared final so the nested callback can reuse these params, which by then also carry
		// the code and password.
		final AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		if (v.getId() == R.id.btn_getverifycode) {
			submit("http://api.service.example/action/getverifycode.jsp", params, null);
			return;
		}
		String verifycode = verifycodeEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String verifypassword = verifypasswordEdit.getText().toString();
		// The checks run in order and stop at the first failure, so each tap shows at most one
		// toast.
		if (StringUtils.isEmpty(verifycode)) {
			BaseUtil.showToast(this, R.string.hint_verifycode);
		} else if (StringUtils.isEmpty(password)) {
			BaseUtil.showToast(this, R.string.hint_password);
		} else if (StringUtils.isEmpty(verifypassword)) {
			BaseUtil.showToast(this, R.string.hint_verifypassword);
		} else if (!password.equals(verifypassword)) {
			BaseUtil.showToast(this, "密码不一致");
		} else {
			params.put("verifycode", verifycode);
			params.put("password", password);
			submit("https://api.service.example/action/checkverifycode.jsp", params, new Runnable() {
				@Override
				public void run() {
					submit("https://api.service.example/action/submitpassword.jsp", params, finishOnSuccess);
				}
			});
		}
	}
}
