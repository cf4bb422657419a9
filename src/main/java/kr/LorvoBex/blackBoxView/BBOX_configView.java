/*
 * The recorder settings screen. It inflates view_config and wires three buttons: Initialize and
 * Save send getValueSync commands through the main view's callBackJS, and Cancel calls
 * changeContain(0). It also places a CONFVIEW BBOX_ListView in the SettingList container and
 * stores it in MainConfig.vfConfigView, which is how setViewList and ReloadListView refill it. The
 * two change flags decide whether Save prompts and which save-file commands it sends, and
 * InitializeValue clears them. The Update methods write polled values into the settings info
 * dialog of mainActivity.mPopUps and clear that dialog's polling flags when it is closed or done.
 */
package kr.LorvoBex.blackBoxView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.BelviTec.R;
import kr.LorvoBex.blackBoxView.util.apexp1_Util;
import kr.LorvoBex.blackBoxView.util.apexp1_WebView;
import kr.LorvoBex.config.BBOX_Settings;
import kr.LorvoBex.config.MainConfig;

public class BBOX_configView extends LinearLayout {

	/**
	 * Borrowed from the main view in init; callJS loads a "javascript:" URL into it.
	 */
	private apexp1_WebView mWebView;
	/**
	 * Save reads both flags. Within this class, only Initialize sets mbChangedSetting and only
	 * InitializeValue clears the flags.
	 */
	public boolean mbChangedSetting = false;
	public boolean mbChangedWifi = false;
	
	public BBOX_configView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setWeightSum(100);

		init();  
	}

	public void init() {
		// callJS runs in the main view's live page, which holds the recorder's scripts.
		mWebView = mainActivity.mMainView.mWebView;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.view_config, this, false);
		this.addView(v);  
		
		Button btnInitialize = (Button) findViewById(R.id.Initialize);
		btnInitialize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marking the setting as changed makes a later Save send /setDvrCfg_SaveFile and
				// reset the device. LoadSetupFile then reloads the file the list shows.
				mbChangedSetting = true;
				mainActivity.mMainView.callBackJS("getValueSync('/setDvrInit')");
				mainActivity.mMainView.callBackJS("getValueSync('/setDvrCfg_SaveFile')");
				mainActivity.mMainView.GetDeviceVersion();
				mainActivity.mMainView.GetWifiInfo();

				LoadSetupFile();
			}
		});
		
		Button btnSave = (Button) findViewById(R.id.Save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With neither flag set, Save does nothing and shows no dialog.
				if(mbChangedWifi || mbChangedSetting)
				{
					String sMsg = mainActivity.mRoot.getString(R.string.setting_msgbox_device_will_reboot);
					new AlertDialog.Builder(v.getContext())
					.setMessage(sMsg)
					.setPositiveButton(mainActivity.mRoot.getString(android.R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The Wi-Fi save is queued before the settings save, and both
									// come before ResetDevice's stop and reset commands.
									if(mbChangedWifi) {
										mainActivity.mMainView.callBackJS("getValueSync('/setWIFICfg_SaveFile')");
									}
									if(mbChangedSetting) {
										mainActivity.mMainView.callBackJS("getValueSync('/setDvrCfg_SaveFile')");
									}
									
									ResetDevice();
								}
							})
					.setNegativeButton(mainActivity.mRoot.getString(android.R.string.no),
							new DialogInterface.OnClickListener() {
								// Declining leaves both flags set, so the next Save prompts again.
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
				}
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel sends no commands and leaves the change flags as they are.
				mainActivity.mRoot.changeContain(0);
			}
		});
		
		LinearLayout layoutVod = (LinearLayout) findViewById(R.id.SettingList);
		// The CONFVIEW tag gives rows the conf layout and makes a click open a popup keyed by
		// DTG_VIEW_ITEM. Long click is turned off, so the download dialog that long press opens is
		// never offered here.
		MainConfig.vfConfigView = new BBOX_ListView(this.getContext(), "CONFVIEW");
		MainConfig.vfConfigView.EnableLongClick(false);
		layoutVod.addView(MainConfig.vfConfigView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void ShowControl(boolean bShow) {
		Button btnInitialize = (Button) findViewById(R.id.Initialize);
		Button btnSave = (Button) findViewById(R.id.Save);

		// Only Initialize and Save are toggled; Cancel stays usable.
		btnInitialize.setEnabled(bShow);
		btnSave.setEnabled(bShow);
		
		if(bShow) {
			btnInitialize.setTextColor(getResources().getColor(R.color.white));
			btnSave.setTextColor(getResources().getColor(R.color.white));
		}
		else {
			btnInitialize.setTextColor(getResources().getColor(R.color.light_grey));
			btnSave.setTextColor(getResources().getColor(R.color.light_grey));
		}
	}
	
	public void InitializeValue() {
		mbChangedSetting = false;
		mbChangedWifi = false;
	}
	
	private void ResetDevice() {
		// dvr stop, stream reset
		mainActivity.mMainView.callBackJS("getValueSync('/setDvrStop')");
		mainActivity.mMainView.callBackJS("getValueSync('/setStreamReset')");
		// BBOX_ListView opens its popups only when this state is 3, so setting it to 0 makes row
		// clicks do nothing until the state changes again.
		mainActivity.mnDVRConnectState = 0;
	}
	
	

	

	
	public void callJS(String jsName) {
		mWebView.LoadURL("javascript:" + jsName);
	}

	public void setViewList(String strBuffs, String _Called){
		if(MainConfig.vfConfigView != null)
			MainConfig.vfConfigView.viewList(strBuffs,_Called);
	}
	
	

	public void ReloadListView(){
		String sListContent = BBOX_Settings.GetListContent();
		setViewList(sListContent, "CONFVIEW");
	}

	// Setup 파일 불러오기
	public void LoadSetupFile(){
		mainActivity.mMainView.callBackJS("getValueSync('/getDvrCfg_LoadFile')");
		
		String sUrl = "";
		
		String sSDFolder = "/mmc";
		// Clearing the message first means an empty result after the synchronous request shows
		// that the listing found nothing under /mmc.
		mainActivity.mRoot.mResultMsg = "";
		try {
			String sCmd;
			// m_bAnyangTaxi picks DS_AY_setup.cfg over DS_setup.cfg. The shell command is
			// URL-encoded as EUC-KR and sent as the cmd parameter of the CGI URL.
			if(mainActivity.m_bAnyangTaxi){
				sCmd = URLEncoder.encode("ls -1p /mnt"+sSDFolder+"/SETTING/DS_AY_setup.cfg" , "EUC-KR");
			}else{
				sCmd = URLEncoder.encode("ls -1p /mnt"+sSDFolder+"/SETTING/DS_setup.cfg" , "EUC-KR");
			}
		
		
			sUrl = mainActivity.mRoot.getString(R.string.main_url_cgi);
			sUrl = String.format(sUrl+"?cmd=%s", sCmd);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mainActivity.mRoot.SendHttpBySync(sUrl, 2000);

		// no listing under /mmc: the card is mounted at /sdmmc
		if(mainActivity.mRoot.mResultMsg.isEmpty())
			sSDFolder = "/sdmmc";

		
		try {
			
			String _CmdValue;
			if(mainActivity.m_bAnyangTaxi){
				// tr turns each newline into '#', so the whole file comes back as one line.
				_CmdValue = URLEncoder.encode("cat /mnt"+sSDFolder+"/SETTING/DS_AY_setup.cfg | tr '\n' '#' ", "EUC-KR");	
			}else{
				_CmdValue = URLEncoder.encode("cat /mnt"+sSDFolder+"/SETTING/DS_setup.cfg | tr '\n' '#' ", "EUC-KR");
			}
			
			String __url = mainActivity.mRoot.getString(R.string.main_url_cgi);
			__url = String.format(__url+"?cmd=%s", _CmdValue);

			// The file is fetched with the CONFVIEW tag, the same tag that selects the conf row
			// parsing in BBOX_ListView.
			mainActivity.mRoot.startProgressHttp("setup.cfg Request.",5, "Request Fail..!!", __url, "WIFI", "CONFVIEW");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void UpdateCurrentVoltage(String sVoltage) {
		if(mainActivity.mPopUps != null) {
			// A closed dialog clears mbCurVolThread and returns before touching any views. For
			// example, "12.4" is shown as "12.4V", while a value containing "undefined" leaves the
			// old text in place.
			if(!mainActivity.mPopUps.mDlgSettingInfo.isShowing() ) {
				mainActivity.mPopUps.mbCurVolThread = false;
				return;
			}
			if(sVoltage.contains("undefined"))
				return;
			
			TextView tvCurVol = (TextView)mainActivity.mPopUps.mDlgSettingInfo.findViewById(R.id.tvsetting_current_vol);
			if(tvCurVol != null)
				tvCurVol.setText(sVoltage+"V");
		}
	}

	public void UpdateCurrentTime(String sTime) {
		if(mainActivity.mPopUps == null) {
			return;
		}
		// A missing dialog and a hidden dialog both clear mbCurTimeThread.
		if(mainActivity.mPopUps.mDlgSettingInfo == null) {
			mainActivity.mPopUps.mbCurTimeThread = false;
			return;
		}
		if(!mainActivity.mPopUps.mDlgSettingInfo.isShowing() ) {
			mainActivity.mPopUps.mbCurTimeThread = false;
			return;
		}
		
		// Phone Time 
		TextView tvPhoneTime = (TextView)mainActivity.mPopUps.mDlgSettingInfo.findViewById(R.id.tvPhoneTime);
		if(tvPhoneTime != null) {
			
			// Phone time is refreshed on every call, even when sTime contains "undefined"; DVR
			// time is updated only otherwise.
			String sDefaultTime = apexp1_Util.ChangeDateFormat(apexp1_Util.getDateTimeForDSN());
			tvPhoneTime.setText(sDefaultTime);
			
			if(sTime.contains("undefined"))
				return;
			
			TextView tvDVRTime = (TextView)mainActivity.mPopUps.mDlgSettingInfo.findViewById(R.id.tvDVRTime);
			tvDVRTime.setText(apexp1_Util.ChangeDateFormat(sTime));
		}
	}

	public void UpdateFormatStatus(String sStatus) {
		if(mainActivity.mPopUps != null) {
			if(sStatus.contains("undefined"))
				return;
			
			String sResult = "";
			
			TextView tvFormatStatus = (TextView)mainActivity.mPopUps.mDlgSettingInfo.findViewById(R.id.tvFormatStatus);
			if(tvFormatStatus != null) {
				// "0" shows the formatting text. "1" also clears mbFormatStatusThread and enables
				// Close. Any other value shows a toast with empty text.
				if(sStatus.compareTo("0") == 0) {
					sResult = mainActivity.mRoot.getString(R.string.setting_formatting);
				}
				else if(sStatus.compareTo("1") == 0) {
					mainActivity.mPopUps.mbFormatStatusThread = false;
					
					sResult = mainActivity.mRoot.getString(R.string.setting_format_complete);

					Button btnOK = (Button)mainActivity.mPopUps.mDlgSettingInfo.findViewById(R.id.Close);
					btnOK.setEnabled(true);
				}
			   	
				Toast toast = Toast.makeText(mainActivity.mRoot, sResult, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The text size is set on child 0 of the toast's view, which the casts require to
				// be a LinearLayout whose first child is a TextView.
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setTextSize(20);
				toast.show();
			}
		}
	}

}
