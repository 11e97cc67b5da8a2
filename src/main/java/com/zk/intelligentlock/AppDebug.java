/*
 * Writes debug text to the Android info log under the tag "ws".
 */
package com.zk.intelligentlock;

import android.util.Log;

public class AppDebug {
	/**
	 * 控制台输出
	 */
	static public void Echo(String str) {
		Log.i("ws", str);
	}
}
