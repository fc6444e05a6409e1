/*
 * Holds process-wide state. onCreate stores the instance for static access through getApp and
 * starts push; the database helper is created lazily on first request under a lock; the login user
 * lives only in memory.
 */
package com.pi.sn.component;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.pi.sn.model.User;
import com.pi.sn.util.SQLHelper;

/**
 * 应用：当前登录用户及数据库
 */
public class MyApplication extends Application {

	private static MyApplication app;

	private SQLHelper sqlHelper;

	private User loginUser;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		JPushInterface.init(this);
	}

	public static MyApplication getApp() {
		return app;
	}

	public synchronized SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}

	public User getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(User loginUser) {
		this.loginUser = loginUser;
	}
}
