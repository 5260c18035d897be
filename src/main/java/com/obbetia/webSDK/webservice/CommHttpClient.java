/*
 * Sends plain-HTTP GET requests and form-encoded POST requests with Apache HttpClient and returns
 * the reply text. Each call builds a URI, creates a new client, applies the inherited connection
 * and socket timeouts, and executes the request. It then passes the response to the inherited
 * getResponse and returns the inherited responseContent field, closing the client in a finally
 * block.
 */
package com.obbetia.webSDK.webservice;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http4.HttpEntity;
import org.apache.http4.HttpResponse;
import org.apache.http4.NameValuePair;
import org.apache.http4.client.HttpClient;
import org.apache.http4.client.entity.UrlEncodedFormEntity;
import org.apache.http4.client.methods.HttpGet;
import org.apache.http4.client.methods.HttpPost;
import org.apache.http4.client.utils.URIBuilder;
import org.apache.http4.impl.client.DefaultHttpClient;
import org.apache.http4.message.BasicNameValuePair;

/**
 * util of HttpClient 通讯基础类
 */
public class CommHttpClient extends SHttpClient {

	@Override
	public String sendGetRequest(String host, String path) throws Exception {
		// 地址参数设置
		URIBuilder builder = new URIBuilder();
		// The scheme is fixed to http, and host and path are used as given.
		builder.setScheme("http").setHost(host).setPath(path);
		URI uri = builder.build();

		HttpClient httpClient = new DefaultHttpClient();
		
		//设置请求的超时时间
		setTimeout(httpClient, CONNECTION_TIMEOUT, SO_TIMEOUT);

		HttpGet httpGet = new HttpGet(uri);
		System.out.println(" ************** GET ******************");
		System.out.println("URL :: " + uri);

		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			getResponse(response, entity);
		} catch (Exception e) {
			throw e;
		} finally {
			// Closing in finally releases the client even when execute or getResponse throws, and
			// the catch rethrows the same exception.
			close(httpClient);
		}
		return responseContent;
	}

	@Override
	public String sendPostRequest(String host, List<RestClient.CallParam> params) throws Exception {
		// 地址参数设置
		URIBuilder builder = new URIBuilder();
		// Adds a trailing slash unless one is present, so "h" becomes "h/". The whole string is
		// set as the URI host, and the path stays empty.
		String s = host +  ((host.endsWith("/")) ? "" : "/");
		String path = "";
		// HttpPost参数设置
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		String paramStr = "";
		if(params != null && params.size() > 0)
		{
			for(int i=0; i< params.size(); i++)
			{
				// Null names and values become empty strings, so such a parameter is still sent
				// rather than dropped. Values are sent as their toString() text.
				formParams.add(new BasicNameValuePair((params.get(i).name == null ? "" : params.get(i).name), (params.get(i).value == null ? "" : params.get(i).value.toString())));
				// paramStr only feeds the log line and joins pairs with no separator, so a=1 and
				// b=2 log as a=1b=2.
				paramStr = paramStr + (params.get(i).name == null ? "" : params.get(i).name) + "=" + (params.get(i).value == null ? "" : params.get(i).value);
			}
		}
		builder.setScheme("http").setHost(s).setPath(path);
		URI uri = builder.build();

		HttpClient httpClient = new DefaultHttpClient();
		
		//设置请求的超时时间
		setTimeout(httpClient, CONNECTION_TIMEOUT, SO_TIMEOUT);

		HttpPost httpPost = new HttpPost(uri);
		System.out.println(" ************** POST ******************");
		System.out.println("URL :: " + uri.toString());
		System.out.println("Param :: " + paramStr);
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		// The entity encodes the pairs as UTF-8, which matches the charset named in the header set
		// just before it.
		httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));

		try {
			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity entity = response.getEntity();

			getResponse(response, entity);
		} catch (Exception e) {
			throw e;
		} finally {
			close(httpClient);
		}
		return responseContent;
	}

}
