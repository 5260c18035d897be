/*
 * Picks the Response class that matches the request type given at construction, builds it and has
 * it parse the reply body, then returns the filled object. One instance stays bound to one request
 * type for its whole life.
 */
package com.obbetia.router.http.response;

import com.obbetia.router.http.common.RequestMsg;
import com.obbetia.router.http.common.Response;
import com.obbetia.router.utils.LogTrace;

public class ResponseMsg {
    private static final String TAG = "ResponseResult";

    private RequestMsg.ReqType reqType;//区别回复的消息类型

    public ResponseMsg(RequestMsg.ReqType reqType) {
        this.reqType = reqType;
    }

    /**解析Json数据,生成JSON消息体
     * @param jsonBodyResp Json数据
    */
    public Response parseJsonDataResp(String jsonBodyResp) {
        LogTrace.d(TAG, "parseJsonDataResp", "Type = " + reqType + ","
                + "JsonBodyResp = " + jsonBodyResp);
        // Stays null for any request type not listed below, so callers must check for null before
        // use.
        Response response = null;
        // Switching on a null reqType throws NullPointerException, so the constructor needs a
        // non-null type.
        switch (reqType) {
            case REQ_LOGIN:
                response = new LoginResp(reqType);
                response.parseJsonResp(jsonBodyResp);
                break;
            // Both captcha types share CaptchaResp; only the stored reqType tells a was-sent reply
            // from an is-correct one.
            case REQ_CAPTCH_HAVESENDED:
                response = new CaptchaResp(reqType);
                response.parseJsonResp(jsonBodyResp);
                  break;
            case REQ_CAPTCH_ISRIGHT:
                response = new CaptchaResp(reqType);
                response.parseJsonResp(jsonBodyResp);
                break;
            case REQ_REGISTER:
                response = new RegisterResp(reqType);
                response.parseJsonResp(jsonBodyResp);
                break;
            case REQ_EMAIL_REGISTER:
                response = new RegisterResp(reqType); //这里复用一下
                response.parseJsonResp(jsonBodyResp);
                break;
            // Both email types share EmailResp, so the sent and activated answers both land in
            // isActivated.
            case REQ_EMAIL_HAVESENDED:
                response = new EmailResp(reqType);
                response.parseJsonResp(jsonBodyResp);
                break;
            case REQ_EMAIL_ISACTIVATED:
                response = new EmailResp(reqType);
                response.parseJsonResp(jsonBodyResp);
                break;
            case REQ_FINDPWD:
                response = new FindPwdResp(reqType);
                response.parseJsonResp(jsonBodyResp);
                break;
            // ErrorResp expects a JSON object with "code" and "msg".
            case REQ_ERROR:
                response = new ErrorResp(reqType);
                response.parseJsonResp(jsonBodyResp);
                break;
            default:
                break;
        }
        return response;
    }
}
