/*
 * Hosts the main, file and settings screens in one FrameLayout and switches between them by
 * visibility. Follows the phone's Wi-Fi state from system broadcasts into the static
 * mnDVRConnectState, and does the HTTP GETs to the recorder. The static view fields are filled in
 * onCreate and read by helper classes, so onCreate must run before any broadcast, download
 * callback or JavaScript answer arrives. While connected, mStateInfoPoll asks the live page for
 * its state every STATE_INFO_PERIOD ms, and the answers come back through
 * apexp1_JavaScriptHandler. Downloads run one at a time on a shared single-thread executor, and a
 * generation counter lets downCancel drop both the running download and the queued ones.
 */
package kr.LorvoBex.blackBoxView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kr.BelviTec.R;
import kr.LorvoBex.blackBoxView.util.GlobalDefine;
import kr.LorvoBex.blackBoxView.util.GlobalFn;
import kr.LorvoBex.blackBoxView.util.apexp1_PopUps;
import kr.LorvoBex.config.BBOX_Settings;
import kr.LorvoBex.config.MainConfig;

/**
 * Holds the main, file and settings views, shows one at a time, follows the Wi-Fi connection to
 * the recorder and does all HTTP to it.
 */
public class mainActivity extends Activity {
	private static String Tag = mainActivity.class.getSimpleName();
	
	/**
	 * Root of the recorder's web server: showVoDView plays files from here, and
	 * apexp1_WebView.ReLoadURL loads it as the live page.
	 */
	public static final String URL_DVR = "http://192.168.2.1/";
	/**
	 * Period of the state poll in ms, and also the delay before the first poll after a new
	 * connection.
	 */
	private static final int STATE_INFO_PERIOD = 3000;
	/**
	 * Connect and read time-out in ms for each download; a read that stalls longer than this ends
	 * that download with an IOException, and its partial file is deleted.
	 */
	private static final int DOWN_TIMEOUT = 5000;
	
	/**
	 * Set in onCreate to the current instance; downFile, CheckSDMMC and the JavaScript handler
	 * reach the activity through it.
	 */
	public static mainActivity mRoot = null;
	public static BBOX_mainView mMainView = null;
	public static BBOX_vodView2 mVodView2 = null;
	public static BBOX_configView mConfView = null;
	public static apexp1_PopUps mPopUps = null;
	
	/**
	 * 0 disconnected, 1 connecting, 2 obtaining an IP address, 3 connected.
	 */
	public static int mnDVRConnectState = 0;
	/**
	 * Set by the recorder's answer to a camera change; the Front and Rear buttons wait for it.
	 */
	public static volatile boolean ChannelChanged = false;
	public static boolean m_bAnyangTaxi = false;
	
	/**
	 * Last answer of SendHttpBySync.
	 */
	public String mResultMsg = "";
	
	/**
	 * The three screens in index order 0 main, 1 file, 2 settings; changeContain indexes into this
	 * array.
	 */
	private View[] mViews;
	/**
	 * Index of the visible screen, which onBackPressed reads.
	 */
	private int mnContain = 0;
	// WIFI가 앱 시작 전에 켜져 있었는지
	private boolean mbWifiEnableStatus = true;
	
	// 다운로드 작업 (한 번에 하나씩)
	private static final ExecutorService mDownExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Downloads queued but not yet finished; the Down button comes back only when this count drops
	 * to 0.
	 */
	private static final AtomicInteger mnDownPending = new AtomicInteger();
	/**
	 * Incremented by downCancel; each task keeps the value from the moment it was queued, and it
	 * skips or stops its work once the two differ.
	 */
	private static volatile int mnDownGeneration = 0;
	
	/**
	 * Lets callers on other threads send JavaScript requests through the UI thread: what 1, 3, 16
	 * and 17 each send one query to the live page, and 18 passes msg.obj, which must be a String,
	 * to the settings view.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mMainView.callBackGetDvrTimeJS("getValueSync('/getDvrTime')");
				break;
			case 3:
				mMainView.callBackGetDvrCurrVolLevelJS("getValueSync('/getDvrCurrVolLevel')");
				break;
			case 16:
				mMainView.callBackJS("getValueSync('/setDvrFormat')");
				break;
			case 17:
				mMainView.callBackGetDvrFormatStatusJS("getValueSync('/getDvrFormatStatus')");
				break;
			case 18:
				mConfView.UpdateFormatStatus((String) msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Re-posts itself every STATE_INFO_PERIOD ms; the check at the top ends the loop on its first
	 * run after the state leaves 3, so a disconnect needs no explicit stop.
	 */
	private final Runnable mStateInfoPoll = new Runnable() {
		public void run() {
			if (mnDVRConnectState != 3)
				return;
			mMainView.callBackGetDvrStateInfoJS("getValueSync('/getDvrStateInfo')");
			mHandler.postDelayed(this, STATE_INFO_PERIOD);
		}
	};
	
	/**
	 * On each broadcast, maps the detailed Wi-Fi state to mnDVRConnectState and updates the status
	 * text and the controls of all three views.
	 */
	private final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null)
				return;
			
			// Kept so a new connection can be told apart from a repeated CONNECTED broadcast.
			int nPrevState = mnDVRConnectState;
			switch (info.getDetailedState()) {
			case CONNECTED:
				mnDVRConnectState = 3;
				break;
			case OBTAINING_IPADDR:
				mnDVRConnectState = 2;
				break;
			case CONNECTING:
			case AUTHENTICATING:
				mnDVRConnectState = 1;
				break;
			// Any other state, for example DISCONNECTED or FAILED, counts as disconnected.
			default:
				mnDVRConnectState = 0;
				break;
			}
			
			boolean bConnected = (mnDVRConnectState == 3);
			// State 1 sets no text, so the previous status text stays while connecting.
			TextView tvStatus = (TextView) mMainView.findViewById(R.id.Status);
			if (bConnected)
				tvStatus.setText(R.string.wifi_connected_to);
			else if (mnDVRConnectState == 2)
				tvStatus.setText(R.string.wifi_obtaining_ip);
			else if (mnDVRConnectState == 0)
				tvStatus.setText(R.string.wifi_disconnected);
			
			mMainView.ShowControl(bConnected);
			mVodView2.ShowControl(bConnected);
			mConfView.ShowControl(bConnected);
			
			// 새로 연결되면 라이브 화면을 다시 읽고 상태 조회를 시작
			if (bConnected && nPrevState != 3) {
				// Only on the change into state 3: a repeated CONNECTED broadcast neither reloads
				// the page nor starts a second poll loop, and removeCallbacks drops any poll still
				// pending from before.
				mMainView.getHandlerMainView().sendEmptyMessage(GlobalDefine.EnumMessageWhat.Wifi_Connected.ordinal());
				mHandler.removeCallbacks(mStateInfoPoll);
				mHandler.postDelayed(mStateInfoPoll, STATE_INFO_PERIOD);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mRoot = this;
		// 연결 상태는 수신기가 새로 알려준다
		mnDVRConnectState = 0;
		MainConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
		BBOX_Settings.init();
		// Comes from the launching Intent; when the extra is missing Wi-Fi counts as having been
		// on, so onDestroy leaves it alone.
		mbWifiEnableStatus = getIntent().getBooleanExtra("WifiEnableStatus", true);
		
		mMainView = new BBOX_mainView(this);
		mVodView2 = new BBOX_vodView2(this);
		mConfView = new BBOX_configView(this);
		mPopUps = new apexp1_PopUps();
		
		// All three views stay attached and changeContain only toggles their visibility, so each
		// keeps its state while hidden.
		FrameLayout container = new FrameLayout(this);
		mViews = new View[] { mMainView, mVodView2, mConfView };
		for (View v : mViews)
			container.addView(v);
		setContentView(container);
		changeContain(0);
		
		// Registered after the static views exist, because the receiver reads them on every
		// broadcast.
		registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mWifiReceiver);
		// Drops a pending poll so it cannot run after the activity is gone.
		mHandler.removeCallbacks(mStateInfoPoll);
		// 앱 시작 전에 WIFI가 꺼져 있었으면 다시 끈다
		if (!mbWifiEnableStatus) {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(false);
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// On the file screen the view gets the key first; the app goes back to the main screen
		// only when BackKeyPressed returns false.
		if (mnContain == 1) {
			if (!mVodView2.BackKeyPressed())
				changeContain(0);
		} else if (mnContain == 2) {
			changeContain(0);
		} else {
			// Only on the main screen does the key close the activity.
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows view 0 main, 1 file or 2 settings. The file view lists the recorder's cards anew.
	 */
	public void changeContain(int nIndex) {
		mnContain = nIndex;
		for (int i = 0; i < mViews.length; i++)
			mViews[i].setVisibility(i == nIndex ? View.VISIBLE : View.GONE);
		
		// Every switch to index 1 calls LoadCardPath, even when the file screen is already
		// showing.
		if (nIndex == 1)
			mVodView2.LoadCardPath();
	}
	
	/**
	 * The same limit applies to connecting and to each read; neither one caps the total transfer
	 * time.
	 */
	private static HttpURLConnection OpenHttp(String sUrl, int nTimeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
		conn.setConnectTimeout(nTimeoutMs);
		conn.setReadTimeout(nTimeoutMs);
		return conn;
	}
	
	/**
	 * Reads the whole body into memory and decodes it as EUC-KR. An HTTP error status makes
	 * getInputStream throw, so callers get an IOException instead of an error page.
	 */
	private static String HttpGet(String sUrl, int nTimeoutMs) throws IOException {
		HttpURLConnection conn = OpenHttp(sUrl, nTimeoutMs);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toString("EUC-KR");
		} finally {
			conn.disconnect();
		}
	}
	
	/**
	 * GETs the URL and waits at most nTimeoutMs. Returns the body, or "" on failure or time-out;
	 * mResultMsg keeps it.
	 */
	public String SendHttpBySync(final String sUrl, final int nTimeoutMs) {
		// The fetch runs on a thread of its own so the wait can be bounded: HttpGet's time-outs
		// apply to each connect and each read, while task.get caps the total.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			public String call() throws IOException {
				return HttpGet(sUrl, nTimeoutMs);
			}
		});
		// Starts a new thread on every call; a caller on the UI thread blocks here for up to
		// nTimeoutMs.
		new Thread(task).start();
		try {
			// A time-out, an ExecutionException wrapping the IOException, and an interrupt all end
			// up in the catch below.
			mResultMsg = task.get(nTimeoutMs, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			task.cancel(true);
			GlobalFn.Log.d(Tag, "SendHttpBySync " + e);
			// An empty string therefore means either failure or an empty body; CheckSDMMC reads
			// both as no card.
			mResultMsg = "";
		}
		return mResultMsg;
	}
	
	/**
	 * GETs the URL on a worker thread behind a progress dialog, and hands the answer to the view
	 * named by sCaller on the UI thread; a failure shows sFailMsg.
	 */
	public void startProgressHttp(String sMsg, final int nTimeoutSec, final String sFailMsg, final String sUrl,
			String sParam, final String sCaller) {
		final ProgressDialog dlgProgress = ProgressDialog.show(this, "", sMsg, true);
		new Thread(new Runnable() {
			public void run() {
				String sBody = null;
				try {
					// nTimeoutSec is in seconds: 5 gives 5000 ms for each connect and each read.
					sBody = HttpGet(sUrl, nTimeoutSec * 1000);
				} catch (IOException e) {
					// Only an IOException leaves sBody null, which the UI step shows as sFailMsg;
					// an empty body is not null and goes on to the view.
					GlobalFn.Log.d(Tag, "startProgressHttp " + e);
				}
				final String sAnswer = sBody;
				runOnUiThread(new Runnable() {
					public void run() {
						dlgProgress.dismiss();
						if (sAnswer == null)
							Toast.makeText(mainActivity.this, sFailMsg, Toast.LENGTH_SHORT).show();
						else if (sCaller.equals("VODVIEW"))
							mVodView2.setViewList(ListingToEntries(sAnswer), sCaller);
						else if (sCaller.equals("CONFVIEW"))
							mConfView.setViewList(BBOX_Settings.makeLoadFile(sAnswer), sCaller);
					}
				});
			}
		}).start();
	}
	
	// ls -1p 결과 (한 줄에 하나, 폴더는 "/"로 끝남)를 "/"로 끝나는 항목들로 바꾼다
	private static String ListingToEntries(String sListing) {
		StringBuilder sEntries = new StringBuilder();
		// Example: "EVENT/\r\nNORMAL/\r\n" gives "EVENT/NORMAL/", because trim removes the \r and
		// the empty last piece is skipped.
		for (String sLine : sListing.split("\n")) {
			sLine = sLine.trim();
			if (!sLine.isEmpty())
				sEntries.append(sLine.endsWith("/") ? sLine : sLine + "/");
		}
		return sEntries.toString();
	}
	
	/**
	 * Plays a recording in the phone's video player from the recorder's web folder.
	 */
	public void showVoDView(String sPath) {
		// Only the last path segment is kept, and the player fetches URL_DVR plus that bare name;
		// MakeDownLink gets the same name just before.
		String sFileName = sPath.substring(sPath.lastIndexOf("/") + 1);
		mVodView2.MakeDownLink(sFileName);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(URL_DVR + sFileName), "video/*");
		startActivity(intent);
	}
	
	/**
	 * Queues a download into the phone's Download folder. After the last one the Down button
	 * comes back and a Toast says so.
	 */
	public static void downFile(final String sUrl) {
		// The generation is read before the task is queued, so a downCancel at any point before
		// run() drops this file.
		final int nGeneration = mnDownGeneration;
		// Counted on the caller's thread before execute, so the pending count cannot reach 0 while
		// this file is still waiting.
		mnDownPending.incrementAndGet();
		mDownExecutor.execute(new Runnable() {
			public void run() {
				// Skipped tasks still decrement the count and post the check, so a cancelled queue
				// still drains to 0.
				if (nGeneration == mnDownGeneration)
					DownloadOne(sUrl, nGeneration);
				mnDownPending.decrementAndGet();
				// UI 스레드에서 보므로 함께 요청된 파일들이 모두 대기열에 들어간 뒤에 확인된다
				mRoot.runOnUiThread(new Runnable() {
					public void run() {
						// The check also requires mbDownloading, so no Toast appears once the
						// button has already been reset, for example by a cancel.
						if (mnDownPending.get() == 0 && mVodView2.mbDownloading) {
							mVodView2.ChangeDownBtn(false);
							Toast.makeText(mRoot, R.string.down_completed, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Stops the running download, deleting its partial file, and drops the queued ones.
	 */
	public static void downCancel() {
		// volatile lets the download loop see the new value before its next read, so a cancel
		// takes effect within one 8192-byte buffer or one read time-out.
		mnDownGeneration++;
	}
	
	private static void DownloadOne(String sUrl, int nGeneration) {
		// Always writes to the public Download folder; the result of mkdirs is ignored, and a
		// folder that cannot be created shows up as an IOException from FileOutputStream.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// Named after the URL's last segment, so a file of the same name already in the folder is
		// overwritten.
		File file = new File(dir, sUrl.substring(sUrl.lastIndexOf("/") + 1));
		boolean bDone = false;
		try {
			HttpURLConnection conn = OpenHttp(sUrl, DOWN_TIMEOUT);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				// The generation is checked before every read, so a cancel stops the copy at the
				// next buffer.
				for (int n; nGeneration == mnDownGeneration && (n = in.read(buf)) > 0; )
					out.write(buf, 0, n);
				// A loop that ended because of a cancel, not at the end of the stream, leaves
				// bDone false.
				bDone = (nGeneration == mnDownGeneration);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			GlobalFn.Log.d(Tag, "downFile " + e);
		}
		
		// Runs after a cancel, an IOException or an HTTP error alike.
		if (!bDone)
			file.delete();
	}
	
	/**
	 * Whether the recorder has its second card.
	 */
	public static boolean CheckSDMMC() {
		try {
			// Asks the recorder's CGI, whose address comes from the main_url_cgi string, to list
			// the second card's mount point; the command is encoded as EUC-KR, the same charset
			// the replies are decoded with.
			String sUrl = mRoot.getString(R.string.main_url_cgi) + "?cmd=" + URLEncoder.encode("ls -1p /mnt/sdmmc2", "EUC-KR");
			// Any non-empty answer counts as present, while a failure, a wait over 2000 ms or an
			// empty listing all read as absent; the calling thread blocks for up to 2 s.
			return !mRoot.SendHttpBySync(sUrl, 2000).isEmpty();
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}
}
