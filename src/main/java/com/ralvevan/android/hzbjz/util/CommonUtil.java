/*
 * Shared helpers: a Calendar from epoch millis, great-circle distance in metres and its display
 * text, and a pair that wraps and unwraps a parameter around a random 8-character string via
 * CipherUtil. COMMA and SPLITTER are read from string resources when the class loads, so Hzb's
 * context must be ready first.
 */
package com.ralvevan.android.hzbjz.util;

import android.support.annotation.NonNull;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;

import java.util.Calendar;

public class CommonUtil {

	public static final String COMMA = Hzb.getContext().getString(R.string.common_comma);
	public static final String SPLITTER = Hzb.getContext().getString(R.string.common_splitter);
	
	@NonNull
	public static Calendar createCalendarByMillis(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal;
	}
	
	// 地球半径
    private final static double EARTH_RADIUS = 6378137.0;

	private static double toRadians(double deg) {
		return deg * Math.PI / 180.0;
	}
	
	/**
	 * 取米
	 * @param lon1 # 经度1
	 * @param lat1 # 纬度1
	 * @param lon2 # 经度2
	 * @param lat2 # 纬度2
	 * @return double 距离
	 */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2){

        double radlat1 = toRadians(lat1);
        double radlat2 = toRadians(lat2);
        double a = radlat1 - radlat2;
        double b = toRadians(lon1) - toRadians(lon2);
        // Haversine formula on a sphere of radius EARTH_RADIUS metres; the result is then rounded
        // to 4 decimal places.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + 
			Math.cos(radlat1) * Math.cos(radlat2) * Math.pow(Math.sin(b / 2), 2)));
        s =  s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
    
    public final static String formatDistance(double distance){
    	String str = "";
    	if(distance < 1000){
    		// Below 1000 the value is truncated to whole metres (999.9 gives "999m"); otherwise it
    		// is shown in km with two decimals (1234 gives "1.23km").
    		str = String.format("%dm", (int)distance);
    	}else{
    		distance = distance / 1000;
    		str = String.format("%.02fkm", distance);
    	}
    	return str;
    }
    
    public final static String cipherParam(String key) {
		StringBuffer random = new StringBuffer();
		String source = "0123456789abcdefghijklmnopqrstuvwxyz";
		for (int i = 0; i < 8; i++) {
			int index = (int) (Math.random() * source.length());
			if (index == source.length()) {
				index = source.length() - 1;
			}
			char c = source.charAt(index);
			random.append(c);
		}
		StringBuffer result = new StringBuffer();
		// Layout is the first 4 random chars, then CipherUtil.encode(random, key), then the last 4
		// random chars; decipherParam relies on exactly this shape.
		result.append(random.substring(0, 4));
		result.append(CipherUtil.encode(random.toString(), key));
		result.append(random.substring(4, 8));
		return result.toString();
	}

    public final static String decipherParam(String str){
    	if(str.length() < 8){
    		return "";
    	}
    	String head = str.substring(0, 4);
    	String tail = str.substring(str.length() - 4);
    	
    	// Head and tail rebuild the 8-character random string from cipherParam, which is passed to
    	// decode together with the middle part.
    	String content = str.substring(4, str.length() - 4);
		String secret = head + tail;
		
		return CipherUtil.decode(secret, content);
    }
}
