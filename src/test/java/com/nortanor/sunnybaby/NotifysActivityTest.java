/*
 * Robolectric tests of NotifysActivity, opened from the home title bar: the class notices list,
 * the school list after switching tabs, and the page a notice opens. The list fills
 * asynchronously, so each step waits on what it needs before checking. A last check builds a
 * NotifyAdapter by hand and reuses one row view for another item, to show that the school name
 * arriving late only changes its own row. The tall qualifier gives the list room to lay out every
 * row as a child view.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.nortanor.StandIn;
import com.nortanor.adapter.NotifyAdapter;
import com.nortanor.bean.NotifyItem;

/** Notices: the class notices of the children's classes and the announcements of their schools; one opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NotifysActivityTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void listsClassAndSchoolNoticesWithTheirSource() {
		Activity notices = StandIn.tap(HomeFragmentTest.home().findViewById(R.id.title_right));
		final ListView list = (ListView) notices.findViewById(R.id.notify_listview);
		// Three notices in all, spread over the children's two classes.
		StandIn.waitFor(() -> list.getChildCount() == 3);
		String texts = StandIn.texts(list);
		// Class notices show the class name as their source, and the one without body text goes
		// straight on to the next notice.
		assertTrue(texts, texts.contains("下周一春游通知\n小一班\n2016-03-11 16:00:00\n请家长为孩子准备水壶和帽子，早上八点前到园。\n"
				+ "家长会通知\n小一班\n2016-03-03 16:00:00\n"));
		assertTrue(texts, texts.contains("图书漂流活动\n大一班\n2016-03-09 15:30:00\n请每位小朋友带一本图书到班级交换阅读。\n"));

		// The school tab: school names arrive after the rows, so the wait is for both names.
		notices.findViewById(R.id.notify_school).performClick();
		StandIn.waitFor(() -> StandIn.texts(list).contains("食堂改造完成\n彩虹幼儿园\n2016-03-06 09:00:00\n")
				&& StandIn.texts(list).contains("清明节放假安排\n阳光幼儿园\n2016-03-10 09:00:00\n"));
		// The school list also has three rows.
		assertEquals(3, list.getChildCount());

		View row = list.getChildAt(0);
		String title = ((TextView) row.findViewById(R.id.notifypage_item_title)).getText().toString();
		String res = ((TextView) row.findViewById(R.id.notifypage_item_res)).getText().toString();
		// Title and source are read before the tap, so the page can be compared with the row it
		// came from.
		final Activity page = StandIn.tap(row);
		final TextView comments = (TextView) page.findViewById(R.id.knowledgeinfo_comment_title);
		// The comment count is waited for because it arrives after the page opens.
		StandIn.waitFor(() -> comments.getText().toString().equals("评论(0)"));
		assertTrue(StandIn.texts(page.getWindow().getDecorView()).startsWith("学校通知\n" + title + "\n"));
		assertEquals(res, ((TextView) page.findViewById(R.id.knowledgeinfo_res)).getText().toString());

		// a school notice's row reused for a class notice before the school's name came: the class stays
		NotifyAdapter reuse = new NotifyAdapter(notices, Arrays.asList(new NotifyItem(1, "", null, "a", "1", 2, "", ""),
				new NotifyItem(2, "", null, "b", "小一班", 1, "", "")));
		// The view made for item 0 is passed as the convert view for item 1, so one row is reused
		// before item 0's school name has come.
		View reused = reuse.getView(1, reuse.getView(0, null, list), list);
		// A fresh view for item 0 is only used to wait until the school name answer has come.
		final TextView school = (TextView) reuse.getView(0, null, list).findViewById(R.id.notifypage_item_res);
		StandIn.waitFor(() -> school.getText().toString().equals("阳光幼儿园"));
		// The reused row keeps the class name of item 1 even after that answer.
		assertEquals("小一班", ((TextView) reused.findViewById(R.id.notifypage_item_res)).getText().toString());
	}
}
