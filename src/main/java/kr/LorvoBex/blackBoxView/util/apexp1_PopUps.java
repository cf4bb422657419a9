/*
 * Builds and runs the settings popups. mselectPopUp maps a tapped setting title to one show method
 * on the shared instance, and each show method replaces the single dialog held in mDlgSettingInfo.
 * Most dialogs seed the scratch fields _tmpChoice1 and _tmpChoice2 from BBOX_Settings and let
 * their widgets rewrite them. On Apply they compare those fields with the stored values, set the
 * change flag, send setValue calls through callSettingBackJS, store the values with SetValueItem
 * and reload the settings list. The time, voltage and format dialogs also run background threads
 * that post numbered messages to the activity handler while a flag field stays true.
 */
package kr.LorvoBex.blackBoxView.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import kr.BelviTec.R;
import kr.LorvoBex.blackBoxView.mainActivity;
import kr.LorvoBex.config.BBOX_Settings;
import kr.LorvoBex.config.TimeZoneObject;
import kr.LorvoBex.config.TimeZoneUTC;

/**
 * Holds one settings dialog at a time. The show methods are called on the instance reached through
 * mainActivity.mPopUps, and they read and write BBOX_Settings fields directly.
 */
public class apexp1_PopUps {
	/**
	 * The one open dialog. Each show method dismisses it before building the next, and every
	 * listener looks its views up through it, so it must point at the dialog whose buttons are
	 * firing.
	 */
	public Dialog mDlgSettingInfo = null;
	/**
	 * Pending choices of the open dialog, seeded from BBOX_Settings when it opens and compared
	 * with them on Apply. What they hold differs per dialog, for example driving and parking
	 * quality, or cut-off voltage and cut-off time.
	 */
	private String _tmpChoice1 = "";
	private String _tmpChoice2 = "";
	TimeZoneUTC mTimeZoneUTC = new TimeZoneUTC();
	private Context mContext = null;
	
	/**
	 * Ticker thread of the time dialog, kept in a field so Apply can join it after clearing
	 * mbCurTimeThread.
	 */
	public Thread thdTime;
	/**
	 * Loop flags of the background threads: each thread keeps posting messages while its flag is
	 * true. mbSDMMC holds the storage check made when a format starts and doubles the format wait.
	 */
	public boolean mbCurVolThread = false;
	public boolean mbCurTimeThread = false;
	public boolean mbFormatStatusThread = false;
	public boolean mbSDMMC = false;
	
	/**
	 * Setting codes written to BBOX_Settings and sent to the page. The same four strings stand for
	 * different things per dialog; for instance HIGH is 30 fps in the FPS dialog and the Impact
	 * mode in the parking dialog.
	 */
	static final String OFF = "0";
	static final String LOW = "1";
	static final String MID = "2";
	static final String HIGH = "3";
	
	/**
	 * Set while one radio group of a split pair clears its partner, so the cleared group's
	 * listener returns at once instead of touching the _tmpChoice fields.
	 */
	static boolean mbIgnoreGSenseDriveListener = false;
	static boolean mbIgnoreGSenseParkListener = false;
	static boolean mbIgnoreCutOffTimeListener = false;
	
	/**
	 * Tests the key against the setting titles in order and opens the first match. A key that
	 * matches none, or a null mPopUps, opens nothing. The volume entry uses contains, so any key
	 * that holds the volume title but equals none of the earlier titles opens the volume dialog.
	 */
	public static void mselectPopUp(String _key){
		if(mainActivity.mPopUps != null){
			if(_key.equals(mainActivity.mRoot.getString(R.string.setting_version_info))) mainActivity.mPopUps.showSystemVersion(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_vehicle_id))) mainActivity.mPopUps.showVehicleId(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_video_quality))) mainActivity.mPopUps.showVIDEOQUALITY(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_gsensor_sens))) mainActivity.mPopUps.showGsense(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_park_recording))) mainActivity.mPopUps.showParkingREC(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_recording_fps))) mainActivity.mPopUps.showRecording_FPS(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_recording_duration))) mainActivity.mPopUps.showRecordingDuration(mainActivity.mRoot);
			else if(_key.contains(mainActivity.mRoot.getString(R.string.setting_volume))) mainActivity.mPopUps.showVolume(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_auto_pwr_off))) mainActivity.mPopUps.showVoltageCut(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_time_setting))) mainActivity.mPopUps.showTimeZone(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_instant_format))) mainActivity.mPopUps.showInstantFormat(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_speed_event))) mainActivity.mPopUps.showSpeedEvent(mainActivity.mRoot);
			else if(_key.equals(mainActivity.mRoot.getString(R.string.setting_wifi_setting))) mainActivity.mPopUps.showWIFISetting(mainActivity.mRoot);
		}
	}
	
	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String s){
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again: a'b becomes a\'b and a\b becomes a\\b. Null is returned unchanged.
		if (s == null) return s;
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	public void showSystemVersion(Context context){
		mContext = context;
		
		// Dismissing the previous dialog first keeps one popup on screen. That dialog's dismiss
		// listener, if it has one, runs and stops its thread.
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		mDlgSettingInfo = new Dialog(context);
		// No title bar, and a tap outside does not close the dialog, so only the buttons or Back
		// end it.
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_systemversion);
		
		TextView tvKernelVer = (TextView) mDlgSettingInfo.findViewById(R.id.KernelVer);
		tvKernelVer.setText(BBOX_Settings.KernelVer);
		
		TextView tvDVRVer = (TextView) mDlgSettingInfo.findViewById(R.id.DVRVer);
		tvDVRVer.setText(BBOX_Settings.DvrVer);
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	public void showVehicleId(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_vehicleid);
		
		EditText evVehicleId = (EditText) mDlgSettingInfo.findViewById(R.id.VehicleId);
		// The watcher is attached before setText, so loading the stored ID already runs it and
		// sets the Apply state. Up to 16 characters enables Apply; 17 disables it.
		evVehicleId.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable edit) {
				Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
				if(edit.length() <= 16){
					btnApply.setEnabled(true);
				}
				else{
					btnApply.setEnabled(false);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
		evVehicleId.setText(BBOX_Settings.wVehicleId);
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditText evVehicleId = (EditText) mDlgSettingInfo.findViewById(R.id.VehicleId);
				// The edit is compared with wVehicleId, the value loaded into the field. The new
				// text goes to VehicleId, to the page in escaped form and to the stored VehicleId
				// item. An unchanged ID just closes the dialog.
				if(!BBOX_Settings.wVehicleId.equals(evVehicleId.getText().toString())){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.VehicleId = evVehicleId.getText().toString();
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrVehicleId', '"+escapeJs(BBOX_Settings.VehicleId)+"')");
					
					BBOX_Settings.SetValueItem("VehicleId", BBOX_Settings.VehicleId);
					mainActivity.mConfView.ReloadListView();
				}
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Two three-level choices, driving and parking video quality, each on its own radio group and
	 * coded Low 1, Mid 2, High 3.
	 */
	public void showVIDEOQUALITY(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_videoquality);
		
		// Both pending values start as the stored ones, so Apply with no clicks changes nothing.
		_tmpChoice1 = BBOX_Settings.VideoQuality;
		_tmpChoice2 = BBOX_Settings.ParkVideoQuality;
		RadioGroup rgDriving = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_VideoQuality_Driving);
		// The listener is attached before check(), so the initial check runs it; it writes the
		// same value the seed already holds. An ID other than Low, Mid or High leaves _tmpChoice1
		// as it was.
		rgDriving.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.Low:
					_tmpChoice1 = LOW;
					break;
				case R.id.Mid:
					_tmpChoice1 = MID;
					break;
				case R.id.High:
					_tmpChoice1 = HIGH;
					break;
				}
			}
		});
		// A stored value other than 1, 2 or 3 leaves no button checked, and the pending value
		// stays the stored one.
		if (BBOX_Settings.VideoQuality.equals(LOW)) {
			rgDriving.check(R.id.Low);
		} else if (BBOX_Settings.VideoQuality.equals(MID)) {
			rgDriving.check(R.id.Mid);
		} else if (BBOX_Settings.VideoQuality.equals(HIGH)) {
			rgDriving.check(R.id.High);
		}
		
		RadioGroup rgParking = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_VideoQuality_Parking);
		rgParking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.Low:
					_tmpChoice2 = LOW;
					break;
				case R.id.Mid:
					_tmpChoice2 = MID;
					break;
				case R.id.High:
					_tmpChoice2 = HIGH;
					break;
				}
			}
		});
		if (BBOX_Settings.ParkVideoQuality.equals(LOW)) {
			rgParking.check(R.id.Low);
		} else if (BBOX_Settings.ParkVideoQuality.equals(MID)) {
			rgParking.check(R.id.Mid);
		} else if (BBOX_Settings.ParkVideoQuality.equals(HIGH)) {
			rgParking.check(R.id.High);
		}
			
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// mbChangedSetting is only ever set to true in this class. If it is already true
				// when Apply is pressed, both values are sent and stored again even when neither
				// differs.
				if(!BBOX_Settings.VideoQuality.equals(_tmpChoice1)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.VideoQuality = _tmpChoice1;
				}
				if(!BBOX_Settings.ParkVideoQuality.equals(_tmpChoice2)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.ParkVideoQuality = _tmpChoice2;
				}			
				
				// Both values go out together, driving first and then parking. Each is a setValue
				// call to the page followed by a SetValueItem under its own key.
				if(mainActivity.mConfView.mbChangedSetting){
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrCfg_RecVideoQuality', '"+BBOX_Settings.VideoQuality+"')");
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrCfg_ParkMode_RecVideoQuality', '"+BBOX_Settings.ParkVideoQuality+"')");
					
					BBOX_Settings.SetValueItem("VideoQuality", BBOX_Settings.VideoQuality);
					BBOX_Settings.SetValueItem("ParkVideoQuality",BBOX_Settings.ParkVideoQuality);
					mainActivity.mConfView.ReloadListView();
				}
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Four sensitivity levels are split over two radio groups of two buttons each: Off and Low in
	 * the first, Mid and High in the second. The listeners make the pair behave as one group.
	 */
	public void showGsense(Context context){	
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_gsensorsensitivity);
		
		_tmpChoice1 = BBOX_Settings.GSenSens;
		_tmpChoice2 = BBOX_Settings.ParkGSenSens;
		
		RadioGroup rgDriving01 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_GSensorSensitivity_Driving01);
		rgDriving01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck on this group fires this listener with -1. The flag makes it return
				// at once, and the default branch likewise ignores -1 or any other ID.
				if(mbIgnoreGSenseDriveListener) return;
				switch (checkedId) {
				case R.id.Drive_Off:
					_tmpChoice1 = OFF;
					break;
				case R.id.Drive_Low:
					_tmpChoice1 = LOW;
					break;
				default:
					return;
				}
				// After a pick here, the other group is cleared so only one of the four buttons
				// stays checked. The static flag is set just around the call, so it is false again
				// once this returns. For example, with Mid checked, tapping Low sets _tmpChoice1
				// to 1 and unchecks Mid.
				if (checkedId != -1) {
					mbIgnoreGSenseDriveListener = true;
					RadioGroup rgDriving02 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_GSensorSensitivity_Driving02);
					rgDriving02.clearCheck();
					mbIgnoreGSenseDriveListener = false;
				}
			}
		});
		RadioGroup rgDriving02 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_GSensorSensitivity_Driving02);
		rgDriving02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mbIgnoreGSenseDriveListener) return;
				switch (checkedId) {
				case R.id.Drive_Mid:
					_tmpChoice1 = MID;
					break;
				case R.id.Drive_High:
					_tmpChoice1 = HIGH;
					break;					
				default:
					return;
				}
				if (checkedId != -1) {
					mbIgnoreGSenseDriveListener = true;
					RadioGroup rgDriving01 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_GSensorSensitivity_Driving01);
					rgDriving01.clearCheck();
					mbIgnoreGSenseDriveListener = false;
				}
			}
		});
		// Checking the stored level fires the matching listener, which also clears the other
		// group. A value outside 0..3 leaves both groups empty and the pending value unchanged.
		if (BBOX_Settings.GSenSens.equals(OFF)) {
			rgDriving01.check(R.id.Drive_Off);
		} else if (BBOX_Settings.GSenSens.equals(LOW)){
			rgDriving01.check(R.id.Drive_Low);
		} else if (BBOX_Settings.GSenSens.equals(MID)){
			rgDriving02.check(R.id.Drive_Mid);
		} else if (BBOX_Settings.GSenSens.equals(HIGH)){
			rgDriving02.check(R.id.Drive_High);
		} 
		
		RadioGroup rgParking01 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_GSensorSensitivity_Parking01);
		rgParking01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mbIgnoreGSenseParkListener) return;
				switch (checkedId) {
				case R.id.Park_Off:
					_tmpChoice2 = OFF;
					break;
				case R.id.Park_Low:
					_tmpChoice2 = LOW;
					break;
				default:
					return;
				}
				if (checkedId != -1) {
					mbIgnoreGSenseParkListener = true;
					RadioGroup rgParking02 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_GSensorSensitivity_Parking02);
					rgParking02.clearCheck();
					mbIgnoreGSenseParkListener = false;
				}
			}
		});
		RadioGroup rgParking02 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_GSensorSensitivity_Parking02);
		rgParking02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mbIgnoreGSenseParkListener) return;
				switch (checkedId) {
				case R.id.Park_Mid:
					_tmpChoice2 = MID;
					break;
				case R.id.Park_High:
					_tmpChoice2 = HIGH;
					break;
				default:
					return;
				}
				if (checkedId != -1) {
					mbIgnoreGSenseParkListener = true;
					RadioGroup rgParking01 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_GSensorSensitivity_Parking01);
					rgParking01.clearCheck();
					mbIgnoreGSenseParkListener = false;
				}
			}
		});
		if (BBOX_Settings.ParkGSenSens.equals(OFF)) {
			rgParking01.check(R.id.Park_Off);
		} else if (BBOX_Settings.ParkGSenSens.equals(LOW)){
			rgParking01.check(R.id.Park_Low);
		} else if (BBOX_Settings.ParkGSenSens.equals(MID)){
			rgParking02.check(R.id.Park_Mid);
		} else if (BBOX_Settings.ParkGSenSens.equals(HIGH)){
			rgParking02.check(R.id.Park_High);
		} 
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!BBOX_Settings.GSenSens.equals(_tmpChoice1)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.GSenSens = _tmpChoice1;
				}
				if(!BBOX_Settings.ParkGSenSens.equals(_tmpChoice2)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.ParkGSenSens = _tmpChoice2;
				}			
				
				// Same flag rule as the quality dialog: an already true mbChangedSetting sends and
				// stores both levels even when they are unchanged.
				if(mainActivity.mConfView.mbChangedSetting){
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrDrivingGSenSens', '"+BBOX_Settings.GSenSens+"')");
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrCfg_ParkMode_ImpactSensi', '"+BBOX_Settings.ParkGSenSens+"')");
					
					BBOX_Settings.SetValueItem("GSenSens", BBOX_Settings.GSenSens);
					BBOX_Settings.SetValueItem("ParkGSenSens", BBOX_Settings.ParkGSenSens);
					mainActivity.mConfView.ReloadListView();
				}
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Single choice mapped onto the level codes: Always is 1, Motion 2, Impact 3.
	 */
	public void showParkingREC(Context context) {
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_parkrecording);
		
		_tmpChoice1 = BBOX_Settings.ParkRecord;
		RadioGroup rgRecord = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_ParkRecording);
		rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.Always:
					_tmpChoice1 = LOW;
					break;
				case R.id.Motion:
					_tmpChoice1 = MID;
					break;
				case R.id.Impact:
					_tmpChoice1 = HIGH;
					break;
				}
			}
		});	
		
		if (BBOX_Settings.ParkRecord.equals(LOW)) {
			rgRecord.check(R.id.Always);
		} else if (BBOX_Settings.ParkRecord.equals(MID)) {
			rgRecord.check(R.id.Motion);
		} else if (BBOX_Settings.ParkRecord.equals(HIGH)) {
			rgRecord.check(R.id.Impact);
		} 
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This dialog tests the difference itself rather than the shared flag, so an
				// earlier true mbChangedSetting does not resend ParkRecord.
				if(!BBOX_Settings.ParkRecord.equals(_tmpChoice1)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.ParkRecord = _tmpChoice1;
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrCfg_ParkMode_EvtDetect', '"+BBOX_Settings.ParkRecord+"')");
					BBOX_Settings.SetValueItem("ParkRecord", BBOX_Settings.ParkRecord);
					mainActivity.mConfView.ReloadListView();
				}				
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Driving and parking frame rates each use the level codes: 10 fps is 1, 20 is 2, 30 is 3.
	 * Each is compared, sent and stored on its own, so Apply can send one, both or neither, and
	 * the list reloads once per changed value.
	 */
	public void showRecording_FPS(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_recordingfps);
		
		_tmpChoice1 = BBOX_Settings.RecordFps;
		RadioGroup rgDriving = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_RecordingFPS);
		rgDriving.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.Drive_FPS10:
					_tmpChoice1 = LOW;
					break;
				case R.id.Drive_FPS20:
					_tmpChoice1 = MID;
					break;
				case R.id.Drive_FPS30:
					_tmpChoice1 = HIGH;
					break;
				}
			}
		});
		
		if (BBOX_Settings.RecordFps.equals(LOW)) {
			rgDriving.check(R.id.Drive_FPS10);
		} else if (BBOX_Settings.RecordFps.equals(MID)) {
			rgDriving.check(R.id.Drive_FPS20);
		} else if (BBOX_Settings.RecordFps.equals(HIGH)) {
			rgDriving.check(R.id.Drive_FPS30);
		} 
		
		_tmpChoice2 = BBOX_Settings.ParkRecordFps;
		RadioGroup rgParking = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_ParkRecordingFPS);
		rgParking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.Park_FPS10:
					_tmpChoice2 = LOW;
					break;
				case R.id.Park_FPS20:
					_tmpChoice2 = MID;
					break;
				case R.id.Park_FPS30:
					_tmpChoice2 = HIGH;
					break;
				}
			}
		});
		
		if (BBOX_Settings.ParkRecordFps.equals(LOW)) {
			rgParking.check(R.id.Park_FPS10);
		} else if (BBOX_Settings.ParkRecordFps.equals(MID)) {
			rgParking.check(R.id.Park_FPS20);
		} else if (BBOX_Settings.ParkRecordFps.equals(HIGH)) {
			rgParking.check(R.id.Park_FPS30);
		} 
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!BBOX_Settings.RecordFps.equals(_tmpChoice1)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.RecordFps = _tmpChoice1;
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrRecordFps', '"+BBOX_Settings.RecordFps+"')");
					
					BBOX_Settings.SetValueItem("RecordFps", BBOX_Settings.RecordFps);
					mainActivity.mConfView.ReloadListView();
				}
				if(!BBOX_Settings.ParkRecordFps.equals(_tmpChoice2)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.ParkRecordFps = _tmpChoice2;
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrParkRecordFps', '"+BBOX_Settings.ParkRecordFps+"')");
					
					BBOX_Settings.SetValueItem("ParkRecordFps", BBOX_Settings.ParkRecordFps);
					mainActivity.mConfView.ReloadListView();
				}				
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Microphone volume is a 0 to 5 seek bar whose progress is the stored value itself. The buzzer
	 * is an on/off pair coded 1 and 0.
	 */
	public void showVolume(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		
		_tmpChoice1 = BBOX_Settings.MicVolume;
		_tmpChoice2 = BBOX_Settings.Buzzer;
		
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_volumnconfig);
		
		SeekBar sbMic = (SeekBar) mDlgSettingInfo.findViewById(R.id.sbMic);
		sbMic.setMax(5);
		// Integer.valueOf throws NumberFormatException if MicVolume is not a whole number. The
		// progress is set before the listener exists, so opening the dialog leaves _tmpChoice1 as
		// seeded. The label shows the stored text even if the seek bar clamps the value.
		sbMic.setProgress(Integer.valueOf(BBOX_Settings.MicVolume));
		
		TextView tvMic = (TextView) mDlgSettingInfo.findViewById(R.id.tvMic);
		tvMic.setText(BBOX_Settings.MicVolume);
		sbMic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Each move, whether by the user or by code, writes the new level as text and shows
			// it; progress 3 gives "3".
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView tvMic = (TextView) mDlgSettingInfo.findViewById(R.id.tvMic);
				_tmpChoice1 = String.valueOf(progress);
				tvMic.setText(_tmpChoice1);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		RadioGroup rgBuzzer = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_VolumnConfig);
		rgBuzzer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.On:
					_tmpChoice2 = "1";
					break;
				case R.id.Off:
					_tmpChoice2 = "0";
					break;
				}
			}
		});
		
		if (BBOX_Settings.Buzzer.equals("1")) {
			rgBuzzer.check(R.id.On);
		}
		else if (BBOX_Settings.Buzzer.equals("0")) {
			rgBuzzer.check(R.id.Off);
		}
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Buzzer is sent before microphone volume. Both are stored whenever
				// mbChangedSetting is true after the two comparisons.
				if(!BBOX_Settings.MicVolume.equals(_tmpChoice1)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.MicVolume = _tmpChoice1;
				}
				
				if(!BBOX_Settings.Buzzer.equals(_tmpChoice2)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.Buzzer = _tmpChoice2;
				}
				
				if(mainActivity.mConfView.mbChangedSetting){
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrBuzzer', '"+BBOX_Settings.Buzzer+"')");
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrMicVolume', '"+BBOX_Settings.MicVolume+"')");
					
					BBOX_Settings.SetValueItem("MicVolume", BBOX_Settings.MicVolume);
					// The buzzer value is stored under the key Buzzer.
					BBOX_Settings.SetValueItem("Buzzer", BBOX_Settings.Buzzer);
					mainActivity.mConfView.ReloadListView();
				}
				
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Formats a 32-bit value as 0x followed by eight lower-case hex digits. Integer.toHexString
	 * drops leading zeros, so the prefix is cut to 10 minus the digit count: 300 gives 12c, prefix
	 * 0x00000, result 0x0000012c. The 0x8 prefix is chosen only when lDec is positive with a bit
	 * set at 31 or above; eight-digit text takes just 0x from either prefix.
	 */
	public String DecToHexString(long lDec){
		boolean bNegative = ((lDec & ~0x7fffffffL) > 0);
		String sHex = Integer.toHexString((int)lDec);
		if(bNegative) sHex = "0x80000000".substring(0, 10 - sHex.length()) + sHex;
		else sHex = "0x00000000".substring(0, 10 - sHex.length()) + sHex;
		return sHex;
	}
	
	/**
	 * Inverse of DecToHexString. It drops a leading 0x or 0X and parses the rest in base 16 into a
	 * long, so 0x8000012c gives 2147483948 rather than a negative number. Text that is not hex
	 * throws NumberFormatException.
	 */
	public static long HexStringToDec(String sHex){
		if (sHex.regionMatches(true, 0, "0x", 0, 2)) sHex = sHex.substring(2);
		return Long.parseLong(sHex, 16);
	}

	/**
	 * Lets the user pick a zone from TimeZoneUTC.mTimeZoneTbl and toggle daylight saving. Sync
	 * sends apexp1_Util.getDateTimeForDSN() at once, and Apply stores the zone as "hex
	 * offset,city".
	 */
	public void showTimeZone(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
			}
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_timesetting);
		
		Spinner spTimeZone = (Spinner)mDlgSettingInfo.findViewById(R.id.spTimeZone);
		ArrayList<TimeZoneObject> mTimeZoneTbl = TimeZoneUTC.mTimeZoneTbl;
		AdapterTime Adapter = new AdapterTime(mTimeZoneTbl);
		spTimeZone.setAdapter(Adapter);
		// TimeZone is expected as "hex,city", and the trimmed city after the comma selects the
		// spinner row. A value with no comma throws ArrayIndexOutOfBoundsException. A city not in
		// the table selects row 0.
		String sCity = BBOX_Settings.TimeZone.split(",")[1].trim();
		int nSelect = TimeZoneUTC.GetIndexByCity(sCity);
		if (nSelect == -1) spTimeZone.setSelection(0);
		else spTimeZone.setSelection(nSelect);
		
		CheckBox cbDaylight = (CheckBox)mDlgSettingInfo.findViewById(R.id.cbDalightSaving);
		if (BBOX_Settings.DaylightSave.equals("1"))
			cbDaylight.setChecked(true);
		else
			cbDaylight.setChecked(false);
		
		// Posts a message to the activity handler every second while the dialog is open. The
		// flag goes back to false however the dialog goes: Apply, Close, Back or another popup.
		mbCurTimeThread = true;
		mDlgSettingInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mbCurTimeThread = false;
			}
		});
        Runnable rTimeTicker = new Runnable() {
        	public void run() {
        		// The flag is tested only between sleeps, so the loop may post once more after it
        		// clears and ends within about a second. Each pass sends what=1 with obj 0 to the
        		// activity handler. Interrupts are swallowed and the loop continues.
        		while (mbCurTimeThread)
        		{
        			try
        			{	
        				Message msg = new Message();
        				msg.what = 1;
        				msg.obj = 0;
        				mainActivity.mRoot.mHandler.sendMessage(msg);
        				Thread.sleep(1000);
        			}
        			catch (InterruptedException e)
        			{
        			}
        		}
        	}
        };
        
        // Opening the dialog again replaces this reference with the new ticker.
        thdTime = new Thread(rTimeTicker);
		thdTime.start();
		
		Button btnSync = (Button) mDlgSettingInfo.findViewById(R.id.Sync);
		btnSync.setOnClickListener(new OnClickListener() {
			// Sync sends the time straight away and leaves the dialog open; it changes neither
			// mbChangedSetting nor any stored value.
			public void onClick(View v) {
				String sCurTime = apexp1_Util.getDateTimeForDSN();
				mainActivity.mMainView.callSettingBackJS("setValue('/setDvrTime', '"+sCurTime+"')");
			}
		});
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops the ticker and waits for it on the UI thread, which can block for up to
				// one sleep of about a second, before any setting is read or sent.
				mbCurTimeThread = false;
				try
        		{
				thdTime.join();
        		}
        		catch (InterruptedException e)
        		{
        		}
				Spinner spTimeZone = (Spinner)mDlgSettingInfo.findViewById(R.id.spTimeZone);
				TimeZoneObject obj = (TimeZoneObject)spTimeZone.getSelectedItem();
				int nTime = obj.getTime();
				// Packs the offset as sign and magnitude: the magnitude sits in the low bits and
				// bit 31 marks a negative offset. For -300, 300 OR 0x80000000 gives the text
				// 0x8000012c. Because the int literal is sign-extended, lDec itself is a negative
				// long here.
				long lDec = nTime;
				if (nTime<0)
				{
					lDec = -nTime; 
					lDec = lDec | 0x80000000;
				}
				else
					lDec = nTime;
				
				String sHex = DecToHexString(lDec);
				// The stored value is compared and kept in the same "hex,city" form, matching
				// the split at the top of this method.
				if(!BBOX_Settings.TimeZone.equals(sHex + "," + obj.getCity())){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.TimeZone = sHex + "," + obj.getCity();
				}
				
				CheckBox cbDaylight = (CheckBox)mDlgSettingInfo.findViewById(R.id.cbDalightSaving);
				String sDaylight = "0";
				if (cbDaylight.isChecked()) sDaylight = "1";
				else sDaylight = "0";
				if(!BBOX_Settings.DaylightSave.equals(sDaylight)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.DaylightSave = sDaylight;
				}
				
				// Zone and daylight flag are sent when mbChangedSetting is true. The block below,
				// under the same test, stores them and reloads the list.
				if(mainActivity.mConfView.mbChangedSetting){
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrTimeZone', '"+BBOX_Settings.TimeZone+"')");
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrDayLightSave', '"+BBOX_Settings.DaylightSave+"')");
				}
				
				if(mainActivity.mConfView.mbChangedSetting){
					BBOX_Settings.SetValueItem("TimeZone", BBOX_Settings.TimeZone);
					BBOX_Settings.SetValueItem("DaylightSave",BBOX_Settings.DaylightSave);
					mainActivity.mConfView.ReloadListView();
					}
				
				mDlgSettingInfo.dismiss();
			}
		});
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mbCurTimeThread = false;
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Edits the cut-off voltage level on a seek bar, and the cut-off time over a split pair of
	 * radio groups coded Disable 0, 12H 1, 24H 2, 48H 3.
	 */
	public void showVoltageCut(Context context){	
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		_tmpChoice1 = BBOX_Settings.PwrOffVolt;
		_tmpChoice2 = BBOX_Settings.PwrOffTime;
		
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_poweroff);
		
		// Posts a message to the handler every three seconds while this dialog is open. However
		// the dialog goes, its dismissal stops it.
		mbCurVolThread = true;
		mDlgSettingInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mbCurVolThread = false;
			}
		});
		Thread thdCurVol = new Thread(new Runnable() {
			public void run() {
				while (mbCurVolThread)
        		{
        			try
        			{	
        				Message msg = new Message();
        				msg.what = 3;
        				msg.obj = 0;
        				mainActivity.mRoot.mHandler.sendMessage(msg);
        				// Each post is what=3 with obj 0. The flag is tested only after the sleep,
        				// so a stop takes effect within about three seconds.
        				Thread.sleep(3000);
        			}
        			catch (InterruptedException e)
        			{
        			}
        		}
			}
		});
		thdCurVol.start();
		
		SeekBar sbCutOffVol = (SeekBar) mDlgSettingInfo.findViewById(R.id.sbTrigerVol);
		sbCutOffVol.setMax(5);
		// PwrOffVolt runs from 1 to 6 and the bar from 0 to 5, so the bar shows the value minus
		// one. Stored 3 gives progress 2; moving to progress 4 sets _tmpChoice1 to 5. GetVolString
		// turns the level into its label. A non-number throws NumberFormatException.
		sbCutOffVol.setProgress(Integer.valueOf(BBOX_Settings.PwrOffVolt)-1);
		
		TextView tvCutOffVol = (TextView) mDlgSettingInfo.findViewById(R.id.tvCutOffVol);
		tvCutOffVol.setText(BBOX_Settings.GetVolString(Integer.valueOf(BBOX_Settings.PwrOffVolt)));
		sbCutOffVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView tvCutOffVol = (TextView) mDlgSettingInfo.findViewById(R.id.tvCutOffVol);
				tvCutOffVol.setText(BBOX_Settings.GetVolString(progress+1));
				_tmpChoice1 = String.valueOf(progress+1);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		RadioGroup rgOffTime01 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_PowerOff01);
		rgOffTime01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Returns while the partner group clears this one. As in the sensitivity dialog, a
				// pick in either group clears the other, so one of the four times stays checked.
				if(mbIgnoreCutOffTimeListener) return;
				switch (checkedId) {
				case R.id.Disable:
					_tmpChoice2 = OFF;
					break;
				case R.id._12H:
					_tmpChoice2 = LOW;
					break;
				default:
					return;
				}
				if (checkedId != -1) {
					mbIgnoreCutOffTimeListener = true;
					RadioGroup rgOffTime02 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_PowerOff02);
					rgOffTime02.clearCheck();
					mbIgnoreCutOffTimeListener = false;
				}
			}
		});
		RadioGroup rgOffTime02 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_PowerOff02);
		rgOffTime02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mbIgnoreCutOffTimeListener) return;
				switch (checkedId) {
				case R.id._24H:
					_tmpChoice2 = MID;
					break;
				case R.id._48H:
					_tmpChoice2 = HIGH;
					break;
				default:
					return;
				}
				if (checkedId != -1) {
					mbIgnoreCutOffTimeListener = true;
					RadioGroup rgOffTime01 = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_PowerOff01);
					rgOffTime01.clearCheck();
					mbIgnoreCutOffTimeListener = false;
				}
			}
		});
		
		if (BBOX_Settings.PwrOffTime.equals(OFF)) {
			rgOffTime01.check(R.id.Disable);
		} else if (BBOX_Settings.PwrOffTime.equals(LOW)){
			rgOffTime01.check(R.id._12H);
		} else if (BBOX_Settings.PwrOffTime.equals(MID)){
			rgOffTime02.check(R.id._24H);
		} else if (BBOX_Settings.PwrOffTime.equals(HIGH)){
			rgOffTime02.check(R.id._48H);
		}
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dismiss listener also clears this flag. The thread is not joined, so it may
				// post one more message.
				mbCurVolThread = false;
				if(!BBOX_Settings.PwrOffVolt.equals(_tmpChoice1)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.PwrOffVolt = _tmpChoice1;
				}
				if(!BBOX_Settings.PwrOffTime.equals(_tmpChoice2)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.PwrOffTime = _tmpChoice2;
				}
			
				if(mainActivity.mConfView.mbChangedSetting){
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrPwrOffVolt', '"+BBOX_Settings.PwrOffVolt+"')");
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrPwrOffTime', '"+BBOX_Settings.PwrOffTime+"')");
					
					BBOX_Settings.SetValueItem("PwrOffVolt", BBOX_Settings.PwrOffVolt);
					BBOX_Settings.SetValueItem("PwrOffTime", BBOX_Settings.PwrOffTime);
					mainActivity.mConfView.ReloadListView();
				}
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mbCurVolThread = false;
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Starts a storage format and then polls its status. Back and outside taps cannot cancel this
	 * dialog, and once Apply runs both buttons are disabled.
	 */
	public void showInstantFormat(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setCancelable(false);
		mDlgSettingInfo.setContentView(R.layout.setting_instantformat);
		// Set when the dialog opens, not on Apply. Nothing in this class clears it, so the polling
		// loop that Apply starts ends only when the flag is set false from outside.
		mbFormatStatusThread = true;
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Button btApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
				btApply.setEnabled(false);
				
				Button btClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
				btClose.setEnabled(false);
				
				// The storage check is made before the start message what=16 is sent. When the
				// check returns true, the timeout below doubles.
				mbSDMMC = mainActivity.CheckSDMMC();
				
				Message msg = new Message();
				msg.what = 16;
				msg.obj = 0;
				mainActivity.mRoot.mHandler.sendMessage(msg);
				
				Thread thdFormatStatus = new Thread(new Runnable() {
					int waitTimeFormat = 60000;
					int nCurTime = 0;
					
					public void run() {
						// The timeout is 60000 ms, or 120000 ms when mbSDMMC is true. Each pass
						// posts what=17, sleeps 2 s and adds 2000, so the timeout is reached on
						// the 30th or the 60th pass.
						if(mbSDMMC){
							waitTimeFormat = waitTimeFormat*2; //120000
						}
						
						while (mbFormatStatusThread)
		        		{
		        			try
		        			{	
		        				Message msg = new Message();
		        				msg.what = 17;
		        				msg.obj = 0;
		        				mainActivity.mRoot.mHandler.sendMessage(msg);
		        				Thread.sleep(2000);
		        				nCurTime = nCurTime + 2000;
		        				
		        				//timed out waiting for the format
		        				if(nCurTime >= waitTimeFormat){
		        					// Once the count reaches the timeout the test stays true.
		        					// Message 18 with obj "1" is then sent after every later
		        					// status message until the flag clears.
		        					Message msg2 = new Message();
		        					msg2.what = 18;
		        					msg2.obj = "1";
		        					mainActivity.mRoot.mHandler.sendMessage(msg2);
		        				}
		        			}
		        			catch (InterruptedException e)
		        			{
		        			}
		        		}
					}
				});
				thdFormatStatus.start();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Edits the Wi-Fi name and password. Changes set mbChangedWifi and are only sent to the page,
	 * both escaped, followed by a list reload; no SetValueItem call is made here.
	 */
	public void showWIFISetting(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_wifisetting);
		
		EditText evSSID = (EditText) mDlgSettingInfo.findViewById(R.id.evSSID);
		evSSID.setText(BBOX_Settings.mWifiName);
		
		EditText evPasssword = (EditText) mDlgSettingInfo.findViewById(R.id.evPasssword);
		// Attached before setText, so the stored password sets the button state at once. Fewer
		// than 8 characters disables Apply; 8 or more enables it. The name field has no such
		// check.
		evPasssword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable edit) {
				Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
				if(edit.length() < 8){
					btnApply.setEnabled(false);
				}
				else{
					btnApply.setEnabled(true);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
		evPasssword.setText(BBOX_Settings.mWifiPassword);
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditText evSSID = (EditText) mDlgSettingInfo.findViewById(R.id.evSSID);
				EditText evPasssword = (EditText) mDlgSettingInfo.findViewById(R.id.evPasssword);
				// mbChangedWifi is only set true here, so an already true flag resends both name
				// and password.
				if(!BBOX_Settings.mWifiName.equals(evSSID.getText().toString())){
					mainActivity.mConfView.mbChangedWifi = true;
					BBOX_Settings.mWifiName = evSSID.getText().toString();
				}
				if(!BBOX_Settings.mWifiPassword.equals(evPasssword.getText().toString())){
					mainActivity.mConfView.mbChangedWifi = true;
					BBOX_Settings.mWifiPassword = evPasssword.getText().toString();
				}
				
				if(mainActivity.mConfView.mbChangedWifi){
					mainActivity.mMainView.callSettingBackJS("setValue('/setWIFI_Ssid', '"+escapeJs(BBOX_Settings.mWifiName)+"')");
					mainActivity.mMainView.callSettingBackJS("setValue('/setWIFI_Ssid_Pw', '"+escapeJs(BBOX_Settings.mWifiPassword)+"')");
					mainActivity.mConfView.ReloadListView();
				}
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Edits the continuous recording length, stored in seconds and shown in minutes, and the event
	 * recording length of 10, 20 or 30 seconds. Apply sends both as one "continuous,event" pair.
	 */
	public void showRecordingDuration(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		
		_tmpChoice1 = BBOX_Settings.InfRecDuration;
		_tmpChoice2 = BBOX_Settings.EvtRecDuration;
		
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_recduration);
		
		SeekBar sbInfRec = (SeekBar) mDlgSettingInfo.findViewById(R.id.sbInfRec);
		sbInfRec.setMax(3);
		// Seconds become a bar position by dividing by 60 and subtracting 2, so 180 gives 3
		// minutes and progress 1; max 3 covers 2 to 5 minutes. The progress is set before the
		// listener is attached, so the first label is built here from the minute count and the
		// setting_minute suffix.
		sbInfRec.setProgress(Integer.valueOf(BBOX_Settings.InfRecDuration)/60-2);
		
		TextView tvInfRec = (TextView) mDlgSettingInfo.findViewById(R.id.tvInfRec);
		int num = Integer.valueOf(BBOX_Settings.InfRecDuration)/60;
		String str_temp = mainActivity.mRoot.getString(R.string.setting_minute);
		tvInfRec.setText(String.valueOf(num)+str_temp);
		sbInfRec.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView tvInfRec = (TextView) mDlgSettingInfo.findViewById(R.id.tvInfRec);
				// Each position maps back to seconds: 0 is 120, 1 is 180, 2 is 240 and 3 is 300.
				switch(progress) {
				case 0:
					tvInfRec.setText(mainActivity.mRoot.getString(R.string.setting_2Min));
					_tmpChoice1 = String.valueOf(2*60);
					break;
				case 1:
					tvInfRec.setText(mainActivity.mRoot.getString(R.string.setting_3Min));
					_tmpChoice1 = String.valueOf(3*60);
					break;
				case 2:
					tvInfRec.setText(mainActivity.mRoot.getString(R.string.setting_4Min));
					_tmpChoice1 = String.valueOf(4*60);
					break;
				case 3:
					tvInfRec.setText(mainActivity.mRoot.getString(R.string.setting_5Min));
					_tmpChoice1 = String.valueOf(5*60);
					break;
				}
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		RadioGroup rgRecDur = (RadioGroup) mDlgSettingInfo.findViewById(R.id.rg_SettingInfo_RecordDuration);
		rgRecDur.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId) {
				case R.id.rd_10Sec:
					_tmpChoice2 = "10";
					break;
				case R.id.rd_20Sec:
					_tmpChoice2 = "20";
					break;
				case R.id.rd_30Sec:
					_tmpChoice2 = "30";
					break;
				}
			}
		});
		
		// Any stored value other than 10 or 20 checks 30 seconds. That check sets _tmpChoice2 to
		// 30, so Apply then counts it as a change.
		if (BBOX_Settings.EvtRecDuration.equals("10")) {
			rgRecDur.check(R.id.rd_10Sec);
		} else if (BBOX_Settings.EvtRecDuration.equals("20")) {
			rgRecDur.check(R.id.rd_20Sec);
		} else {
			rgRecDur.check(R.id.rd_30Sec);
		}
		
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new  OnClickListener() {
			public void onClick(View v) {
				if(!BBOX_Settings.InfRecDuration.equals(_tmpChoice1)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.InfRecDuration = _tmpChoice1;
				}
				if(!BBOX_Settings.EvtRecDuration.equals(_tmpChoice2)){
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.EvtRecDuration = _tmpChoice2;
				}
				
				if(mainActivity.mConfView.mbChangedSetting){
					// Built from the pending values, which equal the stored fields after the two
					// assignments above. For example, 180 and 20 give "180,20", which is sent to
					// the page and stored under RecordDur.
					BBOX_Settings.RecordDur = _tmpChoice1+","+_tmpChoice2;
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrRecordingTime', '"+BBOX_Settings.RecordDur+"')");
					BBOX_Settings.SetValueItem("RecordDur", BBOX_Settings.RecordDur);
					
					mainActivity.mConfView.ReloadListView();
				}
				mDlgSettingInfo.dismiss();
			}
		});
		
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Shows or hides the speed limit title, bar and label of the open speed dialog, so it must run
	 * after mDlgSettingInfo holds that dialog's layout. Hiding uses INVISIBLE, so the widgets keep
	 * their space.
	 */
	private void showSpeedLimit(boolean b_show) {
		if (b_show) {
			TextView tvSpeedLimitTitle = (TextView) mDlgSettingInfo.findViewById(R.id.tvSpeedLimitTitle);
			tvSpeedLimitTitle.setVisibility(View.VISIBLE);
				
			SeekBar sbSpeedLimit = (SeekBar) mDlgSettingInfo.findViewById(R.id.sbSpeedLimit);
			sbSpeedLimit.setMax(190/10);
			sbSpeedLimit.setVisibility(View.VISIBLE);
			// The bar covers 0 to 19, for 10 to 200 in steps of 10; a limit of 80 gives progress
			// 7. Every show call resets the bar to the stored SpEventLimit. If a listener from an
			// earlier call is attached, the reset also puts _tmpChoice2 back, so turning the
			// trigger off and on discards a moved limit.
			sbSpeedLimit.setProgress(Integer.valueOf(BBOX_Settings.SpEventLimit)/10-1);
			
			TextView tvSpeedLimit = (TextView) mDlgSettingInfo.findViewById(R.id.tvSpeedLimit);
			tvSpeedLimit.setVisibility(View.VISIBLE);
			String str_temp = mainActivity.mRoot.getString(R.string.setting_speed_km);
			tvSpeedLimit.setText(BBOX_Settings.SpEventLimit+str_temp);
				
			sbSpeedLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					TextView tvSpeedLimit = (TextView) mDlgSettingInfo.findViewById(R.id.tvSpeedLimit);
					String str_temp = mainActivity.mRoot.getString(R.string.setting_speed_km);
					// Progress becomes a limit as (progress + 1) × 10, so 0 is 10 and 19 is 200.
					// The same number goes to the label with the setting_speed_km suffix.
					tvSpeedLimit.setText(String.valueOf((progress+1)*10)+str_temp);
					_tmpChoice2 = String.valueOf((progress+1)*10);
				}
			
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
					
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		} else {
			TextView tvSpeedLimitTitle = (TextView) mDlgSettingInfo.findViewById(R.id.tvSpeedLimitTitle);
			tvSpeedLimitTitle.setVisibility(View.INVISIBLE);
			
			TextView tvSpeedLimit = (TextView) mDlgSettingInfo.findViewById(R.id.tvSpeedLimit);
			tvSpeedLimit.setVisibility(View.INVISIBLE);
			
			SeekBar sbSpeedLimit = (SeekBar) mDlgSettingInfo.findViewById(R.id.sbSpeedLimit);
			sbSpeedLimit.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * Edits the speed event trigger and its limit. The toggle shows the limit widgets when on, and
	 * Apply sends both as a "flag,limit" pair.
	 */
	public void showSpeedEvent(Context context){
		mContext = context;
		
		if (mDlgSettingInfo != null) {
			mDlgSettingInfo.dismiss();
		}
		_tmpChoice1 = BBOX_Settings.SpEventFlag;
		_tmpChoice2 = BBOX_Settings.SpEventLimit;
		
		mDlgSettingInfo = new Dialog(context);
		mDlgSettingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlgSettingInfo.setCanceledOnTouchOutside(false);
		mDlgSettingInfo.setContentView(R.layout.setting_speedevent);
		
		ToggleButton tgEventTrg = (ToggleButton) mDlgSettingInfo.findViewById(R.id.tgSpeedEventTrigger);
		// The toggle is set before its listener is attached, so the stored flag only shows or
		// hides the widgets and leaves _tmpChoice1 as seeded.
		if (BBOX_Settings.SpEventFlag.equals("1")) {
			tgEventTrg.setChecked(true);
			showSpeedLimit(true);
		} else {
			tgEventTrg.setChecked(false);
			showSpeedLimit(false);
		}
		tgEventTrg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching writes 1 or 0 and shows or hides the limit. Hiding leaves _tmpChoice2
				// as it is, so the last limit still goes out with the flag.
				if (isChecked) {
					showSpeedLimit(true);
					_tmpChoice1 = String.valueOf(1);
				} else {
					showSpeedLimit(false);
					_tmpChoice1 = String.valueOf(0);
				}
			}
		});
				
		Button btnApply = (Button) mDlgSettingInfo.findViewById(R.id.Apply);
		btnApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!(BBOX_Settings.SpEventFlag.equals(_tmpChoice1))) {
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.SpEventFlag = _tmpChoice1;
				}
				if (!(BBOX_Settings.SpEventLimit.equals(_tmpChoice2))) {
					mainActivity.mConfView.mbChangedSetting = true;
					BBOX_Settings.SpEventLimit = _tmpChoice2;
				}
				
				if(mainActivity.mConfView.mbChangedSetting){
					// Trigger on with limit 80 gives "1,80". With the trigger off the limit still
					// goes along, as in "0,80".
					BBOX_Settings.SpeedLimit = _tmpChoice1+","+_tmpChoice2;
					mainActivity.mMainView.callSettingBackJS("setValue('/setDvrSpeedLimit', '"+BBOX_Settings.SpeedLimit+"')");
					BBOX_Settings.SetValueItem("SpeedLimit", BBOX_Settings.SpeedLimit);
					mainActivity.mConfView.ReloadListView();
				}
				mDlgSettingInfo.dismiss();
			}
		});
				
		Button btnClose = (Button) mDlgSettingInfo.findViewById(R.id.Close);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDlgSettingInfo.dismiss();
			}
		});
		
		mDlgSettingInfo.show();
	}
	
	/**
	 * Spinner adapter over the time zone table, where each row shows the UTC text as its title and
	 * the city beneath. BaseAdapter's default getDropDownView calls getView, so the open list uses
	 * the same rows.
	 */
	private class AdapterTime extends BaseAdapter {
		/**
		 * The list is the very table passed in, TimeZoneUTC.mTimeZoneTbl, held by reference.
		 */
		private ArrayList<TimeZoneObject> mList;
		private LayoutInflater inflater;

		public AdapterTime(ArrayList<TimeZoneObject> lTimeZone) {
			mList = lTimeZone;
			// 위젯에 대한 활성화 시킬 작업의 대리자
			inflater = (LayoutInflater) mainActivity.mRoot.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		// BaseAdapter 를 사용할 뷰의 개수를 결정하는 메서드
		public int getCount() {
			return mList.size();
		}

		// 각 아이템을 만들기 전에 해당 아이템의 뷰를 만드는 데 필요한 데이터를 가져오라고 호출하는 메서드
		public Object getItem(int position) {
			return mList.get(position);
		}

		// 각 아이템에 ID를 설정합니다. (아이템 갱신할 때 필요함)
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the spinner passes one and rebinds both texts, so every row must
		 * be fully refilled here.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// 캐시된 뷰가 없을 경우
			if (v == null) {
				// XML을 읽는다
				v = inflater.inflate(R.layout.spinner_1line_ellipsize, null);
			}

			TextView tvTitle = (TextView) v.findViewById(R.id.spinner_item_title);
			TextView tvContent = (TextView) v.findViewById(R.id.spinner_item_content);

			// The position indexes the same list as getItem, so the object of the selected row is
			// the one showTimeZone's Apply reads back.
			TimeZoneObject myObj = mList.get(position);
			tvTitle.setText(myObj.getUTC());
			tvContent.setText(myObj.getCity());
			// If the row layout uses marquee ellipsizing, the selected state is what lets a long
			// city name scroll.
			tvContent.setSelected(true);

			return v;
		}
	}
	
}
