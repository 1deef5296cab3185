/*
 * Builds the parenting tab: four category tiles that open a filtered article list, and a feed of
 * top articles fetched from the back end each time the fragment starts. onCreateView binds the
 * views, creates the HTTP and bitmap helpers, caches the host activity and wires the click
 * handlers. onStart then calls initlistview, whose success callback turns each KnowledgeInfo into
 * a KnowledgeBean and hands the list to AddView. AddView inflates one row per article, loads its
 * picture and calls getCommentNum, which fills in that row's comment count with a separate
 * request. The lists field is shared between these steps and is cleared and refilled on every
 * successful feed response.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.CommentNumResult;
import com.nortanor.bean.ImageInfo;
import com.nortanor.bean.KnowledgeBean;
import com.nortanor.bean.KnowledgeInfo;
import com.nortanor.bean.KnowledgeResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 育儿
 * 
 */
public class ParentingFragment extends Fragment {
	private TextView title;
	/**
	 * nullButton is the left title button and is hidden in init; inform opens the notifications
	 * screen and is shown only to a logged-in user.
	 */
	private ImageButton nullButton, inform;
	private ImageView image_a;
	private ImageView image_b;
	private ImageView image_c;
	private ImageView image_d;
	private TextView text_a;
	private TextView text_b;
	private TextView text_c;
	private TextView text_d;
	private View view_a;
	private View view_b;
	private View view_c;
	private View view_d;
	/**
	 * Host activity, cached in onCreateView and used by the click handlers, the system service
	 * lookups and the row inflater.
	 */
	private Activity activity;
	private LinearLayout listview;
	BitmapUtils bitmapUtils;
	HttpClientUtils http;
	private BaseAdapter adapter;
	/**
	 * Rows of the top-article feed; initlistview refills it and AddView reads it.
	 */
	private List<KnowledgeBean> lists = new ArrayList<KnowledgeBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.parenting, null);

		title = (TextView) convertView.findViewById(R.id.title_title);
		nullButton = (ImageButton) convertView.findViewById(R.id.title_left);
		inform = (ImageButton) convertView.findViewById(R.id.title_right);
		view_a = convertView.findViewById(R.id.parenting_aview);
		view_b = convertView.findViewById(R.id.parenting_bview);
		view_c = convertView.findViewById(R.id.parenting_cview);
		view_d = convertView.findViewById(R.id.parenting_dview);
		image_a = (ImageView) convertView.findViewById(R.id.parenting_aimage);
		image_b = (ImageView) convertView.findViewById(R.id.parenting_bimage);
		image_c = (ImageView) convertView.findViewById(R.id.parenting_cimage);
		image_d = (ImageView) convertView.findViewById(R.id.parenting_dimage);
		text_a = (TextView) convertView.findViewById(R.id.parenting_atext);
		text_b = (TextView) convertView.findViewById(R.id.parenting_btext);
		text_c = (TextView) convertView.findViewById(R.id.parenting_ctext);
		text_d = (TextView) convertView.findViewById(R.id.parenting_dtext);
		listview = (LinearLayout) convertView
				.findViewById(R.id.parenting_listview);
		// These helpers must exist before onStart, because initlistview and getCommentNum use http
		// and AddView uses bitmapUtils.
		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(getActivity());
		// Cached before init and before any listener can fire, since every handler below starts
		// activities through it.
		activity = getActivity();
		init();

		inform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, NotifysActivity.class));
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		// Each tile opens ParentingListActivity with a title string and a numeric type; the types
		// 1, 3, 4 and 5 match the indices of the same labels in the articletype array of
		// initlistview.
		view_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 政策法规
				Intent intent = new Intent(activity,
						ParentingListActivity.class);
				intent.putExtra("title", "政策法规");
				intent.putExtra("type", 1);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		view_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 日常护理
				Intent intent = new Intent(activity,
						ParentingListActivity.class);
				intent.putExtra("title", "日常护理");
				intent.putExtra("type", 3);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		view_c.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 教育措施
				Intent intent = new Intent(activity,
						ParentingListActivity.class);
				intent.putExtra("title", "教育措施");
				intent.putExtra("type", 4);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		view_d.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 家长读物
				Intent intent = new Intent(activity,
						ParentingListActivity.class);
				intent.putExtra("title", "家长读物");
				intent.putExtra("type", 5);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
			}
		});
		return convertView;
	}

	/**
	 * Runs on every start, so coming back to this tab reloads the feed and the comment counts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initlistview();
	}

	private void init() {
		title.setText("育  儿");
		nullButton.setVisibility(View.INVISIBLE);
		// The notifications button appears only when a login result exists with a non-null,
		// non-empty user token; otherwise it is INVISIBLE, so it still takes up its space in the
		// title bar.
		if (EntryPageActivity.loginResult == null
				|| EntryPageActivity.loginResult.getUserToken() == null
				|| EntryPageActivity.loginResult.getUserToken().equals("")) {
			inform.setVisibility(View.INVISIBLE);
		} else {
			inform.setVisibility(View.VISIBLE);
		}

	}

	private void initlistview() {
		// Labels are indexed by the article type from the server: for example, type 3 selects
		// index 3, the same label that view_b sends as its title.
		final String[] articletype = new String[] { "最新文章", "政策法规", "疾病治疗", "日常护理",
				"教育措施", "家长读物" };

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id and the version string from resources go into the query of every request.
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/knowledgeTopTen.do";
		url += ("?v=" + getString(R.string.version));
		url += ("&imei=" + imei);
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<KnowledgeResult>() {

					@Override
					public KnowledgeResult parseObject(String jsonString) {
						return JSON.parseObject(jsonString, KnowledgeResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<KnowledgeResult>() {

					@Override
					public void success(KnowledgeResult object) {
						Log.d("TAG", object.toString());
						// Only code 200 replaces the rows; any other code, or a fail callback,
						// leaves the previous rows on screen.
						if (object.getHead().getCode() == 200) {
							// Cleared before refilling so that repeated starts do not append
							// duplicates.
							lists.clear();
							for (KnowledgeInfo info : object.getData()
									.getKnowledage()) {
								// The update time is turned into a Date and formatted for display;
								// the server type picks the label stored as the bean's type.
								lists.add(new KnowledgeBean(info.getId(), info
										.getUrl(), info.getPicUrl(), info
										.getTitle(), info.getDescription(),
										DateUtils.datetimeFormatter(new Date(
												info.getUpdateTime())),
										articletype[info.getType()]));
							}
							AddView(lists);
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});
	}

	private void AddView(final List<KnowledgeBean> lists) {
		// Drops the rows of any previous load before inflating the new ones.
		listview.removeAllViews();

		for (int i = 0; i < lists.size(); i++) {
			View convertView = LayoutInflater.from(activity).inflate(
					R.layout.knowledge_item, null);
			ImageView image = (ImageView) convertView
					.findViewById(R.id.parenting_item_image);
			TextView title = (TextView) convertView
					.findViewById(R.id.parenting_item_title);
			TextView content = (TextView) convertView
					.findViewById(R.id.parenting_item_content);
			TextView time = (TextView) convertView
					.findViewById(R.id.parenting_item_time);
			TextView commentNum = (TextView) convertView
					.findViewById(R.id.parenting_item_commentNum);
			final KnowledgeBean item = lists.get(i);
			title.setText(item.getTitle());
			content.setText(item.getContent());
			time.setText(item.getTime());
			// Shows zero until the response from getCommentNum overwrites it; if that request
			// fails, the zero stays.
			commentNum.setText("0");
			getCommentNum(item, commentNum);
			String imageinfo = item.getImageurl();
			// The picture field holds a JSON object rather than a plain URL: it is parsed into
			// ImageInfo, and only a non-empty url is loaded.
			if (imageinfo != null && !"".equals(imageinfo))// 说明有图片
			{
				Log.d("TAGx", imageinfo);
				try {
					ImageInfo imageInfo = JSON.parseObject(imageinfo,
							ImageInfo.class);
					Log.d("TAGx", imageInfo.toString());
					if (imageInfo.getUrl() != null
							&& !"".equals(imageInfo.getUrl())) {
						bitmapUtils.display(image, imageInfo.getUrl(),
								new BitmapLoadCallBack<ImageView>() {

									@Override
									public void onLoadCompleted(
											ImageView container, String uri,
											Bitmap bitmap,
											BitmapDisplayConfig config,
											BitmapLoadFrom from) {
										// The image view is made visible when a bitmap arrives and
										// set GONE when loading fails.
										container.setVisibility(View.VISIBLE);
										container.setImageBitmap(bitmap);
									}

									@Override
									public void onLoadFailed(
											ImageView container, String uri,
											Drawable drawable) {
										container.setVisibility(View.GONE);
									}
								});
					}
				} catch (Exception e) {
					// A malformed picture field is logged and skipped, and the row is still added
					// without an image.
					e.printStackTrace();
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							KnowledgeActivity.class);
					// The detail screen gets the bean's type label as its title, plus the id, URL,
					// title and time of this row's final item.
					intent.putExtra("title", item.getType());
					intent.putExtra("knowledgeId", item.getId());
					intent.putExtra("url", item.getUrl());
					intent.putExtra("knowledge_title", item.getTitle());
					intent.putExtra("knowledge_time", item.getTime());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.tr_entry,
							R.anim.tr0);
				}
			});
			listview.addView(convertView);
		}

	}

	/**
	 * Requests the comment count of one article (type=2, relativeTd is the article id) and, on
	 * code 200, writes it both to the bean and to the given row view. It is called once per row,
	 * so a feed of n articles issues n requests.
	 */
	public void getCommentNum(final KnowledgeBean item, final TextView textView) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/commentNum.do";
		url += ("?v=" + activity.getString(R.string.version));
		url += ("&type=" + 2);
		url += ("&relativeTd=" + item.getId());
		url += ("&imei=" + imei);
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<CommentNumResult>() {

					@Override
					public CommentNumResult parseObject(String jsonString) {
						return JSON.parseObject(jsonString,
								CommentNumResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<CommentNumResult>() {

					@Override
					public void success(CommentNumResult object) {
						Log.d("TAG", object.toString());
						if (object.getHead().getCode() == 200) {
							// The numeric count is stored as a string by concatenating it with an
							// empty string.
							item.setCommentNum(object.getData().getNum()
									+ "");
							textView.setText(object.getData().getNum() + "");
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});
	}
}
