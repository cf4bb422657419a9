/*
 * Holds a dash-cam's settings as static strings in two parallel sets: the raw codes the device
 * uses (such as VideoQuality) and matching display texts with a w prefix, built from the app's
 * string resources through mainActivity.mRoot. makeLoadFile splits a '#'-separated buffer of
 * key=value entries and hands it to SetValues, which updates both sets, then formats the display
 * texts into one labelled summary. SetValueItem updates a single item the same way, and
 * GetListContent formats the current display texts without parsing anything. init restores default
 * raw codes and blanks the display texts. All state is static and shared, and every display text
 * needs mainActivity.mRoot to be set before a parse runs.
 */
package kr.LorvoBex.config;

import kr.BelviTec.R;
import kr.LorvoBex.blackBoxView.mainActivity;

/**
 * Never instantiated in the code shown here; callers read and write the public static fields
 * directly. A raw field and its w-prefixed partner stay in step only when they are changed through
 * SetValues or SetValueItem.
 */
public class BBOX_Settings {
	
	/**
	 * 비디오 화질
	 */
	public static String VideoQuality = "";
	
	/**
	 * 주차 녹화
	 */
	public static String ParkRecord = "";
	
	/**
	 * 센서 민감도
	 */
	public static String GSenSens = "";	
	
	/**
	 * 자동 전원 오프
	 */	
	public static String PwrOffVolt = "";
	
	/**
	 * 자동 전원 타임
	 */			
	public static String PwrOffTime = "";
	
	/**
	 * 카드 포멧 알림
	 */			
	public static String FormatAlarm = "";
	
	/**
	 * 스피커 볼륨
	 */			
	public static String SpkVolume = "";
	
	/**
	 * 마이크 볼륨
	 */			
	public static String MicVolume = "";
	
	/**
	 * 화질(주차)
	 */
	public static String ParkVideoQuality = "";
	
	/**
	 * 전후면녹화FPS
	 */
	public static String RecordFps = "";	
	
	/**
	 * 주차녹화FPS
	 */
	public static String ParkRecordFps = "";	
	
	/**
	 * 센서민감도(주차)
	 */
	public static String ParkGSenSens = "";

	/**
	 * 써머타임
	 */
	public static String DaylightSave = "";	
	
	/**
	 * 시간대
	 */	
	public static String TimeZone = "";
	
	/**
	 * 부저
	 */
	public static String Buzzer = "";
	
	/**
	 * 과속감지
	 */
	public static String SpeedLimit = "";
	
	/**
	 * 녹화시간
	 */
	public static String RecordDur = "";		
	
	/**
	 * 차량 ID
	 */	
	public static String VehicleId = "";
	
	/**
	 * 사용자 예약 1
	 */
	public static String UserRsvd1 = "";
	
	/**
	 * 사용자 예약 2
	 */
	public static String UserRsvd2 = "";	
	
	/**
	 * 사용자 예약 3
	 */
	public static String UserRsvd3 = "";	
	
	/**
	 * 사용자 예약 끝
	 */
	public static String UserEnd = "";	
	
	/**
	 * 도시 이름
	 */
	public static String CityName = "";
	
	/**
	 * 과속 이벤트
	 */
	public static String SpEvent = "";	
	
	/**
	 * 과속 감지
	 */
	public static String SpEventFlag = "";
	/**
	 * Second comma-separated part of the SpeedLimit value, trimmed. For "1,100" it holds "100".
	 */
	public static String SpEventLimit = "";
	
	/**
	 * 녹화시간
	 */
	public static String RecDuration = "";	
	/**
	 * First comma-separated part of the RecordDur value. It is parsed as an int and divided by 60
	 * for display, so it must be numeric.
	 */
	public static String InfRecDuration = "";
	/**
	 * Second comma-separated part of the RecordDur value. It is shown as it stands, with the
	 * seconds suffix added.
	 */
	public static String EvtRecDuration = "";	

	/**
	 * 커널 버전
	 */
	public static String KernelVer = "";
	
	/**
	 * 블랙박스 버전
	 */	
	public static String DvrVer = "";		
	
	/**
	 * 화질
	 */
	public static String wVideoQuality = "";
	
	/**
	 * 주차 상태 녹화
	 */
	public static String wParkRecord = "";
	
	/**
	 * G-센서 민감도
	 */	
	public static String wGSenSens = "";
	/**
	 * 자동 전원 오프 전압
	 */	
	public static String wPwrOffVolt = "";	

	/**
	 * 전원 일시 차단
	 */		
	public static String wPwrOffTime = "";
	
	/**
	 * 포멧 알림
	 */			
	public static String wFormatAlarm = "";
	
	/**
	 * 스피커 볼륨
	 */			
	public static String wSpkVolume = "";
	
	/**
	 * 마이크 볼륨
	 */			
	public static String wMicVolume = "";
	
	/**
	 * 화질 _ Parking
	 */			
	public static String wParkVideoQuality = "";	
	

	/**
	 * 전후면녹화FPS
	 */
	public static String wRecordFps = "";	
	
	/**
	 * 주차녹화FPS
	 */
	public static String wParkRecordFps = "";	
	/**
	 * Parking G-센서 민감도
	 */	
	public static String wParkGSenSens = "";

	/**
	 * 시간대 / 섬머타임
	 */			
	public static String wDaylightSave = "";	
	
	/**
	 * 시간대 / 섬머타임
	 */			
	public static String wTimeZone = "";
	
	/**
	 * 버저 볼륨
	 */			
	public static String wBuzzer = "";
	

	
	/**
	 * 차량 아이디
	 */			
	public static String wVehicleId = "";
	
	/**
	 * 사용자 예약 1
	 */			
	public static String wUserRsvd1 = "";	
	
	/**
	 * 사용자 예약 2
	 */			
	public static String wUserRsvd2 = "";	
	
	/**
	 * 사용자 예약 3
	 */			
	public static String wUserRsvd3 = "";	
	
	/**
	 * 사용자 예약 끝
	 */			
	public static String wUserEnd = "";	

	/**
	 * 도시 이름
	 */
	public static String wCityName = "";	
	
	/**
	 * 과속 이벤트
	 */
	public static String wSpEvent = "";
	
	/**
	 * 과속 감지
	 */
	public static String wSpEventFlag = "";
	/**
	 * Copied unchanged from SpEventLimit. The summaries append the km unit text after it.
	 */
	public static String wSpEventLimit = "";	
	
	/**
	 * 녹화시간
	 */
	public static String wRecDuration = "";
	/**
	 * Whole minutes followed by the minute resource. Integer division drops the remainder, so "90"
	 * becomes "1" plus the suffix.
	 */
	public static String wInfRecDuration = "";
	/**
	 * EvtRecDuration with the second resource appended. For "60,30" it becomes "30" plus the
	 * suffix.
	 */
	public static String wEvtRecDuration = "";
	
	/**
	 * These spell the same keys that SetValues and SetValueItem compare as literal strings, so
	 * renaming a key means changing it in all three places. There is no constant here for
	 * FormatAlarm, SpkVolume or CityName.
	 */
	public static final String BUZZER = "Buzzer";
	public static final String VIDEO_QUALITY = "VideoQuality";
	public static final String PARK_RECORD = "ParkRecord";
	public static final String GSEN_SENS = "GSenSens";
	public static final String PWR_OFF_TIME = "PwrOffTime";
	public static final String PWR_OFF_VOLT = "PwrOffVolt";
	public static final String MIC_VOLUME = "MicVolume";
	public static final String PARK_VIDEO_QUALITY = "ParkVideoQuality";
	public static final String RECORD_FPS = "RecordFps";
	public static final String PARK_RECORD_FPS = "ParkRecordFps";
	public static final String PARK_GSEN_SENS = "ParkGSenSens";
	public static final String DAYLIGHT_SAVE = "DaylightSave";
	public static final String TIME_ZONE = "TimeZone";
	public static final String SPEED_LIMIT = "SpeedLimit";
	public static final String RECORD_DUR = "RecordDur";
	public static final String VEHICLE_ID = "VehicleId";
	public static final String USER_END = "UserEnd";
	public static final String USER_RSVD1 = "UserRsvd1";
	public static final String USER_RSVD2 = "UserRsvd2";
	public static final String USER_RSVD3 = "UserRsvd3";
	
	/**
	 * Has no initializer, so it stays null until it is assigned.
	 */
	public static String WiFiSettings;
	public static boolean mWiFiSettings = false;	
	/**
	 * Shown as the value of the WiFi row in both makeLoadFile and GetListContent. Neither parser
	 * in this class assigns it.
	 */
	public static String mWifiName = "";
	public static String mWifiPassword = "";		
	
	/**
	 * Resets the raw codes to defaults and empties the listed display texts, so summaries show
	 * blanks until the next parse. It does not touch Buzzer, SpeedLimit, RecordDur, VehicleId or
	 * their display texts, so a summary formatted after init still shows their earlier values.
	 */
	public static void init() {
		VideoQuality = "3";
		ParkRecord = "3";
		GSenSens = "2";
		PwrOffVolt = "3";
		PwrOffTime = "0";
		
		SpkVolume = "3";
		MicVolume  = "3";
		
		ParkVideoQuality = "3";
		ParkRecordFps = "3";
		RecordFps = "3";
		ParkGSenSens = "3";
		DaylightSave= "0";
		// Has no comma, unlike the values the parsers expect for this key.
		TimeZone = "0x00002A30";
		UserRsvd1 = "1";
		UserRsvd2 = "0";
		UserRsvd3 = "0";
		UserEnd = "0";
		
		// The version fields are only ever cleared in this class, so the version row of a summary
		// shows just " / " unless other code fills them.
		KernelVer = "";
		DvrVer = "";
		wVideoQuality = "";
		wParkRecord = "";
		wGSenSens = "";
		wPwrOffVolt = "";
		wPwrOffTime = "";
		wSpkVolume = "";
		wMicVolume = "";
		
		wParkVideoQuality = "";
		wRecordFps = "";
		wParkRecordFps = "";
		wParkGSenSens = "";
		wDaylightSave = "";
		wTimeZone = "";
		wBuzzer = "";
		wVehicleId = "";
		wUserRsvd1 = "";
		wUserRsvd2 = "";
		wUserRsvd3 = "";
		wUserEnd = "";
	}
	
	/**
	 * Walks every "key=value" entry. Each key is trimmed and compared without regard to case, then
	 * both the raw field and its display text are updated. Keys it does not recognise are skipped.
	 * The first exception ends the loop and the method returns false, but fields set by earlier
	 * entries keep their new values. An empty buffer yields one empty entry that matches no key,
	 * so the result is true.
	 */
	private static boolean SetValues(String[] _values) {
		boolean _result = false;
		
		try {
			// Each entry is split afresh for every comparison. String.split drops trailing empty
			// parts, so "VideoQuality=" has no index 1 and throws, which aborts the whole parse.
			// Only the text between the first and second '=' is taken as the value.
			for ( int i = 0; i < _values.length; i++) {
				if (_values[i].split("=")[0].trim().equalsIgnoreCase("ParkVideoQuality")) {
					ParkVideoQuality = _values[i].split("=")[1].trim();
					// Codes 1 to 3 map to low, mid or high after the park label. Any other code
					// updates the raw field but leaves the previous display text in place. The
					// same pattern is used for every enumerated key below.
					if ( ParkVideoQuality.equals("1")) {
						wParkVideoQuality = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_low);							
					} else if ( ParkVideoQuality.equals("2")) {						
						wParkVideoQuality = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_mid);											
					} else if ( ParkVideoQuality.equals("3")) {	
						wParkVideoQuality = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_high);											
					}					
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("VideoQuality")) {
					VideoQuality = _values[i].split("=")[1].trim();
					if ( VideoQuality.equals("1")) {
						wVideoQuality = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_low);							
					} else if ( VideoQuality.equals("2")) {						
						wVideoQuality = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_mid);											
					} else if ( VideoQuality.equals("3")) {	
						wVideoQuality = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_high);											
					}
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("RecordFps")) {
					// 1, 2 and 3 map to 10, 20 and 30 fps under the drive label, so "RecordFps=2"
					// displays the drive text, ":" and the 20fps text.
					RecordFps = _values[i].split("=")[1].trim();
					if ( RecordFps.equals("1")) {
						wRecordFps = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_10fps);							
					} else if ( RecordFps.equals("2")) {						
						wRecordFps = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_20fps);											
					} else if ( RecordFps.equals("3")) {	
						wRecordFps = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_30fps);											
					}
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("ParkRecordFps")) {
					ParkRecordFps = _values[i].split("=")[1].trim();
					if ( ParkRecordFps.equals("1")) {
						wParkRecordFps = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_10fps);							
					} else if ( ParkRecordFps.equals("2")) {						
						wParkRecordFps = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_20fps);											
					} else if ( ParkRecordFps.equals("3")) {	
						wParkRecordFps = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_30fps);											
					}					
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("ParkRecord")) {
					// Unlike the other enumerated keys, these display texts carry no drive or park
					// prefix.
					ParkRecord = _values[i].split("=")[1].trim();
					if ( ParkRecord.equals("1")) {
						wParkRecord = mainActivity.mRoot.getString(R.string.setting_always);							
					} else if ( ParkRecord.equals("2")) {						
						wParkRecord = mainActivity.mRoot.getString(R.string.setting_motion_impact);							
					} else if ( ParkRecord.equals("3")) {	
						wParkRecord = mainActivity.mRoot.getString(R.string.setting_impact);							
					}	
										
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("ParkGSenSens")) {
					ParkGSenSens = _values[i].split("=")[1].trim();
					// Both G-sensor keys accept code 0 for off, in addition to 1 to 3.
					if ( ParkGSenSens.equals("0")) {
						wParkGSenSens = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_off);	
					} else if ( ParkGSenSens.equals("1")) {
						wParkGSenSens = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_low);							
					} else if ( ParkGSenSens.equals("2")) {						
						wParkGSenSens = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_mid);											
					} else if ( ParkGSenSens.equals("3")) {	
						wParkGSenSens = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_high);											
					}
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("GSenSens")) {
					GSenSens = _values[i].split("=")[1].trim();
					if ( GSenSens.equals("0")) {
						wGSenSens = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_off);	
					} else if ( GSenSens.equals("1")) {
						wGSenSens = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_low);							
					} else if ( GSenSens.equals("2")) {						
						wGSenSens = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_mid);											
					} else if ( GSenSens.equals("3")) {	
						wGSenSens = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_high);											
					}
					
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("PwrOffTime")) {
					PwrOffTime = _values[i].split("=")[1].trim();
					// 0 means disabled and 1 to 3 select the 12, 24 or 48 hour texts.
					if ( PwrOffTime.equals("0")) {
						wPwrOffTime = mainActivity.mRoot.getString(R.string.setting_disable);							
					} else if ( PwrOffTime.equals("1")) {						
						wPwrOffTime = mainActivity.mRoot.getString(R.string.setting_12h);							
					} else if ( PwrOffTime.equals("2")) {	
						wPwrOffTime = mainActivity.mRoot.getString(R.string.setting_24h);							
					}	else if ( PwrOffTime.equals("3")) {	
						wPwrOffTime = mainActivity.mRoot.getString(R.string.setting_48h);							
					}
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("PwrOffVolt")) {
					PwrOffVolt = _values[i].split("=")[1].trim();
					// Integer.valueOf throws on text that is not a number, which ends the parse
					// with false. A number outside 1 to 6 gives an empty display text.
					wPwrOffVolt = GetVolString(Integer.valueOf(PwrOffVolt));
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("MicVolume")) {
					MicVolume = _values[i].split("=")[1].trim();
					// The raw number is shown as it stands after the mic label, with no range
					// check.
					wMicVolume = mainActivity.mRoot.getString(R.string.setting_mic) + ":" + MicVolume;					
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("DaylightSave")) {
					DaylightSave = _values[i].split("=")[1].trim();					
					if ( DaylightSave.equals("0")) {
						wDaylightSave = mainActivity.mRoot.getString(R.string.setting_daylight) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_off);							
					} else if ( DaylightSave.equals("1")) {						
						wDaylightSave = mainActivity.mRoot.getString(R.string.setting_daylight) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_on);							
					} 
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("TimeZone")) {
					TimeZone = _values[i].split("=")[1].trim();
					// The value must contain a comma, and the display text is the part after the
					// first comma. "a,b" shows "b", while a value with no comma throws and ends
					// the parse.
					wTimeZone = TimeZone.split(",")[1].trim();
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("Buzzer")) {
					Buzzer = _values[i].split("=")[1].trim();
					if ( Buzzer.equals("0")) {
						wBuzzer = mainActivity.mRoot.getString(R.string.setting_buzzer) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_off);							
					} else if ( Buzzer.equals("1")) {						
						wBuzzer = mainActivity.mRoot.getString(R.string.setting_buzzer) + ":" 
								+ mainActivity.mRoot.getString(R.string.setting_on);							
					} 
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("SpeedLimit")) {
					// The value is not trimmed here. Its parts are trimmed after the split on ','.
					SpEvent = _values[i].split("=")[1];
					SpEventFlag = SpEvent.split(",")[0].trim();
					
					// Only the flag "1" counts as enabled, and every other flag shows as disabled.
					// "1,100" gives the enable text and a limit of "100".
					if ( SpEventFlag.equals("1") ) {
						wSpEventFlag = mainActivity.mRoot.getString(R.string.setting_enable);
					} else {
						wSpEventFlag = mainActivity.mRoot.getString(R.string.setting_disable);
					}
					

					// A value without a comma throws at this point, after the flag fields have
					// already been updated.
					SpEventLimit = SpEvent.split(",")[1].trim();
					wSpEventLimit =  SpEventLimit;
									
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("RecordDur")) {
					// Unlike SetValueItem, this also stores the untrimmed raw value in
					// wRecDuration.
					RecDuration = _values[i].split("=")[1];					
					wRecDuration = RecDuration;
									
					InfRecDuration = RecDuration.split(",")[0].trim();
					// For "60,30" the display shows "1" plus the minute text and "30" plus the
					// second text. A non-numeric first part throws and the parse returns false.
					wInfRecDuration = String.valueOf(Integer.parseInt(InfRecDuration)/60) + 
							mainActivity.mRoot.getString(R.string.setting_minute);
					
					EvtRecDuration = RecDuration.split(",")[1].trim();
					wEvtRecDuration = EvtRecDuration + mainActivity.mRoot.getString(R.string.setting_second);
									
				} else if (_values[i].split("=")[0].trim().equalsIgnoreCase("VehicleId")) {
					// Stored untrimmed, so spaces around the value are kept in both fields.
					VehicleId = _values[i].split("=")[1];
					wVehicleId = VehicleId;
				}
			}
			
			// Reached only when every entry was handled without an exception.
			_result =  true;
			
		} catch(Exception e) {
			
		}
		return _result;
	}
	
	/**
	 * Updates one setting from a key and an already separated value. Unlike SetValues, the key
	 * must match exactly, including case, and the value is used without trimming. Unknown keys do
	 * nothing. Any exception, such as a missing comma or a non-numeric number, is swallowed with
	 * no result returned, which can leave the raw field changed while its display text is stale.
	 */
	public static void SetValueItem(String sItem, String sValue) {

		try {
			if (sItem.equals("ParkVideoQuality")) {
				ParkVideoQuality = sValue;
				if ( ParkVideoQuality.equals("1")) {
					wParkVideoQuality = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_low);							
				} else if ( ParkVideoQuality.equals("2")) {						
					wParkVideoQuality = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_mid);											
				} else if ( ParkVideoQuality.equals("3")) {	
					wParkVideoQuality = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_high);											
				}					
			} else if (sItem.equals("VideoQuality")) {
				VideoQuality = sValue;
				if ( VideoQuality.equals("1")) {
					wVideoQuality = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_low);							
				} else if ( VideoQuality.equals("2")) {						
					wVideoQuality = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_mid);											
				} else if ( VideoQuality.equals("3")) {	
					wVideoQuality = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_high);											
				}					
			} else if (sItem.equals("RecordFps")) {
				RecordFps = sValue;
				if ( RecordFps.equals("1")) {
					wRecordFps = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_10fps);							
				} else if ( RecordFps.equals("2")) {						
					wRecordFps = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_20fps);											
				} else if ( RecordFps.equals("3")) {	
					wRecordFps = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_30fps);											
				}	
			} else if (sItem.equals("ParkRecordFps")) {
				ParkRecordFps = sValue;
				if ( ParkRecordFps.equals("1")) {
					wParkRecordFps = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_10fps);							
				} else if ( ParkRecordFps.equals("2")) {						
					wParkRecordFps = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_20fps);											
				} else if ( ParkRecordFps.equals("3")) {	
					wParkRecordFps = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_30fps);											
				}	
			
			} else if (sItem.equals("ParkRecord")) {
				ParkRecord = sValue;
				if ( ParkRecord.equals("1")) {
					wParkRecord = mainActivity.mRoot.getString(R.string.setting_always);							
				} else if ( ParkRecord.equals("2")) {						
					wParkRecord = mainActivity.mRoot.getString(R.string.setting_motion_impact);							
				} else if ( ParkRecord.equals("3")) {	
					wParkRecord = mainActivity.mRoot.getString(R.string.setting_impact);							
				}	
									
			} else if (sItem.equals("ParkGSenSens")) {
				ParkGSenSens = sValue;
				if ( ParkGSenSens.equals("0")) {
					wParkGSenSens = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_off);	
				} else if ( ParkGSenSens.equals("1")) {
					wParkGSenSens = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_low);							
				} else if ( ParkGSenSens.equals("2")) {						
					wParkGSenSens = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_mid);											
				} else if ( ParkGSenSens.equals("3")) {	
					wParkGSenSens = mainActivity.mRoot.getString(R.string.setting_park) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_high);											
				}
			} else if (sItem.equals("GSenSens")) {
				GSenSens = sValue;
				if ( GSenSens.equals("0")) {
					wGSenSens = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_off);	
				} else if ( GSenSens.equals("1")) {
					wGSenSens = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_low);							
				} else if ( GSenSens.equals("2")) {						
					wGSenSens = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_mid);											
				} else if ( GSenSens.equals("3")) {	
					wGSenSens = mainActivity.mRoot.getString(R.string.setting_drive) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_high);											
				}
				
			} else if (sItem.equals("PwrOffTime")) {
				PwrOffTime = sValue;
				if ( PwrOffTime.equals("0")) {
					wPwrOffTime = mainActivity.mRoot.getString(R.string.setting_disable);							
				} else if ( PwrOffTime.equals("1")) {						
					wPwrOffTime = mainActivity.mRoot.getString(R.string.setting_12h);							
				} else if ( PwrOffTime.equals("2")) {	
					wPwrOffTime = mainActivity.mRoot.getString(R.string.setting_24h);							
				}	else if ( PwrOffTime.equals("3")) {	
					wPwrOffTime = mainActivity.mRoot.getString(R.string.setting_48h);							
				}
			} else if (sItem.equals("PwrOffVolt")) {
				PwrOffVolt = sValue;
				wPwrOffVolt = GetVolString(Integer.valueOf(PwrOffVolt));
			} else if (sItem.equals("MicVolume")) {
				MicVolume = sValue;
				wMicVolume = mainActivity.mRoot.getString(R.string.setting_mic) + ":" + MicVolume;					
			} else if (sItem.equals("DaylightSave")) {
				DaylightSave = sValue;					
				if ( DaylightSave.equals("0")) {
					wDaylightSave = mainActivity.mRoot.getString(R.string.setting_daylight) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_off);							
				} else if ( DaylightSave.equals("1")) {						
					wDaylightSave = mainActivity.mRoot.getString(R.string.setting_daylight) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_on);							
				} 
			} else if (sItem.equals("TimeZone")) {
				TimeZone = sValue;
				wTimeZone = TimeZone.split(",")[1].trim();
			} else if (sItem.equals("Buzzer")) {
				Buzzer = sValue;
				// The codes are tested in the order 1 then 0, but the mapping is the same as in
				// SetValues.
				if ( Buzzer.equals("1")) {
					wBuzzer = mainActivity.mRoot.getString(R.string.setting_buzzer) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_on);							
				} else if ( Buzzer.equals("0")) {						
					wBuzzer = mainActivity.mRoot.getString(R.string.setting_buzzer) + ":" 
							+ mainActivity.mRoot.getString(R.string.setting_off);							
				} 
			} else if (sItem.equals("SpeedLimit")) {
				SpEvent = sValue;
				SpEventFlag = SpEvent.split(",")[0].trim();
				
				if ( SpEventFlag.equals("1") ) {
					wSpEventFlag = mainActivity.mRoot.getString(R.string.setting_enable);
				} else {
					wSpEventFlag = mainActivity.mRoot.getString(R.string.setting_disable);
				}
				
	
				SpEventLimit = SpEvent.split(",")[1].trim();
				wSpEventLimit =  SpEventLimit;
			} else if (sItem.equals("RecordDur")) {
				// wRecDuration is not updated on this path.
				RecDuration = sValue;			
				
				InfRecDuration = RecDuration.split(",")[0].trim();
				wInfRecDuration = String.valueOf(Integer.parseInt(InfRecDuration)/60) + 
						mainActivity.mRoot.getString(R.string.setting_minute);
				
				EvtRecDuration = RecDuration.split(",")[1].trim();
				wEvtRecDuration = EvtRecDuration + mainActivity.mRoot.getString(R.string.setting_second);
								
			} else if (sItem.equals("VehicleId")) {
				VehicleId = sValue;
				wVehicleId = sValue;
			}
		
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Turns the PwrOffVolt code 1 to 6 into its voltage label. For example, 3 gives "11.7(23.7)V".
	 * Any other value, including 0 or a negative, returns an empty string.
	 */
	public static String GetVolString(int nIndex) {
		String sVol = "";
		
		switch(nIndex) {
		case 0x01 :	sVol = "11.5(23.5)V"; break;
		case 0x02 :	sVol = "11.6(23.6)V"; break;
		case 0x03 :	sVol = "11.7(23.7)V"; break;
		case 0x04 :	sVol = "11.8(23.8)V"; break;
		case 0x05 :	sVol = "11.9(23.9)V"; break;
		case 0x06 :	sVol = "12.0(24.0)V"; break;
		}
		
		return sVol;
	}
	
	/**
	 * Parses the buffer first and builds the summary only if SetValues returns true; otherwise it
	 * returns "". After a failed parse, the fields updated before the failure still keep their new
	 * values.
	 */
	public static String makeLoadFile(String _strBuff) {
		String _result = "";
		
		// A buffer with no '#' becomes a single entry, and an empty buffer becomes one empty
		// entry.
		String[] _strBuffs = _strBuff.split("#");
		
		if ( SetValues(_strBuffs) ) {
								
			// The format has 13 label and value pairs, and the arguments must stay in the same
			// order and count. Paired settings are joined with " / ", the instant-format row
			// always has an empty value, and the speed row appends the km unit text to the limit.
			_result =  String.format("\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s",
					mainActivity.mRoot.getString(R.string.setting_version_info),KernelVer + " / " + DvrVer,
					mainActivity.mRoot.getString(R.string.setting_vehicle_id), wVehicleId,						
					mainActivity.mRoot.getString(R.string.setting_video_quality),wVideoQuality + " / " + wParkVideoQuality,
					mainActivity.mRoot.getString(R.string.setting_gsensor_sens), wGSenSens + " / " + wParkGSenSens,
					mainActivity.mRoot.getString(R.string.setting_park_recording), wParkRecord,
					mainActivity.mRoot.getString(R.string.setting_recording_fps), wRecordFps + " / " + wParkRecordFps,
					mainActivity.mRoot.getString(R.string.setting_recording_duration), wInfRecDuration + " / " + wEvtRecDuration,
					mainActivity.mRoot.getString(R.string.setting_volume), wMicVolume + " / " + wBuzzer,
					mainActivity.mRoot.getString(R.string.setting_auto_pwr_off), wPwrOffVolt + " / " + wPwrOffTime,
					mainActivity.mRoot.getString(R.string.setting_time_setting), wTimeZone + " / " + wDaylightSave,
					mainActivity.mRoot.getString(R.string.setting_instant_format), "",
					mainActivity.mRoot.getString(R.string.setting_speed_event), wSpEventFlag + " / " + wSpEventLimit + mainActivity.mRoot.getString(R.string.setting_speed_km),
					mainActivity.mRoot.getString(R.string.setting_wifi_setting), mWifiName					
					);
		}
		
		// This is an empty string when the parse failed.
		return _result;
	}
	
	/**
	 * Formats the current display texts with the same 13 rows as makeLoadFile, but does not parse
	 * anything. The one difference is that drive and park video quality are joined with a newline
	 * instead of " / ".
	 */
	public static String GetListContent() {
		return String.format("\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s\u0432\u0402\u040e%s\u0432\u0402\u00a0%s",
				mainActivity.mRoot.getString(R.string.setting_version_info), KernelVer + " / " + DvrVer,
				mainActivity.mRoot.getString(R.string.setting_vehicle_id), wVehicleId,						
				mainActivity.mRoot.getString(R.string.setting_video_quality), wVideoQuality + "\n" + wParkVideoQuality,
				mainActivity.mRoot.getString(R.string.setting_gsensor_sens), wGSenSens + " / " + wParkGSenSens,
				mainActivity.mRoot.getString(R.string.setting_park_recording), wParkRecord,						
				mainActivity.mRoot.getString(R.string.setting_recording_fps), wRecordFps + " / " + wParkRecordFps,
				mainActivity.mRoot.getString(R.string.setting_recording_duration), wInfRecDuration + " / " + wEvtRecDuration,
				mainActivity.mRoot.getString(R.string.setting_volume), wMicVolume + " / " + wBuzzer,
				mainActivity.mRoot.getString(R.string.setting_auto_pwr_off), wPwrOffVolt + " / " + wPwrOffTime,
				mainActivity.mRoot.getString(R.string.setting_time_setting), wTimeZone + " / " + wDaylightSave,
				mainActivity.mRoot.getString(R.string.setting_instant_format), "",
				mainActivity.mRoot.getString(R.string.setting_speed_event), wSpEventFlag + " / " + wSpEventLimit + mainActivity.mRoot.getString(R.string.setting_speed_km),
				mainActivity.mRoot.getString(R.string.setting_wifi_setting), mWifiName					
				);		
	}
}
