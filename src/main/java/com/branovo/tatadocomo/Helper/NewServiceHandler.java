/*
 * Sends one HTTP request per call through a new Apache DefaultHttpClient and returns the response
 * body as text. The caller picks GET or POST with the int codes below. Both POST codes send the
 * entity given to the two-argument constructor as JSON, and every code appends any name-value
 * params to the URL as a form-encoded query string. A 200 response stores the body in the shared
 * static lastResponse and returns it, and any other status returns "failed". An I/O or protocol
 * exception returns null, and the client's connection manager is shut down in every case.
 */
package com.branovo.tatadocomo.Helper;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NewServiceHandler {
	
	
  /**
   * Static, so it is shared by every instance. A call that ends in a caught exception returns
   * null.
   */
  static String lastResponse = null;

  Context context;

  /**
   * This is the body for both POST modes. It stays null with the one-argument constructor, so
   * POSTs made through such an instance carry no entity.
   */
  StringEntity requestEntity;

  
  /**
   * Method codes for makeServiceCall. POST1 and POST differ only in that POST1 prints the URL and
   * params to standard output.
   */
  public final static int GET = 1;
  public final static int POST1 = 2;
  public final static int POST = 3;

  public NewServiceHandler(Context c) {
     context = c;
  }

  public NewServiceHandler(Context c, StringEntity ent) {
      context = c;
      requestEntity = ent;
   }

  /*
   * Making service call
   * @url - url to make request
   * @method - http request method
   * */
  public String makeServiceCall(String url, int method) {
      // Passes null params, so nothing is appended to the URL.
      return this.makeServiceCall(url, method, null);
  }

  /*
   * Making service call
   * @url - url to make request
   * @method - http request method
   * @params - http request params
   * */
  public String makeServiceCall(String url, int method,
          List<NameValuePair> params) {
      DefaultHttpClient httpClient = null;
      try {
    	  
          // http client
    	  httpClient = new DefaultHttpClient();
          HttpResponse httpResponse = null;
          // Stays 0 when method matches none of the three codes, so no request is sent and the
          // status check below returns "failed".
          int statusCode=0;
          // Checking http request method type
          if (method == POST1) {
              // appending params to url
              if (params != null)  { 
      			// Params a=1 and b="x y" encode as a=1&b=x+y, so the URL becomes url?a=1&b=x+y.
      			String para = URLEncodedUtils.format(params, "utf-8");
      			  url = url + "?" + para;
      			System.out.println("Api : "+ para); 
      			} 
      		  System.out.println("<><>Api : "+url);

      		  HttpPost httpPost = new HttpPost(url); 
      		  httpPost.setEntity(requestEntity);

              httpClient.getParams().setParameter("http.useragent", "Mobile");
              // adding headers
              httpPost.setHeader("Content-type", "application/json");
             
              httpResponse = httpClient.execute(httpPost);
              statusCode=httpResponse.getStatusLine().getStatusCode();
          }
          else if (method == GET) {
              // appending params to url
              if (params != null) {
                  String paramString = URLEncodedUtils
                          .format(params, "utf-8");
                  url += "?" + paramString;
              }
              HttpGet httpGet = new HttpGet(url);

              httpResponse = httpClient.execute(httpGet);
              statusCode=httpResponse.getStatusLine().getStatusCode();
              
          }
          else if (method == POST) {
              
        	  if (params != null) { 
  				String para = URLEncodedUtils.format(params, "utf-8");
        		  url = url + "?" + para;
        		  } 
  			  HttpPost httpPost1 = new HttpPost(url); 
  			  httpPost1.setEntity(requestEntity);
        		  
  			  httpClient.getParams().setParameter("http.useragent", "Mobile"); 
  			  httpPost1.setHeader("Content-type","application/json");
      		  httpResponse = httpClient.execute(httpPost1); 
      		  statusCode=httpResponse.getStatusLine().getStatusCode();
       	  
          }
          
          if(statusCode==200){ 
        	  // lastResponse is assigned only here, so it holds the body of the most recent 200
        	  // response from any instance.
        	  lastResponse = EntityUtils.toString(httpResponse.getEntity()); }
          else if(statusCode==401) {
        	  return "failed";
          } else if(statusCode==500) {
        	  return "failed";
          } else {
        	  return "failed";
          }
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          return null;
      } catch (ClientProtocolException e) {
          e.printStackTrace();
          return null;
      } catch (IOException e) {
          e.printStackTrace();
          return null;
      } finally {
          // Runs on every return path, including the "failed" and null ones, so each call releases
          // its client.
          if (httpClient != null) {
              httpClient.getConnectionManager().shutdown();
          }
      }
      
      // Reached after a 200 response.
      return lastResponse;
  }
}
