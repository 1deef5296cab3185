/*
 * Drives the class camera list in BabyOnlineActivity: setUp logs a parent in, taps the home
 * screen's video entry and keeps the two-row ListView. Each test clicks a row's play button and
 * then watches that row's loading text, preview image and control bar. Payment and camera hours
 * are changed through BackendStandIn before the click they should affect. The adapter's private
 * counters are reached by reflection and written through the returned arrays. tearDown resets
 * StreamClient's slow mode, which one test turns on.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.hik.streamclient.StreamClient;
import com.nortanor.StandIn;
import com.nortanor.adapter.BabyOnlineAdapter;
import com.nortanor.backend.BackendStandIn;

/** The class cameras of the parent's children: the charges check, open hours, live view through the camera SDK
 * stand-in, pause, full screen. The adapter counts loading steps and playing seconds on its own threads with
 * Thread.sleep; tests move those counters on rather than wait for them. */
@RunWith(RobolectricTestRunner.class)
public class BabyOnlineActivityTest {
	/**
	 * Set by open and replaced when a test comes back to the page, so the helpers read the rows of
	 * the current activity.
	 */
	private ListView list;

	@Before
	public void setUp() {
		StandIn.start();
		// The cast assumes that tapping the home video entry starts BabyOnlineActivity.
		open((BabyOnlineActivity) StandIn.tap(StandIn.login("13800000001", "123456").findViewById(R.id.home_video)));
	}

	@After
	public void tearDown() {
		// StreamClient's slow mode is set through a static call and so outlives one test; without
		// this reset, later tests would load slowly.
		StreamClient.setSlow(false);
	}

	private void open(BabyOnlineActivity page) {
		list = (ListView) page.findViewById(R.id.babyonline_listview);
		// Waits until both rows are laid out, because getChildAt returns null for a child that is
		// not there yet.
		StandIn.waitFor(() -> list.getChildCount() == 2);
	}

	private View row(int row, int id) {
		// Child indexes are on-screen positions, not adapter positions; with both rows visible the
		// two are the same.
		return list.getChildAt(row).findViewById(id);
	}

	private TextView loading() {
		return (TextView) row(0, R.id.babyonline_item_movie_loading);
	}

	private Drawable preview(int row) {
		return ((ImageView) row(row, R.id.babyonline_item_movie_loadingimage)).getDrawable();
	}

	/** The first row shows its video with the controls. */
	private void waitForPlaying() {
		// isShown also checks the view's ancestors, so a hidden parent counts as not shown.
		StandIn.waitFor(() -> row(0, R.id.babyonline_item_movie_controlbar).isShown() && !loading().isShown()
				&& !row(0, R.id.babyonline_item_movie_loadingimage).isShown());
	}

	/** One of the adapter's per-row counters or thread ids. */
	private Object counters(String name) throws ReflectiveOperationException {
		// getDeclaredField reaches the private field, and field.get returns the adapter's own
		// array, so writing index 0 changes the first row's live state.
		Field field = BabyOnlineAdapter.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(list.getAdapter());
	}

	/** Waits for the adapter's thread of that id to end. */
	private static void awaitEnd(long id) throws InterruptedException {
		// If no live thread has the id, it has already ended and the method returns at once;
		// otherwise it waits up to five seconds, and the assertion fails if the thread still runs.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getId() == id) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void chargesThenOpenHoursDecideWhetherARowPlays() {
		// Before any click, each row shows only its class and room.
		assertEquals("小一班 活动室\n大一班 教室\n", StandIn.texts(list));
		// Both previews must have loaded as bitmaps before a play click.
		StandIn.waitFor(() -> preview(0) instanceof BitmapDrawable && preview(1) instanceof BitmapDrawable);
		row(0, R.id.babyonline_item_movie_play).performClick();
		StandIn.waitFor(() -> loading().isShown());
		// Payment passes from here on, but the second row's camera gets the hours 00:00-00:00.
		BackendStandIn.setPaid("13800000001", true);
		BackendStandIn.setCameraHours(21, "00:00-00:00");
		row(1, R.id.babyonline_item_movie_play).performClick();
		StandIn.waitFor(() -> row(1, R.id.babyonline_item_movie_loading).isShown());
		// Each row keeps its own refusal: the first row got the unpaid message before payment, and
		// the second got the hours message.
		assertEquals("小一班 活动室\n您未开通此功能，请付费后再使用\n大一班 教室\n该时间段不支持视频播放\n", StandIn.texts(list));
	}

	@Test
	public void paidRowPlaysPausesContinuesAndStopsAfterThirtyMinutes() throws Exception {
		// Payment is set before the click, so the charges check passes and the row plays.
		BackendStandIn.setPaid("13800000001", true);
		row(0, R.id.babyonline_item_movie_play).performClick();
		waitForPlaying();
		ImageButton pause = (ImageButton) row(0, R.id.babyonline_item_movie_playorpause);
		// shadowOf tells which drawable resource the button's image was created from.
		assertEquals(R.drawable.babyonline_suspend, shadowOf(pause.getDrawable()).getCreatedFromResId());
		// Read before pausing, so this first clock thread can be awaited once playing resumes.
		long firstClock = ((long[]) counters("timerThreadId"))[0];
		pause.performClick();
		assertEquals("已暂停播放", loading().getText().toString());
		assertEquals(R.drawable.babyonline_continue, shadowOf(pause.getDrawable()).getCreatedFromResId());
		pause.performClick();
		waitForPlaying();
		awaitEnd(firstClock); // one clock counts the playing time, not one per play
		// Each poll raises the first row's seconds to at least 1799, just under the 1800 seconds
		// of thirty minutes, so the stop comes without a real half-hour wait.
		int[] seconds = (int[]) counters("timer");
		StandIn.waitFor(() -> {
			seconds[0] = Math.max(seconds[0], 1799);
			return loading().isShown();
		});
		assertEquals("您已连续播放30分钟，自动为您关闭", loading().getText().toString());
	}

	@Test
	public void pausedRowStaysPausedWhenTheListShowsItAgain() {
		BackendStandIn.setPaid("13800000001", true);
		row(0, R.id.babyonline_item_movie_play).performClick();
		waitForPlaying();
		row(0, R.id.babyonline_item_movie_playorpause).performClick();
		list.getAdapter().getView(0, null, list); // as the list does when the row comes into view again
		// The on-screen first row still shows the paused text after getView ran for position 0.
		assertTrue(loading().isShown());
		assertEquals("已暂停播放", loading().getText().toString());
	}

	@Test
	public void fullScreenPlaysTheRowsCameraAndLeavingReturnsToThatRow() {
		BackendStandIn.setPaid("13800000001", true);
		row(0, R.id.babyonline_item_movie_play).performClick();
		waitForPlaying();
		// The list's context is the page, kept to check that opening full screen finishes it.
		BabyOnlineActivity page = (BabyOnlineActivity) list.getContext();
		BabyOnlineFullScreenActivity full = (BabyOnlineFullScreenActivity) StandIn.tap(row(0, R.id.babyonline_item_movie_fullscreen));
		// The wait needs both the list page finishing and the full-screen loading text hidden.
		StandIn.waitFor(() -> page.isFinishing() && !full.findViewById(R.id.babyonline_fullscreen_loading).isShown());
		assertEquals("C90000011", full.getIntent().getStringExtra("camera_id"));
		assertEquals("小一班 活动室\n", StandIn.texts(full.getWindow().getDecorView()));
		// Exit starts a new list page; open binds list to that page, and the first row plays again
		// without another click.
		open((BabyOnlineActivity) StandIn.tap(full.findViewById(R.id.babyonline_fullscreen_exit)));
		waitForPlaying();
	}

	@Test
	public void slowCameraFailsWithoutFreezingTheScreen() throws Exception {
		StreamClient.setSlow(true);
		BackendStandIn.setPaid("13800000001", true);
		row(0, R.id.babyonline_item_movie_play).performClick();
		// Each poll raises the first row's loading-step counter to at least 97 and fails as a
		// frozen screen if 4000 ms or more passed since the previous poll.
		int[] steps = (int[]) counters("process");
		long[] last = { System.currentTimeMillis() };
		StandIn.waitFor(() -> {
			steps[0] = Math.max(steps[0], 97);
			assertTrue("the screen froze", System.currentTimeMillis() - last[0] < 4000);
			last[0] = System.currentTimeMillis();
			return row(0, R.id.babyonline_item_movie_loadfailed).isShown();
		});
		// After the loading thread has ended and the main looper has run all queued work, the
		// loading text must still be hidden, so no late update from that thread brings it back.
		awaitEnd(((long[]) counters("processThreadId"))[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading().isShown());
	}
}
