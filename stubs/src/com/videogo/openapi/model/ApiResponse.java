// Stand-in for the camera SDK's parser of cloud answers ({"result":{"code":"200",...}}).
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {
    public abstract Object paser(String response) throws BaseException, JSONException;

    /** Whether the cloud answered 200 (done). */
    protected boolean paserCode(String response) throws BaseException, JSONException {
        return "200".equals(new JSONObject(response).getJSONObject("result").optString("code"));
    }
}
