/*
 * Gives every screen shared helpers: the login user comes from the application object, a guest ID
 * is made once and kept in preferences, and submit posts a form, parses the reply as a Message,
 * toasts any head message and runs the callback only when the head result is "0". finishOnSuccess
 * is a ready-made callback that closes the screen after such a success.
 */
package com.pi.sn.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.pi.sn.component.MyApplication;
import com.pi.sn.model.Message;
import com.pi.sn.model.User;
import com.pi.sn.util.EasyHttp;
import com.pi.sn.util.PreferencesUtils;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;

import java.util.Collections;
import java.util.UUID;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Activity基类：登录用户、游客ID、去登录
 */
public class BaseActivity extends FinalActivity {

	public User getLoginUser() {
		return ((MyApplication) getApplication()).getLoginUser();
	}

	/**
	 * 游客ID，首次使用时生成并保存
	 */
	public String getTempUserId() {
		// Reads the key from the "TOURIST" preference group; when it is empty or missing, a fresh
		// random UUID is written back, so later calls on the same install return the same ID.
		String touristId = PreferencesUtils.get(this, "TOURIST").get("TOURIST_ID");
		if (StringUtils.isEmpty(touristId)) {
			touristId = UUID.randomUUID().toString();
			PreferencesUtils.putAll(this, "TOURIST", Collections.singletonMap("TOURIST_ID", touristId));
		}
		return touristId;
	}

	/**
	 * 到“我的”页登录
	 */
	public void goLogin() {
		Intent intent = new Intent(this, FrameActivity.class);
		intent.putExtra("data", 2);
		startActivity(intent);
		finish();
	}

	/**
	 * 提交表单：提示服务器的回复，成功时执行onSuccess
	 */
	protected void submit(String url, AjaxParams params, final Runnable onSuccess) {
		EasyHttp.getInstance().post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Message message = JSON.parseObject(t, Message.class);
				if (StringUtils.isNotEmpty(message.getHead().getMessage())) {
					BaseUtil.showToast(BaseActivity.this, message.getHead().getMessage());
				}
				// A null callback makes this a message-only submit: the server text is still shown
				// above, but nothing runs.
				if ("0".equals(message.getHead().getResult()) && onSuccess != null) {
					onSuccess.run();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				BaseUtil.showError(BaseActivity.this);
			}
		});
	}

	/**
	 * 提交成功后关闭
	 */
	protected final Runnable finishOnSuccess = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};
}
