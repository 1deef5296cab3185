package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.nortanor.StandIn;

/** The home tab: one row per kindergarten with the parent's children there and its poster, the bell; the guest home. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	/** Logs in as the parent of 李小宝 (school 1) and 李小贝 (school 2) and returns the view of the home tab. */
	static View home() {
		SunnyBabyActivity tabs = StandIn.login("13800000001", "123456");
		// Item 0 of the tabs pager is the home tab.
		return ((FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
	}

	@Test
	public void schoolRowsShowChildrenAndPostersAndOpenTheSchoolPage() {
		View home = home();
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.home_listview);
		// One row per kindergarten with one of the parent's children.
		assertEquals(2, rows.getChildCount());
		final ImageView sun = (ImageView) rows.getChildAt(0).findViewById(R.id.home_item_school_imageview);
		final ImageView rainbow = (ImageView) rows.getChildAt(1).findViewById(R.id.home_item_school_imageview);
		// The posters load later, so their scale types are checked only once both are drawn.
		StandIn.waitFor(() -> sun.getDrawable() != null && rainbow.getDrawable() != null);
		// the posters: 720 x 360 fills the banner, 720 x 480 keeps its shape
		assertEquals(ImageView.ScaleType.FIT_XY, sun.getScaleType());
		assertNotEquals(ImageView.ScaleType.FIT_XY, rainbow.getScaleType());
		// Row text is the school name, the details label and the child at that school.
		assertEquals("彩虹幼儿园\n查看详情\n李小贝\n", StandIn.texts(rows.getChildAt(1)));

		SynopsisInfoActivity page = (SynopsisInfoActivity) StandIn.tap(rows.getChildAt(0));
		// The school page gets the row's school id and shows the parent's child there.
		assertEquals(1, page.getIntent().getIntExtra("schoolId", -1));
		assertEquals("李小宝", ((TextView) page.findViewById(R.id.synopsisinfo_baby)).getText().toString());
		// The bell at the title's right opens the notices.
		assertTrue(StandIn.tap(home.findViewById(R.id.title_right)) instanceof NotifysActivity);
	}

	@Test
	public void guestHomeOpensTheSchoolList() {
		// Without a login, the tabs show the guest home.
		SunnyBabyActivity tabs = Robolectric.buildActivity(SunnyBabyActivity.class).setup().get();
		Activity schools = StandIn.tap(tabs.findViewById(R.id.home_nologin_examine));
		assertEquals("全部幼儿园", ((TextView) schools.findViewById(R.id.title_title)).getText().toString());
	}
}
