/*
 * Builds a vertical screen that hosts a web view for the camera image above buttons for front and
 * rear camera, file playback, settings, manual event and Wi-Fi, and sends every device request to
 * the page as a javascript: URL. Each request wraps a script expression in a call on the object
 * registered as apexp1_Handle, so the page passes its result back to Java. Page and Wi-Fi events
 * arrive at mHandlerMainView; after a page load it asks GlobalFn for the camera channel, picks
 * front or rear, highlights that button and sets mainActivity.ChannelChanged. The front and rear
 * buttons act only while that flag is true. Camera state sits in static fields, so every instance
 * of this view shares it.
 */
package kr.LorvoBex.blackBoxView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.BelviTec.R;
import kr.LorvoBex.blackBoxView.util.GlobalDefine;
import kr.LorvoBex.blackBoxView.util.GlobalFn;
import kr.LorvoBex.blackBoxView.util.apexp1_JavaScriptHandler;
import kr.LorvoBex.blackBoxView.util.apexp1_WebView;
import kr.LorvoBex.config.MainConfig;

/*=================================================================================================
*                                    Define
=================================================================================================*/

public class BBOX_mainView extends LinearLayout {

    /*=================================================================================================
    *                                    Variables
    =================================================================================================*/
    private static String   Tag = BBOX_mainView.class.getSimpleName();

    // widget
    public apexp1_WebView                   mWebView;


    // define
    private static final int    RELOAD_MAXCNT   = 2;

    // variable
    private static int          NeedCheckAfterWebloaded = RELOAD_MAXCNT;
    /**
     * Only ButtonInit, ButtonFront and ButtonRear are ever stored in LastViewButtonIndex by this
     * class; ButtonInit means no camera has been chosen yet.
     */
    public enum EnumButtonIndex {ButtonInit,ButtonFront,ButtonRear,ButtonFile,ButtonSetting,ButtonEvent,ButtonWifi,ButtonCount};
    /**
     * Static, so the last chosen camera is shared by all instances of this view and is reused when
     * the page reloads.
     */
    private static EnumButtonIndex  LastViewButtonIndex = EnumButtonIndex.ButtonInit;
    public static final int CAMERA_NONE  = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_REAR  = 2;
    /**
     * Holds the value last returned by GlobalFn.GetCamera(). CAMERA_FRONT here also keeps the rear
     * button from sending requests.
     */
    private static int          CamChannelNo            = CAMERA_NONE;
    Context mContext;



    /**
     * The weight sum of 100 lets children of the inflated layout take percentage shares of the
     * height.
     */
    public BBOX_mainView(Context context) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setWeightSum(100);

        mContext = context;
        init();
    }


    /*=================================================================================================
    *                                    Handler
    =================================================================================================*/
    @SuppressLint("HandlerLeak")
    private final Handler mHandlerMainView = new Handler() {
        public void handleMessage( Message msg )
        {
            // [debug]
            GlobalFn.Log.d(Tag, "handleMessage" + msg.toString());

            // msg.what is taken as an ordinal of EnumMessageWhat, so senders must pass ordinal()
            // values. A number outside the enum's range throws, and values with no case below are
            // ignored.
            GlobalDefine.EnumMessageWhat oMessage   = GlobalDefine.EnumMessageWhat.values()[msg.what];

            switch( oMessage )
            {
               case Webview_PageFinished:{
                   // Only the first RELOAD_MAXCNT page loads after start or after a Wi-Fi connect
                   // are handled. With the start value 2, the third load does nothing until
                   // Wifi_Connected sets the counter back to 2.
                   if (NeedCheckAfterWebloaded > 0) {
                       NeedCheckAfterWebloaded--;
                       CamChannelNo = GlobalFn.GetCamera();
                       // With no camera the counter is forced to 0 at once. Later page loads are
                       // then ignored until Wi-Fi reconnects, and no camera request or highlight
                       // is made.
                       if (CamChannelNo == CAMERA_NONE) {
                           NeedCheckAfterWebloaded = 0;
                           return;
                       }
                       if (CamChannelNo == CAMERA_FRONT)
                       {
                           // Greys out the rear button, but only if mbRearCamera is false. The
                           // front view is then forced even if the rear one was last chosen.
                           DisableRearCamera();

                           LastViewButtonIndex = EnumButtonIndex.ButtonFront;
                       }
                       else
                       {
                           // Any value other than CAMERA_NONE or CAMERA_FRONT lands here. The rear
                           // button is enabled only when mbRearCamera is already true.
                           EnableRearCamera();
                       }

                       if (LastViewButtonIndex == EnumButtonIndex.ButtonInit) {
                           LastViewButtonIndex = EnumButtonIndex.ButtonFront;
                       }

                       // Any stored index other than ButtonFront maps to CAMERA_REAR. For example,
                       // a first load with CamChannelNo 2 turns ButtonInit into ButtonFront, sends
                       // the front preview request and highlights Front.
                       ChangeCamera(LastViewButtonIndex == EnumButtonIndex.ButtonFront ? CAMERA_FRONT : CAMERA_REAR);

                       // ChangeCamera cleared both button backgrounds, so the pressed image must
                       // be drawn again here.
                       drawBtnImageDown((LastViewButtonIndex == EnumButtonIndex.ButtonFront ? CAMERA_FRONT : CAMERA_REAR));

                       // Arms the front and rear click handlers, which do nothing while this flag
                       // is false.
                       mainActivity.ChannelChanged = true;
                   }
               }
               break;

               case Webview_ReceivedError:{
                   // Replaces the page with a bundled error page. Loading it raises PageFinished
                   // again, which counts against NeedCheckAfterWebloaded.
                   mWebView.LoadURL("file:///android_asset/WebError.html");
               }
               break;
               case Wifi_Connected:{
                   // Resets the counter before reloading so that the next page loads pick the
                   // camera again.
                   NeedCheckAfterWebloaded = RELOAD_MAXCNT;
                   mWebView.ReLoadURL();
               }
               break;

            }
        }
    };

    /**
     * Gives other code this handler so it can post the same messages the web view sends.
     */
    public Handler getHandlerMainView()
    {
        return  mHandlerMainView;
    }

    public void init() {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching and then added, so this LinearLayout is the parent of one
        // child view.
        View v = li.inflate(R.layout.view_main, this, false);
        addView(v);

        //front Camera
        Button btnFront = (Button) findViewById(R.id.Front);
        btnFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag blocks repeated taps until something sets it back to true.
                if (mainActivity.ChannelChanged == true)
                {
                    mainActivity.ChannelChanged = false;
                    ChangeCamera(CAMERA_FRONT);

                    // Checked 1 s later, without holding up the UI thread. The highlight and
                    // LastViewButtonIndex change only if something set ChannelChanged back to true
                    // in that time.
                    postDelayed(new Runnable() {
                        public void run() {
                            if (mainActivity.ChannelChanged == true)
                            {
                                drawBtnImageDown(CAMERA_FRONT);
                                LastViewButtonIndex = EnumButtonIndex.ButtonFront;
                            }
                        }
                    }, 1000);
                }
            }
        });

        //rear Camera
        Button btnRear = (Button) findViewById(R.id.Rear);
        // Works like the front button, but it also stays inert while CamChannelNo is CAMERA_FRONT.
        btnRear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.ChannelChanged == true && CamChannelNo != CAMERA_FRONT)
                {
                    mainActivity.ChannelChanged = false;
                    ChangeCamera(CAMERA_REAR);
                    postDelayed(new Runnable() {
                        public void run() {
                            if (mainActivity.ChannelChanged == true)
                            {
                                drawBtnImageDown(CAMERA_REAR);
                                LastViewButtonIndex = EnumButtonIndex.ButtonRear;
                            }
                        }
                    }, 1000);
                }
            }
        });
        // start BBX Pages

        LinearLayout  layoutVod = (LinearLayout)  findViewById(R.id.vod_view);
        // The handler must be set before any page loads, so that PageFinished and ReceivedError
        // messages reach mHandlerMainView.
        mWebView = new apexp1_WebView(getContext());
        mWebView.setHandler(mHandlerMainView);
        // The name apexp1_Handle must match the window.apexp1_Handle prefix used by every callBack
        // method below.
        mWebView.addJavascriptInterface(new apexp1_JavaScriptHandler(), "apexp1_Handle");


        // Scales a 640x480 frame to the full screen width while keeping the 4:3 ratio. For
        // example, width 1080 gives rate 1.6875 and height 810.
        float rate = (float)MainConfig.screenWidth / 640.0F;
        int nVodHeight = (int) (480.0F * rate);
        layoutVod.addView(mWebView, new LinearLayout.LayoutParams(MainConfig.screenWidth, nVodHeight));

        //choose file to playback
        Button btnFile = (Button) findViewById(R.id.File);
        btnFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Container index 1 is the one shown for file playback.
                mainActivity.mRoot.changeContain(1);
            }
        });

        //Set configure dialog
        Button btnSettings = (Button) findViewById(R.id.Settings);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are reset first, then the version and Wi-Fi requests are sent.
                // GetWifiInfo alone blocks for 700 ms, and a further 200 ms pass before the setup
                // file is loaded and container 2 is shown.
                mainActivity.mConfView.InitializeValue();
                GetDeviceVersion();
                GetWifiInfo();

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }

                mainActivity.mConfView.LoadSetupFile();
                mainActivity.mRoot.changeContain(2);
            }
        });

        //Manual Event
        Button btnEvent = (Button) findViewById(R.id.Event);
        btnEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the setResultEvent callback, so the page's answer goes to the event result
                // path and not the general one.
                callBackEventJS("getValueSync('/setDvrManualEvent')");
            }
        });


        //Wi-Fi network picker
        Button btnWifi = (Button) findViewById(R.id.Wifi);
        btnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //list Information of wifi connected
                getContext().startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });

    }

    /**
     * The Wi-Fi button is not touched here. Enabling also turns on the rear button directly,
     * without checking or updating mbRearButtonEnable.
     */
    public void ShowControl(boolean bShow) {
        // main control
        Button btnFront = (Button) findViewById(R.id.Front);
        Button btnRear  = (Button) findViewById(R.id.Rear);

        Button btnFile = (Button) findViewById(R.id.File);
        Button btnSettings = (Button) findViewById(R.id.Settings);
        Button btnEvent = (Button) findViewById(R.id.Event);

        LinearLayout layout = (LinearLayout)findViewById(R.id.vod_view);

        // front, rear button
        btnFront.setEnabled(bShow);
        btnRear.setEnabled(bShow);
        if (bShow) {

            mWebView.setVisibility(View.VISIBLE);
            btnFront.setTextColor(getResources().getColor(R.color.white));
            btnRear.setTextColor(getResources().getColor(R.color.white));
            btnFile.setTextColor(getResources().getColor(R.color.white));
            btnSettings.setTextColor(getResources().getColor(R.color.white));
            btnEvent.setTextColor(getResources().getColor(R.color.white));
        } else {

            // INVISIBLE keeps the web view's space in the layout, so the buttons do not move.
            mWebView.setVisibility(View.INVISIBLE);

            btnFront.setTextColor(getResources().getColor(R.color.light_grey));
            btnRear.setTextColor(getResources().getColor(R.color.light_grey));
            btnFile.setTextColor(getResources().getColor(R.color.light_grey));
            btnSettings.setTextColor(getResources().getColor(R.color.light_grey));
            btnEvent.setTextColor(getResources().getColor(R.color.light_grey));
        }


        // file, settings, event
        btnFile.setEnabled(bShow);
        btnSettings.setEnabled(bShow);
        btnEvent.setEnabled(bShow);
    }

    /**
     * Both buttons are reset first, so at most one shows the pressed image. A mode such as
     * CAMERA_NONE leaves both unpressed.
     */
    public void drawBtnImageDown(int nMode) {
        Button btnFront = (Button) findViewById(R.id.Front);
        Button btnRear = (Button) findViewById(R.id.Rear);

        btnFront.setBackgroundResource(R.drawable.btn_public);
        btnRear.setBackgroundResource(R.drawable.btn_public);

        switch (nMode) {
            case CAMERA_FRONT: {
                btnFront.setBackgroundResource(R.drawable.btn_public_p);
            }
            break;
            case CAMERA_REAR: {
                btnRear.setBackgroundResource(R.drawable.btn_public_p);
            }
            break;
        }
    }

    /**
     * Values other than CAMERA_FRONT and CAMERA_REAR leave the last view unchanged.
     */
    public void setLastViewIndex(int nMode) {

        switch (nMode) {
            case CAMERA_FRONT:
                LastViewButtonIndex = EnumButtonIndex.ButtonFront;
                break;
            case CAMERA_REAR:
                LastViewButtonIndex = EnumButtonIndex.ButtonRear;
                break;
        }
    }

    /**
     * Returns ButtonInit until a camera has been chosen.
     */
    public EnumButtonIndex getLastViewIndex() {
        return LastViewButtonIndex;
    }

    /**
     * Both highlights are cleared here, and the pressed state is drawn later by drawBtnImageDown.
     * A mode other than CAMERA_FRONT or CAMERA_REAR sends no request.
     */
    public void ChangeCamera(int nMode) {
        Button btnFront = (Button) findViewById(R.id.Front);
        Button btnRear = (Button) findViewById(R.id.Rear);
        btnFront.setBackgroundResource(R.drawable.btn_public);
        btnRear.setBackgroundResource(R.drawable.btn_public);

        switch (nMode) {
            case CAMERA_FRONT: {
                callBackSetCameraChannel("CheckBB_preview_apexp1()");
            }
            break;
            case CAMERA_REAR:
            {
                callBackSetCameraChannel("CheckBB_preview_back_apexp1()");
            }
            break;
        }
    }

    /**
     * Any other mode sends nothing.
     */
    public void ControlRecording(int nViewMode) {
        //if nViewMode is normal 0, to stop will be represented playing view, and to start will be represented stopping view in current view.
        //if nViewMode is playback 1, to stop will be represented stopping camera, and to start will be represented playing camera in current view.
        if (nViewMode == 1) {
            callBackJS("getValueSync('/setDvrStop')");

        } else if (nViewMode == 0){
            callBackJS("getValueSync('/setDvrStart')");

        }
        return;
    }

    public void UpdateStatus(String sStatus) {
        // Empty replies and replies that contain "undefined" keep the previous status text.
        if (sStatus==null || sStatus.isEmpty() || sStatus.contains("undefined"))
            return;

        // The view is looked up through mainActivity.mMainView rather than this instance, so that
        // reference must be set before status updates arrive.
        TextView tvStatus = (TextView) mainActivity.mMainView.findViewById(R.id.Status);
        if (tvStatus != null) {
            tvStatus.setText(sStatus);
            tvStatus.setSingleLine(true);
            tvStatus.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee without end. The marquee scrolls only while the
            // view is selected, which is why setSelected(true) follows.
            tvStatus.setMarqueeRepeatLimit(-1);
            tvStatus.setSelected(true);
        }

    }

    /**
     * Sends two separate requests, each answered through its own result method on the page bridge.
     */
    public void GetDeviceVersion() {
        callBackGetKernelVerJS("getValueSync('/getDvrKernelVersion')");
        callBackGetDvrVerJS("getValueSync('/getDvrVersion')");
    }

    public void GetWifiInfo() {
        // The configuration file is requested first and given 500 ms before the SSID and password
        // are read from it. Each read is followed by a 100 ms pause, so the method blocks its
        // thread for 700 ms in all.
        mainActivity.mMainView.callBackJS("getValueSync('/getWIFICfg_LoadFile')");
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        callBackGetWifiSSIDJS("getValueSync('/getWIFI_Ssid')");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }

        callBackGetWifiPasswordJS("getValueSync('/getWIFI_Ssid_Pw')");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    /**
     * mbRearCamera decides whether DisableRearCamera or EnableRearCamera may act;
     * mbRearButtonEnable records the rear button's last set state so that neither method redraws
     * it twice.
     */
    public boolean                mbRearCamera    = false;
    public boolean                mbRearButtonEnable = true;
    public boolean                mbChNoRespRcvd  = false;


    /**
     * Acts only when mbRearCamera is false and the button is still enabled. Calling it repeatedly
     * changes nothing after the first time.
     */
    public void DisableRearCamera() {
        if (!mbRearCamera) {
            // if rear button is disable, it doesn't have to disable and draw again.
            if (mbRearButtonEnable) {
                Button btnRear = (Button) findViewById(R.id.Rear);
                btnRear.setTextColor(getResources().getColor(R.color.light_grey));
                btnRear.setEnabled(false);
                mbRearButtonEnable = false;
            }
        }
    }

    /**
     * Acts only when mbRearCamera is true. A button greyed out earlier stays disabled until that
     * flag is set.
     */
    public void EnableRearCamera() {
        if (mbRearCamera) {
            // if rear button is enable, it doesn't have to change status again.
            if (!mbRearButtonEnable) {
                Button btnRear = (Button) findViewById(R.id.Rear);
                btnRear.setTextColor(getResources().getColor(R.color.white));
                btnRear.setEnabled(true);
                mbRearButtonEnable = true;
            }
        }
    }

    /*=================================================================================================
    *                                    callback function
    =================================================================================================*/

    public void callJS(String jsName)
    {
        // Runs the expression on the page without passing its value back to Java.
        mWebView.LoadURL("javascript:" + jsName);
    }

    public void callBackSetCameraChannel(String jsName)
    {

        // jsName is inserted as is, so it must be one complete JavaScript expression. Its value
        // becomes the argument of setResultCameraChannel.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultCameraChannel(" + jsName + ")");

    }

    public void callBackJS(String jsName)
    {
        // General result path, used by ControlRecording and GetWifiInfo.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResult(" + jsName + ")");
    }

    public void callSettingBackJS(String jsName)
    {
        // Same wrapping as callBackJS, but the value goes to setResultSettings.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultSettings(" + jsName + ")");
    }

    public void callBackEventJS(String jsName)
    {
        // Used by the manual event button.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultEvent(" + jsName + ")");
    }


    public void callBackGetDvrStateInfoJS(String jsName)
    {
        // Same wrapping, with the value passed to setResultGetDvrStateInfo.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetDvrStateInfo(" + jsName + ")");
    }

    public void callBackGetKernelVerJS(String jsName)
    {
        // Called from GetDeviceVersion before the DVR version request.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetKernelVer(" + jsName + ")");
    }


    public void callBackGetDvrVerJS(String jsName)
    {
        // Called from GetDeviceVersion after the kernel version request.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetDvrVer(" + jsName + ")");
    }


    public void callBackGetWifiSSIDJS(String jsName)
    {
        // Called from GetWifiInfo after the configuration file request.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetWIFI_Ssid(" + jsName + ")");
    }

    public void callBackGetWifiPasswordJS(String jsName)
    {
        // Called from GetWifiInfo after the SSID request.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetWIFI_Ssid_Pw(" + jsName + ")");
    }

    public void callBackGetDvrTimeJS(String jsName)
    {
          // Same wrapping, with the value passed to setResultGetDvrTime.
          mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetDvrTime(" + jsName + ")");
    }

    public void callBackGetDvrCurrVolLevelJS(String jsName)
    {
          // Same wrapping, with the value passed to setResultGetDvrCurrVolLevel.
          mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetDvrCurrVolLevel(" + jsName + ")");
    }


    public void callBackGetDvrCameraChannelsJS(String jsName)
    {
        // Same wrapping, with the value passed to setResultGetDvrCameraChannels.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetDvrCameraChannels(" + jsName + ")");
    }


    public void callBackGetDvrActiveCameraChannelJS(String jsName)
    {
        // Same wrapping, with the value passed to setResultGetDvrActiveCameraChannel.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetDvrActiveCameraChannel(" + jsName + ")");
    }


    public void callBackGetDvrFormatTimeJS(String jsName)
    {
        // Same wrapping, with the value passed to setResultGetDvrFormatTime.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetDvrFormatTime(" + jsName + ")");
    }


    public void callBackGetDvrFormatStatusJS(String jsName)
    {
        // Same wrapping, with the value passed to setResultGetDvrFormatStatus.
        mWebView.LoadURL("javascript:window.apexp1_Handle.setResultGetDvrFormatStatus(" + jsName + ")");
    }
}
