/*
 * Exercises the login screen: setUp starts StandIn and opens a fresh EntryPageActivity, and tests
 * type into the account and password fields and click login or the eye button. A right login must
 * finish the page, fill the static EntryPageActivity.loginResult, start HeartService and open the
 * tabs; a wrong one only toasts. Opening the page again checks that the remembered account and
 * password are filled in.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;
import com.nortanor.service.HeartService;

/** The login screen with LoginService against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntryPageActivityTest {
	private EntryPageActivity page;
	/**
	 * Reassigned by open, so the second page in a test is read through the same fields.
	 */
	private EditText account, password;

	@Before
	public void setUp() {
		StandIn.start();
		open();
	}

	private void open() {
		page = Robolectric.buildActivity(EntryPageActivity.class).setup().get();
		account = (EditText) page.findViewById(R.id.entrypage_account);
		password = (EditText) page.findViewById(R.id.entrypage_password);
	}

	@Test
	public void rightPasswordShowsAvatarOpensTheLoggedInTabsAndIsRemembered() {
		final ImageView face = (ImageView) page.findViewById(R.id.entrypage_face);
		account.setText("13800000001");
		// The test moves focus from the account field to the password field before waiting for
		// that account's avatar to load.
		account.requestFocus();
		password.requestFocus();
		// the stand-in's picture for the parent's avatar is 96 x 64, the logo 96 x 96
		StandIn.waitFor(() -> face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap().getHeight() == 64);
		password.setText("123456");
		((CheckBox) page.findViewById(R.id.entrypage_memorize_password)).setChecked(true);
		page.findViewById(R.id.entrypage_login).performClick();
		StandIn.waitFor(() -> page.isFinishing());
		// loginResult is static and holds the logged-in parent's data.
		assertEquals("李明", EntryPageActivity.loginResult.getParent().getName());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(HeartService.class.getName(), service.getComponent().getClassName());
		// The next started activity is cast to SunnyBabyActivity, and its text must name both
		// kindergartens.
		String home = StandIn.texts(((SunnyBabyActivity) StandIn.next()).getWindow().getDecorView());
		assertTrue(home, home.contains("阳光幼儿园") && home.contains("彩虹幼儿园"));

		// A new page after a remembered login comes up with the account, the password and the
		// checkbox filled in.
		open();
		assertEquals("13800000001", account.getText().toString());
		assertEquals("123456", password.getText().toString());
		assertTrue(((CheckBox) page.findViewById(R.id.entrypage_memorize_password)).isChecked());
	}

	@Test
	public void wrongPasswordStaysWithAnError() {
		account.setText("13800000001");
		password.setText("111111");
		page.findViewById(R.id.entrypage_login).performClick();
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		// Failure leaves the page open, sets no login result and starts nothing.
		assertFalse(page.isFinishing());
		assertNull(EntryPageActivity.loginResult);
		assertNull(StandIn.started());
	}

	@Test
	public void eyeButtonShowsAndHidesThePassword() {
		password.setText("123456");
		page.findViewById(R.id.entrypage_password_visible).performClick();
		// The first click switches to the visible-password input type and drops the password
		// transformation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		page.findViewById(R.id.entrypage_password_visible).performClick();
		// The second click restores the password input type and its transformation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
