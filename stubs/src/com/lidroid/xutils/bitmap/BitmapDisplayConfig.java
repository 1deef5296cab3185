// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils.bitmap;

/** The display settings handed to BitmapLoadCallBack; the app sets none, so it carries none. */
public class BitmapDisplayConfig {
}
