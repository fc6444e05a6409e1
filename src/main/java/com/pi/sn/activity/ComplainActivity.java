/*
 * Sends a complaint about one news item. The item arrives as the serializable "data" extra and its
 * title is shown. Tapping send posts the item ID, the logged-in user's ID and the typed text
 * through BaseActivity.submit, and the screen closes once the server answers "0".
 */
package com.pi.sn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pi.sn.R;
import com.pi.sn.model.NewsListItem;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 新闻投诉，需登录
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.content)
	private EditText contentEdit;

	private NewsListItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		// The caller must pass the item, because its ID is read again at send time.
		item = (NewsListItem) getIntent().getSerializableExtra("data");
		title.setText(item.getTitle());
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString();
		if (StringUtils.isBlank(content)) {
			BaseUtil.showToast(this, "请输入投诉内容");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("newId", item.getId());
		params.put("userId", getLoginUser().getUserId());
		params.put("content", content);
		submit("http://news.example/action/complain.jsp", params, finishOnSuccess);
	}
}
