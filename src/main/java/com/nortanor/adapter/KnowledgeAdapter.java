/*
 * Renders parenting-knowledge items as rows with a title, summary, time, comment count and an
 * optional image described by a JSON string on the bean. Each bind first shows "0" and hides the
 * image, then fetches the comment count and loads the image asynchronously, so late results fill
 * in the row. Tapping a row opens KnowledgeActivity with the item's type under the "title" key,
 * plus its id, url, title and time. When the adapter was built with isQuit set, the current
 * activity finishes after starting it.
 */
package com.nortanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.CommentNumResult;
import com.nortanor.bean.ImageInfo;
import com.nortanor.bean.KnowledgeBean;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.sunnybaby.KnowledgeActivity;
import com.nortanor.sunnybaby.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 育儿知识适配器
 */
public class KnowledgeAdapter extends BaseAdapter {

	private Context context;
	private List<KnowledgeBean> lists;
	BitmapUtils bitmapUtils;
	HttpClientUtils http;

	/**
	 * When true, a row tap also finishes the hosting Activity. Only the three-argument constructor
	 * sets it; the two-argument one leaves it false.
	 */
	boolean isQuit=false;
	public KnowledgeAdapter(Context context, List<KnowledgeBean> lists) {
		this.context = context;
		this.lists = lists;
		bitmapUtils = new BitmapUtils(context);
		http = new HttpClientUtils();
	}
	
	public KnowledgeAdapter(Context context, List<KnowledgeBean> lists,boolean isQuit) {
		this.context = context;
		this.lists = lists;
		this.isQuit=isQuit;
		bitmapUtils = new BitmapUtils(context);
		http = new HttpClientUtils();
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.knowledge_item, null);
			vh.image = (ImageView) convertView
					.findViewById(R.id.parenting_item_image);
			vh.title = (TextView) convertView
					.findViewById(R.id.parenting_item_title);
			vh.content = (TextView) convertView
					.findViewById(R.id.parenting_item_content);
			vh.time = (TextView) convertView
					.findViewById(R.id.parenting_item_time);
			vh.commentNum = (TextView) convertView
					.findViewById(R.id.parenting_item_commentNum);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final KnowledgeBean item = lists.get(position);

		vh.title.setText(item.getTitle());
		vh.content.setText(item.getContent());
		vh.time.setText(item.getTime());
		// The count is reset to "0" before the request, so a recycled row does not show the
		// previous item's number while waiting.
		vh.commentNum.setText("0");
		getCommentNum(item, vh.commentNum);

		// The image starts hidden and becomes visible only through a successful load.
		vh.image.setVisibility(View.GONE);
		String imageinfo = item.getImageurl();
		if (imageinfo != null && !"".equals(imageinfo)) {
			Log.d("TAGx", imageinfo);
			try {
				// The bean's imageurl holds JSON rather than a plain URL; it is parsed into
				// ImageInfo and its url field is loaded. Any exception while parsing or reading it
				// is caught below, leaving the image hidden.
				ImageInfo imageInfo = JSON.parseObject(imageinfo,
						ImageInfo.class);
				Log.d("TAGx", imageInfo.toString());
				if (imageInfo.getUrl() != null
						&& !"".equals(imageInfo.getUrl())) {
					bitmapUtils.display(vh.image, imageInfo.getUrl(),
							new BitmapLoadCallBack<ImageView>() {

								@Override
								public void onLoadCompleted(ImageView mimageView,
										String arg1, Bitmap bitmap,
										BitmapDisplayConfig arg3,
										BitmapLoadFrom arg4) {
									mimageView.setVisibility(View.VISIBLE);
									mimageView.setImageBitmap(bitmap);
								}

								@Override
								public void onLoadFailed(ImageView container,
										String uri, Drawable arg2) {

									// On failure the view is hidden again, undoing nothing visible
									// but keeping the row compact.
									container.setVisibility(View.GONE);
								}

							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, KnowledgeActivity.class);
				intent.putExtra("title", item.getType());
				intent.putExtra("knowledgeId", item.getId());
				intent.putExtra("url", item.getUrl());
				intent.putExtra("knowledge_title", item.getTitle());
				intent.putExtra("knowledge_time", item.getTime());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.tr_entry,
						R.anim.tr0);
				// After startActivity, finishing removes the current screen from the back stack.
				// Like the transition call, this needs an Activity context.
				if(isQuit){
					( (Activity) context).finish();
				}
			}
		});

		return convertView;
	}

	/**
	 * Requests the comment count with type fixed to 2 and relativeTd set to the item id. The count
	 * is stored on the bean even if the row has moved on, but it is written to the TextView only
	 * while the view's tag is still this bean.
	 */
	public void getCommentNum(final KnowledgeBean item, final TextView textView) {

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();

		Log.d("TAG", "imei:" + imei);

		// 行被复用后，迟到的数目不再写进显示别的条目的行
		textView.setTag(item);
		String url = "http://203.0.113.5/bms/api/commentNum.do";

		url += "?v=" + context.getString(R.string.version);
		url += "&type=2";
		url += "&relativeTd=" + item.getId();
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<CommentNumResult>() {
					@Override
					public CommentNumResult parseObject(String data) {

						return JSON.parseObject(data, CommentNumResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<CommentNumResult>() {
					@Override
					public void success(CommentNumResult object) {
						Log.d("TAG", object.toString());
						if (object.getHead().getCode() == 200) {
							// The number is turned into a String with + "" for the bean's field,
							// whichever row now shows the bean.
							item.setCommentNum(object.getData().getNum() + "");
							// The reference comparison passes only for the exact bean object set
							// as the tag, not for an equal copy.
							if (textView.getTag() == item) {
								textView.setText(object.getData().getNum() + "");
							}

						}
					}

					@Override
					public void fail(String errorinfo) {
						// On failure the row keeps the "0" set during binding.
						Log.d("TAG", "errorinfo:" + errorinfo);

					}
				});

	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		ImageView image;
		TextView commentNum;
	}

}
