/*
 * Passes itself to the WxPay singleton on creation, so later doPay calls build their WebView on
 * this activity.
 */
package com.tianjinmj.huawei;

import android.app.Activity;
import android.os.Bundle;

import com.evrevan.weixin.WxPay;

public class EntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WxPay.getInstance().initSDK(this);
	}
}
