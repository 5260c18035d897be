/*
 * Sends one call to the entry point with SHttpClient and turns every outcome into a
 * RestCallResult. For POST the parameter list is passed as is; for GET it is encoded into an
 * index.php query string. Server errors become results that carry the HTTP status and reason
 * phrase, and timeouts and other exceptions map to codes 600 and 700, so failures come back as
 * results.
 */
package com.obbetia.webSDK.webservice;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;

public class RestCommunicator {

    protected String entryPoint;
    protected String requestMethod;

    public RestCommunicator(String entrypoint) {
        this.entryPoint = entrypoint;

        // Requests are POST until setRequestMethod selects GET.
        this.requestMethod = HttpMethod.POST.toString();
    }

    /**
     * The name is matched without regard to case; any value other than POST or GET is ignored and
     * the current method is kept.
     */
    public void setRequestMethod(String method) {
        String s = method.toUpperCase();
        if (s.equals(HttpMethod.POST.toString()) || s.equals(HttpMethod.GET.toString())) {
            requestMethod = s;
        }
    }

    public RestCallResult syncCallFunc(String action, List<RestClient.CallParam> params){

        SHttpClient httpclient = new SHttpClient();

        String response = "";
        RestCallResult result;
        try {
            switch (HttpMethod.valueOf((this.requestMethod.toUpperCase()))) {
                case POST:
                    // send post
                    response = httpclient.sendPostRequest(this.entryPoint, params);
                    result = new RestCallResult(response);
                    break;
                case GET:
                    //send get
                	String pathStr = this.entryPoint + (this.entryPoint.endsWith("/") ? "index.php?" : "/index.php?");
                	String paramStr = "";
                	for(int i=0; i<params.size(); i++){
                		if(params.get(i) != null)
                		{
                			String s = params.get(i).value == null ? "" : params.get(i).value.toString();
                			// Values are URL-encoded as UTF-8 but names are not, and each pair
                			// ends with "&", so a=1 and b="x y" give "a=1&b=x+y&".
                			paramStr = paramStr + params.get(i).name + "=" + URLEncoder.encode(s, "UTF-8") + "&";
                		}
                	}
                	                	
                    response = httpclient.sendGetRequest(pathStr, paramStr);
                    result = new RestCallResult(response);
                    break;
                // Not reached with this two-value enum; an unknown name already makes valueOf
                // throw IllegalArgumentException, which the last catch turns into OtherErrorCode.
                default:
                    // You shouldn't be here, the HTTP Method type is incorrect!
                    result = new RestCallResult(405, "Method Not Allowed : " + this.requestMethod + "' is not supported.");
                    break;
            }

        } catch (HttpException e) {
            System.out.println("HttpException :: " + e.statusCode + " -- " + e.reasonPhrase);
            // The detail message is printed for every status except 404.
            if (e.statusCode != 404)
                System.out.println(e.message);
            result = new RestCallResult(e.statusCode, e.reasonPhrase);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            result = new RestCallResult(RestCallResult.SocketTimeOutErrorCode, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result = new RestCallResult(RestCallResult.OtherErrorCode, e.getMessage());
        }
        return result;
    }

    enum HttpMethod{
        POST,
        GET
    }
}
