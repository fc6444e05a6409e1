/*
 * Handles the outcome of a version check. A what of 0 carries a VersionInfo and shows an upgrade
 * dialog; a what of 1 means no update, with an optional toast. Confirming the dialog downloads the
 * APK on a background thread behind a progress dialog. The archive's package name and signing
 * certificates are then compared with the installed app's: on a match the system installer opens,
 * otherwise the file is deleted. Download failures are posted back to this handler so their toast
 * shows on its looper.
 */
package com.pi.sn.handler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pi.sn.R;
import com.pi.sn.model.VersionInfo;
import com.pi.sn.util.VersionUtil;
import com.pi.sn.util.apache.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

@SuppressLint("InflateParams")
public class VersionHandler extends Handler {

	private Context context;

	/**
	 * Affects only the "already latest" toast, which is shown unless false is passed in.
	 */
	private boolean showUpdateMsg = true;

	/**
	 * Uses the looper of the constructing thread, so this constructor must run on a thread that
	 * has one. The other constructor binds to the main looper.
	 */
	public VersionHandler(Context context) {
		this.context = context;
	}

	public VersionHandler(Context context, boolean showUpdateMsg) {
		super(context.getMainLooper());
		this.context = context;
		this.showUpdateMsg = showUpdateMsg;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 0:
				VersionInfo info = (VersionInfo) msg.obj;
				final String version = info.getVersion();
				final String newVersionUrl = info.getUrl();
				String description = info.getDescription();
				final String requrect = info.getRequrect();
				// Defaults to empty so the label never reads "null".
				String date = StringUtils.defaultIfEmpty(info.getDate(), "");

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.version_hint);

				View inflate = LayoutInflater.from(context).inflate(R.layout.upgrade_layout, null);
				TextView txt = (TextView) inflate.findViewById(R.id.upgradeDate);
				txt.setText(date + " 更新 " + version);

				TextView upgradeDesc = (TextView) inflate.findViewById(R.id.upgradeDesc);
				upgradeDesc.setText(StringUtils.trimToEmpty(description));

				builder.setView(inflate);
				
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A requrect of "1" makes the progress dialog non-cancelable. Any other
						// value, null included, leaves it cancelable.
						showDownloadDialog(newVersionUrl, !"1".equals(requrect));
					}
				});
				builder.create();
				builder.show();

				break;
			case 1:
				if (showUpdateMsg) {
					Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT)
							.show();
				}
				break;
		}
	}

	public void showDownloadDialog(final String newVersionUrl, final boolean cancelable) {
		// 弹出下载对话框的ProgressDialog
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// Back-button cancel follows the flag, while touches outside never dismiss the dialog.
		pd.setCancelable(cancelable);

		// The download runs off the calling thread. The finally block dismisses the progress
		// dialog whatever the outcome.
		Executors.newCachedThreadPool().execute(new Thread() {
			@Override
			public void run() {
				try {
					File file = VersionUtil.downloadApk(newVersionUrl, pd);
					// A null file leads to the failure toast. A signature mismatch deletes the
					// file without any message.
					if (file != null) {
						if (isSignedAsInstalledApp(file)) {
							installApk(file);
						} else {
							file.delete();
						}
					} else {
						showDownloadFailed();
					}
				} catch (IOException e) {
					e.printStackTrace();
					showDownloadFailed();
				} finally {
					pd.dismiss();
				}
			}
		});
	}

	/**
	 * 下载失败提示，在主线程显示
	 */
	private void showDownloadFailed() {
		// Runs the toast on this handler's looper rather than the download thread.
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "下载更新失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 校验apk的包名和签名与当前应用一致
	 */
	private boolean isSignedAsInstalledApp(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects an archive that cannot be parsed, carries no signatures, or declares another
		// package name.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compares the two certificate sets, ignoring order and duplicates. For example,
			// installed {A} against archive {A, B} is a mismatch.
			Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
			Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
			return expected.equals(actual);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// A file Uri with the package-archive MIME type asks the system to open its installer for
		// the downloaded file.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
