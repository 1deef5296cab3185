/*
 * Shows a school's daily menu for one of the logged-in user's children, for a chosen weekday.
 * onCreate injects the views and calls init, which reads the child list, sets the date to today
 * and runs the first load. The title date picker, the Monday to Friday labels and the child
 * switcher each change the shared state (selectdate, w, position) and then reload. Every load
 * sends a GET request for the week of year, then fills the meal list with text rows and image
 * grids when the response arrives.
 */
package com.nortanor.sunnybaby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.Pos;
import com.nortanor.bean.WeekCookInfo;
import com.nortanor.bean.WeekCookInfo2;
import com.nortanor.bean.WeekCookbookResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.List;

public class RecipeActivity extends BaseActivity {

	@ViewInject(R.id.title_right)
	private ImageButton figure;
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.recipe_babyname)
	private TextView babyname;
	@ViewInject(R.id.recipe_listview)
	private LinearLayout listview;
	@ViewInject(R.id.recipe_Monday)
	private TextView Monday;
	@ViewInject(R.id.recipe_Tuesday)
	private TextView Tuesday;
	@ViewInject(R.id.recipe_Wednesday)
	private TextView Wednesday;
	@ViewInject(R.id.recipe_Thursday)
	private TextView Thursday;
	@ViewInject(R.id.recipe_Friday)
	private TextView Friday;
	@ViewInject(R.id.recipe_face)
	private ImageView face;
	@ViewInject(R.id.datetimeDialog)
	private View datetimeDialog;
	@ViewInject(R.id.new_act_date_picker)
	private DatePicker datePicker;
	@ViewInject(R.id.safetransport_ok)
	private Button safetransport_ok;
	@ViewInject(R.id.switchChildrenDialog)
	private View switchChildrenDialog;
	@ViewInject(R.id.switchChildren)
	private LinearLayout switchChildren;

	HttpClientUtils http;
	BitmapUtils bitmapUtils;
	/**
	 * Holds a java.util.Calendar day constant (MONDAY is 2 through FRIDAY is 6) for the day
	 * currently shown; the weekday handlers use it to work out how far to move selectdate.
	 */
	int w = 0;// 周几

	private Drawable downarrow;
	private Drawable uparrow;
	/**
	 * Replaced by today's date in initDatePicker, in the form year-month-day with a one-based
	 * month and no zero padding, e.g. 2015-3-7.
	 */
	private String selectdate = "2015-01-01";
	/**
	 * Static, so these values are shared by every instance of this activity; thismonth is
	 * zero-based like Calendar.MONTH and DatePicker, so text built from it adds 1.
	 */
	private static int thisyear = 2015;
	private static int thismonth = 1;
	private static int thisday = 1;
	/**
	 * Stays null when no login data was available in init; loaddata checks for that before
	 * touching it.
	 */
	private List<EntryResultChildren> children;
	/**
	 * Index into children of the child whose menu is shown.
	 */
	private int position = 0;
	/**
	 * Indexed by WeekCookInfo.getName(); only indices 1 to 3 carry meal labels, and index 0 adds
	 * no prefix.
	 */
	private String[] recipes = { "", "早餐：", "午餐：", "晚餐：" };
	private Pos posMotionEvent = new Pos();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe);

		ViewUtils.inject(this);
		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(this);

		// Runs before the listeners are attached, so the first load and the child list are built
		// at once.
		init();

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				RecipeActivity.this.finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});

		figure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchChildrenDialog.setVisibility(View.VISIBLE);
				switchChildren.setVisibility(View.VISIBLE);
			}
		});

		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the picker to the last saved date before showing it, so choices left
				// unconfirmed earlier are dropped.
				datePicker.init(thisyear, thismonth, thisday, null);
				datetimeDialog.setVisibility(View.VISIBLE);
				// The down arrow marks the picker as open; the up arrow is set again when it
				// closes.
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, downarrow, null);
			}
		});

		Monday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// The offset passed to DateUtils.dateOperation is the gap between Calendar
					// constants, e.g. from Wednesday (4) to Monday (2) it is -2; w must still hold
					// the old day here, so it is updated only afterwards.
					selectdate = DateUtils.dateFormatter(DateUtils.dateOperation(DateUtils.parseDate(selectdate), Calendar.MONDAY - w));
					title.setText(selectdate);
					w = Calendar.MONDAY;
					selectWeekday(w);
					// The week of year is taken from the new date; the weekday goes to
					// loadWeekCookbook and picks that day's entries out of the response.
					int weekofyear = DateUtils.getWeekOfYear(DateUtils.parseDate(selectdate));
					loadWeekCookbook(weekofyear, w);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Tuesday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					selectdate = DateUtils.dateFormatter(DateUtils.dateOperation(DateUtils.parseDate(selectdate), Calendar.TUESDAY - w));
					title.setText(selectdate);
					w = Calendar.TUESDAY;
					selectWeekday(w);
					int weekofyear = DateUtils.getWeekOfYear(DateUtils.parseDate(selectdate));
					loadWeekCookbook(weekofyear, w);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Wednesday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					selectdate = DateUtils.dateFormatter(DateUtils.dateOperation(DateUtils.parseDate(selectdate), Calendar.WEDNESDAY - w));
					title.setText(selectdate);
					w = Calendar.WEDNESDAY;
					selectWeekday(w);
					int weekofyear = DateUtils.getWeekOfYear(DateUtils.parseDate(selectdate));
					loadWeekCookbook(weekofyear, w);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Thursday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					selectdate = DateUtils.dateFormatter(DateUtils.dateOperation(DateUtils.parseDate(selectdate), Calendar.THURSDAY - w));
					title.setText(selectdate);
					w = Calendar.THURSDAY;
					selectWeekday(w);
					int weekofyear = DateUtils.getWeekOfYear(DateUtils.parseDate(selectdate));
					loadWeekCookbook(weekofyear, w);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Friday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					selectdate = DateUtils.dateFormatter(DateUtils.dateOperation(DateUtils.parseDate(selectdate), Calendar.FRIDAY - w));
					title.setText(selectdate);
					w = Calendar.FRIDAY;
					selectWeekday(w);
					int weekofyear = DateUtils.getWeekOfYear(DateUtils.parseDate(selectdate));
					loadWeekCookbook(weekofyear, w);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Tapping the backdrop closes the picker without saving and puts the picker back to the
		// saved date.
		datetimeDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				datePicker.init(thisyear, thismonth, thisday, null);
				datetimeDialog.setVisibility(View.GONE);
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, uparrow, null);
			}
		});

		safetransport_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static date fields are updated before the weekend check, so a rejected
				// Saturday or Sunday still becomes the date the picker reopens at.
				thisyear = datePicker.getYear();
				thismonth = datePicker.getMonth();
				thisday = datePicker.getDayOfMonth();
				String thisdate = thisyear + "-" + (thismonth + 1) + "-" + thisday;

				// If parsing throws, week stays 0, which matches neither weekend constant, so the
				// else branch runs.
				int week = 0;
				try {
					week = DateUtils.getWeek(DateUtils.parseDate(thisdate));
				} catch (Exception e) {
				}

				if (week == Calendar.SUNDAY || week == Calendar.SATURDAY) {
					Toast.makeText(RecipeActivity.this, "请不要选择周末", Toast.LENGTH_SHORT).show();
				} else {
					// A valid weekday becomes both w and selectdate, so later weekday clicks
					// measure their offset from this date.
					w = week;
					selectdate = thisdate;
					datetimeDialog.setVisibility(View.GONE);
					title.setText(thisyear + "-" + (thismonth + 1) + "-" + thisday);
					title.setCompoundDrawablesWithIntrinsicBounds(null, null, uparrow, null);
					loaddata();
				}

			}
		});

		switchChildrenDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchChildrenDialog.setVisibility(View.GONE);
				switchChildren.setVisibility(View.GONE);
			}
		});

	}

	private void init() {
		// Everything below runs only when the login result and its child list both exist;
		// otherwise the arrow drawables stay null and nothing is loaded.
		if (EntryPageActivity.loginResult != null && EntryPageActivity.loginResult.getChildren() != null) {
			this.children = EntryPageActivity.loginResult.getChildren();
			initDatePicker(datePicker);
			initSwitchChildrenDialog();
			try {
				// This runs after initDatePicker, so it reads the weekday of today's date and not
				// the default 2015-01-01.
				w = DateUtils.getWeek(DateUtils.parseDate(selectdate));
			} catch (Exception e) {
			}
			title.setText(thisyear + "-" + (thismonth + 1) + "-" + thisday);
			uparrow = getResources().getDrawable(R.drawable.recipe_uparrow);
			downarrow = getResources().getDrawable(R.drawable.recipe_downarrow);
			loaddata();
		}
	}

	/**
	 * 初始化DatePicker
	 */
	private void initDatePicker(DatePicker datePicker) {
		Calendar c = Calendar.getInstance();
		thisyear = c.get(Calendar.YEAR);
		thismonth = c.get(Calendar.MONTH);
		thisday = c.get(Calendar.DAY_OF_MONTH);
		selectdate = thisyear + "-" + (thismonth + 1) + "-" + thisday;
		datePicker.init(thisyear, thismonth, thisday, null);

	}

	/***
	 * 初始化切换孩子dialog
	 */
	private void initSwitchChildrenDialog() {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				View childrenItemView = LayoutInflater.from(this).inflate(R.layout.item_switchchildren, null);
				// The tag stores the list index so the click handler can read back which child was
				// picked.
				childrenItemView.setTag(i);

				TextView childName = (TextView) childrenItemView.findViewById(R.id.switchchildren_name);
				ImageView childSex = (ImageView) childrenItemView.findViewById(R.id.switchchildren_img);
				childName.setText(children.get(i).getName());
				// Sex 1 and 2 get their own icons; any other value keeps the layout's default
				// image.
				if (children.get(i).getSex() == 1) {
					childSex.setImageResource(R.drawable.switch_boy);
				} else if (children.get(i).getSex() == 2) {
					childSex.setImageResource(R.drawable.switch_girl);
				}

				childrenItemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets position before loaddata, so the name and the request both use the
						// chosen child.
						position = (int) childrenItemView.getTag();
						loaddata();
						// The face uses the green image only for sex 1; every other value, 2
						// included, gets the yellow one.
						if (children.get(position).getSex() == 1) {
							face.setImageResource(R.drawable.mine_greenchildren);
						} else {
							face.setImageResource(R.drawable.mine_yellowchildren);
						}

						switchChildrenDialog.setVisibility(View.GONE);
						switchChildren.setVisibility(View.GONE);
					}
				});

				// Items are appended to switchChildren on each call, and init calls this once.
				switchChildren.addView(childrenItemView);
			}
		}

	}

	private void loaddata() {
		if (children == null) {
			return; // no login data
		}
		// Assumes position is a valid index; it starts at 0 and otherwise comes from a list item's
		// tag.
		babyname.setText(children.get(position).getName());
		try {
			int week = DateUtils.getWeekOfYear(DateUtils.parseDate(selectdate));
			int weekday = DateUtils.getWeek(DateUtils.parseDate(selectdate));
			// The request finishes asynchronously, so the day label is highlighted before the meal
			// list changes.
			loadWeekCookbook(week, weekday);
			selectWeekday(weekday);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 后台获取数据 */
	private void loadWeekCookbook(int week, final int weekday) {
		// 获取imei id
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);

		// The weekday is not sent; the request carries only the week number, and the day is picked
		// out of the result in success.
		String url = "http://203.0.113.5/bms/api/weekCookbook.do";
		url += "?v=" + getString(R.string.version);
		// School and class both come from the selected child, so changing position changes what
		// the server is asked for.
		url += "&schoolId=" + children.get(position).getSchool().getId();
		url += "&classId=" + children.get(position).getClassId();
		url += "&weekNum=" + week;
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<WeekCookbookResult>() {
			@Override
			public WeekCookbookResult parseObject(String json) {
				return JSON.parseObject(json, WeekCookbookResult.class);
			}
		}, new HttpClientUtils.JsonRequestCallBack<WeekCookbookResult>() {

			@Override
			public void success(WeekCookbookResult result) {
				Log.d("TAG", result.toString());
				// The old rows are cleared before the code check, so a reply with any code other
				// than 200 leaves the list empty.
				listview.removeAllViews();
				if (result.getHead().getCode() == 200) {
					// Each WeekCookInfo for the weekday becomes one row: a text line with an
					// optional meal label, plus a grid of its dish pictures.
					for (WeekCookInfo weekCookInfo : result.getData().getWeekCook().getWeekCookInfo(weekday)) {
						View recipeItemView = LayoutInflater.from(RecipeActivity.this).inflate(R.layout.recipe_item, null);
						TextView recipeItemTextView = (TextView) recipeItemView.findViewById(R.id.recipe_item_tv);
						GridLayout recipeItemGridView = (GridLayout) recipeItemView.findViewById(R.id.recipe_item_gridview);

						String recipe = "";
						try {
							// A name outside 0 to 3 throws ArrayIndexOutOfBoundsException; it is
							// caught here, so the row keeps an empty prefix and still shows its
							// description.
							recipe = recipes[weekCookInfo.getName()];
						} catch (Exception e) {
							e.printStackTrace();
						}

						recipeItemTextView.setText(recipe + weekCookInfo.getDesc());

						for (WeekCookInfo2 weekCookInfo2 : weekCookInfo.getCooks()) {
							// Dishes whose picture URL is null or empty get no grid cell, so a row
							// can end up with text only.
							if (weekCookInfo2.getPic().getUrl() != null && !"".equals(weekCookInfo2.getPic().getUrl())) {
								View subView = LayoutInflater.from(RecipeActivity.this).inflate(R.layout.image_gridview_item, null);
								ImageView imageitem = (ImageView) subView.findViewById(R.id.image_gridview_item_image);
								bitmapUtils.display(imageitem, weekCookInfo2.getPic().getUrl());
								recipeItemGridView.addView(subView);
							}
						}

						listview.addView(recipeItemView);
					}
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
				// On failure the list is cleared rather than left showing the previous child's or
				// day's meals.
				listview.removeAllViews();
			}
		});
	}

	/**
	 * Every label is reset to black first, so a value outside MONDAY to FRIDAY, such as a weekend
	 * constant or 0, leaves no day highlighted.
	 */
	private void selectWeekday(int w) {
		Monday.setTextColor(Color.BLACK);
		Tuesday.setTextColor(Color.BLACK);
		Wednesday.setTextColor(Color.BLACK);
		Thursday.setTextColor(Color.BLACK);
		Friday.setTextColor(Color.BLACK);

		switch (w) {
		case Calendar.MONDAY:
			Monday.setTextColor(Color.parseColor("#f0b500"));
			break;
		case Calendar.TUESDAY:
			Tuesday.setTextColor(Color.parseColor("#f0b500"));
			break;
		case Calendar.WEDNESDAY:
			Wednesday.setTextColor(Color.parseColor("#f0b500"));
			break;
		case Calendar.THURSDAY:
			Thursday.setTextColor(Color.parseColor("#f0b500"));
			break;
		case Calendar.FRIDAY:
			Friday.setTextColor(Color.parseColor("#f0b500"));
			break;
		}
	}
}
