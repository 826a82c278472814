/*
 * Watches connectivity broadcasts and tells one listener whenever the coarse network kind changes
 * between none, Wi-Fi and mobile. register attaches a receiver to an activity once, and later
 * calls only swap the listener. The receiver reads the active network, maps it to a NET_ constant
 * and calls the listener only when that constant differs from the last one seen. unregister
 * detaches the receiver from the same activity, after which register can attach a new one.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

/**
 * 网络监听类
 * 
 */
public class NetworkMonitor {
	public static final int NET_NONE = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE = 2;

	private static NetworkMonitor instance = null;
	private WeakReference<Activity> activityRef;
	private NetworkListener listener;
	private ConnectivityReceiver receiver;

	/**
	 * 监听器
	 *
	 */
	public interface NetworkListener {
		/**
		 * 网络发生变化的时候触发此方法
		 * 
		 * @param netType
		 *            见NET_NONE，NET_WIFI和NET_MOBILE
		 * @param subType
		 *            网络子类型（无网络时为-1）
		 * @param description
		 *            网络类型名称（无网络时为“无网络”）
		 */
		void onNetworkChanged(int netType, int subType, String description);
	}

	public static NetworkMonitor getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	/**
	 * 注册监听器
	 */
	public void register(WeakReference<Activity> activityRef,
			NetworkListener listener) {
		this.listener = listener;
		// Only the first registration stores the activity and registers the receiver. While a
		// receiver is active, a new activityRef is ignored.
		if (receiver == null) {
			this.activityRef = activityRef;
			receiver = new ConnectivityReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			this.activityRef.get().registerReceiver(receiver, filter);
		}
	}

	/**
	 * 反注册监听器
	 */
	public void unregister() {
		if (receiver != null && activityRef != null) {
			// Unregisters from the activity that registered the receiver, which must still be
			// reachable through the weak reference.
			this.activityRef.get().unregisterReceiver(receiver);
			receiver = null;
			activityRef = null;
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver {
		private final String logTag = ConnectivityReceiver.class.getSimpleName();
		// 0没网，1wifi，2数据链接
		private int lastNetType = NET_NONE;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent
					.getAction())) {
				return;
			}

			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = null;
			if (connectMgr != null) {
				mobNetInfo = connectMgr.getActiveNetworkInfo();
			}
			int netType = NET_NONE;
			String desc = "无网络";
			int subType = -1;
			// A network type other than Wi-Fi or mobile keeps netType at NET_NONE, though desc and
			// subType are taken from it.
			if (mobNetInfo != null && mobNetInfo.isAvailable()) {
				int type = mobNetInfo.getType();
				subType = mobNetInfo.getSubtype();
				desc = mobNetInfo.getTypeName();
				if (type == ConnectivityManager.TYPE_WIFI) {
					netType = NET_WIFI;
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					netType = NET_MOBILE;
				}
			}
            // lastNetType starts at NET_NONE for each new receiver, so a first broadcast with no
            // network is not reported. A subtype change within mobile data does not notify either.
            if (lastNetType == netType) {
                return;
            }

			lastNetType = netType;
			Logger.debugWithTag(logTag, "当前网络："+ desc + "，netType:" + netType
					+ ",subType：" + subType);
			if (listener != null) {
				listener.onNetworkChanged(netType, subType, desc);
			}
		}
	}
}
