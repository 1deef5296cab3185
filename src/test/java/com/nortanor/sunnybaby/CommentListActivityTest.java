/*
 * Opens CommentListActivity with a type and relative id in the intent and reads rows through the
 * adapter that the list's HeaderViewListAdapter wraps. Each row is built with getView rather than
 * taken from the screen. Tests post through the say field and button, page with the footer, delete
 * with a row's delete button, type emoji from the expression pager and reuse a row view. Sending
 * works only after StandIn.login; without it the text is refused and kept.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;
import com.nortanor.adapter.CommentAdapter;
import com.nortanor.bean.CommentBean;

import java.util.Arrays;

/** All comments of a thread (type and relative id as the screens that open it send them). */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
	/**
	 * Both are replaced on each open, so a test that reopens reads the new page.
	 */
	private CommentListActivity page;
	private ListView list;

	@Before
	public void setUp() {
		StandIn.start();
	}

	private void open(String type, String relativeid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("type", type)
				.putExtra("relativeid", relativeid);
		// setup takes the activity through create, start and resume, so it starts loading comments
		// at once.
		page = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		list = (ListView) page.findViewById(R.id.commentlist_listview);
	}

	private Adapter comments() {
		// The wrapped adapter counts comments only, without the footer row.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private int rows() {
		// Zero until the first load sets an adapter; without this check comments() would cast null
		// and throw.
		return list.getAdapter() == null ? 0 : comments().getCount();
	}

	private String content(int row) {
		// Builds a fresh row view for the position, so rows scrolled off screen can be read too.
		return ((TextView) comments().getView(row, null, list).findViewById(R.id.syllabus_comment_item_content)).getText()
				.toString();
	}

	@Test
	public void pagesTwentyNewestFirstThenLoadsTheRest() {
		StandIn.login("13800000001", "123456");
		open("3", "1");
		TextView footer = (TextView) page.findViewById(R.id.xlistview_footer_hint_textview);
		StandIn.waitFor(() -> list.getAdapter() != null);
		// Posts 21 comments one by one and waits for each to become the top row, so the list is
		// newest first.
		for (int i = 1; i <= 21; i++) {
			final String text = "第" + i + "条";
			((EditText) page.findViewById(R.id.commentlist_saywhat)).setText(text);
			page.findViewById(R.id.commentlist_say).performClick();
			StandIn.waitFor(() -> rows() > 0 && content(0).equals(text));
		}
		assertEquals(20, rows());
		assertEquals("加载更多", footer.getText().toString());
		((View) footer.getParent()).performClick();
		StandIn.waitFor(() -> rows() == 21);
		assertEquals("第1条", content(20));
		assertEquals("已加载全部", footer.getText().toString());
	}

	/** Only one's own comment offers delete; deleting it takes it off the list and off the article's thread. */
	@Test
	public void deletingOwnCommentRemovesItHereAndOnTheBackEnd() {
		StandIn.login("13800000001", "123456");
		// Type 2 with relative id 1 has two seeded comments, the parent's own at position 0.
		open("2", "1");
		StandIn.waitFor(() -> rows() == 2);
		View own = comments().getView(0, null, list);
		assertEquals(View.GONE, comments().getView(1, null, list).findViewById(R.id.syllabus_comment_item_del).getVisibility());
		assertEquals(View.VISIBLE, own.findViewById(R.id.syllabus_comment_item_del).getVisibility());
		own.findViewById(R.id.syllabus_comment_item_del).performClick();
		// Waits for any toast starting with 删除, so a deletion message of either outcome ends the
		// wait and the next assertion decides.
		StandIn.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("删除"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows());
		// Reopening loads from the back end again, showing that the deletion was stored there.
		open("2", "1");
		StandIn.waitFor(() -> rows() > 0);
		assertEquals(1, rows());
		assertEquals("很实用，谢谢分享", content(0));
	}

	@Test
	public void emojiDeleteKeyWorksOnTheLastPage() {
		// No login: the emoji panel works without it.
		open("1", "1");
		page.findViewById(R.id.commentlist_expression).performClick();
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		// Moves to page index 5, then looks among the pager's laid-out pages for the grid with 10
		// items.
		pager.setCurrentItem(5);
		final GridView[] last = new GridView[1];
		StandIn.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((GridView) pager.getChildAt(i)).getCount() == 10) {
					last[0] = (GridView) pager.getChildAt(i);
				}
			}
			return last[0] != null;
		});
		EditText say = (EditText) page.findViewById(R.id.commentlist_saywhat);
		// Item 0 appends the code e116, and item 9, the delete key, removes that whole code in one
		// press.
		last[0].performItemClick(null, 0, 0);
		assertEquals("e116", say.getText().toString());
		last[0].performItemClick(null, 9, 0);
		assertEquals("", say.getText().toString());
		// a typed code that names no emoji stays text
		say.setText("e000x");
		// Here the delete key removes only the trailing x.
		last[0].performItemClick(null, 9, 0);
		assertEquals("e000", say.getText().toString());
	}

	/** A comment that is not sent (nobody logged in) stays in the field. */
	@Test
	public void unsentCommentStaysInTheField() {
		open("1", "1");
		EditText say = (EditText) page.findViewById(R.id.commentlist_saywhat);
		say.setText("你好");
		page.findViewById(R.id.commentlist_say).performClick();
		assertEquals("请您先登录后再评论", ShadowToast.getTextOfLatestToast());
		assertEquals("你好", say.getText().toString());
	}

	/** A row reused for a comment without an avatar shows the default picture, not the previous author's. */
	@Test
	public void aReusedRowDropsThePreviousAvatar() {
		open("1", "1");
		// The first comment has an avatar URL and the second an empty one.
		CommentAdapter adapter = new CommentAdapter(page, Arrays.asList(
				new CommentBean("101", "1", "1", "李明", "", "好", "http://media-cdn.example/face/101.png"),
				new CommentBean("102", "2", "1", "张丽", "", "好", "")), "1", "");
		View row = adapter.getView(0, null, list);
		final ImageView image = (ImageView) row.findViewById(R.id.syllabus_comment_item_img);
		// Waits until the downloaded avatar replaces the default mine_circle picture.
		StandIn.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.mine_circle);
		// Passing the same view as convertView for the second comment must put mine_circle back.
		adapter.getView(1, row, list);
		assertEquals(R.drawable.mine_circle, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
