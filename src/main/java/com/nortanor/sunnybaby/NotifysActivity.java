/*
 * Shows notices for the logged-in parent's children, with a class tab and a school tab. init
 * gathers the distinct class and school ids from the login data and loads class notices. Each tab
 * click swaps in a fresh list and sends one request per id. Every request remembers which list was
 * current when it started, and a success reply for an older list is dropped, so late answers
 * cannot mix into the newly chosen tab. Replies for the current list append to it and rebuild the
 * adapter, so items appear in the order the replies arrive.
 */
package com.nortanor.sunnybaby;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.adapter.NotifyAdapter;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.AnnoumentInfo;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.EntryResultData;
import com.nortanor.bean.KnowledgeResult;
import com.nortanor.bean.NoticeInfo;
import com.nortanor.bean.NotifyItem;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通知
 */
public class NotifysActivity extends BaseActivity {

	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.notify_class)
	private TextView notify_class;
	@ViewInject(R.id.notify_school)
	private TextView notify_school;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;
	@ViewInject(R.id.notify_listview)
	private ListView listview;

	/**
	 * Replaced rather than cleared on each tab change; its reference identity is what marks a
	 * pending request as stale.
	 */
	private List<NotifyItem> lists = new ArrayList<NotifyItem>();
	private BaseAdapter adapter;

	EntryResultData loginResult;
	HttpClientUtils http;
	/**
	 * Overwritten by each successful reply, so it reflects whichever reply arrived last.
	 */
	private boolean hasMore;
	/**
	 * Sets drop duplicates: two children in the same class lead to a single class request.
	 */
	private Set<Integer> schoolsid = new HashSet<Integer>();
	private Set<Integer> classesid = new HashSet<Integer>();
	/**
	 * Maps class id to class name to label class notices; if children share a class, the later
	 * child's name is kept.
	 */
	private Map<Integer, String> classesName = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifypage);
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		init();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotifysActivity.this.finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
		notify_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Highlights the chosen tab in light grey and sets the other tab back to white.
				notify_class.setBackgroundColor(Color.parseColor("#EEEEEE"));
				notify_school.setBackgroundColor(Color.WHITE);
				// A new list instance makes the pending replies for the earlier tab fail the
				// identity check in success.
				lists = new ArrayList<NotifyItem>();
				for (Integer classid : classesid) {
					loadClassNotify(classid);
				}
			}
		});

		notify_school.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				notify_class.setBackgroundColor(Color.WHITE);
				notify_school.setBackgroundColor(Color.parseColor("#EEEEEE"));
				lists = new ArrayList<NotifyItem>();
				for (Integer schoolid : schoolsid) {
					loadSchoolNotify(schoolid);
				}
			}
		});
	}

	private void init() {
		title.setText("通知");
		nullButton.setVisibility(View.INVISIBLE);
		notify_class.setBackgroundColor(Color.parseColor("#EEEEEE"));
		loginResult = EntryPageActivity.loginResult;
		// Without login data nothing is requested and the list stays empty.
		if (loginResult != null) {

			for (EntryResultChildren child : loginResult.getChildren()) {
				classesid.add(child.getClassId());
				classesName.put(child.getClassId(), child.getClazz().getName());
				schoolsid.add(child.getSchool().getId());
			}
			for (Integer classid : classesid) {
				loadClassNotify(classid);
			}
		}
	}

	private void loadClassNotify(int classid) {
		// Captured before the request is sent, then compared with the field when the reply
		// arrives.
		final List<NotifyItem> shown = lists;

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/noticeList.do";
		url += "?v=" + getString(R.string.version);
		// One request per class: with classes 3 and 5, two requests append to the same list.
		url += "&classId=" + classid;
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);
		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<KnowledgeResult>() {
					@Override
					public KnowledgeResult parseObject(String json) {
						return JSON.parseObject(json, KnowledgeResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<KnowledgeResult>() {
					@Override
					public void success(KnowledgeResult object) {
						Log.d("TAG", object.toString());
						// Compares references, not contents, so clicking the same tab again also
						// creates a new list and discards this reply.
						if (shown != lists) {
							return; // the other tab, or this one again, was chosen since
						}
						if (object.getHead().getCode() == 200) {
							hasMore = object.getData().isHasMore();
							for (NoticeInfo info : object.getData().getNotice()) {
								// Type 1 marks a class notice; the label is the class name looked
								// up by the notice's class id, and the time comes from
								// getNoticeTime wrapped in a Date.
								lists.add(new NotifyItem(info.getId(), info
										.getUrl(), info.getPicUrl(), info
										.getTitle(), classesName.get(info
										.getClassId()), 1, DateUtils
										.datetimeFormatter(new Date(info
												.getNoticeTime())) , info.getContent()));
							}
							// Each reply sets a new adapter instead of notifying the old one.
							adapter = new NotifyAdapter(NotifysActivity.this,
									lists);
							listview.setAdapter(adapter);
						} else {
							adapter = new NotifyAdapter(NotifysActivity.this,
									lists);
							listview.setAdapter(adapter);
						}
					}

					@Override
					public void fail(String errorinfo) {
						// Failure has no staleness check and binds whatever list is current.
						Log.d("TAG", "errorinfo:" + errorinfo);
						adapter = new NotifyAdapter(NotifysActivity.this, lists);
						listview.setAdapter(adapter);
					}
				});
	}

	private void loadSchoolNotify(int schoolid) {
		final List<NotifyItem> shown = lists;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		// Works like loadClassNotify, but for the school tab, fetching announcements by school id.
		String url = "http://203.0.113.5/bms/api/announcementList.do";
		url += "?v=" + getString(R.string.version);
		url += "&schoolId=" + schoolid;
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);
		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<KnowledgeResult>() {
					@Override
					public KnowledgeResult parseObject(String json) {
						return JSON.parseObject(json, KnowledgeResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<KnowledgeResult>() {
					@Override
					public void success(KnowledgeResult object) {
						Log.d("TAG", object.toString());
						if (shown != lists) {
							return; // the other tab, or this one again, was chosen since
						}
						if (object.getHead().getCode() == 200) {
							hasMore = object.getData().isHasMore();
							for (AnnoumentInfo info : object.getData()
									.getAnnoument()) {
								// Type 2 marks a school announcement; with no name lookup, the
								// label is the school id as text.
								lists.add(new NotifyItem(info.getId(), info
										.getUrl(), info.getPicUrl(), info
										.getTitle(), ""+info.getSchoolId(), 2,
										DateUtils.datetimeFormatter(new Date(
												info.getAnnmentTime())) , info.getContent()));
							}
							adapter = new NotifyAdapter(NotifysActivity.this,
									lists);
							listview.setAdapter(adapter);
						} else {
							adapter = new NotifyAdapter(NotifysActivity.this,
									lists);
							listview.setAdapter(adapter);
						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						adapter = new NotifyAdapter(NotifysActivity.this, lists);
						listview.setAdapter(adapter);
					}
				});

	}
}
