/*
 * WebView with JavaScript turned on. It forwards page-finished and load-error events as empty
 * messages to the one handler given to setHandler, dropping them until then, and it loads URLs on
 * the UI thread whichever thread asks.
 */
package kr.LorvoBex.blackBoxView.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.LorvoBex.blackBoxView.mainActivity;

/**
 * The recorder's live page. Page loads are reported to the handler as EnumMessageWhat ordinals.
 */
public class apexp1_WebView extends WebView {
	
	private Handler mHandler = null;
	
	public apexp1_WebView(Context context) {
		super(context);
		// Needed for the javascript: URLs the views load and for the page's calls back into the
		// bridge.
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				SendMessage(GlobalDefine.EnumMessageWhat.Webview_PageFinished);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				SendMessage(GlobalDefine.EnumMessageWhat.Webview_ReceivedError);
			}
		});
	}
	
	private void SendMessage(GlobalDefine.EnumMessageWhat oMessage) {
		// Events that arrive before setHandler is called are lost, not queued.
		if (mHandler != null)
			mHandler.sendEmptyMessage(oMessage.ordinal());
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Loads the URL on the UI thread: right away when called there, else posted to it.
	 */
	public void LoadURL(final String sUrl) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			loadUrl(sUrl);
		} else {
			// View.post hands the load to the UI thread's queue, so it runs after the caller
			// returns.
			post(new Runnable() {
				public void run() {
					loadUrl(sUrl);
				}
			});
		}
	}
	
	public void ReLoadURL() {
		LoadURL(mainActivity.URL_DVR);
	}
}
