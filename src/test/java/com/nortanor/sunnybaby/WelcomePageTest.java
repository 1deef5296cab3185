/*
 * Tests the launch activity. splash() lets three seconds of main-looper time pass, enough to run
 * out the splash, and BackendStandIn sets the latest version and a reply delay before the page is
 * built. A newer version must show the update dialog and start nothing, even when the reply comes
 * after the splash. Without a token the start page opens. With a token saved by a login, a silent
 * login stores a new token and opens the logged-in tabs. A token the back-end refuses is cleared
 * and the login screen opens.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.nortanor.StandIn;
import com.nortanor.backend.BackendStandIn;
import com.nortanor.utils.SharedPresUtils;

/** The launch: splash with the permissions granted, version check, then the start page or a silent login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	private static void splash() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void newerVersionShowsTheUpdateDialogAndWaits() {
		BackendStandIn.setLatestVersion("1.1");
		Robolectric.buildActivity(WelcomePage.class).setup();
		// Only 100 ms pass before the dialog is awaited, so it appears while the splash time is
		// still running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题，提升稳定性", shadowOf(dialog).getMessage().toString());
		// Running out the splash time afterwards must still open nothing.
		splash();
		assertNull(StandIn.started());
	}

	/** On a slow network the version check answers after the splash has ended: the launch still waits for it. */
	@Test
	public void lateVersionReplyStillShowsTheUpdateDialogAndWaits() {
		BackendStandIn.setLatestVersion("1.1");
		// The delay makes the version reply arrive after splash() has already run out the three
		// seconds.
		BackendStandIn.setDelay(1000);
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		splash();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A second splash period shows nothing opens later either, and the page stays alive with
		// its dialog up.
		splash();
		assertNull(StandIn.started());
		assertFalse(page.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void withoutTokenOpensTheStartPage() {
		Robolectric.buildActivity(WelcomePage.class).setup();
		splash();
		StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(StandIn.next() instanceof StartPageActivity);
		// With no newer version set, no dialog appears at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withSavedTokenLogsInSilentlyToTheLoggedInTabs() {
		StandIn.login("13800000001", "123456");
		String token = EntryPageActivity.loginResult.getUserToken();
		// Clearing the static result means the wait below ends only on the silent login's result.
		EntryPageActivity.loginResult = null;
		Robolectric.buildActivity(WelcomePage.class).setup();
		splash();
		StandIn.waitFor(() -> EntryPageActivity.loginResult != null);
		// The silent login yields a fresh token, not the saved one, and that fresh one replaces it
		// in preferences.
		assertNotEquals(token, EntryPageActivity.loginResult.getUserToken());
		assertEquals(EntryPageActivity.loginResult.getUserToken(),
				SharedPresUtils.getsSharedPresUtils(RuntimeEnvironment.getApplication()).getString("userToken", ""));
		SunnyBabyActivity tabs = (SunnyBabyActivity) StandIn.next();
		assertTrue(StandIn.texts(tabs.getWindow().getDecorView()).contains("阳光幼儿园"));
	}

	@Test
	public void refusedTokenOpensTheLoginScreen() {
		// A token the back-end does not accept; after refusal it is overwritten with "", which the
		// x default tells apart from absence.
		SharedPresUtils.getsSharedPresUtils(RuntimeEnvironment.getApplication()).putString("userToken", "old");
		Robolectric.buildActivity(WelcomePage.class).setup();
		splash();
		StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(StandIn.next() instanceof EntryPageActivity);
		assertEquals("", SharedPresUtils.getsSharedPresUtils(RuntimeEnvironment.getApplication()).getString("userToken", "x"));
	}
}
