/*
 * Holds whether an email is activated, parsed from a plain reply body; ResponseMsg uses it for
 * both the email-sent and email-activated request types, so reqType tells them apart.
 */
package com.obbetia.router.http.response;

import com.obbetia.router.http.common.RequestMsg;
import com.obbetia.router.http.common.Response;
import com.obbetia.router.utils.LogTrace;

/**解析邮箱消息
 *  * 
 */
public class EmailResp implements Response {
    private static final String TAG = "CaptchaResp";
    public RequestMsg.ReqType reqType;
    public boolean isActivated;

    public EmailResp(RequestMsg.ReqType reqType) {
        this.reqType = reqType;
    }

    @Override
    public RequestMsg.ReqType getReqType() {
        return reqType;
    }

    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public void parseJsonResp(String jsonBodyResp) {
        LogTrace.d(TAG, "parseJsonResp", "jsonBodyResp = " + jsonBodyResp);
        // Only "true", ignoring case, sets the flag; null gives false.
        isActivated=Boolean.parseBoolean(jsonBodyResp);
    }
}
