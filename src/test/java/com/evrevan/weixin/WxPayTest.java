/*
 * Robolectric tests for WxPay. A WebView shadow records the last view whose loadUrl ran, so each
 * test can launch EntryActivity (which initialises WxPay), call doPay, and then check that view's
 * settings, loaded URL and WebViewClient. Setup first resets ConstVar.openWXPay because the static
 * flag outlives each test.
 */
package com.evrevan.weixin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tianjinmj.huawei.EntryActivity;
import com.tools.ConstVar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WxPayTest.LastWebView.class)
public class WxPayTest {

	/** Remembers the WebView that doPay loads its page in. */
	@Implements(WebView.class)
	public static class LastWebView extends ShadowWebView {
		/**
		 * Static, so it carries over between tests; each page load overwrites it, and it stays
		 * null until some WebView loads a URL.
		 */
		static LastWebView last;

		@Implementation
		protected void loadUrl(String url) {
			last = this;
			// Calling super keeps ShadowWebView recording the URL that getLastLoadedUrl later
			// returns.
			super.loadUrl(url);
		}

		WebView view() {
			return (WebView) realView;
		}
	}

	private EntryActivity activity;

	@Before
	public void start() {
		ConstVar.openWXPay = false;
		activity = Robolectric.buildActivity(EntryActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	/**
	 * Asserts that the recorded view has JavaScript, file access and caching all off, then returns
	 * its URL; it needs a prior doPay call.
	 */
	private static String loadedSafely() {
		WebSettings settings = LastWebView.last.view().getSettings();
		assertFalse(settings.getJavaScriptEnabled());
		assertFalse(settings.getAllowFileAccess());
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
		return LastWebView.last.getLastLoadedUrl();
	}

	@Test
	public void startHandsTheActivityToWxPay() {
		WxPay.getInstance().doPay("http://pay.example/order");
		assertSame(activity, LastWebView.last.view().getContext());
	}

	@Test
	public void payByUserAndMoney() {
		WxPay.getInstance().doPay("10086", "6");
		// The quoted block matches the query literally; nowT must then be exactly 13 digits
		// beginning with 1.
		assertTrue(loadedSafely().matches("\\Qhttp://pay.example/weixinpay/pay_mobile_h5.php?userid=10086&money=6"
				+ "&spid=1039&actid=0&siteid=0&gamename=tjmj&nowT=\\E1\\d{12}"));
	}

	@Test
	public void payByOrderUrl() {
		WxPay.getInstance().doPay("http://pay.example/order?id=7");
		assertEquals("http://pay.example/order?id=7", loadedSafely());
	}

	@Test
	public void onlyWeixinPayLinksGoToWeChat() {
		WxPay.getInstance().doPay("http://pay.example/order");
		WebView view = LastWebView.last.view();
		// An ordinary http link returns false, so the WebView loads it itself, no activity starts
		// and the flag stays false.
		assertFalse(LastWebView.last.getWebViewClient().shouldOverrideUrlLoading(view, "http://pay.example/next"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(ConstVar.openWXPay);

		String pay = "weixin://wap/pay?prepayid=wx1";
		assertTrue(LastWebView.last.getWebViewClient().shouldOverrideUrlLoading(view, pay));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(pay, intent.getDataString());
		assertTrue(ConstVar.openWXPay);
	}
}
