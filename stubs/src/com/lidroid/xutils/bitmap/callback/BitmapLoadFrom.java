// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils.bitmap.callback;

/** Where a bitmap came from; this stand-in keeps no cache, so always from its URI. */
public enum BitmapLoadFrom {
	URI
}
