package com.nortanor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import com.nortanor.StandIn;
import com.nortanor.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class HeartServiceTest {
	@Test
	public void beatsEveryMinuteWhileLoggedInAndStopsWithTheService() throws Exception {
		StandIn.start();
		StandIn.login("13800000001", "123456");
		ServiceController<HeartService> service = Robolectric.buildService(HeartService.class).create();
		// The first beat goes out on create, not after a minute.
		StandIn.waitFor(() -> BackendStandIn.heartbeats("13800000001").size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		// Real time lets a request already sent reach the server before counting.
		Thread.sleep(300);
		assertEquals(1, BackendStandIn.heartbeats("13800000001").size());
		// At exactly one minute the second beat is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		StandIn.waitFor(() -> BackendStandIn.heartbeats("13800000001").size() == 2);
		service.destroy();
		// After destroy, two more minutes bring no further beat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		Thread.sleep(300);
		assertEquals(2, BackendStandIn.heartbeats("13800000001").size());
	}
}
