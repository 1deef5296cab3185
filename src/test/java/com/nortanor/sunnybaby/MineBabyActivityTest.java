/*
 * Opens MineBabyActivity with a child in the intent and waits until the activity's babydetail is
 * filled from the back end, which supplies the dates, teacher and number that the intent lacks.
 * Tests change the birth date through the date dialog and the avatar through the camera or the
 * gallery. They use MineFragmentTest's helpers to take a photo, crop and wait for a toast, then
 * open a fresh page to see what was stored.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nortanor.StandIn;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.EntryResultClazz;

/** The child page: the student from the back-end, a changed date, a new avatar. */
@RunWith(RobolectricTestRunner.class)
public class MineBabyActivityTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	/**
	 * Each call builds a new activity and returns only after babydetail is non-null, so callers
	 * can read it at once.
	 */
	private static MineBabyActivity open() {
		EntryResultChildren child = new EntryResultChildren();
		child.setId("201");
		child.setName("李小宝");
		child.setSex(1);
		EntryResultClazz clazz = new EntryResultClazz();
		clazz.setName("小一班");
		child.setClazz(clazz);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineBabyActivity.class).putExtra("babyinfo", child);
		final MineBabyActivity activity = Robolectric.buildActivity(MineBabyActivity.class, intent).setup().get();
		StandIn.waitFor(() -> activity.babydetail != null);
		return activity;
	}

	private static String text(MineBabyActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStudentFromTheBackEndAndStoresAChangedBirthday() {
		MineBabyActivity activity = open();
		String texts = StandIn.texts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("李小宝\n性别\n男\n出生日期\n2012-03-05\n入园时间\n2015-09-01\n班级\n小一班\n班主任\n王芳\n"
				+ "老师电话\n13900000011\n学号\n2015110201\n"));
		activity.findViewById(R.id.mine_setting_birth).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.datetimeDialog).getVisibility());
		((DatePicker) activity.findViewById(R.id.new_act_date_picker)).updateDate(2012, 4, 6);
		activity.findViewById(R.id.safetransport_ok).performClick();
		assertEquals("2012-5-6", text(activity, R.id.mine_setting_birth_value));
		MineFragmentTest.waitForToast("修改成功");
		// A fresh page reads the stored dates back; the admission date is unchanged.
		assertEquals("2012-05-06", text(open(), R.id.mine_setting_birth_value));
		assertEquals("2015-09-01", text(open(), R.id.mine_setting_toe_value));
	}

	@Test
	public void newAvatarFromTheCameraIsStoredForTheChild() throws Exception {
		MineBabyActivity activity = open();
		// The face row opens the choice, tickpic starts the camera, and takePicture answers that
		// request and returns the photo file.
		activity.findViewById(R.id.mine_setting_face).performClick();
		activity.findViewById(R.id.mine_setting_face_tickpic).performClick();
		File photo = MineFragmentTest.takePicture(activity, shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("babys", photo.getParentFile().getName());
		// Cropping the photo uploads it; the stored URL starts with a prefix that contains the
		// child's id 201.
		MineFragmentTest.crop(activity, Uri.fromFile(photo));
		MineFragmentTest.waitForToast("头像更新成功");
		String avatar = open().babydetail.getHeadImgUrl();
		assertTrue(avatar, avatar.startsWith("http://images.example/SunnyBaby-babyface-201-"));
	}

	@Test
	public void cropWithoutABitmapOrAFailedUploadReportsFailureAndKeepsTheAvatar() {
		MineBabyActivity activity = open();
		activity.findViewById(R.id.mine_setting_face).performClick();
		activity.findViewById(R.id.mine_setting_face_select).performClick();
		// First failure: a crop result that carries no bitmap.
		MineFragmentTest.cropWithoutBitmap(activity);
		activity.findViewById(R.id.mine_setting_face).performClick();
		activity.findViewById(R.id.mine_setting_face_select).performClick();
		// Second failure: the crop's saved picture under SunnyBaby/babys is lost before upload.
		MineFragmentTest.cropAndLoseTheSavedPicture(activity,
				new File(Environment.getExternalStorageDirectory(), "SunnyBaby/babys"));
		// After both failures the stored avatar is the one the page started with.
		assertEquals("http://images.example/baby/201.png", open().babydetail.getHeadImgUrl());
	}
}
