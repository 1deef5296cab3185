/*
 * Scans the text with the given regex. For each match it looks up a drawable field of that exact
 * name by reflection, decodes it, scales it to 45 percent and sets it as an ImageSpan over the
 * match. The matched characters stay in the string; only their display changes.
 */
package com.nortanor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.nortanor.sunnybaby.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 把文字中的表情代码（如 e001）换成表情图片 */
public class ExpressionUtil {

	/**
	 * @param content 文字
	 * @param regex 表情代码的正则，代码即 R.drawable 中表情图片的名字
	 * @throws Exception 代码没有对应的图片时
	 */
	public static SpannableString getExpressionString(Context context,
			String content, String regex) throws Exception {
		SpannableString spannableString = new SpannableString(content);
		Matcher matcher = Pattern.compile(regex).matcher(content);
		while (matcher.find()) {
			String key = matcher.group();
			// A match with no such field throws NoSuchFieldException, which ends the call, and
			// spans already set are lost with the string.
			int resId = R.drawable.class.getDeclaredField(key).getInt(null);
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), resId);
			Matrix matrix = new Matrix();
			matrix.postScale(0.45f, 0.45f);
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			ImageSpan imageSpan = new ImageSpan(context, resizeBitmap);
			spannableString.setSpan(imageSpan, matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
