/*
 * Binds vfMemList entries into list rows in one of two layouts, chosen by the public _mMyCallerd
 * mode string. "CONFVIEW" rows show a setting name, a separator, a scrolling value and an icon.
 * "VODVIEW" rows show a file name, an icon picked from that name, and a checkbox whose state is
 * written back into the entry's isChecked. Any other mode, including the default "LOC", returns
 * the inflated or recycled row unbound. Setting names are matched against localized strings read
 * through mainActivity.mRoot.
 */
package kr.LorvoBex.blackBoxView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.BelviTec.R;
import kr.LorvoBex.config.vfMemList;

public class vfListMemAdapter extends ArrayAdapter<vfMemList>{

	
	private Context mContext;
	private LayoutInflater mInflater;
	private int mResource;
	/**
	 * The same list handed to the ArrayAdapter superclass, so a row position indexes both, and
	 * checkbox changes mutate these entries in place.
	 */
	private ArrayList<vfMemList> mList;
	/**
	 * Read on every getView call and compared with case-sensitive equals, so the mode should be
	 * set before the list is drawn.
	 */
	public String _mMyCallerd = "LOC";

	
    public vfListMemAdapter(Context context, int layoutResource, ArrayList<vfMemList> objects) {
        super(context, layoutResource, objects);
        
        this.mContext = context;
        this.mResource = layoutResource;
        
        this.mList = objects;
        // Obtained once here and reused to inflate every row that is not recycled.
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
   
    public View getView(int position, View convertView, ViewGroup parent) {
    	// For a null entry the row is returned without binding, so a recycled row keeps whatever
    	// the previous item put in it.
    	vfMemList _vfListData = mList.get(position);
        if (convertView == null) {
            // Recycled rows skip this inflate and keep their old contents, so each branch below
            // must set every view it shows.
            convertView = mInflater.inflate(mResource, null);        
        }
        
        if (_vfListData != null){
        	if (_mMyCallerd.equals("CONFVIEW")){

    		    	
    	            TextView tvName = (TextView) convertView.findViewById(R.id.dtg_view_name);
    	            tvName.setText(_vfListData.DTG_VIEW_ITEM);
    	            
    	            tvName.setSingleLine(true);
    	            tvName.setEllipsize(TextUtils.TruncateAt.END);
    	            
    	            // Compared with the localized instant-format title; that entry gets an empty
    	            // separator and every other entry gets ">".
    	            if (_vfListData.DTG_VIEW_ITEM.equals(mainActivity.mRoot.getString(R.string.setting_instant_format)))
    	            	((TextView) convertView.findViewById(R.id.dtg_view_sperator)).setText("");
    	            else
    	            	((TextView) convertView.findViewById(R.id.dtg_view_sperator)).setText(">");
    	            
    	            TextView tvDetail = (TextView) convertView.findViewById(R.id.dtg_view_detail);
    	            tvDetail.setText(_vfListData.DTG_VIEW_ITEM_VALUE);
    	            tvDetail.setSingleLine(true);
    	            // A marquee scrolls only when the view is single-line and selected; a repeat
    	            // limit of -1 keeps it scrolling without end.
    	            tvDetail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	            tvDetail.setMarqueeRepeatLimit(-1);
    	            tvDetail.setSelected(true);
    	            
    	            setItemIcon(convertView, _vfListData.DTG_VIEW_ITEM);


        	} else if (_mMyCallerd.equals("VODVIEW")){
        		
        		TextView tvName = (TextView) convertView.findViewById(R.id.vod_list_name);
        		tvName.setText(_vfListData.VOD_VIEW_ITEM_VALUE);
        		
        		ImageView iv = (ImageView)convertView.findViewById(R.id.vod_list_screen_image);
        		final CheckBox cCheckBox = (CheckBox)convertView.findViewById(R.id.vod_list_check);
        		
        		// Only names containing ".avi" are read as recordings: the letter at index 18
        		// picks the event, motion or manual icon, and any other letter picks the generic
        		// video icon. Other entries get the folder icon, and their checkbox is INVISIBLE,
        		// so it still keeps its space in the layout.
        		if (_vfListData.VOD_VIEW_ITEM_VALUE.contains(".avi")){
        		    // the character at index 18 of the file name marks the recording type
        		    if (_vfListData.VOD_VIEW_ITEM_VALUE.substring(18, 19).equalsIgnoreCase("E"))
        		    	iv.setBackgroundResource(R.drawable.list_icon_event);
        		    else if (_vfListData.VOD_VIEW_ITEM_VALUE.substring(18, 19).equalsIgnoreCase("M"))
        		    	iv.setBackgroundResource(R.drawable.list_icon_motion);
        		    else if (_vfListData.VOD_VIEW_ITEM_VALUE.substring(18, 19).equalsIgnoreCase("U"))
        		    	iv.setBackgroundResource(R.drawable.list_icon_manual);
        		    else
        		    	iv.setBackgroundResource(R.drawable.list_icon_avi);
        			cCheckBox.setVisibility(View.VISIBLE);
        		} else {
            		iv.setBackgroundResource(R.drawable.list_icon_dir);
            		cCheckBox.setVisibility(View.INVISIBLE);
        		}
        		
        		// The tag is set before the box, so a listener left from the row's previous
        		// binding writes this item's own isChecked back to it.
        		cCheckBox.setTag(position);
        		cCheckBox.setChecked(_vfListData.isChecked);
        		// A new listener replaces the old one on each bind. It reads the position from the
        		// tag when the box is toggled, not from the captured position.
        		cCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Storing the state in the shared entry lets it survive row recycling,
						// because the next bind restores it through setChecked.
						mList.get((Integer)cCheckBox.getTag()).isChecked = isChecked;
					}
        			
        		});
        		
        	}
        }
        return convertView;
    }

    // 아이콘 처리 정보
    private void setItemIcon(View vItem, String sTitle){

    	// Titles are tested in order and the first match wins. Volume uses contains, so any title
    	// that includes that string matches. A title with no match leaves the background
    	// unchanged, which on a recycled row is the previous item's icon.
    	ImageView ivIcon = (ImageView) vItem.findViewById(R.id.iv_view_image);
    	
    	if (sTitle.equals(mainActivity.mRoot.getString(R.string.setting_version_info)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_version_info);
    	else if (sTitle.equals(mainActivity.mRoot.getString(R.string.setting_vehicle_id)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_version_info);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_video_quality)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_video_quality);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_gsensor_sens)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_gsensor_sens);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_park_recording)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_park_recording);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_recording_fps)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_park_rec_fps);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_recording_duration)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_rec_duration);
    	else if(sTitle.contains(mainActivity.mRoot.getString(R.string.setting_volume)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_volume);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_auto_pwr_off)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_auto_pwr_off);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_time_setting)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_time_setting);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_instant_format)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_instant_format);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_speed_event)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_speed_event);
    	else if(sTitle.equals(mainActivity.mRoot.getString(R.string.setting_wifi_setting)))
    		ivIcon.setBackgroundResource(R.drawable.setting_icon_wifi_setting);

    	
    }


}
