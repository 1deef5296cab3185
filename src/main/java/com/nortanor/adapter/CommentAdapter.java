/*
 * Binds a list of comment beans to list rows that show the author, the time, the content passed
 * through ExpressionUtil, and an avatar loaded asynchronously. A long press on a row reveals an
 * edit strip with copy and delete actions, and a tap hides it again. Delete is shown only when the
 * row's user id matches the id given to the constructor. Deleting sends a GET carrying the
 * adapter's type and user id plus the comment's ids. Only a reply code of 200 removes the bean
 * from the list, which is shared by reference with the caller, and refreshes the rows.
 */
package com.nortanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.CommentBean;
import com.nortanor.bean.Result;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.sunnybaby.R;
import com.nortanor.utils.ClipboardUtils;
import com.nortanor.utils.ExpressionUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentBean> lists;
	private BitmapUtils bitmapUtils;
	private String type = "";
	private String userid = "";
	private HttpClientUtils http;

	public CommentAdapter(Context context, List<CommentBean> lists,
			String type, String userid) {
		this.context = context;
		this.lists = lists;
		// A null or empty type becomes "", so the field is never null when it is later appended to
		// the delete URL.
		this.type = type == null || "".equals(type) ? "" : type;
		// The same normalising keeps userid non-null for the ownership check in getView and for
		// the delete URL.
		this.userid = userid == null || "".equals(userid) ? "" : userid;
		this.http = new HttpClientUtils();
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position; getView reads row data
		// straight from lists.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a freshly inflated row looks up its child views. They are cached in a ViewHolder
		// stored as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.syllabus_comment_item, null);
			vh.image = (ImageView) convertView
					.findViewById(R.id.syllabus_comment_item_img);
			vh.who = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_who);
			vh.time = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_time);
			vh.content = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_content);
			vh.editview = convertView
					.findViewById(R.id.syllabus_comment_item_editview);
			vh.copy = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_copy);
			vh.del = (TextView) convertView
					.findViewById(R.id.syllabus_comment_item_del);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final CommentBean item = lists.get(position);

		vh.who.setText(item.getWho());
		vh.time.setText(item.getTime());
		try {
			// The pattern matches the letter e followed by exactly three digits, e.g. "e012". It
			// is handed to ExpressionUtil to build a SpannableString from the content.
			String zhengze = "e[0-9][0-9]{2}";

			SpannableString spannableString = ExpressionUtil
					.getExpressionString(context, item.getContent(), zhengze);

			vh.content.setText(spannableString);
		} catch (Exception e) {
			e.printStackTrace();
			vh.content.setText(item.getContent());
		}

		// 找出用户头像（复用的行先换回默认头像）
		vh.image.setImageResource(R.drawable.mine_circle);
		// Only a non-empty URL starts a load; otherwise the default avatar set just above remains.
		if (item.getImg_url() != null && !"".equals(item.getImg_url())) {
			bitmapUtils.display(vh.image, item.getImg_url(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView mimageView,
								String arg1, Bitmap bitmap,
								BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
							mimageView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable arg2) {
							// A failed load shows a different drawable from the default avatar.
							container.setImageResource(R.drawable.movie_start);
						}

					});
		}

		// The holder is copied into a final local so the anonymous listeners below can capture it.
		final ViewHolder holder = vh;
		// Every bind hides the edit strip, so a strip opened on a recycled row does not carry over
		// to the new item.
		holder.editview.setVisibility(View.GONE);

		// The bean's user id must equal the constructor's userid exactly. An empty userid matches
		// only beans whose id is also empty.
		if (item.getUserid().equals(userid)) {
			holder.del.setVisibility(View.VISIBLE);
		} else {
			holder.del.setVisibility(View.GONE);
		}

		// Listeners are reassigned on every bind so they capture the current item and holder,
		// replacing those from the row's previous use.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.editview.setVisibility(View.GONE);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				holder.editview.setVisibility(View.VISIBLE);
				// Returning true consumes the long press, so the row's click listener does not
				// also fire and hide the strip again.
				return true;
			}
		});
		vh.copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.editview.setVisibility(View.GONE);
				// This copies the characters currently shown in the content view, taken from its
				// text via toString.
				ClipboardUtils.copy(holder.content.getText().toString(),
						context);
			}
		});
		vh.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.editview.setVisibility(View.GONE);
				delComment(item);
			}
		});

		return convertView;
	}

	/**
	 * 删除评论
	 * 
	 * @param item
	 */
	private void delComment(CommentBean item) {

		// The device id from TelephonyManager is sent as the imei parameter, alongside the
		// version, user id, type, relative id and comment id.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();

		Log.d("TAG", "imei:" + imei);

		String url = "http://203.0.113.5/bms/api/commentDele.do";

		url += "?v=" + context.getString(R.string.version);
		url += "&userId=" + userid;
		url += "&type=" + type;
		url += "&relativeId=" + item.getRelativeid();
		url += "&commentId=" + item.getCommentid();
		url += "&imei=" + imei;

		Log.d("TAG", "url:" + url);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<Result>() {
					@Override
					public Result parseObject(String data) {

						// The raw response body is mapped onto Result by JSON.parseObject.
						return JSON.parseObject(data, Result.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<Result>() {
					@Override
					public void success(Result object) {
						Log.d("TAG", object.toString());
						// Code 200 in the response head is the only success case. Any other code
						// leaves the list untouched and shows a failure toast.
						if (object.getHead().getCode() == 200) {
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
									.show();
							// This removes the first element equal to the bean from the shared
							// list; notifyDataSetChanged then redraws the rows so the comment
							// disappears.
							lists.remove(item);
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void fail(String errorinfo) {
						// A request failure only logs and shows a toast; the list is not changed.
						Log.d("TAG", "errorinfo:" + errorinfo);
						Toast.makeText(context, "网路异常，请重试", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * editview is the strip that holds the copy and del actions and is toggled by click and long
	 * click.
	 */
	static class ViewHolder {
		ImageView image;

		TextView who;
		TextView time;
		TextView content;
		View editview;
		TextView copy;
		TextView del;
	}

}
