/*
 * Shows a month calendar of one child's card-swipe attendance, with day, week and month summaries.
 * The selected month is used to lay out a 6x7 grid of day cells, and an HTTP request then fetches
 * that month's swipe records. The success callback recolours past weekdays and fills the
 * summaries. Tapping a day shows its morning and afternoon swipes and recounts that week. The
 * pieces share several fields: selectdate, the static year, month and day, the BgRes background
 * grid, the carddatas list that each successful response replaces, and the child index position.
 * init must run after view injection, and the summaries only read carddatas after a response has
 * set it.
 */
package com.nortanor.sunnybaby;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.CardInfo;
import com.nortanor.bean.CardListResult;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.EntryResultData;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 安全交通
 * 包含项目:1,日历控件
 *         2,切换孩子
 */
public class SafetransportActivity extends BaseActivity implements NumberPicker.Formatter{
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_right)
	private ImageButton figure;
	@ViewInject(R.id.datetimeDialog)
	private View datetimeDialog;
	@ViewInject(R.id.year)
	private NumberPicker year;
	@ViewInject(R.id.month)
	private NumberPicker month;
	@ViewInject(R.id.safetransport_ok)
	private Button safetransport_ok;
	@ViewInject(R.id.switchChildren)
	private LinearLayout switchChildren;
	@ViewInject(R.id.switchChildrenDialog)
	private View switchChildrenDialog;
	@ViewInject(R.id.safetransport_truantofweek)
	private TextView times_truantofweek;
	@ViewInject(R.id.safetransport_arrivelateofweek)
	private TextView times_arrivelateofweek;
	@ViewInject(R.id.safetransport_leaveearlyofweek)
	private TextView times_leaveearlyofweek;
	@ViewInject(R.id.safetransport_truantofmouth)
	private TextView times_truantofmouth;
	@ViewInject(R.id.safetransport_arrivelateofmouth)
	private TextView times_arrivelateofmouth;
	@ViewInject(R.id.safetransport_leaveearlyofmouth)
	private TextView times_leaveearlyofmouth;
	@ViewInject(R.id.safetransport_arrive)
	private ImageView arrive;
	@ViewInject(R.id.safetransport_arrive_state)
	private TextView arrive_state;
	@ViewInject(R.id.safetransport_arrive_time)
	private TextView arrive_time;
	@ViewInject(R.id.safetransport_leave)
	private ImageView leave;
	@ViewInject(R.id.safetransport_leave_state)
	private TextView leave_state;
	@ViewInject(R.id.safetransport_leave_time)
	private TextView leave_time;
	//标题箭头
	private Drawable uparrow;
	private Drawable downarrow;
	/**
	 * Static, so these values are shared across instances. initNumberPicker resets them to the
	 * current date, the OK button overwrites year and month, and a day tap overwrites thisday.
	 */
	private static int thisyear = 2016;
	private static int thismonth = 1;
	private static int thisday = 1;
	HttpClientUtils http;
	private BitmapUtils bitmapUtils;
	private EntryResultData logindata;
	/**
	 * Row i, column j of this id table fills the same cell of daytv; loadCalendarData treats
	 * columns 0 and 6 as the weekend.
	 */
	private int daytvid[][] = {{R.id.calendar_day11,R.id.calendar_day12,R.id.calendar_day13,R.id.calendar_day14,R.id.calendar_day15,R.id.calendar_day16,R.id.calendar_day17},
			                   {R.id.calendar_day21,R.id.calendar_day22,R.id.calendar_day23,R.id.calendar_day24,R.id.calendar_day25,R.id.calendar_day26,R.id.calendar_day27},
			                   {R.id.calendar_day31,R.id.calendar_day32,R.id.calendar_day33,R.id.calendar_day34,R.id.calendar_day35,R.id.calendar_day36,R.id.calendar_day37},
			                   {R.id.calendar_day41,R.id.calendar_day42,R.id.calendar_day43,R.id.calendar_day44,R.id.calendar_day45,R.id.calendar_day46,R.id.calendar_day47},
			                   {R.id.calendar_day51,R.id.calendar_day52,R.id.calendar_day53,R.id.calendar_day54,R.id.calendar_day55,R.id.calendar_day56,R.id.calendar_day57},
			                   {R.id.calendar_day61,R.id.calendar_day62,R.id.calendar_day63,R.id.calendar_day64,R.id.calendar_day65,R.id.calendar_day66,R.id.calendar_day67}};
	private TextView daytv[][] = new TextView[6][7];
	/**
	 * Background drawable last given to each cell, with 0 for cells outside the month. A day tap
	 * uses it to restore every cell and to pick the matching "_click" variant.
	 */
	private int BgRes[][] = new int[6][7];
	/**
	 * Selected month as year, dash and two-digit month; weekStatistics and monthStatistics append
	 * "-dd" to it to get a full date.
	 */
	private String selectdate = "2016-01";
	/**
	 * Index into the login data's children list; it picks the studentId sent with the card
	 * request.
	 */
	private int position = 0;//默认选中第一个孩子
	private List<EntryResultChildren> children = new ArrayList<EntryResultChildren>();
	private List<CardInfo> carddatas = new ArrayList<CardInfo>();
	/**
	 * statelable and colorlable are indexed directly by CardInfo.getState(): 1 normal, 2 late, 3
	 * early. Index 0 holds an empty label.
	 */
	private String[] statelable = {"","正常","迟到","早退"};
	private int[] colorlable = {R.color.color_safetransport_nor,R.color.color_safetransport_nor,R.color.color_safetransport_arrive_late,R.color.color_safetransport_leave_early};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safetransport);
		// Must come before init, because init and the listeners below use the injected fields.
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(this);
		init();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.tr0,R.anim.tr_exit);
			}
		});
		figure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchChildrenDialog.setVisibility(View.VISIBLE);
				switchChildren.setVisibility(View.VISIBLE);
			}
		});
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening the picker resets both wheels to the committed month, so scrolling left
				// over from an abandoned attempt is not shown.
				year.setValue(thisyear);
				month.setValue(thismonth);
				datetimeDialog.setVisibility(View.VISIBLE);
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, downarrow,null);
			}
		});
		datetimeDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping outside the picker closes it without committing, and resets the wheels
				// again.
				year.setValue(thisyear);
				month.setValue(thismonth);
				datetimeDialog.setVisibility(View.GONE);
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, uparrow,null);
			}
		});
		safetransport_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				datetimeDialog.setVisibility(View.GONE);
				thisyear = year.getValue();
				thismonth = month.getValue();
				// The month is zero-padded to match the "yyyy-MM" form; for example, month 3
				// becomes "03".
				selectdate = thisyear+"-"+((thismonth < 10)?("0"+thismonth):(""+thismonth));
				title.setText(thisyear+"年"+thismonth+"月");
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, uparrow,null);
				// isInit is false here, so after the response only the month summary is refreshed.
				// The day and week panels keep their previous content.
				updateCalendar(false);
			}
		});
		switchChildrenDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchChildrenDialog.setVisibility(View.GONE);
				switchChildren.setVisibility(View.GONE);
			}
		});
	}
	private void init() {
		// loginResult is a static on another activity. If it is null, logindata stays null,
		// loadCalendarData sends nothing, and children stays empty.
		if(EntryPageActivity.loginResult != null){
			logindata = EntryPageActivity.loginResult;
			children = logindata.getChildren();
		}
		uparrow = getResources().getDrawable(R.drawable.recipe_uparrow);
		downarrow = getResources().getDrawable(R.drawable.recipe_downarrow);
		// initNumberPicker sets selectdate and thisday to today before createCalendar draws the
		// grid and sends the first request.
		initNumberPicker();
		createCalendar();
		initSwitchChildrenDialog();
		title.setText(thisyear+"年"+thismonth+"月");
	}
	private void initNumberPicker() {
		Calendar c = Calendar.getInstance();
		thisyear = c.get(Calendar.YEAR);
		thismonth = c.get(Calendar.MONTH) + 1;
		thisday = c.get(Calendar.DAY_OF_MONTH);
		selectdate = thisyear+"-"+((thismonth < 10)?("0"+thismonth):(""+thismonth));
		year.setValue(thisyear);
		// The year range runs from the fixed lower bound up to the current year, and wrapping is
		// off, so the wheel stops at both ends.
		year.setMinValue(2015);
		year.setMaxValue(thisyear);
		// Blocking descendant focus keeps the picker's text field from taking focus, so values
		// change only by scrolling.
		year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		year.setWrapSelectorWheel(false);
		month.setValue(thismonth);
		month.setMinValue(1);
		month.setMaxValue(12);
		// This activity's format() supplies the two-digit month labels.
		month.setFormatter(this);
		month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}
	/**
	 * NumberPicker.Formatter callback that pads single digits: 7 becomes "07" and 12 stays "12".
	 */
	public String format(int value) {
		 String tmpStr = String.valueOf(value);
		 if (value < 10) {
		  tmpStr = "0" + tmpStr;
		 }
		 return tmpStr;
	}
	/*
	 * 设置NumberPicker选中行分隔线颜色
	 * */
	public static void setNumberPickerDividerColor(NumberPicker numberPicker, int color){
		// Scans NumberPicker's declared fields for the one named "mSelectionDivider" and sets a
		// ColorDrawable into it by reflection. If no field has that name, nothing changes;
		// reflection errors are printed and the picker is left as it was.
		NumberPicker picker = numberPicker;
		java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for(java.lang.reflect.Field pf : pickerFields) {
			if(pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(color));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
    protected void initDatePicker(DatePicker datePicker) {
		// Resets the shared date fields and selectdate to today, then starts the DatePicker there.
		// DatePicker takes a zero-based month, hence thismonth - 1.
		Calendar c = Calendar.getInstance();
		thisyear = c.get(Calendar.YEAR);
		thismonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		thisday = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		selectdate = thisyear+"-"+((thismonth < 10)?("0"+thismonth):(""+thismonth));
		datePicker.init(thisyear, thismonth - 1, thisday, null);
	}
	private void createCalendar() {
		for(int i=0;i<daytv.length;i++){
			for(int j=0;j<daytv[i].length;j++){
				// Resolves each cell once and gives it a listener that reads the tapped day number
				// back from the cell's text.
				daytv[i][j] = (TextView) findViewById(daytvid[i][j]);
				daytv[i][j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String day = ((TextView) v).getText().toString();
						thisday = Integer.parseInt(day);
						// Before highlighting, every cell is restored from BgRes, so at most one
						// cell shows a "_click" background. Cells with 0 only get grey text.
						for(int i=0;i<daytv.length;i++){
							for(int j=0;j<daytv[i].length;j++){
								if(BgRes[i][j] == 0){
									daytv[i][j].setTextColor(Color.parseColor("#959595"));
								}else if(BgRes[i][j] == R.drawable.safetransport_today){
									daytv[i][j].setTextColor(Color.parseColor("#000000"));
									daytv[i][j].setBackgroundResource(BgRes[i][j]);
								}else{
									daytv[i][j].setTextColor(Color.parseColor("#ffffff"));
									daytv[i][j].setBackgroundResource(BgRes[i][j]);
								}
								// Cells are matched by their text, and the matching cell's BgRes
								// chooses the pressed variant for the tapped view. Out-of-month
								// cells with the same number hold 0, which matches no branch, and
								// the today cell keeps its own drawable.
								if(daytv[i][j].getText().toString().equals(day)){
									((TextView)v).setTextColor(Color.parseColor("#000000"));
									if(BgRes[i][j] == R.drawable.safetransport_nor){
										v.setBackgroundResource(R.drawable.safetransport_nor_click);
									}else if(BgRes[i][j] == R.drawable.safetransport_arrive_late){
										v.setBackgroundResource(R.drawable.safetransport_arrive_late_click);
									}else if(BgRes[i][j] == R.drawable.safetransport_leave_early){
										v.setBackgroundResource(R.drawable.safetransport_leave_early_click);
									}else if(BgRes[i][j] == R.drawable.safetransport_truant){
										v.setBackgroundResource(R.drawable.safetransport_truant_click);
									}
								}
							}
						}
						try {
							// Pads to two digits so the value compares equal to characters 8 and 9
							// of each record's createTime.
							if(day!=null&&day.length()==1){
								day = "0"+day;
							}
							// Both summaries read carddatas from the most recent successful
							// response.
							dayStatistics(day);
							weekStatistics(day);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		// isInit is true so that the first response also fills the day and week panels for
		// thisday.
		updateCalendar(true);
	}
	private void updateCalendar(boolean isInit) {
		try {
			int today = DateUtils.getDayOfMonth(new Date());
			// last is the previous month's number for the first leading cell. Taking getWeek as 1
			// for the first column: a month that starts in column 4, after a 31-day month, leaves
			// columns 0 to 2 blank, and last = 31 - 4 + 2 = 29, giving 29, 30, 31.
			int day=1,next=1,last=DateUtils.getDaysOfLastMonth(DateUtils.parseFirstDate(selectdate))-DateUtils.getWeek(DateUtils.parseFirstDate(selectdate))+2,firstday = DateUtils.getWeek(DateUtils.parseFirstDate(selectdate)),maxday = DateUtils.getDaysOfMonth(DateUtils.parseFirstDate(selectdate));
			// A positive sw means the selected month is after the current one, a negative sw means
			// before, and zero means the current month.
			int sw =  DateUtils.compareMonth(DateUtils.parseFirstDate(selectdate), new Date());
			boolean startflag = true;
			// Records the first and last cell drawn as a past day; the today cell is not included.
			// Leaving all four at 0 is read later as "no past days".
			int starti=0,startj=0,stopi=0,stopj=0;
			// A fresh array, so values from the previously shown month cannot leak into this one.
			BgRes = new int[6][7];
			for(int i=0;i<daytv.length;i++){
				for(int j=0;j<daytv[i].length;j++){
					// Only the first row can hold previous-month days, in the columns before
					// firstday; they are grey and not clickable.
					if(((i+1)==1) && ((j+1)<firstday)){//上个月的天
						BgRes[i][j] = 0;
						daytv[i][j].setTextColor(Color.parseColor("#959595"));
						daytv[i][j].setBackgroundColor(Color.parseColor("#ffffff"));
						daytv[i][j].setText(""+(last++));
						daytv[i][j].setClickable(false);
					}else if(day > maxday){//下个月的天
						BgRes[i][j] = 0;
						daytv[i][j].setTextColor(Color.parseColor("#959595"));
						daytv[i][j].setBackgroundColor(Color.parseColor("#ffffff"));
						daytv[i][j].setText(""+(next++));
						daytv[i][j].setClickable(false);
					}else{
						if(sw>0){//未来
							BgRes[i][j] = R.drawable.safetransport_after;
							daytv[i][j].setTextColor(Color.parseColor("#ffffff"));
							daytv[i][j].setBackgroundResource(R.drawable.safetransport_after);
							daytv[i][j].setClickable(false);
						}else if(sw<0){//过去
							if(startflag){
								startflag = false;
								starti = i;startj = j;
							}
							stopi = i;stopj = j;
							BgRes[i][j] = R.drawable.safetransport_nor;
							daytv[i][j].setTextColor(Color.parseColor("#ffffff"));
							daytv[i][j].setBackgroundResource(R.drawable.safetransport_nor);
							daytv[i][j].setClickable(true);
						}else{//本月
							// today is only compared when the current month is shown, where it
							// splits the month into past, today and future.
							if(day == today){//今天突出显示
								BgRes[i][j] = R.drawable.safetransport_today;
								daytv[i][j].setTextColor(Color.parseColor("#000000"));
								daytv[i][j].setBackgroundResource(R.drawable.safetransport_today);
								daytv[i][j].setClickable(true);
							}else if(day > today){//未来
								BgRes[i][j] = R.drawable.safetransport_after;
								daytv[i][j].setTextColor(Color.parseColor("#ffffff"));
								daytv[i][j].setBackgroundResource(R.drawable.safetransport_after);
								daytv[i][j].setClickable(false);
							}else{//过去
								if(startflag){
									startflag = false;
									starti = i;startj = j;
								}
								stopi = i;stopj = j;
								BgRes[i][j] = R.drawable.safetransport_nor;
								daytv[i][j].setTextColor(Color.parseColor("#ffffff"));
								daytv[i][j].setBackgroundResource(R.drawable.safetransport_nor);
								daytv[i][j].setClickable(true);
							}
						}
						// day advances only for in-month cells, so it runs from 1 to maxday across
						// the grid.
						daytv[i][j].setText(""+(day++));
					}
				}
			}
			// Passes the span of past cells so the response can recolour only those cells.
			loadCalendarData(isInit,starti,startj,stopi,stopj);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void loadCalendarData(final boolean isInit,final int starti,final int startj,final int stopi,final int stopj) {
		// Without login data no request is made and the grid keeps its default colours.
		if(logindata != null){
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			Log.d("TAG", "imei:"+imei);
			RequestParams params = new RequestParams();
			params.addBodyParameter("v", getString(R.string.version));
			params.addBodyParameter("parentId",logindata.getParent().getId());
			// position indexes the same children list that fills the switch dialog.
			params.addBodyParameter("studentId", logindata.getChildren().get(position).getId());
			params.addBodyParameter("time", selectdate);
			params.addBodyParameter("imei", imei);
			// Sends a form POST; the body is parsed into a CardListResult with fastjson and handed
			// to success, and fail only logs.
			http.getJsonData(HttpRequest.HttpMethod.POST, "http://203.0.113.5/bms/api/cardList.do", params, new BaseParser<CardListResult>(){
				@Override
				public CardListResult parseObject(String data){
					return JSON.parseObject(data, CardListResult.class);
				}
			}, new HttpClientUtils.JsonRequestCallBack<CardListResult>() {
				@Override
				public void success(CardListResult object) {
					Log.d("TAG", object.toString());
					// Heads with any code other than 200 are ignored, so the grid and panels stay
					// as they were.
					if (object.getHead().getCode() == 200) {
						Log.d("TAGs","starti:"+starti+",startj:"+startj+",stopi:"+stopi+",stopj:"+stopj);
						// Replaces the shared record list that all three summaries read.
						carddatas = object.getData().getTempSchoolId();
						// Rows run from starti to stopi. The first row starts at startj, the last
						// row stops at stopj, and middle rows span all seven columns.
						for(int i=starti;i<=stopi&&!(starti==0&&startj==0&&stopi==0&&stopj==0);i++){
							int jstart = 0;
							int jstop = (daytv[0].length-1);
							if(i == starti)
								jstart = startj;
							if(i == stopi)
								jstop = stopj;
							for(int j=jstart;j<=jstop;j++){
								// Weekend columns are skipped, so they keep the plain past-day
								// background.
								if(j== 0 || j== (daytv[0].length-1))//周末不显示
									continue;
								int times = 0;
								String status = "";
								for(CardInfo cardinfo : carddatas){
									String day = daytv[i][j].getText().toString();
									if(day!=null&&day.length()==1){
										day = "0"+day;
									}
									// Records are matched by day of month, taken from characters 8
									// and 9 of a "yyyy-MM-dd" style createTime.
									if(!cardinfo.getCreateTime().substring(8, 10).equals(day))//筛选日期
										continue;
									times++;
									// status joins each record's time label with "2" for late or
									// "3" for early. For example, a late morning and a normal
									// afternoon give "am2pm".
									status+=cardinfo.getTime();
									if(cardinfo.getState() == 1){//正常
										
									}else if(cardinfo.getState() == 2){//迟到
										status+="2";
									}else if(cardinfo.getState() == 3){//早退
										status+="3";
									}
									// At most two matching records are counted for one day.
									if(times == 2)//一天最多两次打卡
										break;
								}
								// No records marks the day truant. One "am" record gives the early
								// background, and one "pm" record gives the late one. A "2" or "3"
								// marker then overrides either of these; for example, "pm3" ends
								// up early. With two records only the markers change the colour.
								if(times == 0){//一次都没打卡
									BgRes[i][j] = R.drawable.safetransport_truant;
									daytv[i][j].setBackgroundResource(R.drawable.safetransport_truant);
								}else if(times == 1){//一次
									if(status.contains("am")){//早上
										BgRes[i][j] = R.drawable.safetransport_leave_early;
										daytv[i][j].setBackgroundResource(R.drawable.safetransport_leave_early);
									}else if(status.contains("pm")){//下午
										BgRes[i][j] = R.drawable.safetransport_arrive_late;
										daytv[i][j].setBackgroundResource(R.drawable.safetransport_arrive_late);
									}
									if(status.contains("2")){
										BgRes[i][j] = R.drawable.safetransport_arrive_late;
										daytv[i][j].setBackgroundResource(R.drawable.safetransport_arrive_late);
									}else if(status.contains("3")){
										BgRes[i][j] = R.drawable.safetransport_leave_early;
										daytv[i][j].setBackgroundResource(R.drawable.safetransport_leave_early);
									}
								}else if(times == 2){//两次打卡
									if(status.contains("2")){
										BgRes[i][j] = R.drawable.safetransport_arrive_late;
										daytv[i][j].setBackgroundResource(R.drawable.safetransport_arrive_late);
									}else if(status.contains("3")){
										BgRes[i][j] = R.drawable.safetransport_leave_early;
										daytv[i][j].setBackgroundResource(R.drawable.safetransport_leave_early);
									}
								}
							}
						}
						// Padded thisday is either today, from initNumberPicker, or the last
						// tapped day.
						String day = thisday+"";
						if(thisday<10)
							day = "0"+thisday;
						try {
							// Day and week panels refresh only on an initial load; the month panel
							// refreshes after every successful response.
							if(isInit){
								dayStatistics(day);
								weekStatistics(day);
							}
							monthStatistics();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void fail(String errorinfo) {
					Log.d("TAG", "errorinfo:" + errorinfo);
				}
			});
		}
	}
	private void dayStatistics(String day){
		int times = 0;
		String status = "";
		//显示头像和打卡时间
		arrive.setImageResource(R.drawable.logo_launcher);
		arrive.setOnClickListener(null);
		leave.setImageResource(R.drawable.logo_launcher);
		leave.setOnClickListener(null);
		// final so that the asynchronous image callbacks can read the record.
		for(final CardInfo cardinfo : carddatas){
			if(!cardinfo.getCreateTime().substring(8, 10).equals(day))//筛选日期
				continue;
			times++;
			status+=cardinfo.getTime();
			if(cardinfo.getTime().equals("am")){//早上			
				// The image loads asynchronously. A tap to open it in ImageViewActivity is enabled
				// only after a successful load, and the same address is passed as the "imageUrl"
				// extra.
				bitmapUtils.display(arrive, "http://img-cdn.example/"+cardinfo.getHeadImgUrl(), new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						imageView.setImageBitmap(bitmap);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(SafetransportActivity.this,ImageViewActivity.class);
								intent.putExtra("imageUrl", "http://img-cdn.example/"+cardinfo.getHeadImgUrl());
								startActivity(intent);
							}
						});
					}
					@Override
					public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
						imageView.setImageResource(R.drawable.logo_launcher);
					}
				});
				// The label and colour both come from the state index, the same way for the arrive
				// and leave slots.
				arrive_state.setText(statelable[cardinfo.getState()]);
				arrive_state.setTextColor(getResources().getColor(colorlable[cardinfo.getState()]));
				arrive_time.setText(cardinfo.getCardTime());
				arrive_time.setTextColor(getResources().getColor(colorlable[cardinfo.getState()]));
				
			}else if(cardinfo.getTime().equals("pm")){//下午
				bitmapUtils.display(leave, "http://img-cdn.example/"+cardinfo.getHeadImgUrl(), new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						imageView.setImageBitmap(bitmap);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(SafetransportActivity.this,ImageViewActivity.class);
								intent.putExtra("imageUrl", "http://img-cdn.example/"+cardinfo.getHeadImgUrl());
								startActivity(intent);
							}
						});
					}
					@Override
					public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
						imageView.setImageResource(R.drawable.logo_launcher);
					}
				});
				leave_state.setText(statelable[cardinfo.getState()]);
				leave_state.setTextColor(getResources().getColor(colorlable[cardinfo.getState()]));
				leave_time.setText(cardinfo.getCardTime());
				leave_time.setTextColor(getResources().getColor(colorlable[cardinfo.getState()]));
			}
			if(times == 2)//一天最多两次打卡
				break;
		}
		// Fills the slots that no record reached. Zero records clears both. One "pm" record clears
		// the arrive slot, and one "am" record clears the leave slot.
		if(times == 0){//一次都没打卡
			arrive_state.setText("未打卡");
			arrive_state.setTextColor(getResources().getColor(R.color.color_safetransport_truant));
			arrive_time.setText("");
			arrive_time.setTextColor(getResources().getColor(R.color.color_safetransport_truant));
			leave_state.setText("未打卡");
			leave_state.setTextColor(getResources().getColor(R.color.color_safetransport_truant));
			leave_time.setText("");
			leave_time.setTextColor(getResources().getColor(R.color.color_safetransport_truant));
		}else if(times == 1){//一次
			if(status.contains("pm")){//下午
				arrive_state.setText("未打卡");
				arrive_state.setTextColor(getResources().getColor(R.color.color_safetransport_truant));
				arrive_time.setText("");
				arrive_time.setTextColor(getResources().getColor(R.color.color_safetransport_truant));
			}else if(status.contains("am")){//早上
				leave_state.setText("未打卡");
				leave_state.setTextColor(getResources().getColor(R.color.color_safetransport_truant));
				leave_time.setText("");
				leave_time.setTextColor(getResources().getColor(R.color.color_safetransport_truant));
			}
		}
	}
	private void weekStatistics(String day) throws ParseException{
		int truant = 0;
		int arrive_late = 0;
		int leave_early = 0;
 		Date seldate = DateUtils.parseDate(selectdate+"-"+day);
		// firstday is the day of month of the week's first column and can be below 1. For example,
		// a tap on the 10th with week 3 gives 8.
		int firstday = DateUtils.getDayOfMonth(seldate)-DateUtils.getWeek(seldate)+1;
		int lastday = 0;
		int sw = DateUtils.compareWeek(seldate,new Date());
		// For a past week, lastday = 10 - 3 + 7 = 14, the last column. For the current week it is
		// today, and for a future week 0 skips counting.
		if(sw >0)//未来
			lastday = 0;
		else if(sw<0)//过去
			lastday = DateUtils.getDayOfMonth(seldate)-DateUtils.getWeek(seldate)+7;
		else//本周
			lastday = DateUtils.getDayOfMonth(new Date());
		// The exclusive bounds count only the five middle columns; in the example that is 9 to 13.
		// In the current week the count stops before today.
		for(int j=firstday+1;j<=(lastday-1);j++){
			int maxday = DateUtils.getDaysOfMonth(DateUtils.parseFirstDate(selectdate));//本月最大天数
			// Days outside the selected month are skipped, so a week that crosses a month boundary
			// counts only the days inside the month.
			if(j<1||j>maxday)
				continue;
			int times = 0;
			String theday =j+"";
			if(j<10)
				theday = "0"+j;
			for(CardInfo cardinfo : carddatas){
				if(!cardinfo.getCreateTime().substring(8, 10).equals(theday))//筛选日期
					continue;
				times++;
				// Late counts only "am" records with state 2, early counts only "pm" records with
				// state 3, and truant counts weekdays with no records.
				if(cardinfo.getTime().equals("am")){//早上
					if(cardinfo.getState() == 2){//迟到
						arrive_late++;
					}
				}else if(cardinfo.getTime().equals("pm")){//下午
					if(cardinfo.getState() == 3){//早退
						leave_early++;
					}
				}
				if(times == 2)//一天最多两次打卡
					break;
			}
			if(times == 0){//一次都没打卡
				truant++;
			}
		}
		// Each label is a string resource followed by the count.
		times_truantofweek.setText(getString(R.string.safetransport_truantofweek)+truant);
		times_arrivelateofweek.setText(getString(R.string.safetransport_arrivelateofweek)+arrive_late);
		times_leaveearlyofweek.setText(getString(R.string.safetransport_leaveearlyofweek)+leave_early);
	}

	private void monthStatistics() throws ParseException{
		int truant = 0;
		int arrive_late = 0;
		int leave_early = 0;
		int maxday = DateUtils.getDaysOfMonth(DateUtils.parseFirstDate(selectdate));
		int lastday = 0;
		int sw = DateUtils.compareMonth(DateUtils.parseFirstDate(selectdate),new Date());
		// A past month counts every day, the current month stops before today, and a future month
		// counts none.
		if(sw >0)//未来
			lastday = 0;
		else if(sw<0)//过去
			lastday = DateUtils.getDaysOfMonth(DateUtils.parseFirstDate(selectdate));
		else//本月
			lastday = DateUtils.getDayOfMonth(new Date()) -1;
		for(int i=1;i<=lastday;i++){
			// Builds each date from selectdate plus the day and compares its weekday with the
			// Calendar constants, so Saturdays and Sundays are never counted.
			int week = DateUtils.getWeek(DateUtils.parseDate(selectdate+"-"+i));
			if(week == Calendar.SUNDAY||week == Calendar.SATURDAY)//周末不考勤
				continue;
			int times = 0;
			String day = i+"";
			if(i<10)
				day = "0"+i;
			for(CardInfo cardinfo : carddatas){
				if(!cardinfo.getCreateTime().substring(8, 10).equals(day))//筛选日期
					continue;
				times++;
				if(cardinfo.getTime().equals("am")){//早上
					if(cardinfo.getState() == 2){//迟到
						arrive_late++;
					}
				}else if(cardinfo.getTime().equals("pm")){//下午
					if(cardinfo.getState() == 3){//早退
						leave_early++;
					}
				}
				if(times == 2)//一天最多两次打卡
					break;
			}
			if(times == 0){//一次都没打卡
				truant++;
			}
		}
		times_truantofmouth.setText(getString(R.string.safetransport_truantofmouth)+truant);
		times_arrivelateofmouth.setText(getString(R.string.safetransport_arrivelateofmouth)+arrive_late);
		times_leaveearlyofmouth.setText(getString(R.string.safetransport_leaveearlyofmouth)+leave_early);
	}
	private void initSwitchChildrenDialog() {
		if(children!=null){
			for (int i=0; i < children.size();i++) {
				// Inflates one row per child and stores the child's index in the tag for the click
				// handler.
				final View childrenItemView = LayoutInflater.from(this).inflate(R.layout.item_switchchildren, null);
				childrenItemView.setTag(i);
				TextView childName = (TextView) childrenItemView.findViewById(R.id.switchchildren_name);
				ImageView childSex = (ImageView) childrenItemView.findViewById(R.id.switchchildren_img);
				childName.setText(children.get(i).getName());
				// Sex 1 shows the boy icon and 2 the girl icon; any other value leaves the image
				// as the layout sets it.
				if(children.get(i).getSex() == 1){
					childSex.setImageResource(R.drawable.switch_boy);
				}else if(children.get(i).getSex() == 2){
					childSex.setImageResource(R.drawable.switch_girl);
				}			
				childrenItemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Switching child redraws with isInit true, so the day, week and month
						// panels all refresh for the new child.
						position = (Integer) childrenItemView.getTag();
						updateCalendar(true);
						switchChildrenDialog.setVisibility(View.GONE);
						switchChildren.setVisibility(View.GONE);
					}
				});
				switchChildren.addView(childrenItemView);
			}
		}
	}

}
