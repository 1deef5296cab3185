// Stand-in for the camera SDK's search of a device's recordings (not served by any registry here). No app
// code starts a search, so its list stays empty.
package com.videogo.remoteplayback;

import java.util.ArrayList;
import java.util.List;

public class RemoteFileSearch {
    private final List<RemoteFileInfo> mFileList = new ArrayList<RemoteFileInfo>();
    private boolean mAbort = false;

    public List<RemoteFileInfo> getFileList() {
        return mFileList;
    }

    public void setAbort() {
        mAbort = true;
    }
}
