/*
 * Holds shared constants: the server base address the upload and download endpoints are built
 * from, the image folder name, a request code and type keys.
 */
package com.elranix.constant;

public class ConstBA
{
	public static final String  serviceurl="http://203.0.113.10:8888";
	/**
	 * Both endpoint URLs are built from serviceurl, so changing it moves uploads and downloads
	 * together.
	 */
	public static final String  uploadUrl=serviceurl+"/AndroidWebservice/UploadImgservlet";
	public static final String  filepackage="signfor_img";
	public static final int     UPLOAD_PHOTO_CODE=100;
	public static final String  sofeversion="示例企业移动签收系统v4.0";
	public static final String  download_url=ConstBA.serviceurl+"/AndroidWebservice/download";
	public static final int     imagesize=120 ; 
	public static final String  getdatatype_signfor="1";
	public static final String  getdatatype_dispatch="2";
}
