/*
 * Sends HTTP requests in three styles. httpMethod uses HttpURLConnection and returns the status
 * code and body in a RequestResponse; the get, put and post wrappers build a form-encoded string
 * with getQueryString and pass it to httpMethod. sendPostRequest, sendGetRequest and getWebContent
 * use Apache HttpClient and return the body only for status 200, otherwise null. getVersionInfo
 * reads a properties-format file into a VersionInfo. Failures are caught and logged or printed, so
 * callers get empty or null results instead of exceptions.
 */
package com.obbetia.router.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obbetia.router.model.VersionInfo;
import com.obbetia.router.results.RequestResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Only this exact code counts as success in the HttpClient helpers; any other status,
     * including other 2xx codes, yields null.
     */
    private static final int RESPONSE_SUCCESS_CODE = 200;
    // 查询数据链接超时控制
    private static final int CONNECTION_TIMEOUT = 20 * 1000;// 链接时间
    // 查询数据读取超时控制
    private static final String SO_TIMEOUT = "30000";
    private static final int SOCEKT_TIMEOUT = 20 * 1000;
    // 字符集编码
    private static final String CHARSET = "utf-8";

    /**
     * http get
     *
     * @param uri url
     */
    public static RequestResponse get(final String uri) {
        String method = "GET";
        // A null body means nothing is written, and the uri is requested exactly as given.
        return httpMethod(uri, null, method);
    }

    /**
     * http get
     *
     * @param url    url
     * @param params paramerts
     */
    public static void get(final String url, final Map<String, String> params) {
        String method = "GET";
        // The map-taking get and put discard httpMethod's result, so the caller sees neither
        // status nor body.
        getOrPut(url, params, method);
    }

    /**
     * http post
     *
     * @param url    url
     * @param params paramerts
     */
    public static RequestResponse post(final String url,
                                       final Map<String, String> params) {
        String method = "POST";
        // With a null map getQueryString returns null, so httpMethod sends the POST without a body
        // or Content-Type header.
        return httpMethod(url, getQueryString(params), method);
    }

    /**
     * http put
     *
     * @param uri url
     */
    public static RequestResponse put(String uri) {
        String method = "PUT";
        return httpMethod(uri, null, method);
    }

    /**
     * http put
     *
     * @param url    url
     * @param params paramerts
     */
    public static void put(String url, Map<String, String> params) {
        String method = "PUT";
        getOrPut(url, params, method);
    }

    public static void getOrPut(String url, Map<String, String> params, String method) {
        String uri = url + "?" + getQueryString(params);
        httpMethod(uri, null, method);
    }

    /**
     * If an IOException occurs before the setters are reached, the RequestResponse is returned
     * without setHttpStatus or setMessage having been called.
     */
    public static RequestResponse httpMethod(String uri, String q, String method) {
        PrintWriter out = null;
        BufferedReader in = null;
        StringBuilder result = new StringBuilder();
        RequestResponse response = new RequestResponse();
        try {
            URL url = new URL(uri);
            HttpURLConnection httpConn = (HttpURLConnection) url
                    .openConnection();
            httpConn.setRequestMethod(method);
            httpConn.setRequestProperty("Accept-Charset", CHARSET);
            // A body is written only for POST with a non-null q; PUT and GET requests from this
            // method never carry one.
            if ("POST".equals(method) && null != q) {
                httpConn.setDoOutput(true);
                httpConn
                        .setRequestProperty("Content-Type",// 设置内容类型
                                "application/x-www-form-urlencoded");
                out = new PrintWriter(httpConn.getOutputStream());
                out.write(q.toString());
                out.flush();
            }

            // getResponseCode sends the request if needed and reads the status line; a connection
            // failure throws IOException, handled below.
            int status = httpConn.getResponseCode();
            InputStream bodyStream;
            // getErrorStream can return null when there is no body, and the message is then empty.
            if (status >= 400) {
                // For codes 400 and above HttpURLConnection.getInputStream throws, so the error
                // body is read from the error stream instead.
                bodyStream = httpConn.getErrorStream();
            } else {
                bodyStream = httpConn.getInputStream();
            }

            if (bodyStream != null) {
                in = new BufferedReader(new InputStreamReader(bodyStream,
                        CHARSET));
            }

            String line;
            // readLine drops line terminators and lines are appended without a separator, so a
            // body "a\nb" is stored as "ab".
            while (in != null && (line = in.readLine()) != null) {
                result.append(line);
            }
            response.setHttpStatus(status);
            response.setMessage(result.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Reader and writer are closed in finally whether or not the request succeeded; an
            // IOException from closing is ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e_) {
            }
        }
        return response;
    }

    public static String sendPostRequest(String serverInterface,
                                         String jsonParameter) {
        // A fresh client per call, shut down in finally, so no connections are reused between
        // calls.
        HttpClient httpclient = new DefaultHttpClient();
        String resultStr = null;
        try {
            // These parameter names are HttpClient's connection and socket timeout keys: 20000 ms
            // to connect and 30000 ms, parsed from SO_TIMEOUT, for reads.
            httpclient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);// 设置链接时间
            httpclient.getParams().setParameter("http.socket.timeout",
                    Integer.parseInt(SO_TIMEOUT));
            HttpPost httpPost = new HttpPost(serverInterface);
            // The JSON text is encoded as UTF-8 and labelled application/json.
            StringEntity entity = new StringEntity(jsonParameter, "UTF-8");// 将data的json字符串放入httpPost实体中
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpclient.execute(httpPost);
            // 检验返回码
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // A non-200 status returns null, the same value as a failed request, so callers cannot
            // tell the two apart.
            if (statusCode == RESPONSE_SUCCESS_CODE) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (null != httpEntity) {
                    // 返回请求结果
                    resultStr = EntityUtils.toString(httpEntity, "UTF-8");
                }
            }

        } catch (Exception e) {
            // Catching Exception also covers runtime errors such as an illegal URL in HttpPost,
            // and all of them end in a null result.
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return resultStr;
    }

    public static String sendGetRequest(String serverInterface) {
        HttpClient httpclient = new DefaultHttpClient();
        String resultStr = null;
        try {
            // 设置请求参数
            httpclient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);// 设置链接时间
            // Same timeouts as sendPostRequest.
            httpclient.getParams().setParameter("http.socket.timeout",
                    Integer.parseInt(SO_TIMEOUT));// 设置读取数据超时时间
            HttpGet httpGet = new HttpGet(serverInterface);
            HttpResponse response = httpclient.execute(httpGet);
            // 检验返回码
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == RESPONSE_SUCCESS_CODE) {
                HttpEntity entity = response.getEntity();
                if (null != entity) {
                    resultStr = EntityUtils.toString(entity, "UTF-8");
                    // 记录返回的结果
                    Log.i(TAG, "response get server interface data:" + resultStr);
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Only exceptions other than ClientProtocolException and IOException reach this branch
            // and get an error log as well as the stack trace.
            Log.e(TAG, "response get server Exception" + e.getMessage());
            e.printStackTrace();

        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return resultStr;
    }

    // 用于获取其他网页的源码信息
    public static String getWebContent(String userUrl) {
        // 判断传送过来的http的内容
        String strResult = null;
        // Declared outside try so finally can shut it down; it is still null if new HttpGet throws
        // IllegalArgumentException for a malformed URL, hence the null check.
        DefaultHttpClient client = null;
        try {
            HttpGet getRequest = new HttpGet(userUrl);

            HttpParams httpParameters = new BasicHttpParams();
            // Connect and read timeouts are both 20 seconds here, unlike the 30-second read
            // timeout in the other HttpClient helpers.
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            client = new DefaultHttpClient(httpParameters);

            HttpResponse getResponse = client.execute(getRequest);

            final int statusCode = getResponse.getStatusLine().getStatusCode();
            if (statusCode == RESPONSE_SUCCESS_CODE) {
                // Without a charset argument EntityUtils uses the charset the response declares,
                // falling back to the library default when none is declared.
                strResult = EntityUtils.toString(getResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // Runtime exceptions other than these two propagate to the caller after the client is
            // shut down in finally.
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return strResult;
    }

    /**
     * 将params 转换成特定格式 strParams
     *
     * @param params
     */
    public static String getQueryString(final Map<String, String> params) {
        // A null map gives null rather than an empty string; getOrPut and post depend on this
        // difference.
        if (params == null) {
            return null;
        }
        String strParam = "";
        // i counts entries so "&" goes between pairs and not after the last one. For {a: "1", b:
        // "x y"} the result is "a=1&b=x+y" in the map's iteration order; keys are not encoded,
        // values are URL-encoded as UTF-8.
        int i = 0;
        for (Map.Entry<String, String> key : params.entrySet()) {
            try {
                strParam += key.getKey() + "="
                        + URLEncoder.encode(key.getValue(), CHARSET);
            } catch (UnsupportedEncodingException e) {
            }
            i++;
            if (i != params.size()) {
                strParam += "&";
            }
        }
        return strParam;
    }

    /**
     * 判断网络是否可用
     *
     * @param context 网络请求上下文
     * @return 网络可用返回true,反之返回false
     */
    public static boolean isNetWorkAvilable(Context context) {
        // Returns true only when an active network exists and reports itself connected; it returns
        // false when there is no ConnectivityManager or no active network.
        boolean avilibale = false;
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected())
                return true;
        }
        return avilibale;
    }

	/**
	 * Parses the response body as Java properties text in UTF-8 and copies the keys version,
	 * isforceupdate, size and modifi_content; a missing key leaves that field null. Error statuses
	 * make getInputStream throw an IOException, which is logged, and the VersionInfo is then
	 * returned as newly constructed.
	 */
	public static VersionInfo getVersionInfo(String versionUrl) {
		VersionInfo versioninfo = new VersionInfo();
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(versionUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			// Parses SO_TIMEOUT, giving a 30-second read timeout after a 20-second connect
			// timeout.
			httpConn.setReadTimeout(Integer.parseInt(SO_TIMEOUT));
			InputStream versionInput = httpConn.getInputStream();
			Properties versionProps = new Properties();
			versionProps.load(new InputStreamReader(versionInput, CHARSET));
			versioninfo.version = versionProps.getProperty("version");
			versioninfo.isforceupdate = versionProps.getProperty("isforceupdate");
			versioninfo.size = versionProps.getProperty("size");
			versioninfo.modifi_content = versionProps.getProperty("modifi_content");
			Log.i("version", "version:" + versioninfo.version);
			Log.i("version", "isforceupdate:" + versioninfo.isforceupdate);
			Log.i("version", "size:" + versioninfo.size);
			Log.i("version", "modifi_content:" + versioninfo.modifi_content);
			// The stream is closed only on the success path, while disconnect in finally runs
			// whether or not loading succeeded.
			versionInput.close();
		} catch (MalformedURLException e) {
			Log.e(TAG, "Illegal version url", e);
		} catch (IOException e) {
			Log.e(TAG, "Load version properties file error", e);
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return versioninfo;
	}

}
