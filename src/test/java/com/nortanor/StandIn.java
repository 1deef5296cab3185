package com.nortanor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.nortanor.backend.BackendStandIn;
import com.nortanor.sunnybaby.EntryPageActivity;
import com.nortanor.sunnybaby.R;
import com.nortanor.sunnybaby.SunnyBabyActivity;

/** Starts the back-end stand-in with fresh data (nobody logged in), grants the app's permissions, waits on the main
 * looper, shows the activities the app starts, logs in, and reads the texts on screen. */
public final class StandIn {
	public interface Condition {
		boolean holds();
	}

	public static void start() {
		BackendStandIn.start();
		// reset runs on every start, so a test does not see data left by earlier tests.
		BackendStandIn.reset();
		// Static login state survives between tests in one JVM, so it is cleared here.
		EntryPageActivity.loginResult = null;
		// READ_PHONE_STATE is needed by getDeviceId in the login and list requests.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The intent of the next activity the app started (Robolectric records a start but does not show it), or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Shows the next activity the app started, or returns null. */
	public static Activity next() {
		Intent intent = started();
		if (intent == null) {
			return null;
		}
		try {
			// The activity is built with the started intent, so its extras reach onCreate.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the view and shows the activity it starts. */
	public static Activity tap(View view) {
		view.performClick();
		return next();
	}

	/** Logs in on the login screen (LoginService against the stand-in) and shows the tabs it opens. */
	public static SunnyBabyActivity login(String phoneNo, String password) {
		EntryPageActivity page = Robolectric.buildActivity(EntryPageActivity.class).setup().get();
		((EditText) page.findViewById(R.id.entrypage_account)).setText(phoneNo);
		((EditText) page.findViewById(R.id.entrypage_password)).setText(password);
		page.findViewById(R.id.entrypage_login).performClick();
		// The answer is posted to the main looper, which is run until loginResult is set. The same
		// callback starts the tabs right after setting it, so next() finds them.
		waitFor(() -> EntryPageActivity.loginResult != null);
		return (SunnyBabyActivity) next();
	}

	/** The texts of the shown TextViews (buttons and fields too) under the view, one a line. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		// isShown skips views under hidden parents; empty texts are left out.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	/** Runs the main looper until the condition holds (background requests post their answers to it). */
	public static void waitFor(Condition condition) {
		// Ten-second limit; after that the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			try {
				// Sleeping gives background request threads time to finish between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("condition not reached");
	}
}
