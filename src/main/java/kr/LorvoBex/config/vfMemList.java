/*
 * Plain mutable row whose fields all start as "" or false, so an unset field is never null.
 */
package kr.LorvoBex.config;

/**
 * One row of a BBOX_ListView: the DTG_* fields for the settings list, the VOD_* fields for the
 * file list.
 */
public class vfMemList {
	public String DTG_VIEW_ITEM = "";
	public String DTG_VIEW_ITEM_VALUE = "";
	public String VOD_VIEW_ITEM = "";
	public String VOD_VIEW_ITEM_VALUE = "";
	public String VOD_VIEW_ITEM_ETC = "";
	public String str_Lat = "";
	public String str_Lon = "";
	/**
	 * The check state is kept on the row, so it stays with its recording when list views are
	 * recycled.
	 */
	public boolean isChecked = false;
}
