/*
 * Geocodes an address by fetching a JSON reply over plain HTTP, outside Volley. forAddress builds
 * the URL. start runs a LocationTask on a new thread, which calls fetchUrl and parses the reply;
 * the result then reaches the callback through LocationCallbackTask.
 */
package com.alvatro.business.request;

import com.google.gson.JsonParser;
import com.alvatro.business.R;
import com.alvatro.business.bean.LocationBean;
import com.alvatro.business.common.UhuiApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 地址解析的请求类
 * 
 */
public class LocationRequest {
	
	final ResultCallback<LocationBean> callback;
	
	String url;
	
	/**
	 * Used by LocationTask to parse this request's reply.
	 */
	protected final JsonParser parser = new JsonParser();
	
	public LocationRequest(String url, ResultCallback<LocationBean> callback) {
		this.callback = callback;
		this.url = url;
	}
	
	public static LocationRequest forAddress(String address, ResultCallback<LocationBean> callback) {
		// The host comes from the map_serv string resource, and the URL-encoded address is
		// appended as the last query parameter.
		String url = "http://" + UhuiApplication.getAppContext().getString(R.string.map_serv) + "/ws/geocoder/v1?output=json&key=YOUR_MAP_API_KEY&address=";
		try {
			url = url + URLEncoder.encode(address,"UTF-8");
		} catch (Exception e) {
			// If encoding throws, for example on a null address, the URL keeps an empty address
			// value and the request still goes out.
			e.printStackTrace();
		}
		return new LocationRequest(url, callback);
	}
	
	public static String fetchUrl(String url) {
		URL myURL;
		URLConnection myURLConnection;
		StringBuilder jsonString = new StringBuilder();
		try {
			myURL = new URL(url);
			myURLConnection = myURL.openConnection();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream()));
			
			String line;
			// readLine drops line endings, so the lines are joined with nothing between them; JSON
			// parses the same either way.
			while ((line = reader.readLine())!= null) {
				jsonString.append(line);
			}
			reader.close();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		// Any URL or I/O error returns whatever was read before it, often an empty string.
		return jsonString.toString();
	}
	
	public void start() {
		// Each call starts one new thread and one fetch, so two calls run two fetches in parallel.
		new Thread(new LocationTask(this)).start();
	}

}
