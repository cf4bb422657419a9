/*
 * Names the what codes that apexp1_WebView and mainActivity send to the main view's handler.
 */
package kr.LorvoBex.blackBoxView.util;

public class GlobalDefine {
	/**
	 * Messages to BBOX_mainView's handler; msg.what carries the ordinal.
	 */
	public enum EnumMessageWhat { Webview_PageFinished, Webview_ReceivedError, Wifi_Connected };
}
