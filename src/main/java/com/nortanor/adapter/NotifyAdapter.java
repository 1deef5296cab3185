/*
 * Binds a list of notice items to list rows that show a title, content, time, a source label and
 * an optional image, and opens a detail screen when a row is tapped. The source label depends on
 * the item's type code. Type 2 starts a GET request that looks up a school name from the item's
 * res value, and the reply fills the label later. The label's tag holds the item that is bound to
 * the row, so a late reply writes only into a row that still shows that item. The image comes from
 * a JSON string on the item and stays hidden unless it parses to a non-empty url.
 */
package com.nortanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.ImageInfo;
import com.nortanor.bean.NotifyItem;
import com.nortanor.bean.SchoolDetailResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.sunnybaby.KnowledgeActivity;
import com.nortanor.sunnybaby.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/*
 * <p>
 * Title: NotifyAdapter
 * </p>
 * <p>
 * Description: 校园通知 | 班级通知 - NotifyAdapter
 * </p>
 * 
 */
@SuppressWarnings("deprecation")
public class NotifyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored as given rather than copied, so the owner changes rows by editing this list and then
	 * calling notifyDataSetChanged.
	 */
	private List<NotifyItem> lists;
	
	/**
	 * One client is shared by every row, for the school-name lookups.
	 */
	HttpClientUtils http;
	/**
	 * Loads each row's image from its url into the row's ImageView.
	 */
	BitmapUtils bitmapUtils;

	public NotifyAdapter(Context context, List<NotifyItem> lists) {
		this.context = context;
		this.lists = lists;
		http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * 返回列表项的数量
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Both this and getItemId return fixed values for every position, so callers must read
		// items from their own list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A row is inflated only when there is no view to recycle; otherwise its holder is taken
		// back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notifypage_item, null);
			vh.image = (ImageView) convertView
					.findViewById(R.id.notifypage_item_image);
			vh.title = (TextView) convertView
					.findViewById(R.id.notifypage_item_title);
			vh.res = (TextView) convertView
					.findViewById(R.id.notifypage_item_res);
			vh.time = (TextView) convertView
					.findViewById(R.id.notifypage_item_time);
			vh.content = (TextView) convertView
					.findViewById(R.id.notifypage_item_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Position must be below lists.size(), because the list is read directly.
		final NotifyItem item = lists.get(position);
		vh.title.setText(item.getTitle());
		vh.content.setText(item.getContent());
		vh.time.setText(item.getTime());
		// The school-name callback compares this tag by identity, so a recycled row is not given
		// another notice's name.
		vh.res.setTag(item);
		// Type 1 shows res as it stands, type 2 fetches a name over the network, and any other
		// code shows res directly.
		if (item.getTypeRes() == 1) {
			getClassName(item, vh.res);
		} else if(item.getTypeRes() == 2){
			getSchoolName(item, vh.res);
		} else {
			vh.res.setText(item.getRes());
		}
		
		// The image is hidden first so a recycled row does not keep the previous item's picture;
		// it is shown only once a non-empty url has parsed.
		vh.image.setVisibility(View.GONE);
		String imageinfo = item.getImageurl();
		if(imageinfo != null && !"".equals(imageinfo)){
			Log.d("TAGx", imageinfo);
			try {
				// A parse failure is caught and printed, and the image stays hidden.
				ImageInfo imageInfo = JSON.parseObject(imageinfo, ImageInfo.class);
				Log.d("TAGx", imageInfo.toString());
				if(imageInfo.getUrl() != null && !"".equals(imageInfo.getUrl())){
					vh.image.setVisibility(View.VISIBLE);
					bitmapUtils.display(vh.image, imageInfo.getUrl());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// A new listener is set on each bind so that it captures this row's current item and
		// holder.
		convertView.setOnClickListener(new View.OnClickListener() {

			/**
			 * 事件-点击列表项点跳转到知识详情页面
			 */
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, KnowledgeActivity.class);
				// Types 1 and 2 map to type extras 3 and 4 with matching titles; other types send
				// neither extra.
				if (item.getTypeRes() == 1) {
					intent.putExtra("title", "班级通知");
					intent.putExtra("type", 3);
				} else if (item.getTypeRes() == 2) {
					intent.putExtra("title", "学校通知");
					intent.putExtra("type", 4);
				}
				intent.putExtra("knowledgeId", item.getId());
				intent.putExtra("url", item.getUrl());
				intent.putExtra("knowledge_title", item.getTitle());
				intent.putExtra("knowledge_time", item.getTime());
				// Passes the label text that is on screen at click time, which for type 2 is the
				// fetched name only once the reply has arrived.
				intent.putExtra("knowledge_res", vh.res.getText().toString());
				// Requires the context to be an Activity because of the cast below.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.tr_entry,
						R.anim.tr0);
			}
		});

		return convertView;
	}

	/**
	 * 方法-获得班级名称
	 * @param item
	 * @param textview
	 */
	private void getClassName(NotifyItem item, TextView textview) {
		// Does no lookup and only copies res into the label.
		textview.setText(item.getRes());
	}
	
	/**
	 * 方法-获得学校名称
	 * @param item
	 * @param textview
	 */
	private void getSchoolName(final NotifyItem item, final TextView textview){
		// The device id from TelephonyManager goes into the query as imei, together with the app
		// version string and res as schoolId.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE); // 创建电话管理类对象
		String imei = tm.getDeviceId(); // 获取设备唯一标识
		Log.d("TAG", "imei:"+imei);
		String url = "http://203.0.113.5/bms/api/schoolDetail.do";
		url += "?v=" + context.getString(R.string.version);
		url += "&schoolId=" + item.getRes();
		url += "&imei=" + imei;
		Log.d("TAG", "url:"+url);
		// The parser turns the response body into a SchoolDetailResult for the callbacks below.
		http.getJsonData(HttpRequest.HttpMethod.GET, url, null, new BaseParser<SchoolDetailResult>() {

			@Override
			public SchoolDetailResult parseObject(String data) {
				return JSON.parseObject(data, SchoolDetailResult.class);
			}
		}, new HttpClientUtils.JsonRequestCallBack<SchoolDetailResult>() {

			@Override
			public void success(SchoolDetailResult object) {
				Log.d("TAG", object.toString());
				// the row may show another notice by now
				if(object.getHead().getCode() == 200 && textview.getTag() == item){
					textview.setText(object.getData().getName());
				}
			}

			@Override
			public void fail(String errorinfo) {
				// On failure the reply is only logged, and the label keeps whatever text it had.
				Log.d("TAG", "errorinfo:"+errorinfo);
			}
		});
	}

	/**
	 * 优化view
	 */
	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView res;
		TextView time;
		TextView content;
	}
}
