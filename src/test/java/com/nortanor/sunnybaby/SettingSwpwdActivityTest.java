/*
 * Checks the change-password screen. setUp logs in with 123456 and finds the three fields; enter()
 * fills them, moves focus to the old field and taps the title's right button. The first test walks
 * through the empty-old-password toast, the mismatch marker, the short-password notice colour and
 * the wrong-old-password marker, and checks that each clears when its field gains focus again. The
 * other two change the password, wait for the page to finish, and log in with the new one, once
 * using characters that have meaning in a form-encoded body.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;

/** Change password: the checks and their warnings, the back-end's answer, the next login. */
@RunWith(RobolectricTestRunner.class)
public class SettingSwpwdActivityTest {
	private SettingSwpwdActivity page;
	private EditText old, fresh, confirm;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.login("13800000001", "123456");
		page = Robolectric.buildActivity(SettingSwpwdActivity.class).setup().get();
		old = (EditText) page.findViewById(R.id.setting_swpwd_old);
		fresh = (EditText) page.findViewById(R.id.setting_swpwd_new);
		confirm = (EditText) page.findViewById(R.id.setting_swpwd_confirm);
	}

	private void enter(String o, String n, String c) {
		old.setText(o);
		fresh.setText(n);
		confirm.setText(c);
		// Focus is put on the old field before each submit, so a later requestFocus on another
		// field is a real focus change the page can react to.
		old.requestFocus();
		page.findViewById(R.id.title_right).performClick();
	}

	@Test
	public void warnsAboutEachWrongEntryUntilThatFieldIsEditedAgain() {
		enter("", "abcdef", "abcdef");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		View notMatch = page.findViewById(R.id.setting_swpwd_notmatch);
		// A non-empty old password passes the first check, so the only fault left is that abcdef
		// and abcdeg differ.
		enter("111111", "abcdef", "abcdeg");
		assertEquals(View.VISIBLE, notMatch.getVisibility());
		confirm.requestFocus();
		assertEquals(View.INVISIBLE, notMatch.getVisibility());

		TextView notice = (TextView) page.findViewById(R.id.setting_swpwd_notice);
		// Three characters is short enough for the notice to turn red (#ff0202); focus on the new
		// field resets it to black, and moving on to confirm shows red again.
		enter("111111", "abc", "abc");
		assertEquals(Color.parseColor("#ff0202"), notice.getCurrentTextColor());
		fresh.requestFocus();
		assertEquals(Color.BLACK, notice.getCurrentTextColor());
		confirm.requestFocus();
		assertEquals(Color.parseColor("#ff0202"), notice.getCurrentTextColor());

		View oldError = page.findViewById(R.id.setting_swpwd_olderror);
		enter("111111", "abcdef", "abcdef");
		// abcdef passes the local checks, so 111111 goes to the back-end, which rejects it; that
		// marker appears asynchronously, hence the wait.
		StandIn.waitFor(() -> oldError.getVisibility() == View.VISIBLE);
		fresh.requestFocus();
		assertEquals(View.INVISIBLE, oldError.getVisibility());
	}

	@Test
	public void newPasswordIsTheOneOfTheNextLogin() {
		enter("123456", "abcdef", "abcdef");
		StandIn.waitFor(page::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Clearing the static result first means assertNotNull proves that this login set it.
		EntryPageActivity.loginResult = null;
		StandIn.login("13800000001", "abcdef");
		assertNotNull(EntryPageActivity.loginResult);
	}

	@Test
	public void newPasswordWithAmpersandPlusAndHashIsTheOneOfTheNextLogin() {
		// &, + and # change meaning when sent unescaped in a form body or URL, so a successful
		// login with them shows the password arrived intact.
		enter("123456", "a&b+c#12", "a&b+c#12");
		StandIn.waitFor(page::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		EntryPageActivity.loginResult = null;
		StandIn.login("13800000001", "a&b+c#12");
		assertNotNull(EntryPageActivity.loginResult);
	}
}
