/*
 * Checks the main frame's tab switching and exit behaviour by finding which fragment in the
 * support manager is visible. shown also asserts that at most one fragment is unhidden at any
 * time. back sends a full down-and-up key pair. A data extra of 2 opens the frame directly on the
 * personal tab.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.pi.sn.activity.FrameActivity;
import com.pi.sn.fragment.MainFragment;
import com.pi.sn.fragment.MyFragment;
import com.pi.sn.fragment.UnearthFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FrameTest extends AppTestSupport {

	private static Fragment shown(FrameActivity frame) {
		Fragment shown = null;
		for (Fragment fragment : frame.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				// Fails as soon as a second visible fragment appears, which enforces the
				// one-shown-at-a-time rule.
				assertEquals(null, shown);
				shown = fragment;
			}
		}
		return shown;
	}

	private static void back(FrameActivity frame) {
		frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwitchAndBackTwiceLeaves() {
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		assertTrue(shown(frame) instanceof MainFragment);
		click(frame.getWindow().getDecorView(), R.id.tab_unearth);
		// The switch is awaited because fragment transactions run on the looper.
		until(() -> shown(frame) instanceof UnearthFragment);
		click(frame.getWindow().getDecorView(), R.id.tab_my);
		until(() -> shown(frame) instanceof MyFragment);
		assertTrue(((RadioButton) frame.findViewById(R.id.tab_my)).isChecked());

		back(frame);
		// The first back only warns with a toast, and an immediate second back finishes the
		// activity.
		assertEquals("再次按下返回键退出应用", toast());
		assertFalse(frame.isFinishing());
		back(frame);
		assertTrue(frame.isFinishing());
	}

	@Test
	public void dataExtraChoosesTheTab() {
		Intent intent = new Intent().putExtra("data", 2);
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
		until(() -> shown(frame) instanceof MyFragment);
	}
}
