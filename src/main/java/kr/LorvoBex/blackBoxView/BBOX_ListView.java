package kr.LorvoBex.blackBoxView;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kr.BelviTec.R;
import kr.LorvoBex.blackBoxView.util.apexp1_PopUps;
import kr.LorvoBex.config.MainConfig;
import kr.LorvoBex.config.vfMemList;

public class BBOX_ListView extends LinearLayout {
	public String mBuff = ""; 
	public String mMyCallerd = "";
	public ArrayList<vfMemList> mALVfMemList;
	private vfListMemAdapter mAdapter; 
	private vfMemList[] _MemListDatas;
	private ListView mLvMemList;
	private Context _context = null;
	
	/**
	 * Single-argument form passes an empty tag, so init gives it a plain row layout.
	 */
	public BBOX_ListView(Context context){
		super(context);
		this._context = context; 

		init("");
	}
	
	public BBOX_ListView(Context context, String _Callerd){
		super(context);
		this._context = context; 

		init(_Callerd);
	}
	
	/**
	 * The caller tag picks the row layout and is also kept so click handling knows which fields
	 * the rows carry. Only "CONFVIEW" and "VODVIEW" have a row layout of their own; any other tag
	 * gets a plain one, whose rows the adapter leaves unfilled.
	 */
	private void init(String _Callerd){
		mALVfMemList = new ArrayList<vfMemList>();
		
		if(_Callerd.equals("CONFVIEW")){
			mAdapter = new vfListMemAdapter(_context,R.layout.list_view_conf_view,mALVfMemList);
		}else if(_Callerd.equals("VODVIEW")){
			mAdapter = new vfListMemAdapter(_context,R.layout.list_view_vod,mALVfMemList);
		}else{
			mAdapter = new vfListMemAdapter(_context,android.R.layout.simple_list_item_1,mALVfMemList);
		}
		
		// The tag is also published globally, so the last list built or refreshed decides its
		// value.
		MainConfig.vfCurrentMapArea = _Callerd;
		mAdapter._mMyCallerd = _Callerd;
		mMyCallerd = _Callerd; 

		mLvMemList = new ListView(_context);		
		mLvMemList.setAdapter(mAdapter);
		mLvMemList.setOnItemClickListener(mItemClickListener);
		// Long-press is on by default. The config screen switches it off with
		// EnableLongClick(false).
		mLvMemList.setOnItemLongClickListener(mItemLongClickListener);
		
		FrameLayout menuContainer1 = new FrameLayout(_context);
		menuContainer1.addView(mLvMemList);
		
		this.addView(menuContainer1); 
	}

	public void viewList(String mBuff, String _mMyCallerd){
		MainConfig.vfCurrentMapArea = _mMyCallerd;
		mMyCallerd = _mMyCallerd;
		setListView(mBuff,_mMyCallerd);
	}
	
	private boolean AddDistinct(vfMemList _bData, String _limits){
		boolean bResult = false;  
 
		try{ 			
			int Limit = Integer.valueOf(_limits);
			Limit = Limit*1000;  
			
			double myLat = 0;
			double myLon = 0; 			
		    double tLat = Double.valueOf(_bData.str_Lat);
		    double tLon = Double.valueOf(_bData.str_Lon);
	        float[] distance = new float[2]; 
	        Location.distanceBetween(myLat, myLon, tLat, tLon, distance	); 
		    int calc_distance = (int) distance[0];		
		    
	        if(calc_distance < Limit){
	        	bResult = true;
	        } 
		}catch(Exception e){}
		
		return bResult; 
		
	}	
	
	/**
	 * Splits mBuff on MainConfig.STR_SEPARATOR and skips the chunk before the first separator. Only
	 * the field before the first "|" of each chunk is used. Example: "h<SEP>a|1<SEP>b|2" yields 2
	 * entries, built from "a" and "b". Input with no separator gives an empty array. An exception
	 * outside the row loop returns null.
	 */
	public static vfMemList[] ReadVfMemberList(String mBuff, String _Target) {
		vfMemList[] _memList = null;
		try { 	    	
			
	        int BuffCnt = 0;  
	        String[] strBuffs;
        	strBuffs = mBuff.split(MainConfig.STR_SEPARATOR);
        	_memList = new vfMemList[strBuffs.length-1];
        	// the first chunk comes before the first separator and is skipped
        	BuffCnt = BuffCnt+1;
        	
	        
			// Slot i is filled from chunk i+1. A row that fails to parse is swallowed and its slot
			// stays null or partly set.
			for (int i=0; i < strBuffs.length; BuffCnt++,i++){
				try{  
				    String[] __Raw = strBuffs[BuffCnt].split("\\|");
					_memList[i] = new vfMemList();
					
					if(_Target.equals("CONFVIEW")){						
	        			// The CONFVIEW field holds item key and value joined by a fixed separator.
	        			// If the value is missing, only the key is kept.
	        			String[] __strBuffs = __Raw[0].split("\\\u0432\u0402\u00a0"); 
					    
					    _memList[i].DTG_VIEW_ITEM = __strBuffs[0];
					    _memList[i].DTG_VIEW_ITEM_VALUE = __strBuffs[1];

				    }else if(_Target.equals("VODVIEW")){
				    	
				    	_memList[i].VOD_VIEW_ITEM_VALUE = __Raw[0]; 
				    	
        				// The ".avi" test matches onItemClick: ".avi" entries are played, and any
        				// other entry goes to SearchDVR_FILES.
        				_memList[i].VOD_VIEW_ITEM =  ((__Raw[0].contains(".avi"))?"F":"D"); 
					    _memList[i].VOD_VIEW_ITEM_ETC =  ((__Raw[0].contains(".avi"))?"F":"D"); 
				    }
				}catch(Exception er){}
			}   
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return _memList;
	}

	private void setListView(String mBuff,String _Target){ 
		// Cleared first so a null parse result shows an empty list instead of stale rows.
		mALVfMemList.clear();
		this.mBuff = mBuff;
		
		try{  	    	
			_MemListDatas = ReadVfMemberList(mBuff,_Target);
			if(_MemListDatas == null){
				mAdapter.notifyDataSetChanged();
			}else{


			for(int i=0;i<_MemListDatas.length;i++){
				mALVfMemList.add(_MemListDatas[i]);
			}
			
			mAdapter.notifyDataSetChanged();
			}
		}catch(Exception er) {
			er.printStackTrace();
		}
	}
	

	
	AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener(){
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
			if(!mainActivity.mVodView2.mbDownloading){

				List<String> slFileNames = new ArrayList<String>();
				slFileNames.add(mALVfMemList.get(position).VOD_VIEW_ITEM_VALUE);
				mainActivity.mVodView2.showDownAlertDlg(1, slFileNames);
			}
		    // Returns true even while a download runs, so the press is always consumed.
		    return true;
		}
	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			
			if(mMyCallerd.equals("VODVIEW")){  
				 String _urlParams = mALVfMemList.get(position).VOD_VIEW_ITEM_VALUE; 
				if(! _urlParams.contains(".avi")){
					mainActivity.mVodView2.SearchDVR_FILES(_urlParams);
				}else{ 
					String _url = MainConfig.BBOX_VOD_PATH+"/"+_urlParams;
					mainActivity.mRoot.showVoDView(_url);

				}  

			}else{
				// Config items react only in connect state 3. ResetDevice sets the state to 0.
				if(mainActivity.mnDVRConnectState == 3){
					String _key = mALVfMemList.get(position).DTG_VIEW_ITEM;
					apexp1_PopUps.mselectPopUp(_key);
				}
			}	
			
			
		}
	};
	
	public void Refresh(){
		mAdapter.notifyDataSetChanged();
	}
	
	
	
	public void EnableLongClick(boolean bEnable){
		if(bEnable){
			mLvMemList.setOnItemLongClickListener(mItemLongClickListener);
		}
		else{
			mLvMemList.setOnItemLongClickListener(null);
		}
	}
}
