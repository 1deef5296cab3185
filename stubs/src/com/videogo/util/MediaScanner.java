// Stand-in for the camera SDK's media scanner helper (not served by any registry here): tells Android's media
// store about a new file.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {
    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context;
    }

    public void scanFile(String path, String type) {
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/" + type}, null);
    }
}
