/*
 * Logs a parent in, opens MineCollectionActivity and waits for its list adapter, then checks that
 * each of the two rows shows the entry's time, author and number of grid pictures from the back
 * end.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.nortanor.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MineCollectionActivityTest {
	@Test
	public void listsTheParentsCollectionFromTheBackEnd() {
		StandIn.start();
		StandIn.login("13800000001", "123456");
		MineCollectionActivity collection = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
		ListView list = (ListView) collection.findViewById(R.id.mine_collection_listview);
		StandIn.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Expected time, author and picture count for each row, in list order.
		String[][] rows = { { "2016-03-04 16:20", "王芳", "3" }, { "2016-03-10 11:05", "陈静", "2" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.mine_collection_time)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.mine_collection_who)).getText().toString());
			// The count is the grid's child count, the picture views built for that entry.
			assertEquals(Integer.parseInt(rows[i][2]),
					((ViewGroup) row.findViewById(R.id.mine_collection_gridview)).getChildCount());
		}
	}
}
