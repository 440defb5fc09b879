/*
 * Keeps one Toast for every message, so each new message replaces the text of the shown toast
 * instead of queuing another. Each call stores the given context, then sets a short duration,
 * centers the toast and shows it.
 */
package com.tellavel.tutu.rentcar.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastSingle {
	private static final Object SYNC_LOCK = new Object();
	public static Context context;
	private static Toast mToast = null;

	public static Context getContext(){
		return context;
	}

	private static void setContext(Context cx){
		ToastSingle.context = cx;
	}


	private static void getInstance() {
		// 实现了DoubleSynchronized的单例模式
		if (mToast == null) {
			synchronized (SYNC_LOCK) {

				if (mToast == null) {
					// The toast is built with the context from the first call; later calls update
					// only the static context field.
					mToast = Toast.makeText(context, "",Toast.LENGTH_SHORT);
				}
			}
		}
	}

	public static void showToast(String str,Context cx){

		setContext(cx);
		// A null context or null string returns without showing anything, while an empty string
		// still shows an empty toast.
		if (getContext()==null||str==null){//empty
			//判断获得与设置的context及字符串。
			return;
		}

		getInstance();
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(str);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}	public static void showToast(int resId,Context cx){

		setContext(cx);
		// A resource id of zero or below is treated as no message.
		if (getContext()==null||resId<=0){//empty
			//判断获得与设置的context及字符串。
			return;
		}

		getInstance();
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(resId);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

}
