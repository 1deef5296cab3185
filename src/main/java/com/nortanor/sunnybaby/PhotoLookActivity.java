/*
 * Displays a swipeable full-screen gallery of image URLs, opening at a given position and showing
 * a one-based counter in the title. getIntentData must run first because init reads now, total and
 * pics, and bitmapUtils must exist before the pager asks the adapter for pages. Each page is a
 * plain ImageView loaded by BitmapUtils and removed from the container when the pager destroys it.
 */
package com.nortanor.sunnybaby;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortanor.app.BaseActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PhotoLookActivity extends BaseActivity {
	@ViewInject(R.id.title_left)
	ImageButton title_left;
	@ViewInject(R.id.title_text)
	TextView title_text;
	@ViewInject(R.id.photo)
	ViewPager photoViewPager;
	@ViewInject(R.id.photo_text)
	TextView photo_text;
	private int total, now;
	private String[] pics;
	private MyPagerAdapter adapter;
	private BitmapUtils bitmapUtils;
	private PhotoLookActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolook_activity);
		ViewUtils.inject(this);
		activity = this;
		getIntentData();
		bitmapUtils = new BitmapUtils(activity);
		init();
		setListeners();
	}

	private void init() {
		// Shows a one-based position. For example, now=0 and total=5 give "1/5". The pager opens at now.
		title_text.setText((now + 1) + "/" + total);
		adapter = new MyPagerAdapter();
		photoViewPager.setAdapter(adapter);
		photoViewPager.setCurrentItem(now);
	}

	private void getIntentData() {
		// Expects a bundle extra holding total, now and the pics URL array.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		total = bundle.getInt("total");
		now = bundle.getInt("now");
		pics = bundle.getStringArray("pics");
	}

	private void setListeners() {
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				PhotoLookActivity.this.overridePendingTransition(R.anim.tr0,
						R.anim.tr_exit);
			}
		});

		photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the counter in step with swiping; the page index is zero-based, so page 2
				// shows 3/total.
				title_text.setText((arg0 + 1) + "/" + total);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Each page is its own key: instantiateItem returns the ImageView, so isViewFromObject
	 * compares by identity and destroyItem removes that same view.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count comes from the URL array, while the counter's denominator is total
			// from the intent.
			return pics.length;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(activity);
			// The black background, padding and FIT_CENTER letterbox each picture inside its page.
			iv.setPadding(20, 20, 20, 20);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(Color.BLACK);
			bitmapUtils.display(iv, pics[position]);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
