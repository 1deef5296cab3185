/*
 * Shows a search screen with a saved history of past queries and a result list fetched over HTTP.
 * Queries are stored in the "searchCache" SharedPreferences under numbered keys "cache1", "cache2"
 * and so on, with "cachesize" holding the highest number used. initData loads the newest entries
 * into searchCache, which SearchAdapter shows above a clear-history footer button. The search
 * button records the query, then search() fetches matching knowledge items into lists. The screen
 * switches among the history panel, the result list and the no-result text, and any edit to the
 * query returns it to the history panel.
 */
package com.nortanor.sunnybaby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.adapter.KnowledgeAdapter;
import com.nortanor.adapter.SearchAdapter;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.KnowledgeBean;
import com.nortanor.bean.KnowledgeInfo;
import com.nortanor.bean.KnowledgeResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.net.HttpClientUtils.JsonRequestCallBack;
import com.nortanor.parse.BaseParser;
import com.nortanor.utils.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {
	private ImageButton search, back;


	private Button clear;

	private Drawable del;
	/**
	 * Holds preference key to query text pairs, newest first. SearchAdapter reads this same list,
	 * so every change must be followed by adapter.notifyDataSetChanged().
	 */
	private List<Entry<String, String>> searchCache = new ArrayList<Entry<String, String>>();
	private SearchAdapter adapter;
	private ListView lv;
	private EditText searchEt;
	SharedPreferences pres;
	private int type;
	private String titleStr;
	@ViewInject(R.id.search_history)
	private TextView search_history;
	@ViewInject(R.id.search_result)
	private ListView listview;
	@ViewInject(R.id.search_normal)
	private View search_normal;
	@ViewInject(R.id.search_none)
	private TextView search_none;
	/**
	 * Backs the result list; search() empties it before each request and the success callback
	 * fills it again.
	 */
	private List<KnowledgeBean> lists =  new ArrayList<KnowledgeBean>();
	private BaseAdapter resultAdapter;
	HttpClientUtils http;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		ViewUtils.inject(this);
		http = new HttpClientUtils();
		back = (ImageButton) findViewById(R.id.title_left);
		search = (ImageButton) findViewById(R.id.title_right);
		searchEt = (EditText) findViewById(R.id.title_search);
		lv = (ListView) findViewById(R.id.search_hisitem);
		del = getResources().getDrawable(R.drawable.search_eliminate);
		// Must run before clear.setOnClickListener, because initData inflates clear and sets pres.
		// initData also uses del, so del is loaded on the line before.
		initData();
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String searchStr = searchEt.getText().toString();
				if (searchStr.length() > 0) {
					search.setImageResource(R.drawable.search_magnifying);
				} else {
					search.setImageResource(R.drawable.search_shallow);
				}
				// Any edit hides both the results and the no-result text, so results for an
				// earlier query are never shown beside changed text.
				listview.setVisibility(View.GONE);
				search_none.setVisibility(View.GONE);
				search_normal.setVisibility(View.VISIBLE);
			}
		});
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String str = searchEt.getText().toString().trim();
				if ("".equals(str)) {
					Toast.makeText(SearchActivity.this, "搜索内容为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Key numbers only grow: with cachesize 3 the query is saved as "cache4" and
					// cachesize becomes 4. A repeated query is saved again as a new entry, and
					// inserting at index 0 keeps the in-memory list newest first.
					int size = pres.getInt("cachesize", 0);
					Editor editor = pres.edit();
					editor.putInt("cachesize", size + 1);
					editor.putString("cache" + (size + 1), str);
					editor.commit();
					searchCache.add(0, new SimpleEntry<String, String>("cache" + (size + 1), str));
					adapter.notifyDataSetChanged();
					// Brings back the history header and the clear label and icon, which are
					// hidden while the history is empty.
					search_history.setVisibility(View.VISIBLE);
					clear.setText(R.string.search_clear);
					clear.setCompoundDrawablesWithIntrinsicBounds(del, null, null, null);
					search(str);
				}
			}
		});
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Editor editor = pres.edit();
				// clear() removes every stored query, and the counter is then written back as 0 so
				// numbering starts again at "cache1".
				editor.clear();
				editor.putInt("cachesize", 0);
				editor.commit();
				searchCache.clear();
				adapter.notifyDataSetChanged();
				search_history.setVisibility(View.GONE);

				clear.setText(R.string.search_empty);
				clear.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			}
		});
	}

	/**
	 * Reads keys from the newest number downward and stops after ten numbers have been checked.
	 * Empty values are skipped but still count toward the ten, so cachesize 12 reads cache12 down
	 * to cache3. Also reads the type and titleStr extras used by search() and builds the footer
	 * button.
	 */
	private void initData() {
		pres = getSharedPreferences("searchCache", Context.MODE_PRIVATE);
		int size = pres.getInt("cachesize", 0);
		for (int i = size; i > 0; i--) {
			if (size - i < 10) {
				String str = pres.getString("cache" + i, "");
				if (!"".equals(str)) {
					Entry<String, String> entry = new SimpleEntry<String, String>(
							"cache" + i, str);
					searchCache.add(entry);
				}
			} else {
				break;
			}
		}
		
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		titleStr = intent.getStringExtra("titleStr");

		// 添加脚布局
		clear = (Button) LayoutInflater.from(this).inflate(R.layout.search_clear, null);
		clear.setTextSize(18);
		clear.setTextColor(Color.parseColor("#a5a5a5"));
		clear.setBackgroundResource(R.drawable.selector_textview_dark);
		// The footer text, its icon and the history header all depend on whether any history was
		// loaded.
		if (searchCache.size() != 0) {
			clear.setText(R.string.search_clear);
			clear.setCompoundDrawablesWithIntrinsicBounds(del, null, null, null);
			search_history.setVisibility(View.VISIBLE);
		} else {
			clear.setText(R.string.search_empty);
			clear.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			search_history.setVisibility(View.GONE);
		}
		lv.addFooterView(clear);

		// The footer button is passed to the adapter as well as added to lv.
		adapter = new SearchAdapter(this, searchCache,clear);
		lv.setAdapter(adapter);

	}

	/**
	 * Sets lv's height to the sum of every item's measured height plus one divider between each
	 * pair, so all rows show without scrolling. For example, 3 rows of 40 px with a 1 px divider
	 * give 122 px. With a footer attached, lv.getAdapter() wraps the adapter, so the count
	 * includes the footer.
	 */
	protected void initlistview() {
		ListAdapter adapter = lv.getAdapter();
		if (adapter != null) {
			int height = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, lv);
				if (listItem != null) {
					// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
					// size.
					listItem.measure(0, 0); // 计算子项View的宽高
					height += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}
			}
			LayoutParams layoutParams = lv.getLayoutParams();
			layoutParams.height = height + lv.getDividerHeight()
					* (adapter.getCount() - 1);
			lv.setLayoutParams(layoutParams);
		} else {
			return;
		}
	}
	public void search_old(String str){
	}
	/**
	 * Empties the old results and notifies the old adapter so the list clears at once, then shows
	 * the result view before the reply arrives. The GET query carries the version, type, encoded
	 * title, and the device id as both idList and imei.
	 */
	public void search(String str){
		
		lists.clear();
		if (resultAdapter != null) {
			resultAdapter.notifyDataSetChanged();
		}
		search_none.setVisibility(View.GONE);
		search_normal.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.d("TAG","imei:"+imei);
		String url = "http://203.0.113.5/bms/api/knowledgeLikeList.do";
		url +="?v="+getString(R.string.version);
		url +="&type="+type ;
		// Uri.encode escapes spaces and non-ASCII characters in the query text.
		url +="&title="+Uri.encode(str);
		url +="&idList="+ imei;
		url +="&imei="+ imei;
		Log.d("TAG","url:"+url);
		http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<KnowledgeResult>() {
			@Override
			public KnowledgeResult parseObject(String resultStr) {
				return JSON.parseObject(resultStr, KnowledgeResult.class);
			}
		}, new JsonRequestCallBack<KnowledgeResult>() {
			
			@Override
			public void success(KnowledgeResult object) {
				Log.d("TAG",object.toString());
				// Results are shown only for head code 200 with a non-empty knowledge list. Any
				// other code, an empty list or a failed request shows the no-result text instead.
				if (object.getHead().getCode() == 200) {
					if (object.getData().getKnowledage().size()>0) {
						for (KnowledgeInfo info : object.getData().getKnowledage()) {
							// updateTime is treated as epoch milliseconds through new Date and
							// formatted by DateUtils. Every bean also carries titleStr from the
							// starting intent.
							lists.add(new KnowledgeBean(info.getId(), info.getUrl(), 
									info.getPicUrl(), info.getTitle(), info.getDescription(), DateUtils.datetimeFormatter(new Date(info.getUpdateTime())),titleStr));
						}
						// Each successful search creates a new adapter. The next search() notifies
						// this adapter after clearing lists.
						resultAdapter = new KnowledgeAdapter(SearchActivity.this,lists,true);
						listview.setAdapter(resultAdapter);
					}else{
						noValues();
					}
				}else{
					noValues();
				}
			}
			
			@Override
			public void fail(String str) {
				Log.d("TAG","errorinfo:"+str);
				noValues();
			}
			
			// Shared by the failure path and by both empty-result paths in success.
			private void noValues(){
				listview.setVisibility(View.GONE);
				search_normal.setVisibility(View.GONE);
				search_none.setVisibility(View.VISIBLE);
			}
		});
	}
}
