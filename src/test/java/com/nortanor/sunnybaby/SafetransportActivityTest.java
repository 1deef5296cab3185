package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nortanor.StandIn;

/** Attendance: the month's calendar from the card swipes, a day's swipes with photos, week and month counts. */
@RunWith(RobolectricTestRunner.class)
public class SafetransportActivityTest {
	private Activity page;

	@Before
	public void setUp() {
		StandIn.start();
		page = StandIn.tap(HomeFragmentTest.home().findViewById(R.id.home_pickup));
		StandIn.waitFor(() -> text(R.id.safetransport_truantofmouth).matches("本月未打卡：\\d+")); // this month's answer
		// March 2016 through the month picker
		page.findViewById(R.id.title_title).performClick();
		((NumberPicker) page.findViewById(R.id.year)).setValue(2016);
		((NumberPicker) page.findViewById(R.id.month)).setValue(3);
		// On the month picker 3 is March, as the title below shows.
		page.findViewById(R.id.safetransport_ok).performClick();
		assertEquals("2016年3月", text(R.id.title_title));
		// March's answer: one absent day.
		StandIn.waitFor(() -> text(R.id.safetransport_truantofmouth).equals("本月未打卡：1"));
	}

	@Test
	public void dayStatesFollowTheMorningAndAfternoonSwipes() {
		// 李小宝: 1st both normal, 3rd late in, 4th out early, 9th only out, 11th none, 15th late in and out early,
		// 18th only in; the 5th is a Saturday
		int[] days = { 1, 3, 4, 9, 11, 15, 18, 5 };
		// Paired by index with days. One missing swipe counts as late in or out early, both
		// missing as absent, late in wins over out early, and a weekend shows normal.
		int[] states = { R.drawable.safetransport_nor, R.drawable.safetransport_arrive_late,
				R.drawable.safetransport_leave_early, R.drawable.safetransport_arrive_late, R.drawable.safetransport_truant,
				R.drawable.safetransport_arrive_late, R.drawable.safetransport_leave_early, R.drawable.safetransport_nor };
		for (int i = 0; i < days.length; i++) {
			assertEquals("day " + days[i], states[i], shadowOf(day(days[i]).getBackground()).getCreatedFromResId());
		}
		// Late: the 3rd, 9th and 15th. Early: the 4th, 15th and 18th.
		assertEquals("本月迟到：3 本月早退：3", text(R.id.safetransport_arrivelateofmouth) + " " + text(R.id.safetransport_leaveearlyofmouth));
		day(9).performClick();
		// No morning swipe shows no time, hence the two spaces.
		assertEquals("未打卡  正常 17:10", swipes());
	}

	@Test
	public void aDayShowsItsSwipesAndPhotosPerChild() {
		day(3).performClick();
		assertEquals("迟到 09:12 正常 17:10", swipes());
		// In the 3rd's week: late on the 3rd, early on the 4th, none absent.
		assertEquals("本周未打卡：0 本周迟到：1 本周早退：1", text(R.id.safetransport_truantofweek) + " "
				+ text(R.id.safetransport_arrivelateofweek) + " " + text(R.id.safetransport_leaveearlyofweek));
		final ImageView photo = (ImageView) page.findViewById(R.id.safetransport_arrive);
		// The click listener comes later than the swipes; wait for it before tapping.
		StandIn.waitFor(() -> photo.hasOnClickListeners());
		final Activity full = StandIn.tap(photo);
		// The photo's address names the child, the date and the morning.
		assertEquals("http://img-cdn.example/card/201/2016-03-03-am.png", full.getIntent().getStringExtra("imageUrl"));
		StandIn.waitFor(() -> ((ImageView) full.findViewById(R.id.imageViewActivity)).getDrawable() != null);

		// 李小贝: late on the 7th, absent on the 25th; her 3rd was normal
		page.findViewById(R.id.title_right).performClick();
		((ViewGroup) page.findViewById(R.id.switchChildren)).getChildAt(1).performClick();
		StandIn.waitFor(() -> text(R.id.safetransport_arrivelateofmouth).equals("本月迟到：2"));
		// The 3rd stays picked for the other child and shows her swipes.
		assertEquals("正常 08:05 正常 17:10", swipes());
		assertEquals(R.drawable.safetransport_arrive_late, shadowOf(day(7).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.safetransport_truant, shadowOf(day(25).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theMonthPickerReachesThisYear() {
		// The year picker must reach the current year; the month stays 3 from setUp.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		page.findViewById(R.id.title_title).performClick();
		((NumberPicker) page.findViewById(R.id.year)).setValue(thisYear);
		page.findViewById(R.id.safetransport_ok).performClick();
		assertEquals(thisYear + "年3月", text(R.id.title_title));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private String swipes() {
		return text(R.id.safetransport_arrive_state) + " " + text(R.id.safetransport_arrive_time) + " "
				+ text(R.id.safetransport_leave_state) + " " + text(R.id.safetransport_leave_time);
	}

	/** The calendar cell of that day of March 2016, which starts on a Tuesday (third column of the first row). */
	private View day(int day) {
		// March 2016 starts on a Tuesday, so day d is 0-based cell d + 1 in rows of 7: day 1 is
		// cell 2, calendar_day13; day 15 is cell 16, calendar_day33.
		int cell = day + 1;
		View view = page.findViewById(page.getResources().getIdentifier("calendar_day" + (cell / 7 + 1) + (cell % 7 + 1),
				"id", page.getPackageName()));
		// Checks that the mapping landed on the right cell.
		assertEquals(String.valueOf(day), ((TextView) view).getText().toString());
		return view;
	}
}
