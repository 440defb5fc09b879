/*
 * Shared string codes: home-screen entry types, order types, Intent extra keys, a list key and two
 * pay-type codes.
 */
package com.tellavel.tutu.rentcar.utils;

/**
 * 常量
 */

public class Constant {

	public static final String NET_TAG = "TuYueNet";

	public static final String HOME_TYPE_SPECIAL = "1"; //专车
	public static final String HOME_TYPE_RENT = "2"; //约车
	public static final String HOME_TYPE_BUS = "3"; //巴士
	public static final String HOME_TYPE_SPECIAL_LINE = "4"; //专线
	public static final String HOME_TYPE_GASSLINE = "5"; //有站专线
	public static final String HOME_TYPE_SERVICE = "100"; //'客服'

	/**
	 * Order type codes match the HOME_TYPE_ values for "1" and "2" only; for example the special
	 * line is "5" here but "4" among home types.
	 */
	public static final String TYPE_SPECIAL = "1";
	public static final String TYPE_RENT = "2";
	public static final String TYPE_BUS_PIECE = "3";
	public static final String TYPE_BUS_CHARTER = "4";
	public static final String TYPE_SPECIAL_LINE = "5";

	/**
	 * Keys for Intent extras passed between screens.
	 */
	public static final String INTENT_TYPE = "intent_type";
	public static final String INTENT_MSG = "msg";
	public static final String INTENT_DATA = "data";
	public static final String INTENT_TEL = "tel";
	public static final String INTENT_NAME= "name";
	public static final String INTENT_IS_NEED_MSG = "need_msg";

	public static final String CUSTOM_DATA_LIST = "custom_data_list";

	/**
	 * Pay-type codes used for account and fuel top-ups.
	 */
	public static final String PAY_TYPE_USER_CHARGE = "99";
	public static final String PAY_TYPE_FUEL_CHARGE = "98";

}
