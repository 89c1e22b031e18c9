/*
 * Static helpers used across the app. They build URL paths and queries, read system properties,
 * and make MD5 and SHA-1 hex digests plus a request token. They also convert between common and
 * Baidu map coordinates, compute great-circle distance, parse numbers with defaults, write crash
 * files and start activities. The methods are independent; the only outside state used is the
 * application's location client, read by getUrlWithMyLocation.
 */
package com.draronia.common.util;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.draronia.ablib.map.types.GeoPoint;
import com.draronia.nextbus.app.NextBusApplication;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class Utils {
	public static final String SYS_PROP_MOD_VERSION = "ro.modversion";
	private static final String TAG = "Utils";
	
	/**
	 * Each non-empty part gets a leading slash and empty parts add nothing, so ("bus","list","")
	 * gives "/bus/list".
	 */
	public static String getPath(String adapter, String method, String params){
		StringBuffer sb = new StringBuffer();
		if(!TextUtils.isEmpty(adapter)){
			sb.append("/");
		}
		sb.append(adapter);
		if(!TextUtils.isEmpty(method)){
			sb.append("/");
		}
		sb.append(method);
		if(!TextUtils.isEmpty(params)){
			sb.append("/");
		}
		sb.append(params);
		return sb.toString();
	}
	

	public static String getModVersion() {
		String modVer = getSystemProperty(SYS_PROP_MOD_VERSION);
		// Null comes back when getprop fails; empty output also maps to "Unknown".
		if (modVer == null || modVer.length() == 0) {
			modVer = "Unknown";
		}
		return modVer;
	}

	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Runs the getprop shell command and keeps only the first line of its output, which is
			// null if nothing is printed.
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			Log.e(TAG, "Unable to read sysprop " + propName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(TAG, "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}
	
    public static String md5(String url) {
        // getBytes uses the platform default charset.
        return toMd5(url.getBytes());  
    }
    
	private static String toMd5(byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			byte[] messageDigest = algorithm.digest();
			return toHexString(messageDigest, "");
		} catch (NoSuchAlgorithmException e) {
			Log.v("he----------ji", "toMd5(): " + e);
			throw new RuntimeException(e);
		}
	}

    private static String toHexString(byte b[], String split) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Bytes are not zero-padded, so 0x0a becomes "a" and the result can be shorter than 32
            // chars. It can therefore differ from getMD5 for the same input.
            hexString.append(Integer.toHexString(0xFF & b[i])).append(split);
        }
        return hexString.toString();
    }
	
	/**
	 * md5加密
	 * @param data要md5的数据
	 */
	public static String getMD5(String data) 
	{         
	    return encode(data, "MD5");
	}
	public static String getSha1(String data) 
	{         
	    return encode(data, "SHA1");
	}
	private static String encode(String data, String type)
	{
        // Returned unchanged when the algorithm is unavailable.
        String result = "";
        try {     
            //获取算法对象,定义加密算法,可以是:MD5,SHA1显然，SHA1更安全     
            MessageDigest md = MessageDigest.getInstance(type);     
            
            //执行摘要方法     
            byte[] messagedigest = md.digest(data.getBytes());     
            //as hex     
            StringBuilder sbf = new StringBuilder(messagedigest.length*2);     
            for(int i=0;i<messagedigest.length;i++){     
                // High and low nibbles are written separately, so every byte gives exactly two
                // chars (0x0a gives "0a"): 32 chars for MD5, 40 for SHA-1.
                sbf.append(Integer.toHexString((messagedigest[i] & 0xf0) >>> 4));     
                sbf.append(Integer.toHexString(messagedigest[i] & 0x0f));     
	        }     
	          
	        result = sbf.toString();     
	          
	    } catch (NoSuchAlgorithmException e) {     
	        e.printStackTrace();     
	    }    
	    return result;   
	}
	
	/**
	 * The parts are joined with no separator, with tokenTime written in decimal. The SHA-1 hex of
	 * that string is then hashed with MD5, giving 32 hex chars.
	 */
	public static String generateToken(String secret,String partnerKey,String userid,long tokenTime,String RequestURIWithoutHost)
	{
		StringBuffer buffer=new StringBuffer();
		buffer.append(secret);
		buffer.append(partnerKey);
		buffer.append(userid);
		buffer.append(tokenTime);
		buffer.append(RequestURIWithoutHost);
		String result=getMD5(getSha1(buffer.toString()));
		Log.d(TAG, "generateToken"+result);
		return result;
	}
	

	public static GeoPoint convertToBaiduGeoPoint1(GeoPoint geoPoint) {
		LatLng myLatLng = convertToBaiduGeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude());
		return new GeoPoint(myLatLng.latitude,myLatLng.longitude);
	}
	
	public static GeoPoint convertToBaiduGeoPoint1(Location location) {
		LatLng myLatLng = convertToBaiduGeoPoint(location.getLatitude(), location.getLongitude());
		return new GeoPoint(myLatLng.latitude,myLatLng.longitude);
	}
	
	public static GeoPoint convertToBaiduGeoPoint1(double lat, double lng) {
		LatLng myLatLng = convertToBaiduGeoPoint(lat, lng);
		return new GeoPoint(myLatLng.latitude,myLatLng.longitude);
	}
	
	public static LatLng convertToBaiduGeoPoint(double lat, double lng) {
		LatLng sourceLatLng = new LatLng(lat, lng);
		CoordinateConverter convert = new CoordinateConverter();
		// Input is treated as the SDK's COMMON coordinate type and converted to Baidu coordinates.
		convert.from(CoordinateConverter.CoordType.COMMON);
		convert.coord(sourceLatLng);
		sourceLatLng = convert.convert();
		return sourceLatLng;
	}
	
	public static GeoPoint convertToBaiduGeoPoint(GeoPoint geoPoint) {
		LatLng sourceLatLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
		CoordinateConverter convert = new CoordinateConverter();
		convert.from(CoordinateConverter.CoordType.COMMON);
		convert.coord(sourceLatLng);
		sourceLatLng = convert.convert();
		return new GeoPoint(sourceLatLng.latitude,sourceLatLng.longitude);
	}
	
	public static GeoPoint convertFromBaiduGeoPoint(GeoPoint baiduPoint) {
		// 再转换一次得到偏移量，反推出转换前的坐标
		GeoPoint p2=convertToBaiduGeoPoint1(baiduPoint);
		// The offset at the Baidu point stands in for the offset at the unknown original point, so
		// original ≈ 2b − convert(b). For b = 39915000 with convert(b) = 39921000, the result is
		// 39909000.
		int latitudeE6=baiduPoint.getLatitudeE6()*2-p2.getLatitudeE6();
		int longitudeE6=baiduPoint.getLongitudeE6()*2-p2.getLongitudeE6();
		return new GeoPoint(latitudeE6, longitudeE6);
	}
	
	public static double getDistance(GeoPoint p1,GeoPoint p2){
		// E6 integers are divided by 1E6 to get degrees. Note the longitude-first order of the
		// callee.
		return getDistance(p1.getLongitudeE6() / 1E6, p1.getLatitudeE6() / 1E6, p2.getLongitudeE6() / 1E6, p2.getLatitudeE6() / 1E6);
	}
	/**
	 * 计算两点的距离，单位是米 
	 */
	public static double getDistance(Location location1, Location location2) {
		return getDistance(location1.getLongitude(), location1.getLatitude(), location2.getLongitude(), location2.getLatitude());
	}
	/**
	 * Haversine distance in metres on a sphere of radius 6378137, rounded to 4 decimal places via
	 * Math.round(s*10000)/10000.0.
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double earthR = 6378137;
		double radLat1 = lat1 * (Math.PI / 180.0);
		double radLat2 = lat2 * (Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = Math.PI / 180.0 * lng1 - Math.PI / 180.0 * lng2;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * earthR;
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
	
	public static boolean isValidLocation(Location location){
		if(location != null){
			// Both values must exceed 1, so null, near-zero, southern and western positions all
			// count as invalid.
			if(location.getLatitude() > 1 && location.getLongitude() > 1){
				return true;
			}
		}
		return false;
	}
	public static boolean isValidLatLng(LatLng latLng){
		if(latLng != null){
			if(latLng.latitude > 1 && latLng.longitude > 1){
				return true;
			}
		}
		return false;
	}
	/**
	 * 构造点坐标
	 * @param mLon
	 * @param mLat
	 * @return
	 */
	public static GeoPoint createPoint(String mLon, String mLat) {
		GeoPoint point = null;
		try {
			// Arguments arrive longitude first, but GeoPoint takes latitude first. The int cast
			// truncates toward zero. A null or non-numeric string is caught and yields null.
			int mlon = (int) (Double.valueOf(mLon) * 1E6);
			int mlat = (int) (Double.valueOf(mLat) * 1E6);
			point = new GeoPoint(mlat, mlon);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("temp", "解析坐标出错");
		}
		return point;
	}
	
	/**
	 * 对URL 附加上我的坐标
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlWithMyLocation(String url) {
        Location location = NextBusApplication.mINSTANCE.getAbLocationClient().getLastLocation();
		if (location != null){
			StringBuffer sb = new StringBuffer(url);
			// The query starts with "?", and startxy is written as longitude,latitude in Baidu
			// coordinates. With no last location, the url is returned unchanged.
			sb.append("?");
			sb.append("start=");
			sb.append("我的位置");
			sb.append("&");
			sb.append("startxy=");
			GeoPoint baiduLocation = Utils.convertToBaiduGeoPoint1(location);
			sb.append(baiduLocation.getLongitude() + "," + baiduLocation.getLatitude());
			
			url = sb.toString();
		}
		return url;
	}
	

	public static boolean isEmpty(String str) {
		// The literal text "null", in any case, also counts as empty.
		return TextUtils.isEmpty(str) || "null".equals(str.toLowerCase());
	}


	public static String format(List<? extends NameValuePair> parameters, String encoding) {
		String s = "";
		if (parameters != null && encoding != null)
			s =  URLEncodedUtils.format(parameters, encoding);
		// Form encoding turns spaces into "+". A literal plus is already encoded as %2B, so only
		// spaces become %20.
		return s.replace("+", "%20");
	}
	
	public static String getUrlPath(String source){
		String path = source.split("8512")[1];
		return path.split("\\?")[0];
	}
	
	/**
	 * 保存崩溃信息到文件
	 * 
	 */
	public static String saveCrashInfo2File(String crash) {
		DateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		try {
			long timestamp = System.currentTimeMillis();
			String time = mFormatter.format(new Date());
			String mFileName = "bjtraffic-crash-" + time + "-" + timestamp + ".log";

			// The file name is returned even when storage is not mounted and nothing is written;
			// null is returned only on an exception.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = "/sdcard/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					// Only the last directory level is created.
					dir.mkdir();
				}
				try (FileOutputStream fos = new FileOutputStream(path + mFileName)) {
					fos.write(crash.getBytes());
				}
			}
			return mFileName;
		} catch (Exception e) {
			Log.e(TAG, "an error ocuued while writing....", e);
		}
		return null;
	}
	/**
	 * 获取短的线路名字
	 * @param lineName
	 * @return
	 */
	public static String getShortName(String lineName){
		int index = lineName.indexOf("(");
		if (index < 0) {
			return lineName;
		}
		return lineName.substring(0, index);
	}
	

	public static <T extends View> T bindView(View rootView, int resId) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment.
		return rootView != null ? ((T) rootView.findViewById(resId)) : null;
	}

	/**
	 * def when s is null or not a number.
	 */
	public static int parseInt(String s, int def) {
		try {
			// Surrounding spaces are trimmed, so " 42 " gives 42. A null s throws
			// NullPointerException, which is caught and returns def, as does overflow.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long parseLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static void entryActivity(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		// Null extras are allowed and simply omitted.
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}
}
