package com.evrevan.weixin;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tianjinmj.huawei.EntryActivity;
import com.tools.ConstVar;
import com.tools.Debugs;

public class WxPay {

	/**
	 * Stays null until initSDK runs; both doPay overloads use it to build the WebView and to start
	 * the intent.
	 */
	private EntryActivity act = null;
	private static WxPay instance = null;

	/**
	 * Creates the single instance lazily on the first call; later calls return that same object.
	 */
	public static WxPay getInstance() {
		if (instance == null) {
			instance = new WxPay();
		}

		return instance;
	}

	public void initSDK(EntryActivity act) {
		this.act = act;
	}

	public void doPay(String userid, String money) {
    	// Millisecond timestamp sent as nowT, so the URL differs on every call.
    	String _time = System.currentTimeMillis() + "";
    	// Values are joined without encoding; for example userid 42 and money 6 give
    	// ?userid=42&money=6&spid=1039&actid=0&siteid=0&gamename=tjmj&nowT=<ms>.
    	String pay_str = "http://pay.example/weixinpay/pay_mobile_h5.php"
				+ "?userid=" + userid
				+ "&money=" +  money
				+ "&spid=" + "1039"
				+ "&actid=" + "0"
				+ "&siteid=" + "0"
				+ "&gamename=" + "tjmj"
				+ "&nowT=" + _time;   	
    	
        Debugs.debug("wjy pay_str = " + pay_str);

        WebView webview = new WebView(act);  
       
        webview.getSettings().setSavePassword(false); //不保存密码  
        webview.getSettings().setAllowFileAccess(false);  //不允许访问文件
        webview.getSettings().setJavaScriptEnabled(false);  // 不支持Js

        // Always fetches the payment page from the network, never from the cache.
        webview.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE);
        
        webview.loadUrl( pay_str );

        webview.setWebViewClient(new WebViewClient() {  
  
          @Override  
          public boolean shouldOverrideUrlLoading(WebView view, String url) {  
      			Debugs.debug("wjy shouldOverrideUrlLoading url = " + url);
      			
           	  	// Only the WeChat pay scheme is intercepted; returning true keeps the WebView from
           	  	// loading that URL itself.
           	  	if (url.startsWith("weixin://wap/pay?")) {
           	  		Intent intent = new Intent();
           	  		intent.setAction(Intent.ACTION_VIEW);
           	  		Uri content_url = Uri.parse(url);
           	  		intent.setData(content_url);
           	  		act.startActivity(intent); // 如果本地已安装微信客户端，则自动启动微信支付
					// Set after startActivity, so it stays unchanged if starting the intent
					// throws.
					ConstVar.openWXPay = true;

           	  		return true; 
           	  	}

       			// Every other URL gets the default WebViewClient handling.
       			return super.shouldOverrideUrlLoading(view, url);  
          }  
            
          @Override  
          public void onPageFinished(WebView view, String url) {  
  	        Debugs.debug("wjy onPageFinished url = " + url);
  	      
              super.onPageFinished(view, url);  
          }  

          @Override  
          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
        	  Debugs.debug("wjy onReceivedError url = " + failingUrl);
          
        	  super.onReceivedError(view, errorCode, description, failingUrl);  
          }  
      });  
	}

	/**
	 * Loads a complete request URL given by the caller instead of building one; the rest of the
	 * flow matches the other overload.
	 */
	public void doPay(String reqUrl) {
		Debugs.debug("WxPay reqUrl = " + reqUrl);

		WebView webview = new WebView(act);

		webview.getSettings().setSavePassword(false); //不保存密码
		webview.getSettings().setAllowFileAccess(false);  //不允许访问文件
		webview.getSettings().setJavaScriptEnabled(false);  // 不支持Js

		webview.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE);	// 不使用缓存

		webview.loadUrl(reqUrl);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Debugs.debug("WxPay shouldOverrideUrlLoading url = " + url);

				if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					act.startActivity(intent); // 如果本地已安装微信客户端，则自动启动微信支付
					// Same flag as the other overload.
					ConstVar.openWXPay = true;
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Debugs.debug("WxPay onPageFinished url = " + url);

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Debugs.debug("WxPay onReceivedError url = " + failingUrl);

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
}
