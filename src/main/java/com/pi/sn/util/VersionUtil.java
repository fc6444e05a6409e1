/*
 * Checks for and fetches app updates. checkVersion asks the server for version info and reports to
 * a VersionHandler. downloadApk streams the package into the external cache while advancing a
 * progress dialog; it blocks on the network, so it must run off the main thread.
 */
package com.pi.sn.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;

import com.pi.sn.handler.VersionHandler;
import com.pi.sn.model.MessageExt;
import com.pi.sn.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 版本检查及更新包下载
 */
public class VersionUtil {

	/**
	 * 检查新版本：有新版本时发送what 0(obj为VersionInfo)，否则what 1
	 */
	public static void checkVersion(final Context context, boolean showUpdateMsg) {
		final VersionHandler handler = new VersionHandler(context, showUpdateMsg);
		EasyHttp.getInstance().get("http://api.newsapp.example/action/version.jsp", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				MessageExt<VersionInfo> message = MessageParser.parseObj(t, VersionInfo.class);
				// A failed parse or a result other than "0" sends nothing, so the handler receives
				// neither what 0 nor what 1.
				if (message == null || !"0".equals(message.getHead().getResult())) {
					return;
				}
				List<VersionInfo> body = message.getBody();
				VersionInfo info = body != null && !body.isEmpty() ? body.get(0) : null;
				// Starts as what 1 and switches to 0 only when the reply's version text differs
				// from the installed name. For example, server "1.2" against installed "1.1" gives
				// 0, while "1.1" against "1.1" gives 1; any difference counts, not only a higher
				// version.
				Message msg = handler.obtainMessage(1);
				if (info != null && info.getVersion() != null
						&& !info.getVersion().equals(getVersionName(context))) {
					msg.what = 0;
					msg.obj = info;
				}
				handler.sendMessage(msg);
			}
		});
	}

	private static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Null never equals a reply version, so when the installed name cannot be read, any
			// returned version looks new.
			return null;
		}
	}

	/**
	 * 下载更新包，下载中更新进度
	 */
	public static File downloadApk(String url, ProgressDialog pd) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		pd.setMax(connection.getContentLength());
		// The file name is fixed, so each download replaces the previous file.
		File file = new File(pd.getContext().getExternalCacheDir(), "update.apk");
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int total = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
