/*
 * Opens the moments list from the home page's moment entry and waits for the first post's header
 * image. It then checks the post count, the first post's texts and its four pictures, and taps the
 * third picture to open the viewer on it.
 */
package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nortanor.StandIn;

/** Photo posts of the children's classes; a picture opens the viewer on that picture. */
@RunWith(RobolectricTestRunner.class)
public class WondefulMontentActivityTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void postsShowTheirPicturesAndOpenTheTappedOne() {
		final ListView list = (ListView) StandIn.tap(HomeFragmentTest.home().findViewById(R.id.home_moment))
				.findViewById(R.id.wondefulMontentListView);
		// Waiting on the header image as well as the rows keeps the text and picture checks from
		// running before the first post is filled.
		StandIn.waitFor(() -> list.getChildCount() > 0
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.imgHeader)).getDrawable() != null);
		assertEquals(3, list.getCount());
		View post = list.getChildAt(0);
		assertEquals("小一班\n户外活动：找春天。\n2016-03-11 10:30:00\n", StandIn.texts(post));
		ViewGroup pictures = (ViewGroup) post.findViewById(R.id.picGridView);
		assertEquals(4, pictures.getChildCount());

		// Index 2 is the third picture: the viewer's title counts from 1 and reads 3/4, while the
		// pager counts from 0 and sits at 2.
		Activity viewer = StandIn.tap(pictures.getChildAt(2));
		assertEquals("3/4", ((TextView) viewer.findViewById(R.id.title_text)).getText().toString());
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.photo)).getCurrentItem());
	}
}
