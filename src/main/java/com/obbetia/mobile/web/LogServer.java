/*
 * Sends a form-encoded POST of six fields taken from a LogServerParams to a fixed URI and returns
 * the response body as a string. It returns null when the status is not 200 or the request throws.
 * The method belongs to a lazily created singleton, and main builds sample params and prints the
 * result.
 */
package com.obbetia.mobile.web;

import com.obbetia.mobile.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LogServer {
	
	private static LogServer instance = null;

	private static final String uri = "http://log.example:50026";

	private LogServer() {

	}

	/**
	 * Creates the single instance on the first call; later calls return that same object.
	 */
	public static LogServer getInstace() {
		if (instance == null) {
			instance = new LogServer();
		}
		return instance;
	}

	public String getServer(LogServerParams para) {

		String result = null;

		HttpPost httpRequest = new HttpPost(uri);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		// cmd and seqno go through String.valueOf, so non-string values are sent as their text
		// form.
		nvps.add(new BasicNameValuePair("cmd", String.valueOf(para.getCmd())));
		nvps.add(new BasicNameValuePair("token", para.getToken()));
		nvps.add(new BasicNameValuePair("svctype", para.getSvctype()));
		nvps.add(new BasicNameValuePair("seqno", String.valueOf(para.getSeqno())));
		nvps.add(new BasicNameValuePair("deviceid", para.getDeviceid()));
		nvps.add(new BasicNameValuePair("ver", para.getVer()));

		try {
			// Fields are encoded as UTF-8, and each call builds a new DefaultHttpClient.
			httpRequest.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			// Any status other than 200 leaves result null; exceptions are only logged, so they
			// also end in null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			Logger.i("dev, ClientProtocolException = " + e.getMessage());
		} catch (IOException e) {
			Logger.i("dev, IOException = " + e.getMessage());
		} catch (Exception e) {
			Logger.i("dev, Exception = " + e.getMessage());
		}

		Logger.i("dev, result = " + result);

		return result;
	}
	
    public static void main(String[] args){
    	
    	
    	LogServerParams params = new LogServerParams("100", "1234567890abcdef");
    	
		String result = LogServer.getInstace().getServer(params);
		
		System.out.println(result);

    }
}
