/*
 * Shows recipe items as rows, each with its text and a container filled with one image per
 * non-empty url in the item's image list. The container is emptied on each bind because row views
 * are recycled, and the images are loaded by a shared BitmapUtils.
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

import com.nortanor.bean.RecipeItem;
import com.nortanor.sunnybaby.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/*
 * <p>
 * Title: RecipeAdapter
 * </p>
 * <p>
 * Description: 食谱 - RecipeAdapter
 * </p>
 * 
 */
public class RecipeAdapter extends BaseAdapter {

	private Context context;
	private List<RecipeItem> lists;
	private BitmapUtils bitmapUtils;

	public RecipeAdapter(Context context, List<RecipeItem> lists) {
		this.context = context;
		this.lists = lists;
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * 返回数据项的数量
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Like getItemId, this returns a fixed value for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecipeAdapter.ViewHolder vh;
		if (convertView == null) {
			vh = new RecipeAdapter.ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recipe_item, null);
			vh.text = (TextView) convertView
					.findViewById(R.id.recipe_item_tv);
			vh.gridview = (LinearLayout) convertView
					.findViewById(R.id.recipe_item_gridview);
			convertView.setTag(vh);
		} else {
			vh = (RecipeAdapter.ViewHolder) convertView.getTag();
		}

		// Position must be within the list, and getImages must not return null, or the loop below
		// throws.
		RecipeItem item = lists.get(position);
		vh.text.setText(item.getContext());
		// Removes the images of whichever item this recycled row showed before.
		vh.gridview.removeAllViews();
		for(String url:item.getImages()){
			// Null and empty urls are skipped, so an item whose urls are all blank shows only its
			// text.
			if(url != null && !"".equals(url)){
				View imageview = LayoutInflater.from(context).inflate(R.layout.image_gridview_item, null);
				ImageView image = (ImageView) imageview.findViewById(R.id.image_gridview_item_image);
				bitmapUtils.display(image, url);
				vh.gridview.addView(image);
			}
		}
		

		return convertView;
	}

	/**
	 * 优化view
	 */
	static class ViewHolder {
		TextView text;
		LinearLayout gridview;
	}
}
