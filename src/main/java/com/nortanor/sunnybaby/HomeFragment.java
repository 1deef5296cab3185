/*
 * Home tab. onCreateView inflates the layout, finds its views and wires each feature tile to start
 * its own activity with the same entry animation. It then builds one row per school from the
 * children in EntryPageActivity.loginResult, merging children of the same school into one row.
 * Each row requests the school's details over HTTP to show its poster. The views, the HTTP helper
 * and the bitmap loader are created anew on each onCreateView.
 */
package com.nortanor.sunnybaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.HomeItemBean;
import com.nortanor.bean.SchoolDetailResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
	private TextView title;
	/** 左 */
	private ImageButton nullButton;
	/** 通告 */
	private ImageButton inform;
	/** 宝贝直播 **/
	private View video;
	/** 宝贝定位 **/
	private View location;
	/** 安全接送 **/
	private View pickup;
	/** 美好时刻 **/
	private View moment;
	/** 课程表 **/
	private View project;
	/** 食谱 **/
	private View recipe;
	/** 园所概况 **/
	private View examine;
	/** 园所列表 **/
	private LinearLayout listview;
	/** 园所列表适配器 **/
	private BaseAdapter adapter;
	/**
	 * Holds one entry per distinct school id, in the order each id first appears among the
	 * children. It stays null when there is no login result.
	 */
	private List<HomeItemBean> lists;
	HttpClientUtils http;
	BitmapUtils bitmapUtils;
	/**
	 * Set in onCreateView; listeners and callbacks use it to start activities, inflate rows and
	 * get system services.
	 */
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout params from the XML are not applied.
		View convertView = inflater.inflate(R.layout.home, null);
		title = (TextView) (convertView.findViewById(R.id.title_title));
		nullButton = (ImageButton) convertView.findViewById(R.id.title_left);
		inform = (ImageButton) convertView.findViewById(R.id.title_right);
		video = convertView.findViewById(R.id.home_video);
		location = convertView.findViewById(R.id.home_location);// 宝贝定位
		pickup = convertView.findViewById(R.id.home_pickup);
		moment = convertView.findViewById(R.id.home_moment);
		project = convertView.findViewById(R.id.home_project);
		recipe = convertView.findViewById(R.id.home_recipe);
		listview = (LinearLayout) convertView.findViewById(R.id.home_listview);
		examine = convertView.findViewById(R.id.home_examine);
		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(getActivity());
		// activity must be set before initlistView, because addView and loadimage both use it.
		activity = this.getActivity();
		init();
		initlistView();
		inform.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, NotifysActivity.class));
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});

		video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BabyOnlineActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});

		location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The location tile opens the generic None screen with only a title extra.
				Intent intent = new Intent(activity, None.class);
				intent.putExtra("title", "宝贝定位");
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});

		pickup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SafetransportActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});

		moment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WondefulMontentActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});

		project.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SyllabusActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});

		recipe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RecipeActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});

		examine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SynopsisActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		return convertView;
	}

	private void init() {
		nullButton.setVisibility(View.INVISIBLE);
	}

	private void initlistView() {
		// Builds no rows when no login data exists, for example if the fragment is created before
		// a login result is stored.
		if (EntryPageActivity.loginResult == null || EntryPageActivity.loginResult.getChildren() == null) {
			return;
		}
		lists = new ArrayList<HomeItemBean>();
		List<EntryResultChildren> children = EntryPageActivity.loginResult.getChildren();
		int id;
		String kindergartenName;
		String babyName;
		// Groups children by school id using a linear search over lists. Example: children A and B
		// at school 5 and C at school 7 give two items. School 5 is created with A and then gets B
		// through addBabyname; school 7 is created with C.
		for (EntryResultChildren child : children) {
			id = child.getSchool().getId();
			kindergartenName = child.getSchool().getName();
			babyName = child.getName();
			boolean isNewSchool = true;
			for (HomeItemBean item : lists) {
				if (id == item.getId()) {// 该幼儿园已经添加到lists
					item.addBabyname(babyName);
					isNewSchool = false;
					break;
				}
			}
			if (isNewSchool) {// 该幼儿园没有添加到lists
				lists.add(new HomeItemBean(id, kindergartenName, babyName));
			}
		}
		addView();
	}

	/**
	 * Inflates one row per item and appends it directly to the LinearLayout. Each row shows the
	 * school name and starts its poster load; tapping it opens SynopsisInfoActivity with the
	 * school id and the children's names.
	 */
	private void addView() {
		for (final HomeItemBean item : lists) {
			View view = LayoutInflater.from(activity).inflate(R.layout.home_item, null);
			View item_view = view.findViewById(R.id.home_item_school);
			TextView kindergarten = (TextView) view.findViewById(R.id.home_item_school_textview);
			ImageView image = (ImageView) view.findViewById(R.id.home_item_school_imageview);
			TextView babyname = (TextView) view.findViewById(R.id.home_item_school_name);
			kindergarten.setText(item.getKindergarten());
			// GONE removes the children block from the layout rather than leaving blank space.
			if ((item.getBabyname() == null) || "".equals(item.getBabyname())) {// 家长所在幼儿园无小孩
				item_view.setVisibility(View.GONE);
			} else {
				babyname.setText(item.getBabyname());
			}

			loadimage(item.getId(), image);
			// item is final, so each listener captures its own row's school.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SynopsisInfoActivity.class);
					intent.putExtra("schoolId", item.getId());
					intent.putExtra("babyNames", item.getBabyname());
					startActivity(intent);
					activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
				}
			});
			listview.addView(view);
		}

	}

	/**
	 * Sends a GET whose query carries the version, schoolId and imei. On code 200 with a non-empty
	 * poster URL, it makes the image visible and loads the poster. Failures and other codes are
	 * only logged and leave the image view as laid out.
	 */
	private void loadimage(int schoolId, final ImageView iv) {

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/schoolDetail.do";
		url += "?v=" + getString(R.string.version);
		url += "&schoolId=" + schoolId;
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);
		http.getJsonData(HttpMethod.GET, url, null, new BaseParser<SchoolDetailResult>() {
			@Override
			public SchoolDetailResult parseObject(String data) {
				return JSON.parseObject(data, SchoolDetailResult.class);
			}
		}, new JsonRequestCallBack<SchoolDetailResult>() {

			@Override
			public void success(SchoolDetailResult result) {
				Log.d("TAG", result.toString());
				if (result.getHead().getCode() == 200) {
					String imageurl = result.getData().getPosterUrl().getUrl();
					int w = result.getData().getPosterUrl().getWidth();
					int h = result.getData().getPosterUrl().getHeight();
					Log.d("TAGx", "w/h="+(double)w/(double)h);
					if (imageurl != null && !"".equals(imageurl)) {
						iv.setVisibility(View.VISIBLE);
						// Posters with a width/height ratio between 1.58 and 2.18 are stretched to
						// fill the view. For example, 800×450 gives about 1.78 and is stretched,
						// while 800×800 gives 1.0 and keeps the layout's scale type. With a height
						// of 0 the double division gives infinity or NaN, so the check fails.
						if((double)w/(double)h >= 1.58 && (double)w/(double)h <= 2.18){
							iv.setScaleType(ScaleType.FIT_XY);
						}
						
						// The callback sets the bitmap itself; on failure nothing happens and the
						// view keeps its current content.
						bitmapUtils.display(iv, imageurl, new BitmapLoadCallBack<ImageView>() {

							/** 加载完成后显示图片 */
							@Override
							public void onLoadCompleted(ImageView arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3,
									BitmapLoadFrom arg4) {
								arg0.setImageBitmap(arg2);
							}

							@Override
							public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
							}
						});
					}
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
			}
		});
	}

	/**
	 * Position-based variant: it fetches the same school details for lists[position] and only
	 * stores the poster URL on that item instead of displaying it.
	 */
	protected void loadimage(final int position) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/schoolDetail.do";
		url += "?v=" + getString(R.string.version);
		url += "&schoolId=" + lists.get(position).getId();
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);
		http.getJsonData(HttpMethod.GET, url, null, new BaseParser<SchoolDetailResult>() {
			@Override
			public SchoolDetailResult parseObject(String data) {
				return JSON.parseObject(data, SchoolDetailResult.class);
			}
		}, new JsonRequestCallBack<SchoolDetailResult>() {

			@Override
			public void success(SchoolDetailResult result) {
				Log.d("TAG", result.toString());
				if (result.getHead().getCode() == 200) {
					String imageurl = result.getData().getPosterUrl().getUrl();
					// position must still be a valid index into lists when the response arrives.
					lists.get(position).setImageurl(imageurl);
				}
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:" + errorinfo);
			}
		});
	}

	
}
