/*
 * Lists saved search-history entries, where each entry's key names its preference in the
 * "searchCache" file and its value is the query shown. Tapping a row runs that query again through
 * SearchActivity.search. Tapping the delete icon removes the preference, the list element and the
 * row. It then updates the optional clear button and hides the history section once nothing is
 * left. Both click paths cast the context to SearchActivity.
 */
package com.nortanor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortanor.sunnybaby.R;
import com.nortanor.sunnybaby.SearchActivity;

import java.util.List;
import java.util.Map;

/*
 * <p>
 * Title: SearchAdapter
 * </p>
 * <p>
 * Description: 搜索历史 - SearchAdapter
 * </p>
 * 
 */
public class SearchAdapter extends BaseAdapter {
	Context context;
	/**
	 * Shared with the caller and changed in place when an entry is deleted.
	 */
	List<Map.Entry<String, String>> cache;
	/**
	 * May be null, in which case deleting skips the button and section updates.
	 */
	Button clear;
	/**
	 * The icon put back on the clear button while entries remain.
	 */
	private Drawable del;

	public SearchAdapter(Context context, List<Map.Entry<String, String>> cache, Button clear) {
		this.context = context;
		this.cache = cache;
		this.clear = clear;
		del = context.getResources().getDrawable(R.drawable.search_eliminate);
	}

	/**
	 * 返回列表项的数量
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return cache != null ? cache.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_item, null);
			convertView.setBackgroundResource(R.drawable.selector_textview);
			vh.cache = (TextView) convertView.findViewById(R.id.search_item_cache);
			vh.delete = (ImageView) convertView.findViewById(R.id.search_item_del);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// position and entry are fixed at bind time; notifyDataSetChanged after a delete rebinds
		// the rows, so later clicks use the new positions.
		final Map.Entry<String, String> entry = cache.get(position);
		vh.cache.setText(entry.getValue());
		vh.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("TAG", "delete-cache");
				SharedPreferences pres = context.getSharedPreferences("searchCache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pres.edit();
				editor.remove(entry.getKey());
				// commit writes synchronously, so the key is gone before the list and views are
				// updated.
				editor.commit();
				// Removes by index, so the list passed in must support removal.
				cache.remove(position);
				notifyDataSetChanged();
				Log.d("TAG", clear != null ? "clear-not null" : "clear-null");
				if (clear != null) {
					// With zero entries left, the history section is hidden, and the button shows
					// the empty text with no icon.
					if(cache.size()==0){
						((SearchActivity) context).findViewById(R.id.search_history).setVisibility(View.GONE);
						clear.setText(R.string.search_empty);
						clear.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
					else{
						clear.setText(R.string.search_clear);
						clear.setCompoundDrawablesWithIntrinsicBounds(del, null, null, null);
					}
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SearchActivity)context).search(entry.getValue());
			}
		});
		
		return convertView;
	}

	/**
	 * 优化view
	 */
	static class ViewHolder {
		TextView cache;
		ImageView delete;
	}
}
