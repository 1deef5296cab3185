package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nortanor.StandIn;
import com.nortanor.adapter.HomeAdapter;
import com.nortanor.bean.HomeItemBean;

/** All kindergartens, the parent's own first with the children's names; a row opens the school's page. */
@RunWith(RobolectricTestRunner.class)
public class SynopsisActivityTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void listsOwnSchoolsFirstAndOpensOneWithoutPosterHeight() {
		final ListView list = (ListView) StandIn.tap(HomeFragmentTest.home().findViewById(R.id.home_examine))
				.findViewById(R.id.synopsis_listview);
		// There are three schools. A child count above 0 waits until rows are laid out, not just
		// counted.
		StandIn.waitFor(() -> list.getCount() == 3 && list.getChildCount() > 0);
		assertTrue(StandIn.texts(list).startsWith("阳光幼儿园\n查看详情\n李小宝\n彩虹幼儿园\n查看详情\n李小贝\n"));
		// the list reuses a row for another school when scrolling: school 3's row (no children there) for school 1
		ListAdapter adapter = list.getAdapter();
		// The row built for school 3 is passed back as convertView for school 1. The school block
		// that school 3 hid must be shown again.
		View row = adapter.getView(0, adapter.getView(2, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.home_item_school).getVisibility());
		assertEquals("李小宝", ((TextView) row.findViewById(R.id.home_item_school_name)).getText().toString());
		// reused before school 1's poster answer came, for a school the back-end does not know: no poster of school 1
		HomeAdapter reuse = new HomeAdapter(list.getContext(), Arrays.asList(new HomeItemBean(1, "阳光幼儿园", null),
				new HomeItemBean(99, "未知幼儿园", null)));
		// A row made for school 1 is reused for school 99 before school 1's poster arrives. The
		// late poster must not land in the reused row, whose image stays GONE.
		View reused = reuse.getView(1, reuse.getView(0, null, list), list);
		// A fresh row for school 1 shows when the poster answer has come, so the reused row has
		// had its chance to receive it.
		final ImageView sun = (ImageView) reuse.getView(0, null, list).findViewById(R.id.home_item_school_imageview);
		StandIn.waitFor(() -> sun.getDrawable() != null);
		assertEquals(View.GONE, reused.findViewById(R.id.home_item_school_imageview).getVisibility());

		// school 3, whose poster has height 0, gets its poster and opens its page
		list.setSelection(2);
		StandIn.waitFor(() -> ((ImageView) last(list).findViewById(R.id.home_item_school_imageview)).getDrawable() != null);
		assertEquals("星星幼儿园\n查看详情\n", StandIn.texts(last(list)));
		final Activity page = StandIn.tap(last(list));
		StandIn.waitFor(() -> ((TextView) page.findViewById(R.id.synopsisinfo_title)).getText().length() > 0);
		assertTrue(StandIn.texts(page.getWindow().getDecorView()).contains("星星幼儿园\n做最好的自己\n成立时间：2015-09-01\n"
				+ "北京市西城区星光胡同 3 号\n010-66550003\n幼儿园简介\n星星幼儿园是一所社区幼儿园，宣传图尚未上传完整。\n"));
	}

	/**
	 * The last laid-out row, not the last adapter item.
	 */
	private static View last(ListView list) {
		return list.getChildAt(list.getChildCount() - 1);
	}
}
