/*
 * Splash screen: shows the app version, then after 4000 ms starts a thread that turns Wi-Fi on if
 * it is off, waits, and opens mainActivity. The thread's waits add up to 4000 ms, because time
 * spent polling for Wi-Fi is taken out of the final sleep. Back is ignored while the splash shows.
 */
package kr.LorvoBex.blackBoxView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import kr.BelviTec.R;

public class IntroActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 

		// 세로 화면 고정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		
        setContentView(R.layout.activity_intro);
        
		// 버전 정보 뷰페이지로 넘긴다
		try {
			// If the package lookup fails, the version text keeps its value from the layout.
			PackageInfo PackInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
			tvVersion.setText("V " + PackInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) { }

		// The waits below run on a thread of their own, so the UI thread stays free.
		final Runnable rIntro = new Runnable() {
			@Override
			public void run() {
		        // 와이파이 연결
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// Records only whether Wi-Fi was already on; it stays false even after the thread
				// turns Wi-Fi on itself, and this value goes to mainActivity as WifiEnableStatus.
				boolean bWifiEnable = false;
				
				// WIFI가 켜져있는지 확인
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					bWifiEnable = true;
				}
				

				// 대기 시간
				int nSleepTime = 4000;
				// 와이파이가 켜져있는상태가 아니라면 자동으로 킴
				if (!bWifiEnable) {
					wifiManager.setWifiEnabled(true);
	
					int nWaitLimit = 8;	// 0.5세크 초 8 이기 때문에	4초 대기
					for (int i = 0; i < nWaitLimit; i++) { 
						try {
							if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
								break;
							} else {
								Thread.sleep(500);
								// Example: if Wi-Fi is on at the fourth check, three 500 ms waits
								// leave 2500 ms for the sleep below; after eight failed checks
								// nSleepTime is 0 and that sleep is skipped.
								nSleepTime -= 500;
							}
							
						} catch (InterruptedException e) {
						}
					}
				}
				
				if (nSleepTime > 0) {
					try {
						Thread.sleep(nSleepTime);
					} catch (InterruptedException e) { }
				}
		        
		        Intent intent = new Intent(IntroActivity.this, mainActivity.class);
				intent.putExtra("WifiEnableStatus", bWifiEnable);
		        startActivity(intent);
		        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		        finish();
			}
		};
		Handler hIntro = new Handler();
		hIntro.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(rIntro).start();
			}
		}, 4000);
	}
	
	/**
	 * Left empty so Back can neither leave nor cancel the splash.
	 */
	public void onBackPressed() {}
}
