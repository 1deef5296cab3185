/*
 * Binds posts to rows that show a header image, a class name, a description, a formatted creation
 * time and a grid of pictures. The header url comes from a JSON string, and the picture urls come
 * from a bracketed, comma-separated string. Tapping a grid picture opens PhotoLookActivity with
 * every url of that post and the index of the picture tapped. Row views are recycled through a
 * ViewHolder tag, and the grid is rebuilt on each bind.
 */
package com.nortanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.WonderfulInfo;
import com.nortanor.bean.WonderfulPicture;
import com.nortanor.sunnybaby.PhotoLookActivity;
import com.nortanor.sunnybaby.R;
import com.nortanor.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WonderfulAdapter extends BaseAdapter {

	private Context context;
	private List<WonderfulInfo> lists;
	private BitmapUtils bitmapUtils;

	public WonderfulAdapter(Context context, List<WonderfulInfo> wonderlist) {
		this.context = context;
		this.lists = wonderlist;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters, this returns the real element, and getItemId returns the
		// position.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wonderful_item, null);
			holder.imgHeader = (ImageView) convertView
					.findViewById(R.id.imgHeader);
			holder.fromSrc = (TextView) convertView.findViewById(R.id.fromSrc);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.picGridView = (GridLayout) convertView
					.findViewById(R.id.picGridView);
			holder.sendtime = (TextView) convertView.findViewById(R.id.sendtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WonderfulInfo item = lists.get(position);
		String json = item.getPicUrl();
		// The header image url is read from this parsed JSON object.
		WonderfulPicture picture = JSON.parseObject(json, WonderfulPicture.class);
		String[] pics = null;
		// img is expected in the form "[u1, u2]": the outer characters are cut off, and the rest
		// is split on ", " into {"u1", "u2"}. For "[]" the split gives {""}, which the blank
		// filter reduces to an empty array.
		try {
			String s1 = item.getImg();
			Log.d("TAG", "s1:" + s1);
			// A null img, or one shorter than two characters, throws here. The empty catch then
			// leaves pics null, so addPic only clears the grid.
			String s2 = s1.substring(1, s1.length() - 1);
			Log.d("TAG", "s2:" + s2);
			pics = s2.split(", ");
			List<String> strs = new ArrayList<String>();
			for(String s3:pics){
				Log.d("TAG", "s3:" + s3);
				if(s3 != null && !s3.trim().equals("")){
					strs.add(s3);
				}
			}
			// Copies only the non-blank pieces into a fresh array of exactly that size.
			pics = new String[strs.size()];
			for(int i=0; i<strs.size(); i++){
				Log.d("TAG", "s4:" + strs.get(i));
				pics[i] = strs.get(i);
			}
			Log.d("TAG", "s5:" + pics.length);
		} catch (Exception e) {
		}
		bitmapUtils.display(holder.imgHeader, picture.getUrl());
		addPic(holder.picGridView, pics);
		holder.fromSrc.setText(item.getClassName());
		holder.content.setText(item.getDescription());
		// createTime is passed to Date as milliseconds since the epoch before formatting.
		holder.sendtime.setText(DateUtils.datetimeFormatter(new Date(item.getCreateTime())));
		return convertView;
	}

	/**
	 * 添加图片
	 * @param picGridView
	 * @param pics
	 */
	private void addPic(GridLayout picGridView, final String[] pics) {
		// Clears pictures left from the post this recycled row showed before.
		picGridView.removeAllViews();
		if (pics != null) {
			for (int i = 0; i < pics.length; i++) {
				// A final copy of i, so each listener keeps its own index.
				final int now = i;
				View view = View.inflate(context, R.layout.image_gridview_item, null);
				ImageView imageview = (ImageView) view.findViewById(R.id.image_gridview_item_image);
				bitmapUtils.display(imageview, pics[i]);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PhotoLookActivity.class);  
						Bundle bundle = new Bundle();  
						// Everything goes in one Bundle under "bundle": the picture count, the
						// tapped index and the full url array.
						bundle.putInt("total", pics.length);
						bundle.putInt("now", now);
						bundle.putStringArray("pics", pics);
						intent.putExtra("bundle", bundle);   
						context.startActivity(intent); 
						((Activity) context).overridePendingTransition(R.anim.tr_entry, R.anim.tr0);
					}
				});
				picGridView.addView(view);
			}
		}
	}

	/**
	 * 优化（缓存）
	 */
	static class ViewHolder {
		ImageView imgHeader; // 头像
		TextView fromSrc; // 来源
		TextView content; // 内容
		GridLayout picGridView; // 图片网格
		TextView sendtime; //发送的时间
	}
}
