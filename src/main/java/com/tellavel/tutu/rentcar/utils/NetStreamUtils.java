/*
 * Reports whether Wi-Fi is connected for a given context and whether any active network is
 * available through the application instance.
 */
package com.tellavel.tutu.rentcar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellavel.tutu.rentcar.APP;

public class NetStreamUtils {

	/** 判断WIFI网络是否可用 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Checks only the Wi-Fi network, so a phone on mobile data alone returns false.
		return wifiNetworkInfo.isConnected();
	}


	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkConnected() {
		boolean isNetworkAvailble=false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) APP.instance.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With no active network this returns null, and the result stays false.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			// Uses isAvailable rather than isConnected, so an available network that is not yet
			// connected still counts as true.
			isNetworkAvailble=mNetworkInfo.isAvailable();
		}
		return isNetworkAvailble;
	}
}
