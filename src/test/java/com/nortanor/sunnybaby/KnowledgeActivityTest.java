/*
 * Opens KnowledgeActivity for article 1 with title, id, URL and heading in the intent, and waits
 * until the comment block shows two rows and the count 评论(2). Tests then long-click rows to reveal
 * their actions, send comments through the say field, and check the count, the top row and the
 * latest toast. Logging in before or after open both let a comment be sent. Without login nothing
 * is sent and the text stays in the field.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;

/** The article page of article 1 (seeded comments: 李明's, the newest, and one by parent 102). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeActivityTest {
	/**
	 * The page loads this address in its WebView, and the first test checks that it was the last
	 * URL loaded.
	 */
	private static final String URL = "http://203.0.113.5/bms/page/knowledge/1.html";
	private KnowledgeActivity page;
	private TextView count;
	private LinearLayout rows;

	@Before
	public void setUp() {
		StandIn.start();
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class).putExtra("title", "最新文章")
				.putExtra("knowledgeId", 1).putExtra("url", URL).putExtra("knowledge_title", "春季幼儿饮食要点");
		page = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
		count = (TextView) page.findViewById(R.id.knowledgeinfo_comment_title);
		rows = (LinearLayout) page.findViewById(R.id.knowledgeinfo_comment_listview);
		// open blocks until both seeded comments and the count show, so each test starts from the
		// same state.
		StandIn.waitFor(() -> rows.getChildCount() == 2 && count.getText().toString().equals("评论(2)"));
	}

	private void say(String text) {
		((EditText) page.findViewById(R.id.knowledgeinfo_comment_saywhat)).append(text);
		page.findViewById(R.id.knowledgeinfo_comment_say).performClick();
	}

	private static String content(View row) {
		return ((TextView) row.findViewById(R.id.syllabus_comment_item_content)).getText().toString();
	}

	@Test
	public void parentAddsWithEmojiCopiesDeletesOwnAndSeesTheLatestFive() {
		StandIn.login("13800000001", "123456");
		open();
		assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.knowledgeinfo_webview)).getLastLoadedUrl());
		assertEquals("最新文章\n春季幼儿饮食要点\n", StandIn.texts(page.findViewById(R.id.title_title))
				+ StandIn.texts(page.findViewById(R.id.knowledgeinfo_title)));
		// only one's own comment offers delete
		View own = rows.getChildAt(0), other = rows.getChildAt(1);
		// Long-clicking reveals a row's actions; delete appears only on the logged-in parent's own
		// row, while copy works on any row.
		own.performLongClick();
		other.performLongClick();
		assertEquals(View.VISIBLE, own.findViewById(R.id.syllabus_comment_item_del).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.syllabus_comment_item_del).getVisibility());
		other.findViewById(R.id.syllabus_comment_item_copy).performClick();
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("很实用，谢谢分享", clip.getText().toString());

		page.findViewById(R.id.knowledgeinfo_comment_expression).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.knowledgeinfo_comment_express).getVisibility());
		((EditText) page.findViewById(R.id.knowledgeinfo_comment_saywhat)).setText("好文");
		final ViewGroup pager = (ViewGroup) page.findViewById(R.id.viewpager);
		StandIn.waitFor(() -> pager.getChildCount() > 0);
		((GridView) pager.getChildAt(0)).performItemClick(null, 2, 0);
		say("");
		StandIn.waitFor(() -> count.getText().toString().equals("评论(3)") && content(rows.getChildAt(0)).equals("好文e003"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Deleting the new top comment brings the count and the rows back to two.
		rows.getChildAt(0).findViewById(R.id.syllabus_comment_item_del).performClick();
		StandIn.waitFor(() -> count.getText().toString().equals("评论(2)") && rows.getChildCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// Four more comments make six in all, and the block keeps the newest five.
		for (int i = 1; i <= 4; i++) {
			final String text = "第" + i + "条";
			say(text);
			StandIn.waitFor(() -> content(rows.getChildAt(0)).equals(text));
		}
		// five newest and the "more" button, which opens all comments of the article
		assertEquals(6, rows.getChildCount());
		// Row 4 is the oldest of the five shown, the seeded comment that was newest.
		assertEquals("我家孩子很爱喝牛奶e001", content(rows.getChildAt(4)));
		// The row after the five holds the load-more button, which starts CommentListActivity with
		// type 2 and the article's id.
		rows.getChildAt(5).findViewById(R.id.syllabus_comment_loadmore).performClick();
		Intent all = StandIn.started();
		assertEquals(CommentListActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("2/1", all.getStringExtra("type") + "/" + all.getStringExtra("relativeid"));
	}

	@Test
	public void guestSeesTheCommentsAndIsAskedToLogInToWrite() {
		open();
		String shown = StandIn.texts(rows);
		assertTrue(shown, shown.contains("李明") && shown.contains("很实用，谢谢分享"));
		// For a guest, even a long-click leaves delete hidden.
		rows.getChildAt(0).performLongClick();
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.syllabus_comment_item_del).getVisibility());
		say("你好");
		assertEquals("请您先登录后再评论", ShadowToast.getTextOfLatestToast());
		// The refused comment adds no row and stays in the field.
		assertEquals(2, rows.getChildCount());
		assertEquals("你好", ((EditText) page.findViewById(R.id.knowledgeinfo_comment_saywhat)).getText().toString());
	}

	/** A parent who logged in after the page opened comments as that parent and may delete the comment. */
	@Test
	public void parentWhoLoggedInSinceThePageOpenedComments() {
		open();
		// Login happens after open, so the page learns of it only when the comment is sent.
		StandIn.login("13800000001", "123456");
		say("你好");
		StandIn.waitFor(() -> count.getText().toString().equals("评论(3)") && content(rows.getChildAt(0)).equals("你好"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		rows.getChildAt(0).performLongClick();
		// The new comment is this parent's own, so its delete shows.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.syllabus_comment_item_del).getVisibility());
	}
}
