/*
 * Reads device, telephony, locale and app-package details through the Context given to the
 * constructor, and can switch the app's resources to German. Most getters print the value to
 * standard output before returning it. The two screen-size helpers are static and need no
 * instance.
 */
package com.alrebex.roomacceptance.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class MobileConfig {

	/**
	 * Every instance method uses this for system services, resources and the package manager, so
	 * it must be non-null.
	 */
	Context context;
	
	public MobileConfig(Context context){ 
		this.context = context;
	}
	
	public String getReleaseVersion(){
		 String mVersionNumber = Build.VERSION.RELEASE;
		 System.out.println("_____"+mVersionNumber);
		 return mVersionNumber;
	}
	
	/**
	 * 获取设备型号
	 */
	public String getModel(){
		String model = Build.MODEL;
		System.out.println("_____"+model);
		return model;
	}
	
	public String getPhoneNumber(){
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String tel = tManager.getLine1Number();
		return tel;
	}
	
	public String getAppVersionName(){
		try {
			// A ComponentName built from a Context takes that context's package name, so this
			// looks up the running app's own PackageInfo. Null is returned only when the lookup
			// throws NameNotFoundException.
			ComponentName comp = new ComponentName(context, context.getClass());
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);

			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return null;
	}
	
	public String getLocaleString(){
		Configuration config = context.getResources().getConfiguration();
		System.out.println("__________"+config.locale);
		// Locale.toString joins language and country with an underscore, e.g. "en_US", or gives
		// just "de" after setGermanLocale.
		return config.locale.toString();
	}
	
	/**
	 * 获取屏幕休眠时间
	 * @return
	 */
	public String getScreenOffTimeout(){
		
		// The setting holds milliseconds as text, e.g. "30000" for 30 seconds, or null when the
		// setting is absent.
		String screenOff = Settings.System.getString(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		
		System.out.println("mTimezone_________"+screenOff);
		return screenOff;
	}
	
	/**
	 * 切换手机语言
	 */
	public void setGermanLocale(){
			Locale locale = new Locale("de");
			// Locale.setDefault changes the JVM-wide default, while updateConfiguration below
			// changes only this context's Resources. Passing null metrics keeps the current
			// display metrics.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, null);
	}
	
	/**
	 * 打印SDK版本号
	 */
	public void printSdkVersion(){
		int SDK = Build.VERSION.SDK_INT ;
		System.out.println("_____"+SDK);
	}
	
	/**
	 * 获取手机唯一标识符device id
	 * @return
	 */
	public String getDeviceId2() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		System.out.println("_____"+device_id);
		// A null id is replaced by a fixed string, so callers never receive null.
		if(device_id == null){
			device_id = "00000000"; 
		}
		return device_id;
	}
	/**
	 * 本机号码（见 getPhoneNumber）
	 */
	public String getSimNumber() {
		return getPhoneNumber();
	}

	/**
	 * 本机号码取不到时用的 SIM 卡序列号（见 getSimSerialNumber）
	 */
	public String getAlternateSimNumber() {
		return getSimSerialNumber();
	}

	/**
	 * 获取SIM卡序列号
	 * @return
	 */
	public String getSimSerialNumber() {
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String mSim = "000000000000000";
		if(tm!=null){
			mSim = tm.getSimSerialNumber(); //获取sim卡的序列号
		}
		System.out.println("_____"+mSim);
		
		// A missing telephony service and a null or empty serial both end here with the same fixed
		// string.
		if(TextUtils.isEmpty(mSim)){
			return "000000000000000";
		}
		return mSim;
	}
	
	/**
	 * 得到屏幕的宽度
	 * @return 得到屏幕的宽度
	 */
	public static int getScreenWidth(Context context) {
		// Pixel sizes come from the context's current display metrics, so they follow the current
		// orientation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
	/**
	 * 得到屏幕的高度
	 * @return 得到屏幕的高度
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm =context.getResources().getDisplayMetrics();
		int h = dm.heightPixels;
		return h;
	}
}
