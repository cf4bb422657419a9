/*
 * Static state shared by the list screens: the folder being shown and the tag of the last caller,
 * the row separator, and the two BBOX_ListView instances.
 */
package kr.LorvoBex.config;

import kr.LorvoBex.blackBoxView.BBOX_ListView;

public class MainConfig {
	/**
	 * Caller tag of the list built or refreshed last ("VODVIEW" or "CONFVIEW").
	 */
	public static String vfCurrentMapArea = "";
	
	/**
	 * Recorder folder that the file list shows, e.g. /mnt/sdmmc1/NORMAL.
	 */
	public static String BBOX_VOD_PATH = "";
	
	/**
	 * Row separator of the list buffers.
	 */
	public static final String STR_SEPARATOR = "\u0432\u0402\u040e";
	
	/**
	 * The file list and the settings list; FileViewTest reads the rows of vfVodView.
	 */
	public static BBOX_ListView vfVodView = null;
	public static BBOX_ListView vfConfigView = null;
	
	/**
	 * Screen width in pixels, set in mainActivity.onCreate.
	 */
	public static int screenWidth = 0;
}
