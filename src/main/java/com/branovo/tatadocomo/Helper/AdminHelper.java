/*
 * Static helpers for a GMT+5:30 timestamp string, a lowercase hex SHA-256 digest, a class's simple
 * name and the path part of a URL. A lazily created single instance is the way to call
 * getPathFromStringUrl, which is the one non-static method. The date methods share one static
 * SimpleDateFormat, and getDateAndTime sets its time zone on each call.
 */
package com.branovo.tatadocomo.Helper;

import android.net.Uri;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdminHelper {

	private static AdminHelper instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AdminHelper getInstance() {

		if (instance == null) {
			instance = new AdminHelper();
		}
		return instance;
	}
	
	public static int getHeight() {
		return 450;
	}
	
	//get current date and time as a yyyyMMddHHmmss string
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	public static String datestring="ZOFYI7T4EYNVSJ76C7D".substring(6, 18);
    public static String getDateAndTime(Date date) {
 
    	Date myDate = Calendar.getInstance().getTime(); 
		// The zone is set on every call because the formatter is shared. A moment at 06:30:00 UTC
		// prints its time part as 120000.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30")); // format in the GMT+5:30 time zone
        String datestrings = sdf.format(myDate);  
        return datestrings;
    }
    
    //formats the given date but returns the fixed datestring value
    public static String getDate(Date date) {
        
        sdf.format(date);
        return datestring;
    }
    
    // when log class is required.
    public static String getClassName(Class c) {
    	return c.getSimpleName();
    }
    
    /*
    *  SHA-256 digest of the string as lowercase hex, or "" if the algorithm is unavailable
    */
   public static String sha256(final String base) {
       try{
           MessageDigest digest = MessageDigest.getInstance("SHA-256");
           digest.update(base.getBytes());
           byte[] hash = digest.digest();
           StringBuffer hexString = new StringBuffer();
           for (int i = 0; i < hash.length; i++) {
               // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
               // rather than ffffffff. A one-digit result such as a, for 10, gets a leading 0, so
               // every byte takes exactly two characters.
               String hex = Integer.toHexString(0xff & hash[i]);
               if(hex.length() == 1) hexString.append('0');
               hexString.append(hex);
           }
           return hexString.toString();
       } catch(NoSuchAlgorithmException ex){
       	return "";
       }
   }
    
    public String getPathFromStringUrl(String urlStringVal) {
		String url = urlStringVal;
		String scheme = "";
		String authority = "";
  
		Uri uriNew = Uri.parse(url);
		scheme = uriNew.getScheme();
		authority = uriNew.getAuthority();
		String transform_encode_url_temp_2 = uriNew.getPath();
		String transform_encode_url = (transform_encode_url_temp_2 == null || transform_encode_url_temp_2.isEmpty())
				? "" : transform_encode_url_temp_2.substring(1); //Remove /
		
		return transform_encode_url;
		
	}
    
    
    }
