/*
 * Wraps logging, and offers a blocking query for the recorder's camera count: it sends a request
 * to the live page and polls a flag that the JavaScript bridge sets.
 */
package kr.LorvoBex.blackBoxView.util;

import kr.LorvoBex.blackBoxView.BBOX_mainView;
import kr.LorvoBex.blackBoxView.mainActivity;

public class GlobalFn {
	
	public static class Log {
		public static void d(String sTag, String sMsg) {
			android.util.Log.d(sTag, sMsg);
		}
	}
	
	// 카메라 채널 응답 대기 시간
	private static final int CAMERA_WAIT_MS = 2000;
	
	/**
	 * Asks the recorder how many cameras it has and waits for the answer, which
	 * apexp1_JavaScriptHandler delivers on another thread. Returns CAMERA_NONE when none came in
	 * time.
	 */
	public static int GetCamera() {
		BBOX_mainView mainView = mainActivity.mMainView;
		// Cleared before the request so a flag left set by an earlier call is not taken as this
		// call's answer.
		mainView.mbChNoRespRcvd = false;
		mainView.callBackGetDvrCameraChannelsJS("getValueSync('/getDvrCameraChannels')");
		
		// Polls every 100 ms for up to 2000 ms, at most 20 sleeps; an interrupt is swallowed and
		// the wait goes on.
		for (int nWait = 0; nWait < CAMERA_WAIT_MS && !mainView.mbChNoRespRcvd; nWait += 100) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		
		if (!mainView.mbChNoRespRcvd)
			return BBOX_mainView.CAMERA_NONE;
		// An answer of "2" sets mbRearCamera in setResultGetDvrCameraChannels; any other answer
		// gives CAMERA_FRONT.
		return mainView.mbRearCamera ? BBOX_mainView.CAMERA_REAR : BBOX_mainView.CAMERA_FRONT;
	}
}
