/*
 * Builds and sends calls to one namespace/controller route through a RestCommunicator. callFunc
 * sends nothing until a process-wide session is set. It then assembles the parameters: route,
 * session, the caller's pairs and, for signed calls, timestamp, appid and signature. The call is
 * either sent at once or, after an async listener is installed, handed to a pooled worker that
 * reports back through that listener. Replies to signed calls are decoded with Verify.strCode and
 * the auth key. setAsyncCallbackListener must run before any async call because it creates the
 * thread pool, and finish releases that pool.
 */
package com.obbetia.webSDK.webservice;

import com.obbetia.webSDK.thread.ITask;
import com.obbetia.webSDK.thread.ThreadPool;
import com.obbetia.webSDK.webservice.base.authorization.Verify;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestClient {

    /**
     * Static, so one session set through setSession is shared by every RestClient; while it is
     * empty, every call returns a NoSessionErrorCode result.
     */
    protected static String session = "";

    protected String namespace = "";
    protected String controller = "";
    protected RestCommunicator communicator = null;
    protected IAsyncCallbackListener asyncCallBackListener = null;
    protected ThreadPool threadPoolManager = null;
    
    /**
     * Read only for signed calls: appID is sent as "appid", and authKey both signs the request and
     * decodes the reply.
     */
    protected String appID = "";
    protected String authKey = "";

    // entrypoint app的入口  namespace |platform  version
    public RestClient(String entrypoint, String namespace, String controller) {
        this.namespace = namespace;
        this.controller = controller;
        communicator = new RestCommunicator(entrypoint);
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public RestCallResult callFunc(String action, Map<String, String> params) {
        return callFunc(action, params, false);
    }

    public RestCallResult callFunc(String action, Map<String, String> params, boolean isAuth) {
        RestCallResult res = null;
        //检查是否有session
        if(this.getSession() != null 
        	&& !this.getSession().equals(""))
        {        
	        List<CallParam> paramsMap = new ArrayList<>();
	        // The route goes first as "_r", so namespace "v1", controller "user" and action "get"
	        // give "v1/user/get"; the session follows as "_s".
	        paramsMap.add(new CallParam("_r",namespace + "/" + controller + "/" + action));
	        paramsMap.add(new CallParam("_s",getSession()));
	        for(String key : params.keySet()){
	        	String value = params.get(key);
	        	// A null value is sent as an empty string, so every key of params still appears in
	        	// the request.
	        	if(value == null){
	        		value = "";
	        	}
	        	paramsMap.add(new CallParam(key, value));
	        }
	        
	        // 生成签名
	        if (isAuth) {
	            // timestamp秒
	            long tamp = System.currentTimeMillis() / 1000;
	
	            //填充timestamp
	            paramsMap.add(new CallParam("timestamp", tamp));
	            // Timestamp and appid are added before signing, so the signature covers them along
	            // with every earlier parameter; "sig" is appended afterwards and is not part of
	            // its own input.
	            paramsMap.add(new CallParam("appid", appID));
	            //生成签名
	            String pwd = Verify.getSignature(authKey, paramsMap);
	            
	            paramsMap.add(new CallParam("sig", pwd));
	        }
	        // With a listener, a signed call goes to the pool with isAuth set so the worker
	        // decodes the reply, and the decode step below is skipped.
	        if (isAuth && asyncCallBackListener != null) {
	        	asyncCallFunc(action, paramsMap, true);
	        	return RestCallResult.NULL;
	        }
	        // Goes to the List overload, which sends synchronously, or with a listener queues the
	        // call and returns RestCallResult.NULL.
	        res = callFunc(action, paramsMap);     
	        
	      //返回值处理,如果需要签名
	        if(isAuth){
	        	 //解密
	        	res = toDecrypt(res);        	
	        }
        }
        else{
        	System.out.println("NoSession :: no session no communication, that's the rule");
        	res = new RestCallResult(RestCallResult.NoSessionErrorCode, "no session no communication, that's the rule");
        }
       
        
        return res;
    }
    
    /**
     * 返回值解密
     */
    public RestCallResult toDecrypt(RestCallResult res){
    	RestCallResult result;
    	// Null or empty replies, including error results, pass through unchanged; otherwise the
    	// new result holds only the decoded text and therefore has code 200.
    	if(res.getObject() != null && !res.getObject().toString().equals("")){
    		//返回值解密
            String value = Verify.strCode(res.getObject().toString(), false, authKey);
            
            //返回新的对象
            result = new RestCallResult(value);
         }else{
        	 result = res;
         }   
    	
    	return result;
    }

    /**
     * Installing a listener switches every later call on this client to asynchronous dispatch and
     * creates the pool that asyncCallFunc takes workers from.
     */
    public void setAsyncCallbackListener(IAsyncCallbackListener listener) {
        asyncCallBackListener = listener;
        threadPoolManager = new ThreadPool();
    }

    protected RestCallResult callFunc(String action, List<CallParam> params) {
        RestCallResult result;
        if (asyncCallBackListener == null) {
        
        	 try{
        		 result = communicator.syncCallFunc(action, params);
             } catch (Exception e) {
                 result = new RestCallResult(RestCallResult.OtherErrorCode, e.getMessage());
             }
        	 
        } else {
            asyncCallFunc(action, params);
            result = RestCallResult.NULL;
        }
        return result;
    }

    private void asyncCallFunc(String actionName, List<CallParam> params) {
        asyncCallFunc(actionName, params, false);
    }

    private void asyncCallFunc(String actionName, List<CallParam> params, boolean isAuth) {
        // Relies on setAsyncCallbackListener having run, since threadPoolManager is created only
        // there.
        ThreadPool.WorkThread wt = this.threadPoolManager.getExecutor();
        // The task carries this client so the worker thread can decode the reply and reach the
        // listener.
        CallTask task = new CallTask(this, actionName, params);
        task.isAuth = isAuth;
        wt.setTask(task);
        wt.startTask();
    }

    /**
     * Does nothing when no listener was ever installed, because no pool exists then.
     */
    public void finish() {
        if (threadPoolManager != null) {
            threadPoolManager.destroy();
        }
    }

    public static void setSession(String session) {
        RestClient.session = session;
    }
    
    public static String getSession(){
    	return RestClient.session;
    }

       
	public void setHttpMethod(String method) {
		this.communicator.setRequestMethod(method);
	}
	
    /**
     * Unit of work run on a pooled thread: it sends the call synchronously, decodes the reply when
     * isAuth is set, and reports through onCallbackInThread.
     */
    public class CallTask implements ITask {

        private RestClient restClient = null;
        private String actionName = "";
        private List<CallParam> params = null;
        private boolean isAuth = false;

        private CallTask(RestClient restClient, String actionName, List<CallParam> params) {
            this.restClient = restClient;
            this.actionName = actionName;
            this.params = params;
        }

        @Override
        public void execute() throws Exception {
            RestCallResult res = communicator.syncCallFunc(actionName, params);
            if (isAuth)
                res = restClient.toDecrypt(res);
            restClient.asyncCallBackListener.onCallbackInThread(new CallResult(actionName, res));
        }
    }

    /**
     * Within this client only onCallbackInThread is invoked, from CallTask on the worker thread.
     */
    public interface IAsyncCallbackListener {

        void onCallbackInThread(CallResult callResult);

        void onCallbackMainThread(CallResult callResult);
    }

    /**
     * The value is an Object so the timestamp can be added as a long; RestCommunicator turns it
     * into text with toString when building a GET query.
     */
    public class CallParam {

        public CallParam(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String name = "";
        public Object value = null;

    }

    public class CallResult {

        public CallResult(String actionName, RestCallResult value) {
            this.actionName = actionName;
            this.value = value;
        }

        public String actionName = "";
        public RestCallResult value = null;

        public int getErrorCode() {
            // A missing result is reported as OtherErrorCode with an empty message.
            return this.value == null ? RestCallResult.OtherErrorCode : this.value.getErrorCode();
        }

        public String getErrorMessage() {
            return this.value == null ? "" : this.value.getErrorMessage();
        }
    }
}
