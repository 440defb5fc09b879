/*
 * Registers a JPush alias and tag for the device. setAliasAndTag posts each non-empty value as its
 * own message to a static Handler, which calls JPushInterface.setAliasAndTags with only the alias
 * or only the tags. Each request has its own callback; when the result is the timeout code and the
 * app reports a connection, the callback posts the same message again 60 seconds later, so the
 * retry repeats for as long as timeouts continue.
 */
package com.tellavel.tutu.rentcar.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tellavel.tutu.rentcar.APP;

import java.util.HashSet;
import java.util.Set;

public class JGUtils {

	private final static int MSG_SET_ALIAS = 1001;
	private final static int MSG_SET_TAGS = 1002;

	private static final int TIMEOOUT_CODE = 6002;
	private static final int SUCCESS_CODE = 0;

	/**
	 * 设置jg的tag和alias的入口方法。
	 */
	public static void setAliasAndTag(String alias, String tag) {
		// Alias and tag go out as separate requests so that each one is retried on its own.
		if (!TextUtils.isEmpty(alias)){
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
		}

		if (!TextUtils.isEmpty(tag)){
			// the handler expects a tag set
			Set<String> tags = new HashSet<>();
			tags.add(tag);
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
		}
	}

	/**
	 * A Handler built without a Looper is bound to the looper of the thread that first loads this
	 * class.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:

					// The tags are passed as null, so this request carries only the alias.
					JPushInterface.setAliasAndTags(APP.instance.getApplicationContext(), (String) msg.obj,
							null, mAliasCallback);
					break;

				case MSG_SET_TAGS:
					JPushInterface.setAliasAndTags(APP.instance.getApplicationContext(), null,
							(Set<String>) msg.obj, mTagsCallback);
					break;
			}
		}
	};

	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				// Any other code, including SUCCESS_CODE 0, ends the request; a timeout while
				// offline is dropped with no further retry.
				case TIMEOOUT_CODE:
					// retry after 60s when the network is up
					if (APP.instance.isConnected(APP.instance.getApplicationContext())) {
						mHandler.sendMessageDelayed( mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					}
					break;
			}
		}

	};

	private static final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case TIMEOOUT_CODE:
					// retry after 60s when the network is up
					if (APP.instance.isConnected(APP.instance.getApplicationContext())) {
						mHandler.sendMessageDelayed( mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					}
					break;
			}
		}

	};

}
