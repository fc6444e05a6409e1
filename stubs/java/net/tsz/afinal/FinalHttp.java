// Stand-in for afinal's FinalHttp (afinal is served by no registry): a real HTTP request on a
// worker thread, its answer handed to the AjaxCallBack on the main looper.
// The system property afinal.server (e.g. http://127.0.0.1:8765) sends every request to that
// server instead, path and query kept; unset, requests go where the URL says.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.io.IOUtils;

public class FinalHttp {

	public static final String SERVER_PROPERTY = "afinal.server";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public void get(String url, AjaxCallBack<String> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		String query = params != null ? params.getParamString() : "";
		send(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		post(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(url, params != null ? params.getParamString() : "", callBack);
	}

	/** The URL a request really goes to, with afinal.server applied. */
	private static URL target(String url) throws IOException {
		URL given = new URL(url);
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty()) {
			return given;
		}
		return new URL(new URL(server), given.getFile());
	}

	/**
	 * Only onSuccess or onFailure is ever called; afinal's FinalHttp also calls onStart and
	 * onLoading on the callback.
	 */
	private void send(final String url, final String form, final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				try {
					HttpURLConnection connection = (HttpURLConnection) target(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(30000);
					if (form != null) {
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
					}
					InputStream in = connection.getInputStream();
					final String body = IOUtils.toString(in, "UTF-8");
					in.close();
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (final IOException e) {
					final int errorNo = code;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		});
	}
}
