/*
 * Copies text to and reads text from the system clipboard through the legacy text-only
 * ClipboardManager, trimming surrounding whitespace both ways.
 */
package com.nortanor.utils;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
	/** 复制内容到剪贴板 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// A null content fails here because trim is called on it.
		cmb.setText(content.trim());
	}

	/** 从剪贴板中取出内容，剪贴板为空时返回空串 */
	@SuppressWarnings("deprecation")
	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = cmb.getText();
		// An empty clipboard yields an empty string, never null.
		return text == null ? "" : text.toString().trim();
	}
}
