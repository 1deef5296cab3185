/*
 * Robolectric tests of SearchActivity: searching by title, and the search history kept across
 * reopened screens. open builds the screen with category type 0 and picks up the history list's
 * header-wrapped adapter and its footer button. A reopen through open must show the same history,
 * which shows it is stored on the device. shown renders the history, the header's visibility and
 * the footer text as one string, so each check is a single comparison.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nortanor.StandIn;

/** Search by title, and the search history kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * All three fields are replaced each time open runs.
	 */
	private SearchActivity page;
	private HeaderViewListAdapter history;
	private Button clear;

	@Before
	public void setUp() {
		StandIn.start();
		open();
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 0);
		page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = (ListView) page.findViewById(R.id.search_hisitem);
		history = (HeaderViewListAdapter) list.getAdapter();
		// The last position of the wrapped adapter is the footer, a button that clears the
		// history.
		clear = (Button) history.getView(history.getCount() - 1, null, list);
	}

	private void search(String text) {
		((EditText) page.findViewById(R.id.title_search)).setText(text);
		page.findViewById(R.id.title_right).performClick();
	}

	/** The entries shown, then the header's visibility and the footer's text. */
	private String shown() {
		// For example, two entries with the header shown give "恐龙,孩子,header,清除搜索历史".
		String shown = "";
		for (int i = 0; i < history.getWrappedAdapter().getCount(); i++) {
			shown += ((TextView) history.getView(i, null, null).findViewById(R.id.search_item_cache)).getText() + ",";
		}
		return shown + (page.findViewById(R.id.search_history).getVisibility() == View.VISIBLE ? "header," : "")
				+ clear.getText();
	}

	private void deleteFirst() {
		// The delete button of the newest entry.
		history.getView(0, null, null).findViewById(R.id.search_item_del).performClick();
	}

	@Test
	public void searchListsMatchesOrSaysNoneAndKeepsEachSearchInTheHistory() {
		search("孩子");
		final ListView results = (ListView) page.findViewById(R.id.search_result);
		// Five titles match this search.
		StandIn.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 5);
		search("恐龙");
		// With no match the none view is shown and the results list is hidden.
		StandIn.waitFor(() -> page.findViewById(R.id.search_none).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());
		// The newest search comes first.
		assertEquals("恐龙,孩子,header,清除搜索历史", shown());

		open();
		assertEquals("恐龙,孩子,header,清除搜索历史", shown());
		// The footer shows a drawable on its left while there is history.
		assertNotNull(clear.getCompoundDrawables()[0]);
		deleteFirst();
		open();
		assertEquals("孩子,header,清除搜索历史", shown());
		clear.performClick();
		// Clearing removes every entry, hides the header and changes the footer text.
		assertEquals("暂无搜索历史", shown());

		search("牛奶");
		assertEquals("牛奶,header,清除搜索历史", shown());
		deleteFirst();
		// Deleting the only entry leaves the same state as clearing.
		assertEquals("暂无搜索历史", shown());
	}
}
