/*
 * Tests the main tab activity, which setUp builds fresh after StandIn.start(). One test checks
 * that the radio tabs keep their natural height and that tab clicks and pager moves stay in step.
 * The other installs a security manager that lets every permission through but turns System.exit
 * into a SecurityException. It then presses Back three times: the first press warns, the second
 * comes after the two-second window and only counts as a new first press, and the third exits.
 * Afterwards it checks the home intent and the stopped heartbeat service.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;
import com.nortanor.service.HeartService;

/** The main tabs: tabs and pages follow each other; Back twice within two seconds leaves. */
@RunWith(RobolectricTestRunner.class)
public class SunnyBabyActivityTest {
	private SunnyBabyActivity tabs;

	@Before
	public void setUp() {
		StandIn.start();
		tabs = Robolectric.buildActivity(SunnyBabyActivity.class).setup().get();
	}

	@Test
	public void tappingATabOrSwipingSwitchesPages() {
		RadioGroup rg = (RadioGroup) tabs.findViewById(R.id.tab_rg);
		int shown = rg.getChildAt(0).getHeight(); // each tab is as tall as its icon and label need
		// Measuring with UNSPECIFIED gives the height the tab's content asks for; equality with
		// the laid-out height shows nothing stretched or fixed it.
		rg.getChildAt(0).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(rg.getChildAt(0).getMeasuredHeight(), shown);
		ViewPager vp = (ViewPager) tabs.findViewById(R.id.viewpager);
		rg.getChildAt(2).performClick();
		assertEquals(2, vp.getCurrentItem());
		vp.setCurrentItem(1);
		// Moving the pager must check the matching radio button, the reverse of the click above.
		assertTrue(((RadioButton) rg.getChildAt(1)).isChecked());
	}

	/** exitSys ends the process with System.exit(0): a security manager turns that into an exception here. */
	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission keeps the manager from blocking the test's own work; only
			// checkExit refuses.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back();
			assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
			// 2100 ms is just past the two-second window, so the next press counts as a first
			// press again and starts nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			back();
			assertNull(StandIn.started());
			try {
				back();
				fail("no exit");
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			}
		} finally {
			// Restored in finally so that a failed assertion cannot leave exit blocked for later
			// tests.
			System.setSecurityManager(previous);
		}
		// These are observed after the exception, so the home intent and the service stop must
		// happen before System.exit is reached.
		assertTrue(StandIn.started().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(HeartService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	private void back() {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
