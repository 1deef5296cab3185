/*
 * Robolectric tests of MineSettingActivity, the logged-in parent's info screen. Editing a field
 * goes through MineSettingEditActivity, which Robolectric does not start by itself: each test
 * builds it from the intent the info screen started for a result and hands its result back with
 * receiveResult. The avatar cases reuse the crop and failure helpers of MineFragmentTest. Every
 * change is confirmed with MineFragmentTest.relogin, which reads what the back end answers on a
 * later login.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;

/** My info: the parent's details, editing one, and an avatar upload that fails. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {
	/**
	 * Built fresh in setUp for each test.
	 */
	private MineSettingActivity info;

	@Before
	public void setUp() {
		StandIn.start();
		// The login must come before the screen is built so that the screen can show the parent's
		// data.
		StandIn.login("13800000001", "123456");
		info = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
	}

	@Test
	public void showsTheParentAndStoresAnEditedEmail() {
		String texts = StandIn.texts(info.getWindow().getDecorView());
		for (String detail : new String[] { "李明", "110101198501011234", "13800000001", "男", "北京市海淀区春晖路 20 号",
				"liming@mail.example", "13700000001", "陪伴是最好的礼物" }) {
			// Wrapping each detail in line breaks matches whole lines only, so a detail that is
			// just part of a longer line does not pass.
			assertTrue(texts, texts.contains("\n" + detail + "\n"));
		}
		info.findViewById(R.id.mine_setting_email).performClick();
		IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		// The editor is built by hand from the started intent and opens holding the field's
		// current value.
		MineSettingEditActivity editor = Robolectric.buildActivity(MineSettingEditActivity.class, edit.intent).setup().get();
		EditText field = (EditText) editor.findViewById(R.id.mine_setting_edit);
		assertEquals("liming@mail.example", field.getText().toString());
		field.setText("li.ming@");
		// Saving a malformed address is refused with a format error toast.
		editor.findViewById(R.id.title_right).performClick();
		assertEquals("电子邮箱格式错误", ShadowToast.getTextOfLatestToast());
		field.setText("li.ming@school.example");
		editor.findViewById(R.id.title_right).performClick();
		// The editor finishes only after a valid value is saved.
		StandIn.waitFor(editor::isFinishing);
		// Handing back the editor's own result code and intent makes the info screen update the
		// email row.
		shadowOf(info).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("li.ming@school.example",
				((TextView) info.findViewById(R.id.mine_setting_email_value)).getText().toString());
		// getEmai is the bean's getter for the email as it is named.
		assertEquals("li.ming@school.example", MineFragmentTest.relogin().getParent().getEmai());
	}

	@Test
	public void failedUploadReportsFailureAndKeepsTheAvatar() {
		info.findViewById(R.id.mine_setting_face).performClick();
		// Choosing the picture source here opens the gallery with ACTION_PICK.
		info.findViewById(R.id.mine_setting_face_select).performClick();
		IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// The crop answer is the same 180 x 180 bitmap as in MineFragmentTest.
		MineFragmentTest.crop(info, picture);
		// the saved picture is gone before the upload starts (the token's answer waits on the main looper)
		for (File saved : new File(Environment.getExternalStorageDirectory(), "SunnyBaby").listFiles()) {
			// Each file must be deleted; listFiles is null if the folder does not exist, which
			// fails the test.
			assertTrue(saved.delete());
		}
		MineFragmentTest.waitForToast("头像更新失败，请重试");
		// The avatar from the earlier login is unchanged.
		assertEquals("http://media-cdn.example/face/101.png", MineFragmentTest.relogin().getParent().getHeadImg());
	}

	@Test
	public void storesAnAddressWithSpacesAndAmpersandAsTyped() {
		info.findViewById(R.id.mine_setting_address).performClick();
		IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		MineSettingEditActivity editor = Robolectric.buildActivity(MineSettingEditActivity.class, edit.intent).setup().get();
		((EditText) editor.findViewById(R.id.mine_setting_edit)).setText("北京市海淀区春晖路 20 号 A&B 座");
		editor.findViewById(R.id.title_right).performClick();
		StandIn.waitFor(editor::isFinishing);
		// The success toast is already there once the editor has finished.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("北京市海淀区春晖路 20 号 A&B 座", MineFragmentTest.relogin().getParent().getAddress());
	}

	@Test
	public void cropWithoutABitmapReportsFailure() {
		info.findViewById(R.id.mine_setting_face).performClick();
		info.findViewById(R.id.mine_setting_face_select).performClick();
		// The gallery and crop answers and the failure check are all inside cropWithoutBitmap.
		MineFragmentTest.cropWithoutBitmap(info);
	}
}
