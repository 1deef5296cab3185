// Stand-in for the camera SDK's cloud requests (not served by any registry here). There is no cloud service on this
// host, so every request fails as one that found no server would.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;

public class RestfulUtils {
    private static final RestfulUtils sInstance = new RestfulUtils();

    public static RestfulUtils getInstance() {
        return sInstance;
    }

    public Object post(BaseInfo params, String url, ApiResponse response) throws BaseException {
        throw new BaseException("no cloud service here: " + url);
    }
}
