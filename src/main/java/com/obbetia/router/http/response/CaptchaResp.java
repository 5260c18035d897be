/*
 * Turns a captcha reply body into a flag; ResponseMsg creates one for each captcha request type
 * and calls parseJsonResp before isRight is read.
 */
package com.obbetia.router.http.response;

import com.obbetia.router.http.common.RequestMsg;
import com.obbetia.router.http.common.Response;
import com.obbetia.router.utils.LogTrace;

/**
 *  * 解析验证码是否已发送和是否正确消息
 *  
 */
public class CaptchaResp implements Response {
    private static final String TAG = "CaptchaResp";
    public RequestMsg.ReqType reqType;
    public boolean isRight;

    public CaptchaResp(RequestMsg.ReqType reqType) {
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
        // True only for the body "true" in any letter case; null, "1" or a quoted string give
        // false.
        isRight=Boolean.parseBoolean(jsonBodyResp);
    }
}
