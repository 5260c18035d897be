/*
 * Parses the reply to a password-recovery request into the private isRight flag, which is readable
 * only through isRight().
 */
package com.obbetia.router.http.response;

import com.obbetia.router.http.common.RequestMsg;
import com.obbetia.router.http.common.Response;
import com.obbetia.router.utils.LogTrace;

public class FindPwdResp implements Response {
    private static final String TAG = "FindPwdResp";
    public RequestMsg.ReqType reqType;
    private boolean isRight;

    public FindPwdResp(RequestMsg.ReqType reqType) {
        this.reqType = reqType;
    }

    @Override
    public RequestMsg.ReqType getReqType() {
        return reqType;
    }

    public boolean isRight() {
        return isRight;
    }

    @Override
    public void parseJsonResp(String jsonBodyResp) {
        LogTrace.d(TAG, "parseJsonResp", "jsonBodyResp = " + jsonBodyResp);
       // Success needs the bare word "true", in any case; anything else, null included, counts as
       // failure.
       isRight=Boolean.parseBoolean(jsonBodyResp);
    }
}
