/*
 * Parses a login reply, a JSON object carrying "access_token" and "expires_in", into a new
 * LoginInfo that callers fetch with getLoginInfo; setInfo lets other code replace it.
 */
package com.obbetia.router.http.response;

import com.obbetia.router.http.common.RequestMsg;
import com.obbetia.router.http.common.Response;
import com.obbetia.router.results.LoginInfo;
import com.obbetia.router.utils.LogTrace;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResp implements Response {
    private static final String TAG = "LoginResp";
    public RequestMsg.ReqType reqType;
    public LoginInfo info;

    public LoginResp(RequestMsg.ReqType reqType) {
        this.reqType = reqType;
    }

    public LoginInfo getLoginInfo() {
        return info;
    }

    public void setInfo(LoginInfo info) {
        this.info = info;
    }

    @Override
    public RequestMsg.ReqType getReqType() {
        return reqType;
    }

    @Override
    public void parseJsonResp(String jsonBodyResp) {
        LogTrace.d(TAG, "parseJsonResp", "jsonBodyResp = " + jsonBodyResp);
        JSONObject jsonObject = null;
        try {
            // info is assigned only after both keys are read, so a malformed body or a missing key
            // leaves info as it was, null for a fresh object, rather than half filled.
            jsonObject = new JSONObject(jsonBodyResp);
            String access_token=jsonObject.getString("access_token");
            // getString keeps a numeric value as its text, so 7200 is stored as "7200".
            String expires_in=jsonObject.getString("expires_in");
            LogTrace.d(TAG, "parseJsonResp", "access_token = "+access_token);
            info=new LoginInfo();
            info.setAccess_token(access_token);
            info.setExpires_in(expires_in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
