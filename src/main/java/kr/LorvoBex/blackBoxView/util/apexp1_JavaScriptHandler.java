/*
 * Bridge methods the live page calls with its answers. Flags and settings fields are written
 * directly on the bridge thread, while any work on views is posted to the UI thread through
 * mainActivity.mRoot.
 */
package kr.LorvoBex.blackBoxView.util;

import android.webkit.JavascriptInterface;

import kr.LorvoBex.blackBoxView.mainActivity;
import kr.LorvoBex.config.BBOX_Settings;

/**
 * Registered as "apexp1_Handle": the recorder's page answers each callBack*JS request by calling
 * the method named there. The calls arrive on the WebView's bridge thread, so view work is posted
 * to the UI thread.
 */
public class apexp1_JavaScriptHandler {
	private static String Tag = apexp1_JavaScriptHandler.class.getSimpleName();
	
	/**
	 * Needs mRoot, so mainActivity.onCreate must have run.
	 */
	private static void runOnUi(Runnable r) {
		mainActivity.mRoot.runOnUiThread(r);
	}
	
	/**
	 * This method and the next two only log their answer.
	 */
	@JavascriptInterface
	public void setResult(String sResult) {
		GlobalFn.Log.d(Tag, "setResult " + sResult);
	}
	
	@JavascriptInterface
	public void setResultSettings(String sResult) {
		GlobalFn.Log.d(Tag, "setResultSettings " + sResult);
	}
	
	@JavascriptInterface
	public void setResultEvent(String sResult) {
		GlobalFn.Log.d(Tag, "setResultEvent " + sResult);
	}
	
	/**
	 * Set directly: the Front and Rear buttons wait for it on the UI thread.
	 */
	@JavascriptInterface
	public void setResultCameraChannel(String sResult) {
		// The argument is ignored, so any answer counts as the change being done. The flag is not
		// posted, because a UI thread busy waiting for it would never run a posted task.
		mainActivity.ChannelChanged = true;
	}
	
	@JavascriptInterface
	public void setResultGetDvrCameraChannels(String sResult) {
		// Only "2" after trimming, for example " 2\n", marks a rear camera; null or any other
		// text, "1" included, clears it. It is written before mbChNoRespRcvd so that GetCamera,
		// which polls that flag, reads the camera value from the same answer.
		mainActivity.mMainView.mbRearCamera = sResult != null && sResult.trim().equals("2");
		mainActivity.mMainView.mbChNoRespRcvd = true;
	}
	
	@JavascriptInterface
	public void setResultGetDvrStateInfo(final String sResult) {
		runOnUi(new Runnable() {
			public void run() {
				mainActivity.mMainView.UpdateStatus(sResult);
			}
		});
	}
	
	@JavascriptInterface
	public void setResultGetKernelVer(String sResult) {
		// Plain static stores made on the bridge thread without going through the UI thread.
		BBOX_Settings.KernelVer = sResult;
	}
	
	@JavascriptInterface
	public void setResultGetDvrVer(String sResult) {
		BBOX_Settings.DvrVer = sResult;
	}
	
	@JavascriptInterface
	public void setResultGetWIFI_Ssid(String sResult) {
		BBOX_Settings.mWifiName = sResult;
	}
	
	@JavascriptInterface
	public void setResultGetWIFI_Ssid_Pw(String sResult) {
		BBOX_Settings.mWifiPassword = sResult;
	}
	
	@JavascriptInterface
	public void setResultGetDvrTime(final String sResult) {
		runOnUi(new Runnable() {
			public void run() {
				mainActivity.mConfView.UpdateCurrentTime(sResult);
			}
		});
	}
	
	@JavascriptInterface
	public void setResultGetDvrCurrVolLevel(final String sResult) {
		runOnUi(new Runnable() {
			public void run() {
				mainActivity.mConfView.UpdateCurrentVoltage(sResult);
			}
		});
	}
	
	@JavascriptInterface
	public void setResultGetDvrFormatStatus(final String sResult) {
		runOnUi(new Runnable() {
			public void run() {
				mainActivity.mConfView.UpdateFormatStatus(sResult);
			}
		});
	}
}
