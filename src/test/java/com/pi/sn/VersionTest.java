/*
 * Checks the update check that FrameActivity runs as it starts against the server's version.jsp
 * answer: a newer version brings an offer and a download, a failed download is reported, and the
 * installed version brings nothing. server.setVersion runs before the activity is built, since the
 * version request goes out during setup.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.pi.sn.activity.FrameActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class VersionTest extends AppTestSupport {

	@Test
	public void newerVersionOffersAnUpdateWhosePackageIsDeletedUnlessSignedAsTheApp() {
		server.setVersion("2.0");
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(frame.getString(R.string.version_hint), shadowOf(dialog).getTitle());
		// The date line joins the answer's date field, 更新 and the offered version.
		assertEquals("2026-12-01 更新 2.0", text(shadowOf(dialog).getView(), R.id.upgradeDate));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> true);
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		until(() -> !download.isShowing());
		// NewsServer's update package is 20000 bytes, so the finished bar stands at the whole
		// package.
		assertEquals(20000, download.getProgress());
		// The package is not signed as the app, so the download is deleted and no install activity
		// starts.
		assertFalse(new File(frame.getExternalCacheDir(), "update.apk").exists());
		assertNull(shadowOf(frame).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadClosesItsDialogAndSaysSo() {
		server.setVersion("2.0");
		Robolectric.buildActivity(FrameActivity.class).setup();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Stopping the server after the offer but before the click makes the download itself fail.
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> true);
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		until(() -> !download.isShowing());
		until(() -> "下载更新失败".equals(toast()));
	}

	@Test
	public void installedVersionOffersNothing() throws Exception {
		Robolectric.buildActivity(FrameActivity.class).setup();
		// The pause gives the version answer time to arrive; with the app's own version no dialog
		// follows.
		Thread.sleep(300);
		until(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
