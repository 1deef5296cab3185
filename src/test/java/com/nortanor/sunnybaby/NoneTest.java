/*
 * Checks that the home screen's location tile opens a screen titled with the baby location name.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nortanor.StandIn;

/** Baby location: the home tile opens the placeholder screen under its name. */
@RunWith(RobolectricTestRunner.class)
public class NoneTest {
	@Test
	public void locationTileOpensThePlaceholderTitledBabyLocation() {
		StandIn.start();
		// StandIn.tap clicks the view and returns the activity that click started.
		Activity none = StandIn.tap(HomeFragmentTest.home().findViewById(R.id.home_location));
		assertEquals("宝贝定位", ((TextView) none.findViewById(R.id.title_title)).getText().toString());
	}
}
