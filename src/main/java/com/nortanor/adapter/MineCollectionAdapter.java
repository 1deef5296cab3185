/*
 * Shows collection entries as rows with a time, an author and a LinearLayout of images. Each bind
 * clears that layout and inflates one image view per non-empty URL in the item's image list. Each
 * image view gets its bitmap from the shared BitmapUtils.
 */
package com.nortanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanor.bean.MineCollectionItem;
import com.nortanor.sunnybaby.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MineCollectionAdapter extends BaseAdapter {

	private Context context;
	private List<MineCollectionItem> lists;
	private BitmapUtils bitmapUtils;

	public MineCollectionAdapter(Context context,
			List<MineCollectionItem> lists) {
		this.context = context;
		this.lists = lists;
		// This single BitmapUtils instance loads every image in every row.
		bitmapUtils = new BitmapUtils(context);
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
					R.layout.mine_collection_item, null);
			vh.time = (TextView) convertView
					.findViewById(R.id.mine_collection_time);
			vh.who = (TextView) convertView
					.findViewById(R.id.mine_collection_who);
			vh.gridview = (LinearLayout) convertView
					.findViewById(R.id.mine_collection_gridview);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final MineCollectionItem item = lists.get(position);

		vh.time.setText(item.getTime());
		vh.who.setText(item.getWho());

		// recycled rows still hold the previous item's images
		vh.gridview.removeAllViews();
		// Null or empty URLs are skipped, so three URLs with one empty yield two images. The image
		// list itself is iterated directly, so it must not be null.
		for (String url : item.getImages()) {
			if (url != null && !"".equals(url)) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.image_gridview_item, null);
				ImageView image = (ImageView) view
						.findViewById(R.id.image_gridview_item_image);
				// display loads the bitmap asynchronously; the view is added to the row before the
				// image arrives.
				bitmapUtils.display(image, url);
				vh.gridview.addView(image);

			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView who;
		/**
		 * gridview is the LinearLayout rebuilt from scratch on every bind.
		 */
		LinearLayout gridview;
	}

}
