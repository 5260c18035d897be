/*
 * Calls named remote actions by packing an ordered CallParam list and handing it to an
 * XRestCommunicator. The list holds the session token and the caller's parameters, plus a
 * timestamp, app ID and MD5 signature when the call is authenticated. With no listener the call
 * runs synchronously and returns the communicator's result. After setAsyncCallbackListener, calls
 * run as a CallTask on a pool worker and return RestCallResult.NULL, and the result reaches
 * onCallbackInThread. Authenticated results pass through toDecrypt with authKey, and the static
 * session is shared by every instance.
 */
package com.obbetia.webSDK.webservice;

import com.obbetia.webSDK.thread.ITask;
import com.obbetia.webSDK.thread.ThreadPool;
import com.obbetia.webSDK.webservice.base.authorization.Verify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;

public class XRestClient {
	/**
	 * Static, so setSession changes it for all clients; xcallFunc sends nothing while it is null
	 * or empty.
	 */
	protected static String session = "";
	
	String namespace = "";
	String controller = "";
	protected XRestCommunicator communicator = null;
	protected IAsyncCallbackListener asyncCallBackListener = null;
	protected ThreadPool	threadPoolManager	= null;
	
	protected String appID = "";
	protected String authKey = "";
	
	
	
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

	public XRestClient( String entrypoint, String namespace, String controller ) {
		this.namespace = namespace;
		this.controller = controller;
		communicator = new XRestCommunicator(entrypoint);
	}
	public RestCallResult xcallFunc( String fname, Map<String, String> pParams )
	{
		return xcallFunc( fname, pParams, false );
	}
	
	public RestCallResult xcallFunc( String fname, Map<String, String> pParams, boolean isAuth )
	{
		// Checked before any parameter is built, so a missing session returns NoSessionErrorCode
		// without any network traffic.
		if( getSession() == null || getSession().equals( "" )) {
			System.out.println("NoSession :: " + "no session no communication, that's the rule");
			return new RestCallResult(RestCallResult.NoSessionErrorCode, "no session no communication, that's the rule");
		}

		RestCallResult	rcr	= null;
		
		List<CallParam>		lParams	= new ArrayList<CallParam>( );
		
		// _s always comes first. Map entries follow in the map's iteration order, with null values
		// sent as empty strings.
		lParams.add(new CallParam("_s", getSession( )));
		
		for(String s : pParams.keySet()) {
			String s2;
			s2 = pParams.get(s);
			if (s2 == null)
				s2 = "";
			lParams.add(new CallParam(s,s2));
		}
		if (isAuth) {
			// Seconds since the epoch as a long; getSignature reads it back through toString.
			long tamp = System.currentTimeMillis() / 1000; 
			lParams.add(new CallParam("timestamp", tamp));
			lParams.add(new CallParam("appid", appID));

			// Computed before sig is added, so the signature covers _s, the caller's entries,
			// timestamp and appid.
			String pwd = getSignature(authKey, lParams);
			lParams.add(new CallParam("sig", pwd));
		}
		
		// Authenticated async calls set isAuth on the task so the worker decrypts the result; the
		// caller gets only RestCallResult.NULL here.
		if (isAuth && asyncCallBackListener != null) {
			asyncxcallFunc( fname, lParams, true );
			rcr	= RestCallResult.NULL;
		} else
			rcr	= xcallFunc( fname, lParams);
		
		if (isAuth) {
			rcr = toDecrypt(rcr);	
		}
		
		return rcr;
	}
	
	public RestCallResult toDecrypt(RestCallResult res) {
		RestCallResult rcr = null;
		// A null or empty payload is returned unchanged. Otherwise the payload string goes through
		// Verify.strCode with flag false and authKey and is wrapped in a new result.
		if (res.getObject() == null || res.getObject().toString().equals("")) {
			rcr = res;
		} else {
			String temp = Verify.strCode(res.getObject().toString(), false, authKey);
			rcr = new  RestCallResult(temp);
		}
		return rcr;
	}
	
	
	public void setAsyncCallbackListener( IAsyncCallbackListener pListener )
	{
		asyncCallBackListener	= pListener;
		// The pool is created together with the listener, so the async path always has one to draw
		// workers from.
		threadPoolManager		= new ThreadPool( );
	}
	
	private RestCallResult xcallFunc( String fname, List<CallParam> pData )
	{
		RestCallResult	rcr	= null;
		
		
		// Any listener sends even unauthenticated calls to the pool. Exceptions thrown by a sync
		// call become OtherErrorCode results.
		if( asyncCallBackListener == null )
		{
			try
			{
				rcr	= communicator.syncCallFunc( fname, pData );
			}
			catch(Exception e)
			{
				rcr	= new RestCallResult(RestCallResult.OtherErrorCode, e.getMessage( ));
			}
		}
		else
		{
			asyncxcallFunc( fname, pData );
			rcr	= RestCallResult.NULL;
		}
		return rcr;
	}
	
	private void asyncxcallFunc( String fname, List<CallParam> pData )
	{
		asyncxcallFunc( fname, pData, false );
	}
	
	private void asyncxcallFunc( String fname, List<CallParam> pData, boolean isAuth )
	{
		// Each call takes a worker and starts it at once; the parameter list is handed to the task
		// by reference.
		ThreadPool.WorkThread		inThread	= threadPoolManager.getExecutor( );
		CallTask	task	= new CallTask( this, fname, pData );
		task.isAuth	= isAuth;
		inThread.setTask(task);
		inThread.startTask();
	}
	
	public void finish( )
	{
		if (threadPoolManager != null) {
			threadPoolManager.destroy( );
		}
	}
	
	public class CallTask implements ITask
	{
		private XRestClient		restClient	= null;
		private String			actionName	= "";
		private List<CallParam>	params		= null;
		private boolean			isAuth		= false;
		
		private CallTask( XRestClient pRestClient, String pActionName, List<CallParam> pParams )
		{
			this.restClient	= pRestClient;
			this.actionName	= pActionName;
			this.params		= pParams;
		}

		public void execute() throws Exception
		{
			// Runs on the worker thread and uses the enclosing client's communicator, the same
			// object restClient holds, since the task is built with this.
			RestCallResult	res	= communicator.syncCallFunc( actionName, params );
			if (isAuth)
				res	= restClient.toDecrypt(res);
			// The listener runs on the worker thread; exceptions from the call or the listener
			// propagate out of execute.
			restClient.asyncCallBackListener.onCallbackInThread( new CallResult(actionName, res));
		}
		
	}
	
	public interface IAsyncCallbackListener
	{
		public void onCallbackInThread( CallResult pResult );
		public void onCallbackMainThread( CallResult pResult );
	}
	
	public class CallResult
	{
		public String			actionName	= "";
		public RestCallResult	value		= null;
		
		public CallResult( String pActionName, RestCallResult pValue )
		{
			this.actionName	= pActionName;
			this.value		= pValue;
		}

		public int getErrorCode( )
		{
			// Returns 700 when no result was attached, otherwise the result's own code.
			return value == null ? 700 : value.getErrorCode( );
		}
		
		public String getErrorMessage( )
		{
			return value == null ? "" : value.getErrorMessage( );
		}
	}
	
	public class CallParam
	{
		public String	name	= "";
		public Object	value	= null;
		
		public CallParam( String pName, Object pValue )
		{
			this.name	= pName;
			this.value	= pValue;
		}
	}

	public static void setSession(String session) {
		XRestClient.session = session;
	}

	public static String getSession() {
		return session;
	}
	
	public void setHttpMethod(String method)
	{
		// The communicator ignores anything other than POST or GET, in any case, and keeps its
		// previous method.
		this.communicator.setRequestMethod(method);
	}
	
	/**
	 * Returns the MD5 hex digest of the key, then each non-empty name and value in sorted name
	 * order, then the timestamp again. Example: key k with _s=abc, a=1, timestamp=100, appid=x
	 * hashes k_sabca1appidxtimestamp100100, because _ sorts before lowercase letters. It returns
	 * null without a timestamp entry, and a repeated name keeps its last value.
	 */
	public static String getSignature(String key, List<CallParam> params) {
		String sig = key;
		String timestamp = "";
		TreeMap<String, String> treemap = new TreeMap<String, String>();
		for (int i = 0; i < params.size(); i++ ) {
				treemap.put(params.get(i).name, params.get(i).value.toString());
				if (params.get(i).name.equals("timestamp"))
					timestamp = params.get(i).value.toString();
		}
		if (timestamp.equals(""))
			return null;
		for (Iterator i = treemap.keySet().iterator(); i.hasNext();) {
            Object obj = i.next();
            if (treemap.get(obj).equals("") || key.equals("sig"))
            	continue;
            sig = sig + (String)obj + treemap.get(obj);
            
		}
		sig += timestamp;
		return DigestUtils.md5Hex(sig);
	}
	
	
}
