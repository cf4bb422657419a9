/*
 * Shows the recorder's video files for browsing and downloading. Buttons pick the SD card (sdmmc1
 * or sdmmc2) and the NORMAL or EVENT folder, and each choice ends in an ls command sent to the
 * recorder's CGI URL, whose reply fills the shared list view in MainConfig.vfVodView. Commands are
 * built as shell strings, with arguments wrapped by shellQuote, then URL-encoded in EUC-KR. The
 * current folder lives in the static MainConfig.BBOX_VOD_PATH, which the size check and link
 * creation read, so a download uses the folder last listed. Downloading checks free space, links
 * each checked file into /www/ on the recorder and hands its URL to mainActivity.downFile, while
 * mbDownloading turns the Down button into a cancel button.
 */
package kr.LorvoBex.blackBoxView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import kr.BelviTec.R;
import kr.LorvoBex.blackBoxView.util.apexp1_WebView;
import kr.LorvoBex.config.MainConfig;
import kr.LorvoBex.config.vfMemList;

public class BBOX_vodView2 extends LinearLayout{

	public static final int MODE_NORMAL = 0;
	public static final int MODE_EVENT = 1;	
	
	private apexp1_WebView mWebView;

	private final int CARD_MMC = 0;
	private final int CARD_SDMMC = 1;
		
	/**
	 * Set by ChangeMode to whatever mode is passed, even a value other than the two constants; in
	 * that case msPathMode and the button highlight stay as they were.
	 */
	private int mnDirMode = MODE_NORMAL;
	/**
	 * Card folder under /mnt, either "sdmmc1" or "sdmmc2"; it stays empty until ChangeSD runs, so
	 * an earlier listing would read /mnt//NORMAL.
	 */
	private String msCardPath = "";
	/**
	 * False until LoadCardPath gets a non-empty reply to listing /mnt/sdmmc2; while it is false,
	 * ChangeSD disables the second-card button.
	 */
	private boolean mbExistSDMMC = false;
	private String msPathMode = "";
	/**
	 * True from the start of a download until ChangeDownBtn(false) is called; the Down button
	 * reads it to choose between starting and cancelling.
	 */
	public boolean mbDownloading = false;
	
    public BBOX_vodView2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setWeightSum(100F);
        init();
    }

    public void init() {
        // callJS runs in the main view's live page, which holds the recorder's scripts.
        mWebView = mainActivity.mMainView.mWebView;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot false and then added by hand, so the buttons
        // below are found through findViewById on this view.
        View v = li.inflate(R.layout.view_file, this, false);
        addView(v);
        
    	Button btnMmc = (Button) findViewById(R.id.Mmc);
    	btnMmc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ChangeSD(CARD_MMC);
			}
		});
    	
    	Button btnSdmmc = (Button) findViewById(R.id.Sdmmc);
    	btnSdmmc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ChangeSD(CARD_SDMMC);
			}
		});
    	
    	Button btnNormal = (Button) findViewById(R.id.Normal);
    	btnNormal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ChangeMode(MODE_NORMAL);
			}
		});

    	Button btnEvent = (Button) findViewById(R.id.Event);
    	btnEvent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ChangeMode(MODE_EVENT);
			}
		});
    	
    	LinearLayout fileList = (LinearLayout) findViewById(R.id.FileList);
    	// The list is kept in a static MainConfig field so that setViewList and the Down handler
    	// can reach it; the "VODVIEW" tag matches the tag the listing requests pass to
    	// startProgressHttp.
    	MainConfig.vfVodView = new BBOX_ListView(getContext(), "VODVIEW");
    	LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	fileList.addView(MainConfig.vfVodView, params);

    	// 파일 다운로드 버튼
    	Button btnDown = (Button) findViewById(R.id.Down);
    	btnDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {	
				// 파일 다운로드 중 취소 요청
				if (mbDownloading)
					// 다운로드 취소
					DownloadCancel();
				else
				{
					// Collects the VOD_VIEW_ITEM_VALUE of every checked row, so nDown always
					// equals slFileNames.size(); with nothing checked, no dialog opens.
					int listCount = MainConfig.vfVodView.mALVfMemList.size();
			    	ArrayList<vfMemList> mem = MainConfig.vfVodView.mALVfMemList;
			    	int nDown = 0;

					// 다운로드 할 파일 갯수 구하기
					List<String> slFileNames = new ArrayList<String>(); 
					for(int i = 0; i < listCount ; i++){
						if(mem.get(i).isChecked){
							slFileNames.add(mem.get(i).VOD_VIEW_ITEM_VALUE);
							nDown++;
						}
					}
					
					if (nDown > 0)
						showDownAlertDlg(nDown, slFileNames);
				}
			}
		});
    	
    	Button btnClose = (Button) findViewById(R.id.Close);
    	btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Hands control back to container 0 of the root activity.
				mainActivity.mRoot.changeContain(0);
			}
		});
    }
    
    /**
     * Uses the plural message when more than one file is chosen; dialog item 0 downloads and item
     * 1 closes without action. nDownCount must not exceed slFileNames.size(), because the loop
     * indexes the list with it.
     */
    public void showDownAlertDlg(int nDownCount, final List<String> slFileNames) {
    	String sMsg = "";
    	if (nDownCount > 1)
    		sMsg = String.format(mainActivity.mRoot.getString(R.string.down_do_you_want_down_files), nDownCount);
    	else
    		sMsg = String.format(mainActivity.mRoot.getString(R.string.down_do_you_want_down_file), nDownCount);
    	
    	new AlertDialog.Builder(mainActivity.mRoot)
		.setTitle(sMsg)
		.setItems(new String[] { mainActivity.mRoot.getString(R.string.file_download), mainActivity.mRoot.getString(android.R.string.cancel) }, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					if (mainActivity.mVodView2 != null) {
						// 다운 받을 파일들이 메모리에 저장 가능한가 체크
						if (IsAvailableCopy(slFileNames) == false) {
							String sMsg = mainActivity.mRoot.getString(R.string.down_not_enough_disk_size);
							Toast.makeText(mainActivity.mRoot, sMsg, Toast.LENGTH_SHORT).show();
						}
						else {
							// 다운로드 상태로 바꾸기
							ChangeDownBtn(true);

							// The download of each name is requested right after its link command
							// returns, whether or not that command got a reply.
							for(int i = 0 ; i < nDownCount; i++){
								String sFileName = slFileNames.get(i);
								
								// 다운로드에 필요한 링크 만들기
								MakeDownLink(sFileName);
								
								String sUrl = mainActivity.URL_DVR + sFileName;
								mainActivity.downFile(sUrl);
							}
						}
					}
				}
			}
		}).show();
    }
    
    // 파일들이 destination에 다운 받을 수 있는지 확인
    private boolean IsAvailableCopy(List<String> slFileNames) {
    	// Returns false for an empty list, since bPossible is only set inside the loop. Example:
    	// with 1,000,000 bytes free and files of 400,000 and 700,000 bytes, the check gives true
    	// after the first file and false after the second, at 1,100,000 bytes.
    	boolean bPossible = false;
    	
    	// 여유 공간 구하기
    	StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());
    	statfs.restat(Environment.getDataDirectory().getPath());
		// Both factors are cast to long before multiplying, because 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, past the int range.
		long lAvailSpace = (long) statfs.getAvailableBlocks() * (long) statfs.getBlockSize();
		
		// 전송 받을 데이터 사이즈 구하기
		long lFileSize = 0;
    	for (int i = 0; i < slFileNames.size(); i++) {
    		String sFileName = slFileNames.get(i);
    		
			try {
				String _fullUrl = MainConfig.BBOX_VOD_PATH + "/" + sFileName;
				// Asks the recorder for a long listing of this one file in the current folder; the
				// reply is read synchronously with a 2000 ms timeout.
				String _CmdValue = URLEncoder.encode("ls -1l " + shellQuote(_fullUrl), "EUC-KR");
				String _url = mainActivity.mRoot.getString(R.string.main_url_cgi);
				String request_url = String.format(_url + "?cmd=%s", _CmdValue);
				
				String sContent = mainActivity.mRoot.SendHttpBySync(request_url, 2000);
				// An empty reply ends the check at once with the result for the files before it,
				// so the answer is false when the first file gets no reply.
				if (!sContent.isEmpty()) {
					// ls 결과에서 파일 크기 값 추출
					// An ls -l line is mode, links, owner, group, size, date, name: the size is the
					// fifth whitespace-separated field.
					String sSize = sContent.trim().split("\\s+")[4];

					// Read as a long, so files over 2 GB count. If parsing fails, the exception is
					// caught and the file adds nothing to the total.
					lFileSize += Long.valueOf(sSize);
				}
				else
					// 응답이 없으면 지금까지의 결과를 반환
					return bPossible;
			} catch (Exception er) {
				er.printStackTrace();
			}

    		// 여유공간이 받을 데이터 전체 사이즈보다 큰지 확인
    		bPossible = lAvailSpace > lFileSize;
    	}
    	
    	return bPossible;
    }
    
    // 다운로드 버튼 다운로드 취소 바꾸기
    public void ChangeDownBtn(boolean bDown) {
    	// The flag is set before relabeling, so the next Down click already sees the new state;
    	// true shows the cancel label and false the download label.
    	mbDownloading = bDown;
    	Button btnDown = (Button) findViewById(R.id.Down);
    	if (bDown)
    		btnDown.setText(mainActivity.mRoot.getString(android.R.string.cancel));
    	else
    		btnDown.setText(mainActivity.mRoot.getString(R.string.file_btn_down));
    }
    
    /**
     * Stops the transfer through mainActivity first, then returns the Down button to its download
     * label and clears mbDownloading.
     */
    public void DownloadCancel() {
    	// 다운로드 취소
    	mainActivity.downCancel();
    	
    	ChangeDownBtn(false);
    }
    
    /**
     * Sends ln -s from the file in the current folder to /www/<name> on the recorder. True only
     * means a non-empty reply came back within 2000 ms; an encoding or request exception leaves
     * the result false.
     */
    public boolean MakeDownLink(String sFileName) {
    	boolean bSuccess = false;    	
    	
		try {
			String _fullUrl = MainConfig.BBOX_VOD_PATH + "/" + sFileName;
			String _CmdValue = URLEncoder.encode("ln -s " + shellQuote(_fullUrl) + "  " + shellQuote("/www/" + sFileName), "EUC-KR");
			String _url = mainActivity.mRoot.getString(R.string.main_url_cgi);
			String request_url = String.format(_url + "?cmd=%s", _CmdValue);
			
			String sContent = mainActivity.mRoot.SendHttpBySync(request_url, 2000);
			if (!sContent.isEmpty())
				bSuccess = true;
		} catch (Exception er) {
			er.printStackTrace();
		}
    	
    	return bSuccess;
    }
    
    /**
     * Enables or disables the card, mode and Down buttons together and greys the text of the first
     * four when disabled; the Down button's text stays white either way.
     */
    public void ShowControl(boolean bShow) {
    	Button btnMmc = (Button) findViewById(R.id.Mmc);
    	Button btnSdmmc = (Button) findViewById(R.id.Sdmmc);
    	Button btnNormal = (Button) findViewById(R.id.Normal);
    	Button btnEvent = (Button) findViewById(R.id.Event);
    	Button btnDown = (Button) findViewById(R.id.Down);
    	
    	btnMmc.setEnabled(bShow);
    	btnSdmmc.setEnabled(bShow);
    	btnNormal.setEnabled(bShow);
    	btnEvent.setEnabled(bShow);
    	btnDown.setEnabled(bShow);

    	if (bShow) {
        	btnMmc.setTextColor(getResources().getColor(R.color.white));
        	btnSdmmc.setTextColor(getResources().getColor(R.color.white));
        	btnNormal.setTextColor(getResources().getColor(R.color.white));
        	btnEvent.setTextColor(getResources().getColor(R.color.white));
        	btnDown.setTextColor(getResources().getColor(R.color.white));    		
    	}
    	else {
        	btnMmc.setTextColor(getResources().getColor(R.color.light_grey));
        	btnSdmmc.setTextColor(getResources().getColor(R.color.light_grey));
        	btnNormal.setTextColor(getResources().getColor(R.color.light_grey));
        	btnEvent.setTextColor(getResources().getColor(R.color.light_grey));
        	btnDown.setTextColor(getResources().getColor(R.color.white));    		    		
    	}
    }
    
    /**
     * Clears both card highlights, then highlights the chosen card; a value other than CARD_MMC or
     * CARD_SDMMC leaves msCardPath unchanged with no highlight. Switching cards always relists
     * that card's NORMAL folder.
     */
    public void ChangeSD(int nCardSD) {
    	Button btnMmc = (Button) findViewById(R.id.Mmc);
    	Button btnSdmmc = (Button) findViewById(R.id.Sdmmc);
    	btnMmc.setBackgroundResource(R.drawable.btn_public);
    	btnSdmmc.setBackgroundResource(R.drawable.btn_public);
    	
    	// SDcard2가 없으면 비활성화
    	if (!mbExistSDMMC) {
    		btnSdmmc.setEnabled(false);
    		Drawable imgSd2Disable = getContext().getResources().getDrawable(R.drawable.btn_icon_sd2_d);
    		btnSdmmc.setCompoundDrawablesWithIntrinsicBounds(imgSd2Disable, null, null, null);
    		btnSdmmc.setTextColor(getResources().getColor(R.color.light_grey));
    	}

    	switch (nCardSD) {
	    	case CARD_MMC:
	        	msCardPath = "sdmmc1";
	        	btnMmc.setBackgroundResource(R.drawable.btn_public_p);
	    		break;
	    	case CARD_SDMMC:
	        	msCardPath = "sdmmc2";
	        	btnSdmmc.setBackgroundResource(R.drawable.btn_public_p);
	    		break;
		}

    	// 노말 모드로 새로고침
    	ChangeMode(MODE_NORMAL);
    }
    
    /**
     * Highlights the chosen mode button and lists /mnt/<card>/NORMAL or /mnt/<card>/EVENT; each
     * call sends a new listing request.
     */
    public void ChangeMode(int nMode) {
    	Button btnNormal = (Button) findViewById(R.id.Normal);
    	Button btnEvent = (Button) findViewById(R.id.Event);
    	btnNormal.setBackgroundResource(R.drawable.btn_public);
    	btnEvent.setBackgroundResource(R.drawable.btn_public);
    	
    	switch (nMode) {
	    	case MODE_NORMAL:
	    		msPathMode = "NORMAL";
	    		btnNormal.setBackgroundResource(R.drawable.btn_public_p);
	    		break;
	    	case MODE_EVENT:
	    		msPathMode = "EVENT";
	    		btnEvent.setBackgroundResource(R.drawable.btn_public_p);
	    		break;
    	}
		mnDirMode = nMode;
		SearchDVR_DIRECTORY(msPathMode);
    }
    
    /**
     * Records /mnt/<card>/<name> as the current folder, with no trailing segment when the name is
     * empty, then starts an asynchronous ls -1p of it tagged "VODVIEW". ls -1p prints one entry
     * per line and marks folders with a trailing slash.
     */
    public void SearchDVR_DIRECTORY(String _tName){  
    	try {
    		if (_tName.isEmpty())
    			MainConfig.BBOX_VOD_PATH = "/mnt/" + msCardPath;
    		else
    			MainConfig.BBOX_VOD_PATH = "/mnt/" + msCardPath + "/" + _tName;
			
			String _CmdValue = URLEncoder.encode("ls -1p " + shellQuote("/mnt/" + msCardPath + "/" + _tName), "EUC-KR");
			String __url = mainActivity.mRoot.getString(R.string.main_url_cgi);
			__url = String.format(__url + "?cmd=%s&_CmdValue",_CmdValue);
			mainActivity.mRoot.startProgressHttp(_tName + " Searching.", 5 , "Request Fail..!!",__url ,_tName, "VODVIEW");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Works one level below SearchDVR_DIRECTORY, inside the current mode folder: with card sdmmc1,
     * mode EVENT and name "a", the path becomes /mnt/sdmmc1/EVENT/a. An empty name goes back to
     * the mode folder itself.
     */
    public void SearchDVR_FILES(String _tName){  
    	try {
    		if (_tName.isEmpty())
	    		MainConfig.BBOX_VOD_PATH = "/mnt/" + msCardPath + "/" + msPathMode;
	    	else
	    		MainConfig.BBOX_VOD_PATH = "/mnt/" + msCardPath + "/" + msPathMode + "/" + _tName;
			String _CmdValue = URLEncoder.encode("ls -1p " + shellQuote("/mnt/" + msCardPath + "/" + msPathMode + "/" + _tName), "EUC-KR");
			String __url = mainActivity.mRoot.getString(R.string.main_url_cgi);
			__url = String.format(__url + "?cmd=%s",_CmdValue);
			mainActivity.mRoot.startProgressHttp(_tName + " Searching.", 5 , "Request Fail..!!",__url ,_tName, "VODVIEW");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Makes the same /www/ link as MakeDownLink, but through the asynchronous progress request
     * tagged "VODFILE" rather than a synchronous call.
     */
    public void SearchDVR_DownFile(String _fullUrl , String _fileName){  
		try {
			String _CmdValue = URLEncoder.encode("ln -s " + shellQuote(_fullUrl) + "  " + shellQuote("/www/" + _fileName), "EUC-KR");
			String __url = mainActivity.mRoot.getString(R.string.main_url_cgi);
			__url = String.format(__url + "?cmd=%s",_CmdValue);
			mainActivity.mRoot.startProgressHttp("VOD File DownLoad..", 5 , "Request Fail..!!",__url ,_fileName, "VODFILE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends one link request per name, each for the file in the current folder, with the "VODFILE"
     * tag and a value of 1 where the other requests pass 5.
     */
    public void SearchDVR_checkListDownFile(List<String> _fileNames){  
    	for(int i = 0 ; i< _fileNames.size(); i++){
    		
    		try {
    			String _fullUrl = MainConfig.BBOX_VOD_PATH + "/" +_fileNames.get(i);
    			String _fileName = _fileNames.get(i);
				String _CmdValue = URLEncoder.encode("ln -s " + shellQuote(_fullUrl) + "  " + shellQuote("/www/" + _fileName), "EUC-KR");
				String __url = mainActivity.mRoot.getString(R.string.main_url_cgi);
				__url = String.format(__url + "?cmd=%s",_CmdValue);
				mainActivity.mRoot.startProgressHttp(" VOD Files DownLoad..", 1 , "Request Fail..!!",__url ,_fileName, "VODFILE");
			} catch (Exception er) {
				er.printStackTrace();
			}
	    		
	    	}
    }
    
    /**
     * Builds URL_DVR + _url + "/?Value=" + the EUC-KR-encoded value, so _url "set" and value "a b"
     * give URL_DVR + "set/?Value=a+b". The raw value is sent along as the request's name.
     */
    public void setValueForWebService(String _url  , String _Value){
    	try {
			String _CmdValue = URLEncoder.encode(_Value, "EUC-KR");
			String __url = mainActivity.URL_DVR + _url + "/?Value=";
			__url = __url + _CmdValue;
			mainActivity.mRoot.startProgressHttp("WebService Setting.", 5 , "Request Fail..!!",__url ,_Value, "VODFILE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Starts the request at URL_DVR + _value and returns the empty string at once; the reply is
     * not read here.
     */
    public String getValueForWebService(String _value){
    	String __url = mainActivity.URL_DVR;
		String _CmdValue = "";
		__url = __url + _value;
		
		mainActivity.mRoot.startProgressHttp("WebService Setting.", 5 , "Request Fail..!!",__url ,_value, "VODFILE");
		return _CmdValue;
    }
    
    /**
     * Splits the listing on "/" (StringTokenizer drops empty pieces) and adds a "/" back after
     * each piece. Pieces without ".avi" are always kept; .avi pieces are kept only in MODE_NORMAL
     * and only when the character at index 18 is 'I' or 'i', so every .avi piece must be at least
     * 19 characters long.
     */
    private String DistinguishMode(String sListContent, int nMode) {
    	String sData = "";
    	String sDistinct = "/";
		StringTokenizer sToken = new StringTokenizer(sListContent, sDistinct);
		while (sToken.hasMoreTokens()) {
			String sItem = sToken.nextToken();
			sItem = sItem + "/";

			if (sItem.contains(".avi") == true) {
				char cChar = sItem.charAt(18);

				if (nMode == MODE_NORMAL) {
					if (cChar == 'I')
						sData += sItem;
					else if (cChar == 'i') 
						sData += sItem;
				}
			}			
			else
				sData = sData + sItem;
		}
		
		return sData;
    }
	
	/**
	 * Puts a fixed marker string at the start and in place of every "/" before handing the text to
	 * the shared list view; nothing happens if that view has not been created yet.
	 */
	public void setViewList(String strBuffs, String _Called) {
		String strBuffsTemp = "\u0432\u0402\u040e" + strBuffs.replace("/", "\u0432\u0402\u040e");

		if(MainConfig.vfVodView != null){
			MainConfig.vfVodView.viewList(strBuffsTemp , _Called);
		}
	}
	 
	// DVR의 SD 카드 경로가 sdmmc2가 존재하는지 확인
	public void LoadCardPath() {
		String sSDFolder = "/sdmmc2";
		mainActivity.mRoot.mResultMsg = "";
		String _url = "";
		try {
			// Any non-empty reply to this synchronous listing of /mnt/sdmmc2 counts as the card
			// being present.
			String _CmdValue = URLEncoder.encode("ls -1p /mnt" + sSDFolder, "EUC-KR");
			_url = mainActivity.mRoot.getString(R.string.main_url_cgi);
			_url = String.format(_url + "?cmd=%s",_CmdValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 응답을 동기로 받음 (2초 타임아웃)
		String sResponse = mainActivity.mRoot.SendHttpBySync(_url, 2000);
		if (sResponse.isEmpty())
			mbExistSDMMC = false;
		else
			mbExistSDMMC = true;
		
		// Always selects the first card afterwards, which also lists its NORMAL folder.
		ChangeSD(CARD_MMC);
	}
	
	/**
	 * When the last path segment is NORMAL or EVENT in any letter case, returns false so the
	 * caller handles Back. Otherwise it relists the mode folder and returns true:
	 * /mnt/sdmmc1/NORMAL/dir1 ends in dir1, so SearchDVR_FILES("") on mVodView2 lists
	 * /mnt/sdmmc1/NORMAL.
	 */
	public boolean BackKeyPressed() {
		boolean bWork = true;
		String sPath = MainConfig.BBOX_VOD_PATH;
		int nRemovePos = sPath.lastIndexOf("/");
		String sLastPath = sPath.substring(nRemovePos + 1, sPath.length());
		if (sLastPath.compareToIgnoreCase("NORMAL") != 0 && sLastPath.compareToIgnoreCase("EVENT") != 0) {
			mainActivity.mVodView2.SearchDVR_FILES("");
		} else {
			bWork = false;
		}
		
		return bWork;
	}
	
	/**
	 * Runs the given script text in mWebView by loading it as a javascript: URL, so "f()" becomes
	 * "javascript:f()".
	 */
	public void callJS(String jsName){
		mWebView.LoadURL("javascript:"+jsName);
	}

	// 셸 명령 인자로 쓰기 위해 작은따옴표로 감싸기
	private static String shellQuote(String sArg) {
		// Each ' becomes '\'' (close the quote, add an escaped quote, reopen), so a'b is sent as
		// 'a'\''b' and the shell sees it as one argument.
		return "'" + sArg.replace("'", "'\\''") + "'";
	}
}
