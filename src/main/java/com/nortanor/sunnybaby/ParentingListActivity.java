/*
 * Shows a paged, pull-to-refresh list of articles of one type, chosen by the type and title extras
 * the activity is started with. initlistview sets up the XListView listener and starts the first
 * load. loaddata requests the next page, and its success or fail callback appends rows, installs
 * or refreshes the adapter and calls loadFinished to settle the footer. The flags firstload and
 * hasMore and the lists field are shared between these steps: firstload is true for the opening
 * load and for refreshes, and false for load-more.
 */
package com.nortanor.sunnybaby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.adapter.KnowledgeAdapter;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.KnowledgeBean;
import com.nortanor.bean.KnowledgeInfo;
import com.nortanor.bean.KnowledgeResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 育儿列表
 * 
 */
public class ParentingListActivity extends BaseActivity {
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton search;
	private XListView xlistview;
	HttpClientUtils http;
	/**
	 * Article type from the intent, 0 when the extra is absent; it is sent as the type query
	 * parameter and passed on to the search screen.
	 */
	private int type = 0;
	private String titleStr = "";
	/**
	 * Set from each successful response; loadFinished reads it to choose the footer state.
	 */
	private boolean hasMore = true;
	private boolean firstload = true;
	/**
	 * Page size sent as psize on every request.
	 */
	private int pagesize = 20;
	private BaseAdapter adapter;
	private List<KnowledgeBean> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parentinginfo);
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		init();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				ParentingListActivity.this.overridePendingTransition(R.anim.tr0,
						R.anim.tr_exit);
			}
		});
		// Search is scoped to the same type and title as this list.
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParentingListActivity.this,
						SearchActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("titleStr", titleStr);
				startActivity(intent);
				ParentingListActivity.this.overridePendingTransition(
						R.anim.tr_entry, R.anim.tr0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		Intent intent = getIntent();
		titleStr = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 0);
		initlistview();
		title.setText(titleStr);
		search.setImageResource(R.drawable.parenting_seek);
	}

	private void initlistview() {
		lists = new ArrayList<KnowledgeBean>();
		xlistview = (XListView) findViewById(R.id.parentinginfo_listview);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh empties the rows before loading, so the id list sent is empty and the
				// first page comes back again.
				firstload = true;
				lists.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loaddata();
			}

			@Override
			public void onLoadMore() {
				firstload = false;
				// Loading more asks for the next page; success() appends it to the rows.
				loaddata();
			}
		});
		firstload = true;
		loaddata();
	}

	/**
	 * Stops both spinners, stamps the refresh time and sets the footer. While more pages exist,
	 * load-more stays enabled. Otherwise load-more is turned off only after a first load with
	 * fewer than 8 rows, for example 5 rows with hasMore false.
	 */
	private void loadFinished() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();

		xlistview.setRefreshTime(DateUtils.getCurrentTime());
		if (hasMore) {
			xlistview.setPullLoadEnable(true);
			xlistview.resetFooterViewText("加载更多");
		} else {
			if (firstload) {
				if (lists.size() < 8) {
					xlistview.setPullLoadEnable(false);
				}
				xlistview.resetFooterViewText("没有更多");
			} else {
				xlistview.resetFooterViewText("已加载全部");
			}
		}
	}

	private void loaddata() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG", "imei:" + imei);
		String url = "http://203.0.113.5/bms/api/knowledgeList.do";
		url += ("?v=" + getString(R.string.version));
		url += ("&type=" + type);
		// idList holds the ids of the rows already shown and psize the page size: the back-end answers the next page.
		String idList = "";
		for (KnowledgeBean item : lists) {
			// Joins the ids with commas, so rows with ids 4 and 9 give idList=4,9; with no rows it
			// stays empty.
			idList += (idList.length() > 0 ? "," : "") + item.getId();
		}
		url += ("&idList=" + idList);
		url += ("&psize=" + pagesize);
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
						if (object.getHead().getCode() == 200) {
							hasMore = object.getData().isHasMore();
							for (KnowledgeInfo info : object.getData()
									.getKnowledage()) {
								// Every row is tagged with the screen's title text as its type
								// label, not with the server type.
								lists.add(new KnowledgeBean(info.getId(), info
										.getUrl(), info.getPicUrl(), info
										.getTitle(), info.getDescription(),
										DateUtils.datetimeFormatter(new Date(
												info.getUpdateTime())), title
												.getText().toString()));
							}
							loadFinished();
							// A first load or a refresh installs a new adapter over lists; a
							// load-more only notifies the existing adapter, which holds the same
							// list.
							if (firstload) {
								adapter = new KnowledgeAdapter(
										ParentingListActivity.this, lists);
								xlistview.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							// On a non-200 code, a first load installs an empty adapter and
							// replaces the footer text; this must come after loadFinished, which
							// would otherwise overwrite that text.
							if (firstload) {
								adapter = new KnowledgeAdapter(
										ParentingListActivity.this, null);
								xlistview.setAdapter(adapter);
								loadFinished();
								xlistview.resetFooterViewText("空空哒");
							} else {
								loadFinished();
							}

						}
					}

					@Override
					public void fail(String errorinfo) {
						Log.d("TAG", "errorinfo:" + errorinfo);
						// A failed request is handled the same way as a non-200 code.
						if (firstload) {
							adapter = new KnowledgeAdapter(
									ParentingListActivity.this, null);
							xlistview.setAdapter(adapter);
							loadFinished();
							xlistview.resetFooterViewText("空空哒");
						} else {
							loadFinished();
						}

					}
				});
	}
}
