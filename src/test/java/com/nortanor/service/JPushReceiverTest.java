package com.nortanor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import com.nortanor.StandIn;
import com.nortanor.sunnybaby.EntryPageActivity;
import com.nortanor.sunnybaby.SafetransportActivity;
import com.nortanor.sunnybaby.SunnyBabyActivity;
import com.nortanor.utils.SharedPresUtils;

/** Opened push notices, through the receiver, for a logged-in parent: each shows its dialog on the screen the receiver
 * opens, once, not again when that screen comes back. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
	@Before
	public void setUp() {
		StandIn.start();
		StandIn.login("13800000001", "123456");
	}

	/** Opens a notice of that type and shows the screen the receiver starts for it. */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen, int type, String alert) {
		Intent notice = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// The receiver parses this JSON string for its type field.
		notice.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + "}");
		notice.putExtra(JPushInterface.EXTRA_ALERT, alert);
		RuntimeEnvironment.getApplication().sendBroadcast(notice);
		// Idling the main looper delivers the broadcast, so the receiver has started its activity
		// before started() is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = StandIn.started();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Built with the receiver's own intent, so the screen sees the "notify" extra.
		return Robolectric.buildActivity(screen, started).setup();
	}

	/** The screen goes to the background and comes back, showing no dialog again. */
	private static void comeBack(ActivityController<?> screen) {
		// Counts dialogs before the lifecycle cycle; an equal count afterwards means resuming did
		// not reshow one.
		int shown = ShadowDialog.getShownDialogs().size();
		screen.pause().stop().restart().resume();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void cardSwipeNoticeRemindsOnTheTabsAndGoesToAttendance() {
		ActivityController<SunnyBabyActivity> tabs = open(SunnyBabyActivity.class, 1, "李小明 08:05 已入园");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("阳光宝贝提醒您", shadowOf(dialog).getTitle().toString());
		assertEquals("李小明 08:05 已入园", shadowOf(dialog).getMessage().toString());
		Button look = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("去看看", look.getText().toString());
		look.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StandIn.next() instanceof SafetransportActivity);
		comeBack(tabs);
	}

	@Test
	public void otherPhoneNoticeLogsOffOnTheLoginScreen() {
		ActivityController<EntryPageActivity> page = open(EntryPageActivity.class, 201, "您的帐号在另一台手机登录");
		assertEquals("下线通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(EntryPageActivity.loginResult);
		assertEquals("", SharedPresUtils.getsSharedPresUtils(page.get()).getString("userToken", null));
		assertTrue(JPushInterface.isPushStopped(page.get()));
		comeBack(page);
	}
}
