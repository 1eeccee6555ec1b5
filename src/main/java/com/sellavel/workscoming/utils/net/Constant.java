package com.sellavel.workscoming.utils.net;

public class Constant {


	/**
	 * Payment type codes 0 to 2. The request codes below use 1 to 7, each distinct from the
	 * others.
	 */
	public static final int PAYTYPE_ALIPAY = 0;
	public static final int PAYTYPE_WEICHAR = 1;
	public static final int PAYTYPE_BALANCE = 2;
	/**
	 * Stands apart from the small request codes 1 to 7.
	 */
	public static final int GET_PHONEID = 1000;
	public static final int My_result = 1;
	public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;
	public static final int ABOUT_WRITE_EXTERNAL = 3;
	public static final int MAIN_PERMISSION_GROUP = 4;
    public static final int MY_TAKE_PHONE = 5;
	public static final int MY_TAKE_PHONE_REQUESTCODE = 6;
	public static final int MY_SELECT_TAKE_PHONE = 7;
	/**
	 * Held only by apps signed as this one, so the pay result receivers hear no other app.
	 */
	public static final String PAY_RESULT_PERMISSION = "com.sellavel.workscoming.permission.PAY_RESULT";


	/**
	 * 请求失败
	 */
	public static final int HttpTaskError = 10000;
	/**
	 * 下载文件错误
	 */
	public static final int DownLoadError = -60000;
	/**
	 * 下载文件大小未找到
	 */
	public static final int DownLoadSizeNotFind = -60001;
	/**
	 * 下载文件流文件流出错
	 */
	public static final int DownLoadStreamIsNull = -60002;


}
