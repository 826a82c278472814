/*
 * Saves and reads one refresh-time string in a named SharedPreferences file; getRefreshTime
 * returns an empty string until setRefreshTime has stored a value.
 */
package com.alrebex.roomacceptance.wiget.absListView.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshTimeUtil {
	
	final static String PREFS_NAME = "refresh_time" ; 		//保存设置信息的文件名称
	final static String KEY_REFRESH_TIME = "set_refresh_time" ;	//保存设置信息的刷新时间的key

	public static String getRefreshTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND) ;
		return settings.getString(KEY_REFRESH_TIME, "");
	}
	
	public static void setRefreshTime(Context context, String refreshTime) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_REFRESH_TIME, refreshTime);
		// commit writes to storage on the calling thread before it returns.
		editor.commit();
	}
}
