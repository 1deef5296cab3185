package com.nortanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.nortanor.sunnybaby.WelcomePage;

/**
 * The README's start command (mvn -q test -Dtest=Start; surefire's default includes skip this class otherwise): starts
 * the back-end stand-in, launches the launcher activity WelcomePage with the permissions granted, runs the main looper
 * through the splash, prints the visible texts of the screen reached and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StandIn.start();
		Activity screen = Robolectric.buildActivity(WelcomePage.class).setup().get();
		// 50 rounds of 100 ms looper time plus 100 ms real time, about 5 seconds in all, for the
		// splash and any login request.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			Activity next = StandIn.next();
			// Keeps the last screen started; a round with no new start keeps the current one.
			screen = next != null ? next : screen;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is captured instead of the screen under it.
		View view = (dialog != null && dialog.isShowing() ? dialog.getWindow() : screen.getWindow()).getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.print(StandIn.texts(view));
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// target must exist here; Maven creates it before tests run.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}
}
