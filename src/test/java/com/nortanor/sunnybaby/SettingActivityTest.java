/*
 * Drives the settings screen under Robolectric after setUp logs in through StandIn, which both
 * tests need. The first test places a 3 KB photo under the SunnyBaby/babys folder of external
 * storage and one search-history entry. It checks that the size label reports them and that the
 * clear-cache row empties the label, the folder and the history while keeping the parent folder.
 * It then taps the notice, password and about rows and reads each opened activity from
 * StandIn.next(). The second test confirms logout through its dialog, then checks push, the
 * heartbeat service, the static login result, the stored token and the login screen.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.nortanor.StandIn;
import com.nortanor.service.HeartService;
import com.nortanor.utils.SharedPresUtils;

/** Settings: its screens, the cache size and clearing, and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Before
	public void setUp() {
		StandIn.start();
		StandIn.login("13800000001", "123456");
	}

	@Test
	public void opensItsScreensShowsAndClearsTheCache() throws Exception {
		File photos = new File(Environment.getExternalStorageDirectory(), "SunnyBaby/babys");
		// mkdirs returns false for a folder that already exists, so this assertion also requires a
		// clean external storage at the start.
		assertTrue(photos.mkdirs());
		// Exactly 3 * 1024 bytes is what makes the size label read 3KB.
		Files.write(new File(photos, "IMG1.jpg").toPath(), new byte[3 * 1024]);
		SharedPreferences history = RuntimeEnvironment.getApplication().getSharedPreferences("searchCache", 0);
		// cachesize 1 records that one key, cache0, is in use; after clearing it reads 0 rather
		// than the -1 default, so the count is written back and not removed.
		history.edit().putString("cache0", "辅食").putInt("cachesize", 1).commit();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) settings.findViewById(R.id.setting_cachesize);
		assertEquals("3KB", size.getText().toString());
		settings.findViewById(R.id.setting_clearcache).performClick();
		assertEquals("0KB", size.getText().toString());
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		assertFalse(photos.exists());
		// Only the babys folder is removed; its SunnyBaby parent must still exist.
		assertTrue(photos.getParentFile().exists());
		assertNull(history.getString("cache0", null));
		assertEquals(0, history.getInt("cachesize", -1));

		settings.findViewById(R.id.setting_notice).performClick();
		assertTrue(StandIn.next() instanceof SettingNoticeActivity);
		settings.findViewById(R.id.setting_swpwd).performClick();
		assertTrue(StandIn.next() instanceof SettingSwpwdActivity);
		settings.findViewById(R.id.setting_about).performClick();
		assertEquals("V1.0", ((TextView) StandIn.next().findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void logoutStopsPushAndHeartbeatForgetsTheTokenAndOpensLogin() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_logout).performClick();
		// Idling the main looper after the confirm click runs whatever the click queued there, so
		// the checks below see the finished logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(JPushInterface.isPushStopped(settings));
		assertEquals(HeartService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertNull(EntryPageActivity.loginResult);
		// The default "x" tells a token emptied to "" apart from a missing key.
		assertEquals("", SharedPresUtils.getsSharedPresUtils(settings).getString("userToken", "x"));
		assertTrue(StandIn.next() instanceof EntryPageActivity);
	}
}
