/*
 * Test screen whose test handler opens WebViewActivity on a fixed web URL passed under the "data"
 * extra.
 */
package com.pi.sn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pi.sn.R;

public class TestActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_test);
	}
	
	/**
	 * Takes a View argument, the signature a layout onClick attribute requires.
	 */
	public void test(View view){
		Intent data = new Intent(this, WebViewActivity.class);
		data.putExtra("data",
				"http://mp.weixin.qq.com/s?__biz=MzA3MzU1NzYyMA==&mid=400513130&idx=3&sn=8ce3357c928cb54c43a56b496dcf1180&scene=4#wechat_redirect");
		startActivity(data);
	}
}
