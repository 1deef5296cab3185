/*
 * Exercises EZMediaPlayer as reached through EZOpenSDK players or built directly from an RTSP
 * address: live view, capture, sound, voice talk, recording, and device and cloud playback, plus
 * the communicator's device lookup and an EZAlarmInfo parcel round trip. Each test gets a handler
 * on its own thread that copies every incoming Message into a shared list. await blocks on that
 * list until a message of the wanted kind arrives or 5 s pass. Tests start playback through the
 * helpers, then assert on return values, message kinds and message arguments. setUp sets the
 * access token before every test, so clearing it affects only the test that does so.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.videogo.camera.CameraManager;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player chain (EZMediaPlayer and its helpers) run through the camera SDK stand-ins, with the
 * communicator and the alarm info beside it. */
@RunWith(RobolectricTestRunner.class)
public class EZMediaPlayerTest {
	/**
	 * Written by the handler thread and read by the test thread; every access synchronizes on the
	 * list, which is also the monitor that await waits on. Only cloudRecordingSeeks clears it, so
	 * await can return a message from an earlier step of the same test.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private Handler handler;
	private SurfaceHolder surface;

	@Before
	public void setUp() {
		// handleMessage runs on this thread, so messages keep arriving while the test thread
		// blocks in await.
		HandlerThread thread = new HandlerThread("messages");
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				synchronized (messages) {
					// The Looper recycles a message once it has been dispatched, so a copy is kept
					// to leave what, arg1 and arg2 readable later.
					messages.add(Message.obtain(msg));
					// Wakes any await that is blocked in wait so it rescans the list.
					messages.notifyAll();
				}
			}
		};
		surface = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
		EZOpenSDK.getInstance().setAccessToken("token");
	}

	/** The first message of that kind received, waiting up to 5 s for it. */
	private Message await(int what) throws InterruptedException {
		// The deadline is fixed once, so repeated wake-ups never stretch the total past 5 s.
		long end = System.currentTimeMillis() + 5000;
		synchronized (messages) {
			while (true) {
				List<Integer> whats = new ArrayList<Integer>();
				// Scans from the start of the list, so this returns the earliest match, even one
				// received before the call; two awaits for the same kind return the same message.
				for (Message message : messages) {
					if (message.what == what) {
						return message;
					}
					whats.add(message.what);
				}
				long left = end - System.currentTimeMillis();
				// Fails once the deadline has passed and names the kinds seen, e.g. "no 102 among
				// [127, 103]".
				assertTrue("no " + what + " among " + whats, left > 0);
				// left is positive here because of the assertion above; wait(0) would wait with no
				// timeout.
				messages.wait(left);
			}
		}
	}

	/**
	 * Returns the EZPlayer's mMediaPlayer field so tests can call EZMediaPlayer methods directly;
	 * the surface and handler are set before any start call.
	 */
	private EZMediaPlayer player(String cameraId) {
		EZPlayer player = EZOpenSDK.getInstance().createPlayer(RuntimeEnvironment.getApplication(), cameraId);
		player.setSurfaceHold(surface);
		player.setHandler(handler);
		return player.mMediaPlayer;
	}

	private EZMediaPlayer live(String cameraId) throws InterruptedException {
		EZMediaPlayer player = player(cameraId);
		assertTrue(player.startRealPlay(null));
		// Because await searches the whole list, these two calls show that both kinds arrived, not
		// the order they arrived in.
		await(127);
		await(102);
		return player;
	}

	private EZMediaPlayer rtsp() throws InterruptedException {
		EZMPParameter parameter = new EZMPParameter();
		parameter.mEZCommunicator = new EZMediaCommunicatorImpl();
		parameter.mRtspUrl = "rtsp://127.0.0.1:554/live&channelno=1";
		// Built from an RTSP URL and a new communicator rather than from a camera id; the third
		// argument is null.
		EZMediaPlayer player = new EZMediaPlayer(RuntimeEnvironment.getApplication(), parameter, null);
		player.setSurfaceHolder(surface);
		player.setHandler(handler);
		assertTrue(player.startRealPlay(null));
		await(127);
		// The RTSP preview reports 640 in arg1, where a camera's live view reports 1280.
		assertEquals(640, await(102).arg1);
		return player;
	}

	/** Plays the device's recording from 60 to 30 minutes ago and waits until it plays. */
	private void playDeviceRecording(EZMediaPlayer player) throws InterruptedException {
		EZDeviceRecordFile file = new EZDeviceRecordFile();
		file.setStartTime(minutesAgo(60));
		file.setStopTime(minutesAgo(30));
		assertTrue(player.startPlayBack(file));
		await(219);
	}

	private static Calendar minutesAgo(int minutes) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.MINUTE, -minutes);
		// Zeroes the milliseconds: at 10:15:30.250, minutesAgo(60) gives 09:15:30.000.
		time.set(Calendar.MILLISECOND, 0);
		return time;
	}

	@Test
	public void liveViewThroughOpenSdkShowsTheFirstFrame() throws Exception {
		EZPlayer player = EZOpenSDK.getInstance().createPlayer(RuntimeEnvironment.getApplication(), "cam1");
		assertTrue(player.setSurfaceHold(surface));
		assertTrue(player.setHandler(handler));
		assertTrue(player.startRealPlay());
		await(125);
		await(126);
		await(127);
		Message shown = await(102);
		assertEquals(1280, shown.arg1);
		assertEquals(720, shown.arg2);
	}

	@Test
	public void liveViewWithoutAccessTokenFails() throws Exception {
		EZOpenSDK.getInstance().setAccessToken(null);
		EZPlayer player = EZOpenSDK.getInstance().createPlayer(RuntimeEnvironment.getApplication(), "cam2");
		player.setSurfaceHold(surface);
		player.setHandler(handler);
		assertTrue(player.startRealPlay());
		// startRealPlay still returns true; the missing token shows up only later, as a 103 with a
		// nonzero arg1.
		assertTrue(await(103).arg1 != 0);
		// Only messages received before the 103 are checked; a 102 arriving afterwards would go
		// unnoticed.
		synchronized (messages) {
			for (Message message : messages) {
				assertFalse(message.what == 102);
			}
		}
	}

	@Test
	public void liveViewByRtspAddress() throws Exception {
		rtsp();
	}

	@Test
	public void rtspPreviewRefusesToRecordAndPlaysOn() throws Exception {
		EZMediaPlayer player = rtsp();
		// Recording to a file and recording to a callback are both refused, yet stopRecord returns
		// true and the capture shows the preview still running.
		assertFalse(player.startRecord(File.createTempFile("record", ".mp4").getPath()));
		assertFalse(player.startRecord((data, len) -> { }));
		assertTrue(player.stopRecord());
		assertEquals(640, player.capturePicture().getWidth());
	}

	@Test
	public void voiceTalkLeavesARunningRtspPreviewOrPlaybackAlone() throws Exception {
		EZMediaPlayer preview = rtsp();
		assertFalse(preview.startVoiceTalk());
		assertEquals(640, preview.capturePicture().getWidth());
		EZMediaPlayer playback = player("cam11");
		playDeviceRecording(playback);
		assertFalse(playback.startVoiceTalk());
		// A non-null OSD time shows that the playback survived the refused voice talk.
		assertNotNull(playback.getOSDTime());
	}

	@Test
	public void voiceTalkAfterAnRtspPreviewGoesThroughTheRealPlayHelper() throws Exception {
		EZMediaPlayer player = rtsp();
		assertTrue(player.stopRealPlay());
		await(133);
		assertTrue(player.startVoiceTalk());
		await(114); // an RTSP address names no camera to talk to
	}

	@Test
	public void communicatorLooksUpTheDeviceAsked() throws Exception {
		// The test relies on createPlayer making both cameras known to CameraManager, which the
		// lookup of cam13 below depends on.
		EZOpenSDK.getInstance().createPlayer(RuntimeEnvironment.getApplication(), "cam12");
		EZOpenSDK.getInstance().createPlayer(RuntimeEnvironment.getApplication(), "cam13");
		EZMediaCommunicatorImpl communicator = new EZMediaCommunicatorImpl();
		assertEquals("cam12", communicator.getDeviceInfoExById("cam12").getDeviceID());
		communicator.setCameraInfoEx(CameraManager.getInstance().getAddedCameraById("cam13"));
		// Setting cam13's camera info does not change what a lookup by another id returns.
		assertEquals("cam12", communicator.getDeviceInfoExById("cam12").getDeviceID());
	}

	@Test
	public void alarmInfoKeepsItsDeviceThroughAParcel() {
		EZAlarmInfo alarm = new EZAlarmInfo();
		alarm.setAlarmId("A1");
		alarm.setDeviceSerial("D1");
		// A non-ASCII name checks that strings survive the parcel.
		alarm.setDeviceName("小一班 活动室");
		alarm.setCustomerInfo("info");
		Parcel parcel = Parcel.obtain();
		alarm.writeToParcel(parcel, 0);
		// Rewinds the parcel; without this, createFromParcel would read from the end of the
		// written data.
		parcel.setDataPosition(0);
		EZAlarmInfo copy = EZAlarmInfo.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Compared through toString, so only the fields that toString prints are checked.
		assertEquals(alarm.toString(), copy.toString());
	}

	@Test
	public void stopEndsLiveView() throws Exception {
		EZMediaPlayer player = live("cam3");
		assertTrue(player.stopRealPlay());
		await(133);
	}

	@Test
	public void videoLevelIsSetOnTheCamera() throws Exception {
		EZMediaPlayer player = live("cam4");
		assertTrue(player.setVideoMode(handler, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD));
		// The HD level is expected to be stored on the camera as 2.
		assertEquals(2, CameraManager.getInstance().getAddedCameraById("cam4").getVideoLevel());
	}

	@Test
	public void captureGivesTheFrame() throws Exception {
		Bitmap picture = live("cam5").capturePicture();
		assertEquals(1280, picture.getWidth());
		assertEquals(720, picture.getHeight());
	}

	@Test
	public void soundOpensAndCloses() throws Exception {
		EZMediaPlayer player = live("cam6");
		assertTrue(player.openSound());
		assertTrue(player.closeSound());
	}

	@Test
	public void voiceTalkStartsAndStops() throws Exception {
		EZMediaPlayer player = live("cam7");
		assertTrue(player.startVoiceTalk());
		await(113);
		assertTrue(player.stopVoiceTalk());
		await(115);
	}

	@Test
	public void recordWritesTheStream() throws Exception {
		EZMediaPlayer player = live("cam8");
		File file = File.createTempFile("record", ".mp4");
		assertTrue(player.startRecord(file.getPath()));
		await(107);
		assertTrue(player.stopRecord());
		// The whole file is compared as text in the default charset.
		assertEquals("IMKH 1280x720", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void deviceRecordingPausesAndResumes() throws Exception {
		EZMediaPlayer player = player("cam9");
		playDeviceRecording(player);
		player.pausePlayBack();
		long end = System.currentTimeMillis() + 5000;
		long shown;
		// Samples the OSD time, sleeps 50 ms and samples again, looping until two readings match
		// or 5 s pass; the final read must then still equal the last sample.
		do {
			shown = player.getOSDTime().getTimeInMillis();
			Thread.sleep(50);
		} while (player.getOSDTime().getTimeInMillis() != shown && System.currentTimeMillis() < end);
		assertEquals(shown, player.getOSDTime().getTimeInMillis());
		player.resumePlayBack();
		await(205);
	}

	@Test
	public void cloudRecordingSeeks() throws Exception {
		EZMediaPlayer player = player("cam10");
		EZCloudRecordFile file = new EZCloudRecordFile();
		file.setStartTime(minutesAgo(60));
		file.setStopTime(minutesAgo(30));
		assertTrue(player.startPlayBack(file));
		await(219);
		// Clearing the list makes the next await(219) need a fresh message caused by the seek,
		// instead of returning the one from startPlayBack.
		synchronized (messages) {
			messages.clear();
		}
		// 40 minutes ago lies inside the file's 60-to-30-minute window.
		Calendar seek = minutesAgo(40);
		assertTrue(player.seekPlayback(seek));
		await(219);
		long offset = player.getOSDTime().getTimeInMillis() - seek.getTimeInMillis();
		// Seeking to 09:35:00.000 with an OSD time of 09:35:01.200 gives 1200, which passes; an
		// OSD time before the seek point fails.
		assertTrue("OSD time " + offset + " ms from the seek", offset >= 0 && offset < 5000);
	}
}
