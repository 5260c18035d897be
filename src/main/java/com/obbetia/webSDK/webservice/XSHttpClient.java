/*
 * Sends one HTTP GET or form-encoded POST per call and returns the response body decoded as UTF-8.
 * Each request gets its own client with the static timeouts, and that client is shut down in a
 * finally block. getResponse records body, status and reason in instance fields, follows redirect
 * statuses through sendGet and throws HttpException for any other status than 200. Because of
 * these fields, the returned string is whatever the last response read left in responseContent,
 * and calls sharing an instance share this state.
 */
package com.obbetia.webSDK.webservice;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http4.Header;
import org.apache.http4.HttpEntity;
import org.apache.http4.HttpResponse;
import org.apache.http4.HttpStatus;
import org.apache.http4.NameValuePair;
import org.apache.http4.client.HttpClient;
import org.apache.http4.client.entity.UrlEncodedFormEntity;
import org.apache.http4.client.methods.HttpGet;
import org.apache.http4.client.methods.HttpPost;
import org.apache.http4.client.utils.URIBuilder;
import org.apache.http4.impl.client.DefaultHttpClient;
import org.apache.http4.message.BasicNameValuePair;
import org.apache.http4.params.CoreConnectionPNames;
import org.apache.http4.util.EntityUtils;

public class XSHttpClient {
	/**
	 * Milliseconds, giving 10 s each. Being static and not final, a change applies to every
	 * instance's later requests.
	 */
	public static int CONNECTION_TIMEOUT = 10*1000;
	public static int SO_TIMEOUT = 10*1000;
	/**
	 * Only reset when the limit is passed, so redirects on earlier requests of this object still
	 * count.
	 */
	private int	redirectCount = 0;
	private String reasonPhrase;
	private int   statusCode;
	private String responseContent;
	
	public String sendGetRequest(String host, String path)  throws Exception
	{
		// The caller has already encoded the values in path, so it goes into the URI unchanged.
		URI uri = new URI("http://" + host + path);	
		
		// One client per request; close in the finally block runs even when execution or status
		// checking throws.
		HttpClient httpClient	= new DefaultHttpClient( );
		setTimeout(httpClient, CONNECTION_TIMEOUT, SO_TIMEOUT);
		HttpGet	httpGet	= new HttpGet(uri);
		
		System.out.println(" ************** GET ******************");
		System.out.println("URL :: " + uri);
		
		try
		{
			HttpResponse	httpResponse	= httpClient.execute(httpGet);
			HttpEntity		entity			= httpResponse.getEntity();
			getResponse(httpResponse, entity);
		}
		catch( Exception pExc )
		{
			throw pExc;
		}
		finally
		{
			close(httpClient);
		}
		return responseContent;
	}
	
	public String sendPostRequest(String host, List<XRestClient.CallParam> paramsList)  throws Exception
	{
		URIBuilder	builder	= new URIBuilder();
		
		// Never changed, so the URI path is empty and all data travels in the form body.
		String str = "";
		List<NameValuePair> formParams = new ArrayList<NameValuePair> ();
		
		String strParams = "";
		if (paramsList != null && paramsList.size()  > 0)
		{

			for (int i = 0; i < paramsList.size(); i++ )
			{
				
				// Null names and values become empty strings so every pair can be form-encoded.
				formParams.add( new BasicNameValuePair(paramsList.get(i).name == null ? "" : paramsList.get(i).name,
						paramsList.get(i).value == null ? "" : paramsList.get(i).value.toString() ));
				strParams += (paramsList.get(i).name == null ? "" : paramsList.get(i).name) + "=" + 
						 (paramsList.get(i).value == null ? "" : paramsList.get(i).value) + "&";
			}
		}
		// strParams is only logged; formParams is what is sent.
		strParams += "ws";
		// The form body always ends with an empty ws field.
		formParams.add( new BasicNameValuePair("ws", ""));
		
		// host is the whole entry point, which XRestCommunicator gives a trailing slash, and it is
		// passed as the builder's host.
		builder.setScheme("http").setHost(host).setPath(str);  

		URI uri = builder.build();	
		
		
		HttpClient httpClient	= new DefaultHttpClient( );
		setTimeout(httpClient, CONNECTION_TIMEOUT, SO_TIMEOUT);
		HttpPost httpPost= new HttpPost( uri );
        
		System.out.println(" ************** POST ******************");
		System.out.println("URL :: " +uri.toString());
		System.out.println("Param :: " + strParams);

		httpPost.setHeader( "Content-Type", "application/x-www-form-urlencoded;charset=utf-8" );
		httpPost.setEntity( new UrlEncodedFormEntity( formParams, "UTF-8" ) );//添加参数

		try
		{
			HttpResponse	httpResponse	= httpClient.execute(httpPost);
			HttpEntity		httEntity		= httpResponse.getEntity();
			getResponse(httpResponse, httEntity);
		}
		catch( Exception pExc )
		{
			throw pExc;
		}
		finally
		{
			close(httpClient);
		}
		return responseContent;
	}
	
	/**
	 * Errors while following a redirect are only logged, so the original request returns normally
	 * with the current responseContent.
	 */
	private String sendGet(String uri)
	{
		HttpClient httpClient	= new DefaultHttpClient( );
		setTimeout(httpClient, CONNECTION_TIMEOUT, SO_TIMEOUT);
		HttpGet	httpGet	= new HttpGet(uri );
		
		System.out.println(" ************** Redirect GET ******************");
		System.out.println("URL :: " + uri);
		try {
			HttpResponse	httpResponse	= httpClient.execute(httpGet);
			HttpEntity		entity			= httpResponse.getEntity();
			getResponse(httpResponse, entity);
		} catch (HttpException e) {
			System.out.println("HttpException :: " + e.statusCode + " -- " + e.reasonPhrase);
			if (e.statusCode != 404)
				System.out.println(e.message);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(httpClient);
		}
		return responseContent;
	}
	
	/**
	 * The body is read before the status is checked, so a failing response's body travels in the
	 * thrown HttpException.
	 */
	private void getResponse(HttpResponse httpResponse, HttpEntity entity) throws Exception {
		// Without an entity, statusCode and reasonPhrase keep the previous response's values for
		// the checks below.
		if(entity!=null ) {
			responseContent = EntityUtils.toString(entity,"UTF-8");
			statusCode = httpResponse.getStatusLine().getStatusCode();
			reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();	        	
			EntityUtils.consume(entity);// 该方法用于关闭inputStream
		}
		// 判断重定向了
		if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY|| 
				statusCode == HttpStatus.SC_MOVED_PERMANENTLY|| 
				statusCode == HttpStatus.SC_SEE_OTHER|| 
				statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) { 
			// Trace: four redirects take the counter from 0 to 4. The fifth sees 4 > 3, resets to
			// 0 and throws into the enclosing sendGet, which logs it.
			if (redirectCount > 3) {
				redirectCount = 0;
				throw new HttpException(statusCode, reasonPhrase, responseContent);
			}
			redirectCount ++;

			Header header = httpResponse.getFirstHeader("location");
			if (header!=null) {
				String newuri = header.getValue(); 
				if ((newuri != null) && (!newuri.equals(""))) {
					// The result is dropped because the nested getResponse already stored the new
					// body in responseContent.
					sendGet(newuri);
				}
			}
		} else if(statusCode != HttpStatus.SC_OK ) {
			// Any status other than 200 or a redirect, including other 2xx codes, raises
			// HttpException with the body.
			throw new HttpException(statusCode, reasonPhrase, responseContent);
		}		
	}
	private void setTimeout(HttpClient httpClient, int connectionTimeout, int soTimeout) {
		
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeout);        
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,         soTimeout);         
	}
	
	private void close(HttpClient httpClient) {        
		if( httpClient  != null ) {
			httpClient.getConnectionManager().shutdown();
		}   
	} 
}
