/*
 * Turns a reply body about whether an email is active into a flag, set by parseJsonResp and read
 * through isActive; until parsing, isActive stays false.
 */
package com.obbetia.router.http.response;

import com.obbetia.router.http.common.RequestMsg;
import com.obbetia.router.http.common.Response;
import com.obbetia.router.utils.LogTrace;

/**
 * 解析邮箱是否激活消息体
 */
public class EmailAactivateResp implements Response {
    private static final String TAG = "EmailAactivateResp";
    public RequestMsg.ReqType reqType;
    public boolean isActive;

    public EmailAactivateResp(RequestMsg.ReqType reqType) {
        this.reqType = reqType;
    }

    @Override
    public RequestMsg.ReqType getReqType() {
        return reqType;
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public void parseJsonResp(String jsonBodyResp) {
        LogTrace.d(TAG, "parseJsonResp", "jsonBodyResp = " + jsonBodyResp);
        // Any body other than "true", in any case, leaves isActive false, including null or "1".
        isActive = Boolean.parseBoolean(jsonBodyResp);
    }
}
