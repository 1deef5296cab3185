/*
 * Robolectric tests of the parenting tab, of ParentingListActivity for one category, and of row
 * reuse in KnowledgeAdapter and the notices list. Rows fill in asynchronously, so the tests wait
 * on row counts, comment counts or pictures before checking. The category list is an XListView
 * with a header and footer, so its rows are counted through the adapter it wraps. The reuse tests
 * bind a row to one item, then to another, and check that nothing from the first item is left on
 * the row.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nortanor.StandIn;
import com.nortanor.adapter.KnowledgeAdapter;
import com.nortanor.bean.KnowledgeBean;

import java.util.Arrays;

import me.maxwin.view.XListView;

/** The parenting tab, a category's article list and their rows. */
@RunWith(RobolectricTestRunner.class)
public class ParentingFragmentTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void tabShowsTheTopTenWithCountsAndOpensArticlesCategoriesAndNotices() {
		SunnyBabyActivity tabs = StandIn.login("13800000001", "123456");
		// The parenting tab is item 1 of the main view pager's adapter.
		ParentingFragment tab = (ParentingFragment) ((FragmentPagerAdapter) ((ViewPager) tabs
				.findViewById(R.id.viewpager)).getAdapter()).getItem(1);
		final LinearLayout rows = (LinearLayout) tab.getView().findViewById(R.id.parenting_listview);
		// Ten rows; the first one's comment count of 2 and its picture arrive after the rows
		// themselves.
		StandIn.waitFor(() -> rows.getChildCount() == 10
				&& "2".equals(((TextView) rows.getChildAt(0).findViewById(R.id.parenting_item_commentNum)).getText())
				&& rows.getChildAt(0).findViewById(R.id.parenting_item_image).getVisibility() == View.VISIBLE);
		String first = StandIn.texts(rows.getChildAt(0));
		assertTrue(first, first.startsWith("春季幼儿饮食要点\n春天孩子长得快") && first.contains("2016"));
		// The fourth row opens its article with the category name, the article title and its id.
		rows.getChildAt(3).performClick();
		Intent article = StandIn.started();
		assertEquals("日常护理", article.getStringExtra("title"));
		assertEquals("换季时的日常护理", article.getStringExtra("knowledge_title"));
		assertEquals(7, article.getIntExtra("knowledgeId", 0));
		// The category view opens the parent reading list, category type 5.
		tab.getView().findViewById(R.id.parenting_dview).performClick();
		Intent category = StandIn.started();
		assertEquals("家长读物", category.getStringExtra("title"));
		assertEquals(5, category.getIntExtra("type", 0));
		tab.getView().findViewById(R.id.title_right).performClick();
		assertEquals(NotifysActivity.class.getName(), StandIn.started().getComponent().getClassName());
	}

	@Test
	public void categoryListLoadsMoreWhileThereIsMoreRefreshesAndOpensSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentingListActivity.class)
				.putExtra("title", "家长读物").putExtra("type", 5);
		ParentingListActivity page = Robolectric.buildActivity(ParentingListActivity.class, intent).setup().get();
		final XListView list = (XListView) page.findViewById(R.id.parentinginfo_listview);
		TextView footer = (TextView) page.findViewById(R.id.xlistview_footer_hint_textview);
		// The first page holds 20 articles and leaves the footer offering more.
		StandIn.waitFor(() -> rows(list) == 20);
		assertEquals("加载更多", footer.getText().toString());
		((View) footer.getParent()).performClick();
		// The next page adds only 2 rows, 22 in all, and the footer then says everything is
		// loaded.
		StandIn.waitFor(() -> rows(list) == 22);
		assertEquals("已加载全部", footer.getText().toString());
		// Position 21 is the last of the 22 articles.
		assertEquals("亲子共读第1期", ((TextView) articles(list).getView(21, null, list).findViewById(R.id.parenting_item_title))
				.getText().toString());
		long t = SystemClock.uptimeMillis();
		// A downward drag: DOWN at y 10, MOVE at 110 through 510, UP at 610, each timed y
		// milliseconds after t.
		for (int y = 10; y <= 610; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 10 ? MotionEvent.ACTION_DOWN
					: y < 610 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 10, y, 0));
		}
		// The pull refreshes the list back to the first 20 rows and the footer offers more again.
		StandIn.waitFor(() -> rows(list) == 20);
		assertEquals("加载更多", footer.getText().toString());
		page.findViewById(R.id.title_right).performClick();
		Intent search = StandIn.started();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// Search keeps the category type of the list it was opened from.
		assertEquals(5, search.getIntExtra("type", 0));
	}

	/** A row reused for another article before the first one's comment count came shows the second one's count. */
	@Test
	public void aReusedRowShowsOnlyItsOwnCommentCount() throws InterruptedException {
		KnowledgeAdapter adapter = new KnowledgeAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new KnowledgeBean(1, "", "", "春季幼儿饮食要点", "", "", ""), new KnowledgeBean(2, "", "", "阅读习惯", "", "", "")));
		// Binding article 1 starts a request for its comment count.
		View row = adapter.getView(0, null, null);
		TextView count = (TextView) row.findViewById(R.id.parenting_item_commentNum);
		// Polls every 20 ms until the main looper has a queued task, at most 500 times, about 10
		// seconds.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		// The same row is rebound to article 2 before that task runs.
		adapter.getView(1, row, null);
		// the first article's answer (2 comments) comes in after the row shows the second article
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Article 2's count stays, and article 1's 2 is not shown.
		assertEquals("0", count.getText().toString());
	}

	/** A row reused for an item without a picture shows none (articles, and notices on the notices screen). */
	@Test
	public void aReusedRowDropsThePreviousPicture() {
		// No title extra is given; only the category type is needed here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentingListActivity.class).putExtra("type", 5);
		ParentingListActivity page = Robolectric.buildActivity(ParentingListActivity.class, intent).setup().get();
		final ListView articles = (ListView) page.findViewById(R.id.parentinginfo_listview);
		StandIn.waitFor(() -> rows(articles) == 20);
		// Article 2 of the first page has no picture.
		assertReusedRowHasNoPicture(articles(articles), articles, R.id.parenting_item_image, 2);

		// This second account has two notices, the second one without a picture.
		StandIn.login("13800000002", "654321");
		NotifysActivity notices = Robolectric.buildActivity(NotifysActivity.class).setup().get();
		final ListView list = (ListView) notices.findViewById(R.id.notify_listview);
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertReusedRowHasNoPicture(list.getAdapter(), list, R.id.notifypage_item_image, 1);
	}

	private static void assertReusedRowHasNoPicture(Adapter adapter, ListView list, int imageId, int withoutPicture) {
		// The row is first bound to item 0, which has a picture.
		View row = adapter.getView(0, null, list);
		final ImageView image = (ImageView) row.findViewById(imageId);
		// The picture loads asynchronously, so the row must show it before it is reused.
		StandIn.waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
		adapter.getView(withoutPicture, row, list);
		// Rebinding to an item without a picture must hide the image view rather than keep the old
		// picture.
		assertEquals(View.GONE, image.getVisibility());
	}

	private static Adapter articles(ListView list) {
		// The list adds header and footer views, so counts and rows come from the wrapped adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int rows(ListView list) {
		// 0 until the list has an adapter, so waits can poll before the first answer.
		return list.getAdapter() == null ? 0 : articles(list).getCount();
	}
}
