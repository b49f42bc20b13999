/*
 * Writes debug messages to the Android log under the fixed tag Debugs.
 */
package com.tools;

import android.util.Log;

public class Debugs {

	public static void debug(String msg) {
		Log.d("Debugs", msg);
	}
}
