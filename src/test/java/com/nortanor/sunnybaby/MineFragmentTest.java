/*
 * Robolectric tests of the mine tab, logged in and as a guest, and of changing the avatar from it
 * through the camera or the gallery, then the crop screen, then the upload. Robolectric launches
 * nothing, so each step answers the intent the screen started for a result through the shadow
 * activity, in the order the screen starts them. EntryPageActivity.loginResult is shared state:
 * the tests read it after a login, and relogin clears it before reading it again. The static
 * helpers are also used by MineSettingActivityTest, which changes the avatar through the same
 * steps.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.EntryResultData;

/** The mine tab, logged in and as a guest, and the avatar change from it. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	@Before
	public void setUp() {
		// Every test class here calls StandIn.start before anything else.
		StandIn.start();
	}

	/** Shows the mine tab, which has no back button in its title bar, and returns its view. */
	static View mineTab(SunnyBabyActivity tabs) {
		((RadioGroup) tabs.findViewById(R.id.tab_rg)).getChildAt(2).performClick();
		// The condition is already true, so the call is only for what StandIn.waitFor does before
		// it checks, letting the tab click settle before the fragments are searched.
		StandIn.waitFor(() -> true);
		// Which fragment answers depends on login: MineFragment when logged in,
		// MineWithoutLoginFragment for a guest; the first one found is used.
		for (Fragment page : tabs.getSupportFragmentManager().getFragments()) {
			if (page instanceof MineFragment || page instanceof MineWithoutLoginFragment) {
				// The mine tab's title bar must have no back button, whichever fragment shows it.
				assertNull(page.getView().findViewById(R.id.title_left));
				return page.getView();
			}
		}
		// Reached only when neither fragment is attached after the click.
		throw new AssertionError("no mine tab");
	}

	/** Answers the camera with a picture written where it asked, and returns that file. */
	static File takePicture(Activity activity, IntentForResult camera) throws Exception {
		// The camera intent's EXTRA_OUTPUT Uri names the file the app expects the photo in, so the
		// picture is written there.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Files.copy without REPLACE_EXISTING throws if that file already exists, so the app must
		// name a new file for each shot.
		Files.copy(Paths.get("stubs/server/placeholder.png"), photo.toPath());
		// The data intent is null because the photo is already in the output file.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return photo;
	}

	/** Answers the crop screen (which must crop the given picture) with a 180 x 180 picture. */
	static void crop(Activity activity, Uri picture) {
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// The next screen started for a result must be the crop action on exactly the picture just
		// taken or picked.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		// The cropped result comes back as a 180 x 180 bitmap under the "data" extra.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
	}

	/** Answers the gallery with a picture and its crop screen with no bitmap under "data", as some crop apps do:
	 * the avatar change fails and says so. */
	static void cropWithoutBitmap(Activity activity) {
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The first pending start for a result is the gallery pick, answered with the picture's
		// content Uri as its data.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(picture, crop.intent.getData());
		// Cleared so the toast checked below can only come from this crop answer.
		ShadowToast.reset();
		// The answer carries only a "rect" extra and no "data" bitmap.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("rect", "0,0,180,180"));
		assertEquals("头像更新失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	/** Answers the gallery with a picture and crops it, but the saved picture in the folder is gone before the upload
	 * starts (the token's answer waits on the main looper): the avatar change fails and says so. */
	static void cropAndLoseTheSavedPicture(Activity activity, File folder) {
		// Same gallery answer as in cropWithoutBitmap; here the crop succeeds and the upload is
		// what fails.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture));
		ShadowToast.reset();
		crop(activity, picture);
		// listFiles returns null if the folder does not exist, which fails the test here; each
		// saved file must also be deleted successfully.
		for (File saved : folder.listFiles()) {
			assertTrue(saved.delete());
		}
		// The failure comes after the upload is tried, so the toast is waited for rather than read
		// at once.
		waitForToast("头像更新失败，请重试");
	}

	/** Logs in again (a later login) and returns what the back-end answered. */
	static EntryResultData relogin() {
		// Cleared so a login that never answers gives null instead of the earlier result.
		EntryPageActivity.loginResult = null;
		StandIn.login("13800000001", "123456");
		return EntryPageActivity.loginResult;
	}

	/**
	 * Polls until the latest toast equals the text; calling equals on the text keeps a null latest
	 * toast a plain false.
	 */
	static void waitForToast(String text) {
		StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsTheParentAndChildrenByTheirSexAndOpensTheirScreens() {
		// The logged-in mine tab: the parent's name and motto, then the children's names, must
		// appear as consecutive lines.
		View mine = mineTab(StandIn.login("13800000001", "123456"));
		String texts = StandIn.texts(mine);
		assertTrue(texts, texts.contains("李明\n陪伴是最好的礼物\n李小宝\n李小贝\n"));
		ViewGroup children = (ViewGroup) mine.findViewById(R.id.mine_children);
		// The icon is chosen by each child's sex, in the order the children come.
		int[] icons = { R.drawable.mine_greenchildren, R.drawable.mine_yellowchildren }; // boy 201, girl 202
		for (int i = 0; i < 2; i++) {
			// The child rows sit at child indices 0 and 2 of mine_children.
			View row = children.getChildAt(2 * i);
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.mine_children_sex)).getDrawable())
					.getCreatedFromResId());
			row.performClick();
			Intent child = StandIn.started();
			assertEquals(MineBabyActivity.class.getName(), child.getComponent().getClassName());
			// Each row passes its child as "babyinfo"; for i = 0 the expected id is "20" + 1 =
			// "201", for i = 1 it is "202".
			assertEquals("20" + (i + 1), ((EntryResultChildren) child.getSerializableExtra("babyinfo")).getId());
		}
		// Rows and screens are paired by index: mine_data opens MineSettingActivity and mine_set
		// opens SettingActivity.
		int[] rows = { R.id.title_right, R.id.mine_collection, R.id.mine_data, R.id.mine_set };
		Class<?>[] screens = { NotifysActivity.class, MineCollectionActivity.class, MineSettingActivity.class,
				SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), StandIn.started().getComponent().getClassName());
		}
	}

	@Test
	public void guestOpensLoginAndSettingsWithoutTheLoggedInRows() {
		// A guest: the activity is built without any login.
		View mine = mineTab(Robolectric.buildActivity(SunnyBabyActivity.class).setup().get());
		// Rows that need a login, such as mine_data, are hidden for a guest.
		assertEquals(View.GONE, mine.findViewById(R.id.mine_data).getVisibility());
		mine.findViewById(R.id.mine_face).performClick();
		assertEquals(EntryPageActivity.class.getName(), StandIn.started().getComponent().getClassName());
		mine.findViewById(R.id.mine_set).performClick();
		// The settings screen started from the guest tab is taken from StandIn.next, and its whole
		// window text is checked.
		String settings = StandIn.texts(StandIn.next().getWindow().getDecorView());
		assertTrue(settings, settings.contains("清除缓存") && settings.contains("关于我们"));
		// Change password and log out must not appear for a guest.
		assertTrue(settings, !settings.contains("修改密码") && !settings.contains("退出登录"));
	}

	@Test
	public void cancelledCameraChangesNothingTheCroppedPictureBecomesTheAvatarOfLaterLogins() throws Exception {
		SunnyBabyActivity tabs = StandIn.login("13800000001", "123456");
		View face = mineTab(tabs).findViewById(R.id.mine_face);
		face.performClick();
		// Item 0 of the avatar dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Cleared so the assertion below sees only what the cancelled answer starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(tabs).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera must start no crop screen.
		assertNull(shadowOf(tabs).getNextStartedActivityForResult());

		face.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File photo = takePicture(tabs, shadowOf(tabs).getNextStartedActivityForResult());
		crop(tabs, Uri.fromFile(photo));
		// Success toast once the upload has finished.
		waitForToast("头像更新成功");
		String avatar = EntryPageActivity.loginResult.getParent().getHeadImg();
		// The new avatar address is built from the account's phone number.
		assertTrue(avatar, avatar.startsWith("http://media-cdn.example/SunnyBaby-face-13800000001-"));
		// A later login must return the same avatar address.
		assertEquals(avatar, relogin().getParent().getHeadImg());
		try (InputStream in = new URL(avatar).openStream()) {
			// The content served at that address must equal the bytes of the photo file, byte for
			// byte.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void cropWithoutABitmapOrAFailedUploadReportsFailureAndKeepsTheAvatar() {
		SunnyBabyActivity tabs = StandIn.login("13800000001", "123456");
		View face = mineTab(tabs).findViewById(R.id.mine_face);
		face.performClick();
		// Item 1 of the avatar dialog is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		cropWithoutBitmap(tabs);
		face.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The app saves the cropped picture in the SunnyBaby folder on external storage, and that
		// folder is emptied to make the upload fail.
		cropAndLoseTheSavedPicture(tabs, new File(Environment.getExternalStorageDirectory(), "SunnyBaby"));
		// After both failures a later login still returns the avatar the account started with.
		assertEquals("http://media-cdn.example/face/101.png", relogin().getParent().getHeadImg());
	}
}
