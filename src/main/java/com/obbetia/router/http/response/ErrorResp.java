/*
 * Reads an error reply, a JSON object with an integer "code" and a string "msg", into errorCode
 * and errorDescription for the caller to show or branch on.
 */
package com.obbetia.router.http.response;

import android.util.Log;

import com.obbetia.router.http.common.RequestMsg;
import com.obbetia.router.http.common.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResp implements Response {
    private static final String TAG = "ErrorResp";
    public RequestMsg.ReqType reqType;
    public String errorDescription;
    public int errorCode;

    public ErrorResp(RequestMsg.ReqType reqType) {
        this.reqType = reqType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public RequestMsg.ReqType getReqType() {
        return reqType;
    }

    @Override
    public void parseJsonResp(String jsonBodyResp) {
        Log.d(TAG, "parseJsonResp jsonBodyResp = " + jsonBodyResp);
        JSONObject jsonObject = null;
        // A malformed body or a missing key is only printed, leaving errorCode 0 and
        // errorDescription null; a valid "code" with no "msg" still keeps the parsed code.
        try {
            jsonObject = new JSONObject(jsonBodyResp);
            errorCode =jsonObject.getInt("code");
            errorDescription =jsonObject.getString("msg");
            Log.d(TAG, "errorDescription = " + errorDescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
