/*
 * Tests a school's detail page and holds the comment helpers that the timetable test shares. The
 * main test opens the first row of the home list and waits for the poster and one comment. It
 * checks the shown text, the call dialog and the ACTION_CALL intent, then sends an emoji plus text
 * and runs thread(). thread() builds on say(), which waits for the list to gain a row after each
 * send. emojiDelete() opens the emoji panel and presses the last cell of its first page. The guest
 * test builds the page directly with a schoolId extra and no login.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;

/** A school's page: its details, the call prompt, and its comments. */
@RunWith(RobolectricTestRunner.class)
public class SynopsisInfoActivityTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void showsTheSchoolCallsItAndTakesComments() {
		View row = ((ViewGroup) HomeFragmentTest.home().findViewById(R.id.home_listview)).getChildAt(0);
		final SynopsisInfoActivity page = (SynopsisInfoActivity) StandIn.tap(row);
		final ImageView poster = (ImageView) page.findViewById(R.id.synopsisinfo_image);
		final LinearLayout list = (LinearLayout) page.findViewById(R.id.synopsis_comment_listview);
		final TextView count = (TextView) page.findViewById(R.id.synopsis_comment_title);
		// The poster and comments arrive asynchronously, so all three are awaited together before
		// any text is read.
		StandIn.waitFor(() -> poster.getDrawable() != null && list.getChildCount() == 1
				&& count.getText().toString().equals("评论(1)"));
		assertEquals(ImageView.ScaleType.FIT_XY, poster.getScaleType());
		String texts = StandIn.texts(page.getWindow().getDecorView());
		assertTrue(texts, texts.contains("阳光幼儿园\n快乐游戏，健康成长\n成立时间：2008-09-01\n北京市海淀区春晖路 18 号\n010-62880001\n李小宝\n"
				+ "幼儿园简介\n阳光幼儿园创办于 2008 年，现有 12 个班级，设有美术室、音乐室和室外游戏场。\n评论(1)\n张丽\n"));

		page.findViewById(R.id.synopsisinfo_tel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要拨打电话？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The call intent may be started after the click returns, so it is awaited rather than
		// read at once.
		StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent call = StandIn.started();
		assertEquals(Intent.ACTION_CALL + " tel:010-62880001", call.getAction() + " " + call.getData());

		// an emoji from the first page of the panel, then text
		page.findViewById(R.id.synopsis_comment_expression).performClick();
		final ViewPager emoji = (ViewPager) page.findViewById(R.id.synopsis_comment_express).findViewById(R.id.viewpager);
		StandIn.waitFor(() -> emoji.getChildCount() > 0);
		((GridView) emoji.getChildAt(0)).performItemClick(null, 0, 0);
		say(page, R.id.synopsis_comment_saywhat, R.id.synopsis_comment_say, list, "真棒");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		TextView content = (TextView) list.getChildAt(0).findViewById(R.id.syllabus_comment_item_content);
		assertEquals("e001真棒", content.getText().toString());
		// The first four characters, e001, carry exactly one ImageSpan, so they show as a picture
		// while the text keeps the code.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 4, ImageSpan.class).length);
		// Row 1, the comment loaded with the page, shows no delete control.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.syllabus_comment_item_del).getVisibility());
		thread(page, R.id.synopsis_comment_saywhat, R.id.synopsis_comment_say, list, "1", "1");
	}

	/** A guest is asked to log in and keeps what was typed; the delete key keeps a code that names no emoji as text. */
	@Test
	public void guestKeepsTheTypedComment() {
		Activity page = Robolectric.buildActivity(SynopsisInfoActivity.class,
				new Intent().putExtra("schoolId", 1)).setup().get();
		EditText say = emojiDelete(page, R.id.synopsis_comment_expression, R.id.synopsis_comment_express,
				R.id.synopsis_comment_saywhat);
		page.findViewById(R.id.synopsis_comment_say).performClick();
		assertEquals("请您先登录后再评论", ShadowToast.getTextOfLatestToast());
		// The text typed before the login prompt remains, still e000.
		assertEquals("e000", say.getText().toString());
	}

	/** Types "e000x" and presses the emoji panel's delete key, which leaves "e000" as text. */
	static EditText emojiDelete(Activity page, int button, int panel, int box) {
		page.findViewById(button).performClick();
		final ViewPager emoji = (ViewPager) page.findViewById(panel).findViewById(R.id.viewpager);
		StandIn.waitFor(() -> emoji.getChildCount() > 0);
		GridView first = (GridView) emoji.getChildAt(0);
		EditText say = (EditText) page.findViewById(box);
		say.setText("e000x");
		// The last cell of the first page is the delete key; from e000x one press removes only the
		// trailing x, so e000 is not taken as one emoji.
		first.performItemClick(null, first.getCount() - 1, 0);
		assertEquals("e000", say.getText().toString());
		return say;
	}

	/** Types the text into the comment box, sends it and waits for the list to grow. */
	static void say(Activity page, int box, int send, final LinearLayout list, String text) {
		// The row count is taken before sending, so the wait ends only once a new row appears,
		// whatever the list held.
		final int rows = list.getChildCount();
		((EditText) page.findViewById(box)).append(text);
		page.findViewById(send).performClick();
		StandIn.waitFor(() -> list.getChildCount() > rows);
	}

	/** Comments until five are shown with "more", which opens all comments of the thread; copies and deletes the newest. */
	static void thread(Activity page, int box, int send, final LinearLayout list, String type, String relativeId) {
		// Sends until six rows exist; each text is 评论 plus the current count, so the last one
		// sent, when the count is 5, is always 评论5.
		while (list.getChildCount() < 6) {
			say(page, box, send, list, "评论" + list.getChildCount());
		}
		// Index 5 is the more row after the five newest comments.
		list.getChildAt(5).performClick();
		Intent more = StandIn.started();
		assertEquals(CommentListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(type + " " + relativeId, more.getStringExtra("type") + " " + more.getStringExtra("relativeid"));

		View newest = list.getChildAt(0);
		// A long press on the newest row shows its copy and delete controls, and each action gets
		// its own long press.
		newest.performLongClick();
		newest.findViewById(R.id.syllabus_comment_item_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("评论5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		newest.performLongClick();
		newest.findViewById(R.id.syllabus_comment_item_del).performClick();
		// Deleting the newest leaves five rows and moves 评论4 to the top.
		StandIn.waitFor(() -> list.getChildCount() == 5);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("评论4", ((TextView) list.getChildAt(0).findViewById(R.id.syllabus_comment_item_content)).getText().toString());
	}
}
