/*
 * Collects free-text feedback and posts it through BaseActivity.submit, closing the screen on a
 * "0" result. The sender is tagged with the user ID when logged in, and with the persistent guest
 * ID otherwise.
 */
package com.pi.sn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pi.sn.R;
import com.pi.sn.model.User;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.content)
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString();
		// isBlank also rejects text made only of spaces or line breaks, so nothing is sent for
		// whitespace-only input.
		if (StringUtils.isBlank(content)) {
			BaseUtil.showToast(this, "请输入您的意见");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		User user = getLoginUser();
		if (user != null) {
			params.put("userId", user.getUserId());
		} else {
			params.put("touristId", getTempUserId());
		}
		submit("http://news.example/action/feedback.jsp", params, finishOnSuccess);
	}
}
