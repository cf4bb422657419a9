/*
 * Tests the settings screen of mainActivity. openSettings writes a DS_setup.cfg to the card,
 * connects, opens Settings and feeds the recorder's version and Wi-Fi replies; after that the
 * settings list holds one display row per setting. popup(i) clicks row i, which always reuses the
 * dialog mPopUps.mDlgSettingInfo. Each test edits that dialog's controls, presses Apply or Close,
 * and checks the setValue requests sent to the page and the row text. The rows, the BBOX_Settings
 * values and the dialog exist only after openSettings.
 */
package kr.LorvoBex.blackBoxView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.NetworkInfo.DetailedState;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import kr.BelviTec.R;
import kr.LorvoBex.config.BBOX_Settings;
import kr.LorvoBex.config.MainConfig;
import kr.LorvoBex.config.TimeZoneUTC;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * LegacyToast gives text toasts the view the app expects; RecordingWebView lets sent and
 * assertSetValue see every URL, not only the last.
 */
@Config(shadows = {RecordingWebView.class, LegacyToast.class})
public class SettingsViewTest extends AppTestBase {
    // One key=value per line; for example VideoQuality=3 with ParkVideoQuality=2 is displayed as
    // "Drive:High / Park:Mid", and RecordDur=180,20 as "3 min / 20 sec".
    private static final String SETUP = "VehicleId=12GA3456\nVideoQuality=3\nParkVideoQuality=2\nGSenSens=2\nParkGSenSens=1\n"
            + "ParkRecord=2\nRecordFps=3\nParkRecordFps=1\nRecordDur=180,20\nMicVolume=3\nBuzzer=1\nPwrOffVolt=3\n"
            + "PwrOffTime=1\nTimeZone=0x00007e90,Seoul\nDaylightSave=0\nSpeedLimit=1,80\n";

    // Display text of every settings row in list order: index 0 is the version row, 10 the
    // instant-format row and 12 the Wi-Fi row.
    private List<String> rows() {
        return MainConfig.vfConfigView.mALVfMemList.stream().map(m -> m.DTG_VIEW_ITEM_VALUE).collect(Collectors.toList());
    }

    private String row(int i) {
        return rows().get(i);
    }

    /** Settings from the main screen, the recorder answering its versions and Wi-Fi. */
    private void openSettings(String setup) throws Exception {
        // Written before launch, so the file is in place when opening Settings asks for
        // getDvrCfg_LoadFile.
        cardFile("mnt/mmc/SETTING/DS_setup.cfg", setup);
        launch();
        wifi(DetailedState.CONNECTED);
        mainActivity.mMainView.findViewById(R.id.Settings).performClick();
        assertTrue(sent("setResultGetKernelVer(getValueSync('/getDvrKernelVersion'))"));
        assertTrue(sent("setResultGetWIFI_Ssid(getValueSync('/getWIFI_Ssid'))"));
        // The four replies are given by calling the page object directly: kernel version, recorder
        // version, SSID, then password. The list is ready once the latest alert dialog is no
        // longer showing.
        page().setResultGetKernelVer("K1");
        page().setResultGetDvrVer("D2");
        page().setResultGetWIFI_Ssid("DashCam");
        page().setResultGetWIFI_Ssid_Pw("secret12");
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(mainActivity.mConfView.isShown());
    }

    /** Opens the popup of row i; it is the shared settings dialog. */
    private Dialog popup(int i) {
        RecordingWebView.urls.clear();
        // The position alone picks the row; a null view and id 0 are passed with it.
        listOf(MainConfig.vfConfigView).performItemClick(null, i, 0);
        Dialog dialog = mainActivity.mPopUps.mDlgSettingInfo;
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static int checked(Dialog dialog, int groupId) {
        return ((RadioGroup) dialog.findViewById(groupId)).getCheckedRadioButtonId();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // Escaping is part of the check, since a single quote must reach the request as \' (see the
    // vehicle ID and Wi-Fi password tests); the whole URL log serves as the failure message.
    private static void assertSetValue(String path, String value) {
        assertTrue(path + " " + RecordingWebView.urls,
                sent("setResultSettings(setValue('" + path + "', '" + value + "'))"));
    }

    @Test
    public void settingsShowRecorderSetupVersionsAndWifi() throws Exception {
        openSettings(SETUP);
        assertTrue(sent("getValueSync('/getDvrCfg_LoadFile')"));
        // Thirteen rows; the row after the time zone is empty because the instant-format row
        // carries no value.
        assertEquals(List.of("K1 / D2", "12GA3456", "Drive:High / Park:Mid", "Drive:Mid / Park:Low", "Motion+Impact",
                "Drive:30fps / Park:10fps", "3 min / 20 sec", "Mic:3 / Buzzer:On", "11.7(23.7)V / 12H",
                "Seoul / DST:Off", "", "Enable / 80km/h", "DashCam"), rows());
        assertEquals("Video Quality", MainConfig.vfConfigView.mALVfMemList.get(2).DTG_VIEW_ITEM);
        mainActivity.mConfView.callJS("getValueSync('/getDvrTime')");
        assertEquals("javascript:getValueSync('/getDvrTime')", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void malformedSetupShowsNoRows() throws Exception {
        // Without its comma pair, RecordDur makes the whole setup unusable: no row is shown at
        // all, not just the duration row.
        openSettings(SETUP.replace("RecordDur=180,20", "RecordDur"));
        assertEquals(List.of(), rows());
    }

    @Test
    public void versionAndVehicleIdPopups() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(0);
        assertEquals("K1", text(dialog, R.id.KernelVer));
        assertEquals("D2", text(dialog, R.id.DVRVer));
        click(dialog, R.id.Close);
        assertFalse(dialog.isShowing());

        dialog = popup(1);
        EditText id = (EditText) dialog.findViewById(R.id.VehicleId);
        assertEquals("12GA3456", id.getText().toString());
        // A 17-character ID disables Apply, while the six-character "it's 1" enables it; the quote
        // is sent escaped as \' but the row shows it unescaped.
        id.setText("12345678901234567");
        assertFalse(dialog.findViewById(R.id.Apply).isEnabled());
        id.setText("it's 1");
        assertTrue(dialog.findViewById(R.id.Apply).isEnabled());
        click(dialog, R.id.Apply);
        assertSetValue("/setDvrVehicleId", "it\\'s 1");
        assertEquals("it's 1", row(1));
    }

    @Test
    public void videoQualityAppliesAndCloseDropsTheEdit() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(2);
        // From the setup, 3 shows as High and 2 as Mid, and Low is sent as 1.
        assertEquals(R.id.High, checked(dialog, R.id.rg_SettingInfo_VideoQuality_Driving));
        assertEquals(R.id.Mid, checked(dialog, R.id.rg_SettingInfo_VideoQuality_Parking));
        click(dialog, R.id.Low);
        // Close drops the edit: nothing is sent, BBOX_Settings keeps "3", and reopening checks
        // High again.
        click(dialog, R.id.Close);
        assertFalse(sent("setValue"));
        assertEquals("3", BBOX_Settings.VideoQuality);

        dialog = popup(2);
        assertEquals(R.id.High, checked(dialog, R.id.rg_SettingInfo_VideoQuality_Driving));
        click(dialog, R.id.Low);
        click(dialog, R.id.Apply);
        assertSetValue("/setDvrCfg_RecVideoQuality", "1");
        // Apply sends both values, including the parking one that was left unchanged.
        assertSetValue("/setDvrCfg_ParkMode_RecVideoQuality", "2");
        assertEquals("Drive:Low\nPark:Mid", row(2));
    }

    @Test
    public void pairedRadioGroupsActAsOneChoice() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(3);
        // Each side's choices are split over two RadioGroups. Checking a button in one clears the
        // other, so after Drive_Off and Park_High the groups that held Drive_Mid and Park_Low
        // report -1.
        assertEquals(R.id.Drive_Mid, checked(dialog, R.id.rg_SettingInfo_GSensorSensitivity_Driving02));
        assertEquals(R.id.Park_Low, checked(dialog, R.id.rg_SettingInfo_GSensorSensitivity_Parking01));
        click(dialog, R.id.Drive_Off);
        click(dialog, R.id.Park_High);
        assertEquals(-1, checked(dialog, R.id.rg_SettingInfo_GSensorSensitivity_Driving02));
        assertEquals(-1, checked(dialog, R.id.rg_SettingInfo_GSensorSensitivity_Parking01));
        click(dialog, R.id.Apply);
        // Off is sent as 0 and High as 3, while GSenSens=2 had shown as Mid and ParkGSenSens=1 as
        // Low.
        assertSetValue("/setDvrDrivingGSenSens", "0");
        assertSetValue("/setDvrCfg_ParkMode_ImpactSensi", "3");
        assertEquals("Drive:Off / Park:High", row(3));

        dialog = popup(4);
        assertEquals(R.id.Motion, checked(dialog, R.id.rg_SettingInfo_ParkRecording));
        click(dialog, R.id.Impact);
        click(dialog, R.id.Apply);
        assertSetValue("/setDvrCfg_ParkMode_EvtDetect", "3");
        assertEquals("Impact", row(4));

        dialog = popup(5);
        assertEquals(R.id.Drive_FPS30, checked(dialog, R.id.rg_SettingInfo_RecordingFPS));
        assertEquals(R.id.Park_FPS10, checked(dialog, R.id.rg_SettingInfo_ParkRecordingFPS));
        click(dialog, R.id.Park_FPS20);
        click(dialog, R.id.Apply);
        // Unlike video quality, only the changed frame rate is sent: Park_FPS20 goes out as 2, and
        // the unchanged 30fps driving rate is not sent.
        assertFalse("an unchanged frame rate is not sent", sent("setDvrRecordFps"));
        assertSetValue("/setDvrParkRecordFps", "2");
        assertEquals("Drive:30fps / Park:20fps", row(5));
    }

    @Test
    public void recordingDurationAndVolumeWithBuzzer() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(6);
        SeekBar duration = (SeekBar) dialog.findViewById(R.id.sbInfRec);
        // RecordDur=180,20 puts the slider at 1 for 3 min. Progress 3 shows 5 min and is sent in
        // seconds as 300, joined by a comma with the 10 chosen by radio button.
        assertEquals(1, duration.getProgress());
        assertEquals("3 min", text(dialog, R.id.tvInfRec));
        assertEquals(R.id.rd_20Sec, checked(dialog, R.id.rg_SettingInfo_RecordDuration));
        duration.setProgress(3);
        assertEquals("5 min", text(dialog, R.id.tvInfRec));
        click(dialog, R.id.rd_10Sec);
        click(dialog, R.id.Apply);
        assertSetValue("/setDvrRecordingTime", "300,10");
        assertEquals("5 min / 10 sec", row(6));

        dialog = popup(7);
        SeekBar mic = (SeekBar) dialog.findViewById(R.id.sbMic);
        // The mic slider's progress is the volume itself (3 from MicVolume=3, and 5 is sent as 5);
        // Buzzer Off is sent as 0.
        assertEquals(3, mic.getProgress());
        assertEquals(R.id.On, checked(dialog, R.id.rg_SettingInfo_VolumnConfig));
        mic.setProgress(5);
        assertEquals("5", text(dialog, R.id.tvMic));
        click(dialog, R.id.Off);
        click(dialog, R.id.Apply);
        assertSetValue("/setDvrBuzzer", "0");
        assertSetValue("/setDvrMicVolume", "5");
        assertEquals("Mic:5 / Buzzer:Off", row(7));
    }

    @Test
    public void autoPowerOffShowsCurrentVoltage() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(8);
        SeekBar cutOff = (SeekBar) dialog.findViewById(R.id.sbTrigerVol);
        // PwrOffVolt=3 gives progress 2 and 11.7(23.7)V. Each step adds 0.1 V, so progress 5 shows
        // 12.0(24.0)V and is sent as 6, one above the progress.
        assertEquals(2, cutOff.getProgress());
        assertEquals("11.7(23.7)V", text(dialog, R.id.tvCutOffVol));
        assertEquals(R.id._12H, checked(dialog, R.id.rg_SettingInfo_PowerOff01));
        // While this popup is open it polls the current voltage; waitFor lets the first poll
        // request go out before the reply is given, and Apply must end the poll, as mbCurVolThread
        // shows.
        waitFor(() -> sent("setResultGetDvrCurrVolLevel(getValueSync('/getDvrCurrVolLevel'))"));
        page().setResultGetDvrCurrVolLevel("12.5");
        assertEquals("12.5V", text(dialog, R.id.tvsetting_current_vol));

        cutOff.setProgress(5);
        assertEquals("12.0(24.0)V", text(dialog, R.id.tvCutOffVol));
        // _48H sits in a second RadioGroup, so the first group loses its check; 48H is sent as 3,
        // whereas PwrOffTime=1 had shown as 12H.
        click(dialog, R.id._48H);
        assertEquals(-1, checked(dialog, R.id.rg_SettingInfo_PowerOff01));
        click(dialog, R.id.Apply);
        assertFalse(mainActivity.mPopUps.mbCurVolThread);
        assertSetValue("/setDvrPwrOffVolt", "6");
        assertSetValue("/setDvrPwrOffTime", "3");
        assertEquals("12.0(24.0)V / 48H", row(8));
    }

    @Test
    public void timeSettingShowsClocksSyncsAndAppliesZone() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(9);
        Spinner zones = (Spinner) dialog.findViewById(R.id.spTimeZone);
        // The spinner lists every entry of TimeZoneUTC.mTimeZoneTbl and starts on the city given
        // after the comma in the TimeZone setting.
        assertEquals(TimeZoneUTC.mTimeZoneTbl.size(), zones.getCount());
        assertEquals(TimeZoneUTC.GetIndexByCity("Seoul"), zones.getSelectedItemPosition());
        waitFor(() -> sent("setResultGetDvrTime(getValueSync('/getDvrTime'))"));
        // The recorder's fourteen digits, read as yyyyMMddHHmmss, are shown as yyyy-MM-dd
        // HH:mm:ss; the phone clock is checked only for that shape.
        page().setResultGetDvrTime("20240105083000");
        assertEquals("2024-01-05 08:30:00", text(dialog, R.id.tvDVRTime));
        assertTrue(text(dialog, R.id.tvPhoneTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Sync sends the phone's time as fourteen digits; the value changes on every run, so only
        // the pattern is matched.
        click(dialog, R.id.Sync);
        assertTrue(RecordingWebView.urls.stream().anyMatch(u -> u.matches(".*setValue\\('/setDvrTime', '\\d{14}'\\).*")));

        zones.setSelection(TimeZoneUTC.GetIndexByCity("New York"));
        click(dialog, R.id.cbDalightSaving);
        click(dialog, R.id.Apply);
        // The zone is sent as the table's code and city joined by a comma, and the ticked box
        // sends daylight saving as 1.
        assertSetValue("/setDvrTimeZone", "0x80004650,New York");
        assertSetValue("/setDvrDayLightSave", "1");
        assertEquals("New York / DST:On", row(9));
    }

    @Test
    public void tickersStopWhenTheirPopupIsLeftByAnotherOrBack() throws Exception {
        openSettings(SETUP);
        // Opening the time popup right after the voltage popup must end the voltage poll, and Back
        // on the time popup must end the clock thread; join waits up to three seconds for it.
        popup(8);
        Dialog time = popup(9);
        idle();
        assertFalse("another popup stops the voltage ticker", mainActivity.mPopUps.mbCurVolThread);
        time.onBackPressed();
        idle();
        mainActivity.mPopUps.thdTime.join(3000);
        assertFalse("Back stops the clock ticker", mainActivity.mPopUps.thdTime.isAlive());
    }

    @Test
    public void instantFormatPollsStatusUntilDone() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(10);
        // Apply starts the format and disables Close; a status reply of "0" keeps Close disabled
        // and shows the progress toast.
        click(dialog, R.id.Apply);
        assertFalse(dialog.findViewById(R.id.Close).isEnabled());
        idle();
        assertTrue(sent("setResult(getValueSync('/setDvrFormat'))"));
        waitFor(() -> sent("setResultGetDvrFormatStatus(getValueSync('/getDvrFormatStatus'))"));
        page().setResultGetDvrFormatStatus("0");
        assertEquals("Formatting…", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.findViewById(R.id.Close).isEnabled());

        // the poll gives up: the time-out message ends it as done
        activity.mHandler.sendMessage(Message.obtain(activity.mHandler, 18, "1"));
        idle();
        assertEquals("Format complete", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.findViewById(R.id.Close).isEnabled());
        assertFalse(mainActivity.mPopUps.mbFormatStatusThread);
    }

    @Test
    public void speedEventShowsLimitOnlyWhenOn() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(11);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sbSpeedLimit).getVisibility());
        // SpeedLimit=1,80 turns the event on and puts the slider at 7 for 80 km/h; switching the
        // toggle off hides the slider and sends 0 together with the kept limit.
        assertEquals(7, ((SeekBar) dialog.findViewById(R.id.sbSpeedLimit)).getProgress());
        assertEquals("80km/h", text(dialog, R.id.tvSpeedLimit));
        click(dialog, R.id.tgSpeedEventTrigger);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.sbSpeedLimit).getVisibility());
        click(dialog, R.id.Apply);
        assertSetValue("/setDvrSpeedLimit", "0,80");
        assertEquals("Disable / 80km/h", row(11));
    }

    @Test
    public void wifiNeedsEightCharacterPassword() throws Exception {
        openSettings(SETUP);
        Dialog dialog = popup(12);
        assertEquals("DashCam", text(dialog, R.id.evSSID));
        // The SSID and password given while opening fill the popup; the eight-character password
        // keeps Apply enabled, and five characters disable it.
        assertTrue(dialog.findViewById(R.id.Apply).isEnabled());
        EditText password = (EditText) dialog.findViewById(R.id.evPasssword);
        password.setText("short");
        assertFalse(dialog.findViewById(R.id.Apply).isEnabled());
        password.setText("new pass'word");
        click(dialog, R.id.Apply);
        assertSetValue("/setWIFI_Ssid", "DashCam");
        // The SSID is sent along with the password, whose quote is escaped, and mbChangedWifi
        // marks the Wi-Fi settings as changed.
        assertSetValue("/setWIFI_Ssid_Pw", "new pass\\'word");
        assertTrue(mainActivity.mConfView.mbChangedWifi);
    }

    @Test
    public void initializeSaveAndCancel() throws Exception {
        openSettings(SETUP);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // With nothing changed, Save opens no dialog, so the latest alert dialog is still the one
        // from opening.
        click(mainActivity.mConfView, R.id.Save);
        assertSame("no change, no reboot question", before, ShadowAlertDialog.getLatestAlertDialog());

        RecordingWebView.urls.clear();
        // Initialize resets the recorder and reloads the setup, giving 13 rows again once the
        // latest alert dialog has closed.
        click(mainActivity.mConfView, R.id.Initialize);
        assertTrue(sent("setResult(getValueSync('/setDvrInit'))"));
        assertTrue(sent("getValueSync('/getDvrCfg_LoadFile')"));
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(13, rows().size());

        // After Initialize, Save asks about a restart. Confirming saves the recorder setup but not
        // the Wi-Fi one, stops the recorder, resets the stream and drops mnDVRConnectState to 0.
        click(mainActivity.mConfView, R.id.Save);
        AlertDialog reboot = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The recorder will restart. Continue?", shadowOf(reboot).getMessage().toString());
        RecordingWebView.urls.clear();
        reboot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sent("setResult(getValueSync('/setDvrCfg_SaveFile'))"));
        assertFalse(sent("setWIFICfg_SaveFile"));
        assertTrue(sent("setResult(getValueSync('/setDvrStop'))"));
        assertTrue(sent("setResult(getValueSync('/setStreamReset'))"));
        assertEquals(0, mainActivity.mnDVRConnectState);

        Dialog lastPopup = mainActivity.mPopUps.mDlgSettingInfo;
        // A row click while disconnected leaves the dialog field holding the previous popup's
        // object.
        listOf(MainConfig.vfConfigView).performItemClick(null, 2, 0);
        assertSame("rows open nothing until the recorder is connected again", lastPopup, mainActivity.mPopUps.mDlgSettingInfo);

        click(mainActivity.mConfView, R.id.Cancel);
        assertTrue(mainActivity.mMainView.isShown());
        assertNotSame(before, reboot);
    }
}
