/*
 * Stores and reads the location city as a string in shared preferences under one fixed key;
 * reading returns an empty string when nothing is stored.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.util.SharedPrefsUtils;

public class LocationCityPrefs {
	private static String KEY_LOCATION_CITY = "key_location_city";
	
	public static String getLocationCity(Context context){
		return SharedPrefsUtils.getValue(context, KEY_LOCATION_CITY, "").toString();
	}
	
	public static void setLocationCity(Context context, String city){
		SharedPrefsUtils.putValue(context, KEY_LOCATION_CITY, (Object) city);
	}
}
