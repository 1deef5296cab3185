/*
 * Binds home-page items to rows showing a kindergarten name, an optional baby name and a poster
 * image. On each bind, loadimage sends a GET for the school's details, keyed by the item's id. If
 * the reply is for the id still tagged on the ImageView, it loads the poster URL and picks a scale
 * type from the poster's width-to-height ratio. Tapping a row opens SynopsisInfoActivity with the
 * school id and baby name and applies a custom transition, which requires the context to be an
 * Activity.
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
import com.nortanor.bean.HomeItemBean;
import com.nortanor.bean.SchoolDetailResult;
import com.nortanor.net.HttpClientUtils;
import com.nortanor.parse.BaseParser;
import com.nortanor.sunnybaby.R;
import com.nortanor.sunnybaby.SynopsisInfoActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 首页的adapter
 */
public class HomeAdapter extends BaseAdapter {

	private Context context;
	private List<HomeItemBean> lists;
	private BitmapUtils bitmapUtils;
	/**
	 * One HttpClientUtils instance serves every detail request this adapter makes.
	 */
	HttpClientUtils http;

	public HomeAdapter(Context context, List<HomeItemBean> lists) {
		this.context = context;
		this.lists = lists;
		bitmapUtils = new BitmapUtils(context);
		this.http = new HttpClientUtils();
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
		// Child views are found once per inflated row and cached in the tag for recycled rows.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_item, null);
			vh.view = convertView.findViewById(R.id.home_item_school);
			vh.kindergarten = (TextView) convertView
					.findViewById(R.id.home_item_school_textview);
			vh.image = (ImageView) convertView
					.findViewById(R.id.home_item_school_imageview);
			vh.babyname = (TextView) convertView
					.findViewById(R.id.home_item_school_name);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final HomeItemBean item = lists.get(position);

		vh.kindergarten.setText(item.getKindergarten());

		// A null or empty baby name hides the whole section held in vh.view, so a recycled row
		// never shows the previous item's name.
		if (item.getBabyname() != null && !"".equals(item.getBabyname())) {
			vh.babyname.setText(item.getBabyname());
			vh.view.setVisibility(View.VISIBLE);
		} else {
			vh.view.setVisibility(View.GONE);
		}

		// 加载图片
		loadimage(item.getId(), vh.image);

		// The listener is replaced on each bind so it captures this position's item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, SynopsisInfoActivity.class);
				intent.putExtra("schoolId", item.getId());
				intent.putExtra("babyNames", item.getBabyname());
				// overridePendingTransition is an Activity method, so the cast below means the
				// adapter must be built with an Activity context, not an application context.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.tr_entry, R.anim.tr0);

			}
		});

		return convertView;
	}

	static class ViewHolder {
		/**
		 * view is the container of the baby-name line, shown or hidden as a unit.
		 */
		View view;
		TextView kindergarten;
		TextView babyname;
		ImageView image;
	}

	/**
	 * 加载图片
	 * 
	 * @param id
	 * @param iv
	 */
	private void loadimage(int id, final ImageView iv) {
		// The device id from TelephonyManager is sent as the imei query parameter, together with
		// the version string and the school id.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();

		Log.d("TAG", "imei:" + imei);

		String url = "http://203.0.113.5/bms/api/schoolDetail.do";

		url += "?v=" + context.getString(R.string.version);
		url += "&schoolId=" + id;
		url += "&imei=" + imei;
		Log.d("TAG", "url:" + url);
		// The int id is boxed into an Integer tag. A row rebound to another school gets a new tag
		// before the old reply arrives, so the equals check in success rejects stale replies.
		iv.setTag(id);

		http.getJsonData(HttpRequest.HttpMethod.GET, url, null,
				new BaseParser<SchoolDetailResult>() {
					@Override
					public SchoolDetailResult parseObject(String data) {
						return JSON.parseObject(data, SchoolDetailResult.class);
					}
				}, new HttpClientUtils.JsonRequestCallBack<SchoolDetailResult>() {
					@Override
					public void success(SchoolDetailResult object) {
						Log.d("TAG", object.toString());
						// the row may show another school by now
						if (object.getHead().getCode() == 200 && iv.getTag().equals(id)) {

							String imageUrl = object.getData().getPosterUrl()
									.getUrl();
							// Width and height come from the same posterUrl object as the URL and
							// drive the scale choice below.
							int w = object.getData().getPosterUrl().getWidth();
							int h = object.getData().getPosterUrl()
									.getHeight();
							Log.d("TAGx", "w/h=" + (double) w / h);
							// With a null or empty poster URL the image view is left as it was.
							if (imageUrl != null && !"".equals(imageUrl)) {
								iv.setVisibility(View.VISIBLE);
								// The ratio is computed in float. An 800x450 poster (about 1.78)
								// falls in the 1.58 to 2.18 range and is stretched with FIT_XY,
								// while a 600x600 poster (1.0) is shown whole with FIT_CENTER. A
								// height of 0 gives Infinity or NaN, which fails both bounds, so
								// FIT_CENTER is used.
								if ((float) w / h >= 1.58 && (float) w / h <= 2.18) {
									iv.setScaleType(ImageView.ScaleType.FIT_XY);
								} else {
									iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
								}
								bitmapUtils.display(iv, imageUrl,
										new BitmapLoadCallBack<ImageView>() {

											@Override
											public void onLoadCompleted(
													ImageView arg0, String arg1,
													Bitmap bitmap,
													BitmapDisplayConfig arg3,
													BitmapLoadFrom arg4) {

												arg0.setImageBitmap(bitmap);
											}

											@Override
											public void onLoadFailed(
													ImageView arg0, String arg1,
													Drawable arg2) {
											}
										});
							}

						}
					}

					@Override
					public void fail(String errorinfo) {
						// A failed detail request is only logged, and the row keeps whatever image
						// it already had.
						Log.d("TAG", "errorinfo:" + errorinfo);
					}
				});

	}

}
