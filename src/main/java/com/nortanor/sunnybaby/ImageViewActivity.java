/*
 * Shows one image full screen, loaded by xUtils BitmapUtils from the URL in the "imageUrl" intent
 * extra, with a back button that closes the screen.
 */
package com.nortanor.sunnybaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nortanor.app.BaseActivity;
import com.lidroid.xutils.BitmapUtils;

public class ImageViewActivity  extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview);
		
		ImageButton back = (ImageButton)this.findViewById(R.id.imageViewBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageViewActivity.this.finish();
				// Called right after finish so the closing screen plays the exit animation.
				ImageViewActivity.this.overridePendingTransition(R.anim.tr0, R.anim.tr_exit);
			}
		});
		
		ImageView imageView = (ImageView)this.findViewById(R.id.imageViewActivity);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		String imageUrl = this.getIntent().getStringExtra("imageUrl");
		// With no extra or an empty one, nothing is loaded and the view keeps whatever the layout
		// gives it.
		if (imageUrl!=null&&!"".equals(imageUrl)){
			bitmapUtils.display(imageView,imageUrl);
		}
	}
	
}
