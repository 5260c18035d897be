/*
 * Sends a controller action to the REST backend and refuses to communicate when RestClient holds
 * no session. callFunc builds the route from namespace, controller and action, puts the session
 * token first in the parameter list and copies the caller's parameters. For authenticated calls it
 * also appends timestamp, appid and a Verify signature. It then hands the list to the inherited
 * callFunc(String, List) and passes the result through toDecrypt.
 */
package com.obbetia.webSDK.webservice.base;

import com.obbetia.webSDK.webservice.CommRestCommunicator;
import com.obbetia.webSDK.webservice.RestCallResult;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.authorization.Verify;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class: JavaBaseService
 * Description: business logic service
 */
public class JavaBaseService extends RestClient {

    public JavaBaseService(String entrypoint, String namespace,
                           String controller) {
        super(entrypoint, namespace, controller);
        // Replaces the communicator with a CommRestCommunicator for the same entrypoint once the
        // superclass constructor has run.
        communicator = new CommRestCommunicator(entrypoint);
    }

    /**
     * callFunc: callFunc
     *
     * @param action action name
     * @param params args list
     * @return RestCallResult
     */
    @Override
    public RestCallResult callFunc(String action, Map<String, String> params) {
        return callFunc(action, params, false);
    }

    /**
     * callFunc: callFunc
     *
     * @param action action name
     * @param params args list
     * @param isAuth if it need check
     * @return RestCallResult
     */
    @Override
    public RestCallResult callFunc(String action, Map<String, String> params, boolean isAuth) {
        RestCallResult res;
        if (RestClient.getSession() != null && !RestClient.getSession().equals("")) {
            List<CallParam> paramsMap = new ArrayList<CallParam>();
            // An empty namespace drops the leading segment: namespace "", controller user and
            // action login give user/login, while namespace api gives api/user/login.
            String s = this.namespace.equals("") ? this.controller + "/" + action : this.namespace + "/" + this.controller + "/" + action;

            paramsMap.add(new CallParam("_s", RestClient.getSession()));
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Null values are sent as empty strings, and getSignature leaves empty values out
                // of the signature.
                if (value == null) {
                    value = "";
                }
                paramsMap.add(new CallParam(key, value));
            }
            if (isAuth) {
                long tamp = System.currentTimeMillis() / 1000;
                paramsMap.add(new CallParam("timestamp", Long.valueOf(tamp)));
                paramsMap.add(new CallParam("appid", this.appID));
                // The signature covers every parameter added so far, including _s, timestamp and
                // appid; sig is appended only afterwards, so it is never part of its own input.
                String pwd = Verify.getSignature(authKey, paramsMap);
                paramsMap.add(new CallParam("sig", pwd));
            }
            res = callFunc(s, paramsMap);

            if (isAuth) {//decrypt
                res = toDecrypt(res);
            }
        } else {
            System.out.println("NoSession :: no session no communication, that's the rule");
            // Without a session no request is made, and the caller gets a result carrying
            // NoSessionErrorCode instead.
            res = new RestCallResult(RestCallResult.NoSessionErrorCode, "no session no communication, that's the rule");
        }
        return res;
    }
}
