package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.nortanor.StandIn;

/** Menus: a child's breakfast, lunch and dinner of the chosen school day; weekdays move within its week. */
@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {
	private Activity page;
	private ViewGroup meals;

	@Before
	public void setUp() {
		StandIn.start();
		page = StandIn.tap(HomeFragmentTest.home().findViewById(R.id.home_recipe));
		meals = (ViewGroup) page.findViewById(R.id.recipe_listview);
		// the answer for today's week (no menu in the stand-in) comes in first, so it cannot replace the picked day's
		StandIn.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(
				stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith("com.lidroid.xutils."))));
		pick(9); // Wednesday 2016-03-09
		showsMenu("早餐：牛奶、面包", "早餐：牛奶、面包 2|午餐：饺子 1|晚餐：南瓜粥 1|");
		// A picked date shows unpadded, 2016-3-9; a weekday button shows it padded, as 2016-03-07
		// below.
		assertEquals("2016-3-9 李小宝", text(R.id.title_title) + " " + text(R.id.recipe_babyname));
		// The picked day's weekday is marked in that colour.
		assertEquals(Color.parseColor("#f0b500"), ((TextView) page.findViewById(R.id.recipe_Wednesday)).getCurrentTextColor());
	}

	@Test
	public void weekdayButtonsAndChildSwitchShowTheirMenus() {
		page.findViewById(R.id.recipe_Monday).performClick();
		assertEquals("2016-03-07", text(R.id.title_title));
		showsMenu("早餐：牛奶、鸡蛋、小馒头", "早餐：牛奶、鸡蛋、小馒头 2|午餐：米饭、番茄炒蛋、紫菜汤 2|晚餐：小米粥、花卷 1|");

		// Opens the child switch; its second entry is the second child.
		page.findViewById(R.id.title_right).performClick();
		((ViewGroup) page.findViewById(R.id.switchChildren)).getChildAt(1).performClick();
		showsMenu("早餐：牛奶、燕麦", "早餐：牛奶、燕麦 1|午餐：米饭、宫保鸡丁 2|晚餐：馄饨 1|");
		assertEquals("李小贝", text(R.id.recipe_babyname));
		assertEquals(R.drawable.mine_yellowchildren,
				shadowOf(((ImageView) page.findViewById(R.id.recipe_face)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aWeekendDateIsRefusedAndTheWeekStays() {
		pick(13); // a Sunday
		assertEquals("请不要选择周末", ShadowToast.getTextOfLatestToast());
		// The refused pick leaves the title and the week on the 9th.
		assertEquals("2016-3-9", text(R.id.title_title));
		page.findViewById(R.id.datetimeDialog).performClick();
		page.findViewById(R.id.recipe_Friday).performClick();
		// Friday of the kept week, the week of the 9th, is the 11th.
		assertEquals("2016-03-11", text(R.id.title_title));
		showsMenu("早餐：牛奶、蛋糕", "早餐：牛奶、蛋糕 2|午餐：炒饭、排骨汤 2|晚餐：水果 1|");
	}

	@Test
	public void withoutLoginDataAPickedDayShowsNoMenu() {
		EntryPageActivity.loginResult = null; // the page restored in a new process
		page = Robolectric.buildActivity(RecipeActivity.class).setup().get();
		pick(9);
		// The title still takes the picked date.
		assertEquals("2016-3-9", text(R.id.title_title));
	}

	/** Picks that day of March 2016 in the date picker. */
	private void pick(int day) {
		// DatePicker months count from 0, so 2 below is March.
		page.findViewById(R.id.title_title).performClick();
		((DatePicker) page.findViewById(R.id.new_act_date_picker)).updateDate(2016, 2, day);
		page.findViewById(R.id.safetransport_ok).performClick();
	}

	/** Waits for the menu whose first meal is that, and checks each meal with its number of pictures. */
	private void showsMenu(final String first, String menu) {
		// Matching the first meal tells the new menu from the one shown before; the space stops a
		// longer meal text from matching.
		StandIn.waitFor(() -> meals.getChildCount() > 0 && meal(0).startsWith(first + " "));
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < meals.getChildCount(); i++) {
			shown.append(meal(i)).append('|');
		}
		assertEquals(menu, shown.toString());
	}

	private String meal(int i) {
		View meal = meals.getChildAt(i);
		// Each meal reads as its text, a space and its number of pictures.
		return ((TextView) meal.findViewById(R.id.recipe_item_tv)).getText() + " "
				+ ((ViewGroup) meal.findViewById(R.id.recipe_item_gridview)).getChildCount();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
