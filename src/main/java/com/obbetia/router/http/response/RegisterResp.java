/*
 * Parses a registration reply into a RegisterInfo holding access_token, expires_in and
 * refresh_token; ResponseMsg uses it for both REQ_REGISTER and REQ_EMAIL_REGISTER, and the result
 * is read with getRegisterInfoInfo.
 */
package com.obbetia.router.http.response;

import com.obbetia.router.http.common.RequestMsg;
import com.obbetia.router.http.common.Response;
import com.obbetia.router.results.RegisterInfo;
import com.obbetia.router.utils.LogTrace;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResp implements Response {
    private static final String TAG = "RegisterResp";
    public RequestMsg.ReqType reqType;
    private RegisterInfo registerInfoInfo;

    public RegisterResp(RequestMsg.ReqType reqType) {
        this.reqType = reqType;
    }

    public RegisterInfo getRegisterInfoInfo() {
        return registerInfoInfo;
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
            jsonObject = new JSONObject(jsonBodyResp);
            // The object is created before any key is read, so a missing key leaves a partly
            // filled RegisterInfo behind, for example with only access_token set, rather than
            // null.
            registerInfoInfo=new RegisterInfo();
            registerInfoInfo.access_token = jsonObject.getString("access_token");
            registerInfoInfo.expires_in = jsonObject.getString("expires_in");
            registerInfoInfo.refresh_token = jsonObject.getString("refresh_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
