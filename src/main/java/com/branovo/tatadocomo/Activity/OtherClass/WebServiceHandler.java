/*
 * Sends one blocking HTTP request with the Apache client and returns the response body as a
 * string, or null when anything fails. The caller picks GET, POST or POST1 with the int constants.
 * GET appends params to the url as a UTF-8 query string. POST sends them as a form body. POST1
 * falls back to the list given to the constructor when the call passes none. Failures are printed
 * and reported through util.registerCrash with the stored context, so a null return is the
 * caller's only failure signal.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.List;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("TrulyRandom")
public class WebServiceHandler
{
	/**
	 * Request kinds accepted by makeServiceCall; any other value leaves httpResponse null, so
	 * reading its entity throws and the call returns null.
	 */
	public static final int GET = 1;
	public static final int POST = 2;
	public static final int POST1 = 3;
	
	Context context;
	private static HostnameVerifier DO_NOT_VERIFY = null;

	Util util = new Util();
	public WebServiceHandler(Context context)
	{
		this.context = context;
	}

	public WebServiceHandler(Context context, List<NameValuePair> listNameValuePairs)
	{
		this.context = context;
		// Read only by POST1 calls, and only when makeServiceCall gets null params.
		this.params = listNameValuePairs;
	}

	public String makeServiceCall(String url, int method)
	{
		// Passes null params, so GET sends the bare url and only POST1 can attach the constructor
		// list.
		return makeServiceCall(url, method, null);
	}
	List<NameValuePair> params;
	
	public String makeServiceCall(String url, int method,	List<NameValuePair> params)
	{
		String responseBody = null;
		
		try
		{
			// A new client is built for each call, so no connection or cookie state carries over
			// between requests.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			System.out.println("<><> Service handler 0");
				if(method == POST)
				{
					HttpPost httpPost = new HttpPost(url);

					if (params != null)
					{
						httpPost.setEntity(new UrlEncodedFormEntity(params));
					}


					httpResponse = httpClient.execute(httpPost);
				}
				else if(method == POST1)
				{
					HttpPost httpPost = new HttpPost(url);
					
					if (params != null)
					{
						httpPost.setEntity(new UrlEncodedFormEntity(params));
					}
					// Runs only when no per-call list was given, so explicit params always take
					// precedence over the constructor list.
					if (params == null && this.params != null)
					{
						httpPost.setEntity(new UrlEncodedFormEntity(this.params));
					}
					httpResponse = httpClient.execute(httpPost);
				}
				
				else if(method == GET)
			{
					System.out.println("<><> Service handler 00");
						if (params != null)
					{
							String paramString = URLEncodedUtils.format(
									params, "utf-8");
							// Example: params a=1 and b="x y" are form-encoded and the url becomes
							// url?a=1&b=x+y.
							url += "?" + paramString;
				}

						System.out.println("<><> Service handler 00");
				HttpGet httpGet = new HttpGet(url);

				System.out.println("<><> Service handler 00");
				httpResponse = httpClient.execute(httpGet);
				System.out.println("<><> Service handler 000");
			}

			System.out.println("<><> Service handler 1");
			HttpEntity httpEntity = httpResponse.getEntity();
			// The body is read whatever the status code, so an error page's text comes back like a
			// normal response.
			responseBody = EntityUtils.toString(httpEntity);
			System.out.println("<><> Service handler 2");

		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("<><> Service handler Error " + e.toString());
			// After reporting, control falls through and the method returns the still-null
			// responseBody.
			util.registerCrash(context, e.toString(), true);
		}
		return responseBody;
	}
}
