/*
 * Shows a list of kindergartens that first holds the schools of the logged-in user's children,
 * each with those children's names, then adds every other school from the school-list response.
 * The local list is built synchronously, but the adapter is attached only in the request
 * callbacks, so the list view stays empty until the request ends. On failure it shows only the
 * children's schools. Schools are matched by id in both passes, so each id gets one row.
 */
package com.nortanor.sunnybaby;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.adapter.HomeAdapter;
import com.nortanor.app.BaseActivity;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.HomeItemBean;
import com.nortanor.bean.SchoolDetailData;
import com.nortanor.bean.SchoolListResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SynopsisActivity extends BaseActivity
{
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_left)
	private ImageButton back;
	@ViewInject(R.id.title_right)
	private ImageButton nullButton;
	
	@ViewInject(R.id.synopsis_listview)
	private ListView listview;
	
	/**
	 * Shared by the synchronous first pass and the asynchronous callbacks, which append to it and
	 * then hand it to HomeAdapter.
	 */
	private List<HomeItemBean> lists;
	private BaseAdapter adapter;
	
	HttpClientUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synopsis);
		
		ViewUtils.inject(this);
		
		http=new HttpClientUtils();
		
		init();
		initlistView();
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SynopsisActivity.this.finish();
				SynopsisActivity.this.overridePendingTransition(R.anim.tr0,R.anim.tr_exit);
			}
		});
	}
	private void init() 
	{
		title.setText("全部幼儿园");
		// Hidden, since this screen gives the right-hand title button no action.
		nullButton.setVisibility(View.INVISIBLE);
	}
	
	private void initlistView() 
	{
		lists=new ArrayList<HomeItemBean>();
		if(EntryPageActivity.loginResult!=null&&EntryPageActivity.loginResult.getChildren()!=null)
		{
			List<EntryResultChildren> children=EntryPageActivity.loginResult.getChildren();
			for(EntryResultChildren child:children)
			{
				// Children at the same school share one entry: a second child at school id 7 is
				// added to that row's names rather than creating a new row.
				int id=child.getSchool().getId();
				String kindergartenName=child.getSchool().getName();
				String babyName=child.getName();
				boolean isNewSchool=true;
				for(HomeItemBean item:lists)
				{
					if(id==item.getId())
					{
						item.addBabyname(babyName);
						isNewSchool=false;
						break;
					}
				}
				if(isNewSchool)
				{
					lists.add(new HomeItemBean(id, kindergartenName, babyName));
				}
			}
		}
		
		// The IMEI is read here to send with the school-list request.
		TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String imei=tm.getDeviceId();
		Log.d("TAG", "imei:"+imei);
		
		String url = "http://203.0.113.5/bms/api/schoolList.do";
		url += "?v="+getString(R.string.version);
		url += "&imei="+imei;
		Log.d("TAG", "url:"+url);
		
		http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<SchoolListResult>() {

			@Override
			public SchoolListResult parseObject(String data) {
				return JSON.parseObject(data, SchoolListResult.class);
			}
		}, new HttpClientUtils.JsonRequestCallBack<SchoolListResult>() {

			@Override
			public void success(SchoolListResult object) {
				Log.d("TAG", object.toString());
				
				// With a non-200 code nothing is appended, but the adapter is still attached
				// below, so the children's schools still appear.
				int res=object.getHead().getCode();
				if(res==200)
				{
					List<SchoolDetailData> datas=object.getData().getSchool();
					for(SchoolDetailData data:datas)
					{
						boolean isNewSchool=true;
						// Compares against every entry already in lists, including schools added
						// earlier in this loop, so duplicate ids within the response also collapse
						// to one row.
						for(HomeItemBean item:lists)
						{
							if(data.getId()==item.getId())
							{
								isNewSchool=false;
							}
						}
						if(isNewSchool)
						{
							// A school known only from the response has no children here, so it
							// gets null as its baby name, which HomeAdapter receives as is.
							lists.add(new HomeItemBean(data.getId(), data.getName(), null));
						}
					}
				}
				adapter=new HomeAdapter(SynopsisActivity.this, lists);
				listview.setAdapter(adapter);
				
			}

			@Override
			public void fail(String errorinfo) {
				Log.d("TAG", "errorinfo:"+errorinfo);
				// Failure still attaches the adapter with whatever the first pass built, which is
				// an empty list when there is no login result.
				adapter=new HomeAdapter(SynopsisActivity.this, lists);
				listview.setAdapter(adapter);
			}
		});
	}
}
