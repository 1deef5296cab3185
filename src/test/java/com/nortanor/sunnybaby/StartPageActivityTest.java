/*
 * Checks the first screen shown without a login. Its login button opens the login activity. Its
 * stroll button opens the main tabs in guest form: the pager holds the logged-out home, parenting
 * and logged-out mine fragments in that order, and the view tree shows the home page's
 * not-logged-in text.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.nortanor.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void loginOpensTheLoginScreenAndStrollTheGuestTabs() {
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		start.findViewById(R.id.startpage_login).performClick();
		assertTrue(StandIn.next() instanceof EntryPageActivity);
		start.findViewById(R.id.startpage_stroll).performClick();
		SunnyBabyActivity tabs = (SunnyBabyActivity) StandIn.next();
		// The adapter is asked for each position directly, so all three pages are checked without
		// swiping.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.viewpager)).getAdapter();
		assertTrue(pages.getItem(0) instanceof HomeWithoutLoginFragment);
		assertTrue(pages.getItem(1) instanceof ParentingFragment);
		assertTrue(pages.getItem(2) instanceof MineWithoutLoginFragment);
		assertTrue(StandIn.texts(tabs.getWindow().getDecorView()).contains(tabs.getString(R.string.home_nologin_texta)));
	}
}
