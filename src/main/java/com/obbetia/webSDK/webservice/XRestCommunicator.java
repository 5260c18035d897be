/*
 * Turns a parameter list into one HTTP request through a new XSHttpClient and maps the outcome to
 * a RestCallResult instead of throwing. POST sends the list as a form body to the entry point,
 * while GET builds a URL-encoded query string. HttpException keeps its HTTP status; timeouts and
 * other failures get SocketTimeOutErrorCode or OtherErrorCode.
 */
package com.obbetia.webSDK.webservice;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;

public class XRestCommunicator
{
	private String	entryPoint		= "";
	private String	requestMethod	= "POST";
	
	enum HttpMethod
	{
		POST, GET
	};
	
	public XRestCommunicator(String pEntryPoint)
	{
		entryPoint = pEntryPoint;
		requestMethod = HttpMethod.POST.toString();
	}

	public void setRequestMethod(String pMethod)
	{
		// Accepted names are stored upper-case so valueOf below matches, and other names leave the
		// method unchanged.
		String current = pMethod.toUpperCase();
		if (current.equals(HttpMethod.POST.toString()) || current.equals(HttpMethod.GET.toString()))
		{
			requestMethod = current;
		}
	}

	public RestCallResult syncCallFunc(String pActionName, List<XRestClient.CallParam> pParams)
	{
		RestCallResult rcr;
		
		XSHttpClient	httpclient	= new XSHttpClient( );
		try								
		{
			switch( HttpMethod.valueOf(requestMethod.toUpperCase()) )
			{
				case POST:
				{
					// Changes the field itself; the endsWith check stops repeated calls from
					// adding more slashes.
					entryPoint = entryPoint + (entryPoint.endsWith("/")?"":"/");
					
					String responseText = httpclient.sendPostRequest(entryPoint, pParams);
					
					rcr	= new RestCallResult(responseText );
					break;
				}
				
				case GET:
				{
					String getPath	= entryPoint;
					getPath += entryPoint.endsWith("/")?"?":"/?";
					
					String getParam	= "";
					for( int i=0; i<pParams.size( ); i++ )
					{
						
						if( pParams.get(i) == null )
							continue;
						
						String value	= pParams.get(i).value == null ? "" : pParams.get(i).value.toString( );
						// Only values are URL-encoded and every pair ends with &, so _s=abc and
						// a="x y" give _s=abc&a=x+y&.
						getParam	   += pParams.get(i).name + "=" + URLEncoder.encode(value, "UTF-8") + "&";
					}

					String responseText = httpclient.sendGetRequest(getPath, getParam);
					rcr	= new RestCallResult(responseText);
					break;
				}
				
				default:
				{
					rcr	= new RestCallResult(405, "Method Not Allowed : " + requestMethod + "' is not supported." );
					break;
				}
			}
			

		}
		catch( 		 HttpException e )
		{
			System.out.println("HttpException :: " + e.statusCode + " -- " + e.reasonPhrase);
			if (e.statusCode != 404)
				System.out.println(e.message);
			
			rcr	= new RestCallResult(e.statusCode, e.reasonPhrase );
		}
		catch(SocketTimeoutException e)
		{
			e.printStackTrace();
			rcr	= new RestCallResult(RestCallResult.SocketTimeOutErrorCode, e.getMessage( ));
		}
		catch( Exception e )
		{
			e.printStackTrace();
			rcr	= new RestCallResult(RestCallResult.OtherErrorCode, e.getMessage( ));
		}
		
		return rcr;
	}
}
