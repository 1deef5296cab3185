/*
 * Opens the timetable from the home page's project entry and reads its grid through ids named by
 * weekday and slot, Monday0 to Friday7. The first test waits for the first class's week and its
 * single comment, then checks today's header background and runs the shared comment thread from
 * SynopsisInfoActivityTest. It next posts another parent's comment straight to the back-end,
 * switches to the second child and waits for that class's week and comment. The other tests check
 * that a parent with no children cannot send a comment, and that the emoji delete key works.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;
import com.nortanor.utils.DateUtils;

/** The timetable of a child's class, Monday to Friday, today's column marked, and its comments. */
@RunWith(RobolectricTestRunner.class)
public class SyllabusActivityTest {
	private static final String[] DAYS = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday" };

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void showsTheWeekOfEachChildsClassWithItsComments() throws Exception {
		// The header at index i is marked when this value equals i + 2: 2 marks Monday and 6 marks
		// Friday, and any other value leaves all five expecting resource 0.
		int today = DateUtils.getWeek(new Date());
		final Activity page = StandIn.tap(HomeFragmentTest.home().findViewById(R.id.home_project));
		final LinearLayout list = (LinearLayout) page.findViewById(R.id.syllabus_comment_listview);
		final TextView count = (TextView) page.findViewById(R.id.syllabus_comment_title);
		// Seven empty slots joined by spaces have length 6, so a length above 6 means at least one
		// course has arrived.
		StandIn.waitFor(() -> day(page, 0).length() > 6 && list.getChildCount() == 1 && count.getText().toString().equals("评论(1)"));
		assertEquals("语言 数学 美术 音乐 体育 游戏 阅读", day(page, 0));
		assertEquals("语言 体育 美术 数学 游戏 阅读 户外", day(page, 4));
		for (int i = 0; i < DAYS.length; i++) {
			TextView head = (TextView) page.findViewById(id(page, DAYS[i] + 0));
			assertEquals(DAYS[i], i == today - 2 ? R.drawable.syllabus_click : 0,
					shadowOf(head.getBackground()).getCreatedFromResId());
		}
		// The thread's more row must carry type 5 and relative id 111 for this class.
		SynopsisInfoActivityTest.thread(page, R.id.syllabus_comment_saywhat, R.id.syllabus_comment_say, list, "5", "111");
		// meanwhile another parent comments on class 21 of school 2, after the comments above
		HttpURLConnection post = (HttpURLConnection) new URL("http://203.0.113.5/bms/api/commentAdd.do").openConnection();
		// setDoOutput makes the connection send the written body as a POST; opening the input
		// stream performs the request, and it is closed without being read.
		post.setDoOutput(true);
		post.getOutputStream().write("v=1&type=5&relativeId=221&userId=102&content=ok".getBytes());
		post.getInputStream().close();

		// 李小贝, class 21 of school 2
		page.findViewById(R.id.title_right).performClick();
		((ViewGroup) page.findViewById(R.id.switchChildren)).getChildAt(1).performClick();
		// The first slot tells the second class's week apart from the first's, and the count shows
		// the comment posted above.
		StandIn.waitFor(() -> day(page, 0).startsWith("拼音") && count.getText().toString().equals("评论(1)"));
		assertEquals("拼音 数学 英语 美术 体育 阅读 游戏", day(page, 0));
		StandIn.waitFor(() -> list.getChildCount() == 1);
	}

	@Test
	public void aParentWithoutChildrenCannotComment() {
		View home = HomeFragmentTest.home();
		// The children are removed from the static login result after home is built, so the page
		// opens for a logged-in parent with none; sending then shows no toast and keeps the text.
		EntryPageActivity.loginResult.setChildren(null);
		Activity page = StandIn.tap(home.findViewById(R.id.home_project));
		EditText say = (EditText) page.findViewById(R.id.syllabus_comment_saywhat);
		say.setText("好");
		page.findViewById(R.id.syllabus_comment_say).performClick();
		assertNull(ShadowToast.getLatestToast());
		assertEquals("好", say.getText().toString());
	}

	/** The emoji panel's delete key keeps a typed code that names no emoji as text. */
	@Test
	public void emojiDeleteKeyKeepsATypedCodeAsText() {
		Activity page = StandIn.tap(HomeFragmentTest.home().findViewById(R.id.home_project));
		SynopsisInfoActivityTest.emojiDelete(page, R.id.syllabus_comment_expression, R.id.syllabus_comment_express,
				R.id.syllabus_comment_saywhat);
	}

	private static int id(Activity page, String name) {
		// getIdentifier returns 0 when no id has that name.
		return page.getResources().getIdentifier(name, "id", page.getPackageName());
	}

	/** The courses of that weekday (0 Monday), morning then afternoon. */
	private static String day(Activity page, int weekday) {
		StringBuilder courses = new StringBuilder();
		// Slots 1 to 7 hold the courses; slot 0 is the day header checked separately.
		for (int j = 1; j <= 7; j++) {
			courses.append(j > 1 ? " " : "").append(((TextView) page.findViewById(id(page, DAYS[weekday] + j))).getText());
		}
		return courses.toString();
	}
}
