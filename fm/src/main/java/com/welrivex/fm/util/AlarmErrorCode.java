package com.welrivex.fm.util;

/**
 * This class contains the error codes definition.
 *
 */
public final class AlarmErrorCode
{
	/**
	 *	Default constructor.
	 */
	private AlarmErrorCode()
	{
	}
	
	// General error code
	/** Operation success */
	public static final int OPERATION_SUCCESS = 0;
	/** Operation fail */
	public static final int OPERATION_FAIL = -1;
	/** A unknown Exception takes place */
	public static final int UNKNOW_EXCEPTION = -2;
	
	// Alarm Affirm error code
	/** The parameter is null when affirming an alarm */
	public static final int AFFIRM_PARAM_IS_NULL = 50000;
	/** The parameter is not valid when affirming an alarm */
	public static final int AFFIRM_PARAM_IS_NOT_VALID = 50001;
	/** The query failed when affirming an alarm */
	public static final int AFFIRM_QUERY_FAIL = 50002;
	/** Repeated affirm operation */
	public static final int AFFIRM_REPEAT = 50003;
	/** Error when updating the alarm affirm */
	public static final int AFFIRM_UPDATE_ERROR = 50004;
	/** Fail to update the alarm affirm */
	public static final int AFFIRM_UPDATE_FAIL = 50005;
	/** Fail to send the affirm message to portal */
	public static final int AFFIRM_PORTAL_FAIL = 50006;
	/** Error when affirming a cleared alarm */
	public static final int AFFIRM_CLEARED_ERROR = 50007;
	/** Error when affirming an alarm which doesn't exist. */
	public static final int AFFIRM_NOTEXIST_ERROR = 50008;
	
	// Clear Alarm error code
	/** [Clear Alarm]The parameter is not valid */
	public static final int CLEAR_PARAM_ERROR = 50200;
	/** [Clear Alarm]Error when querying the active alarm */
	public static final int CLEAR_QUERYACTIVE_ERROR = 50201;
	/** [Clear Alarm]Error when querying the sync number */
	public static final int CLEAR_QUERYSYNCNO_ERROR = 50202;
	/** [Clear Alarm]Error when updating the sync number */
	public static final int CLEAR_UPDATESYNCNO_ERROR = 50203;
	/** [Clear Alarm]Error when inserting the log */
	public static final int CLEAR_INSERTLOG_ERROR = 50204;
	/** [Clear Alarm]Error when updating the log */
	public static final int CLEAR_UPDATELOG_ERROR = 50205;
	/** [Clear Alarm]Error when deleting the active alarm */
	public static final int CLEAR_DELETEACTIVE_ERROR = 50206;
	/** [Clear Alarm]Fail to send the clear message */
	public static final int CLEAR_SEND_ERROR = 50207;
	/** [Clear Alarm]Error when clearing an already cleared alarm */
	public static final int CLEAR_CLEARED_ERROR = 50208;
	
	// Configuration error code
	/** Null param list in config */
	public static final int CFG_NULL_PARAMS = 50500;
	/** Null param list limit in config */
	public static final int CFG_NULL_PARAM_LIMIT = 50501;
	/** Null configs when get */
	public static final int NULL_CFGS = 50502;
	/** Error occurred when validate the configuration */
	public static final int SET_MODIFY_ERROR = 50503;
	/** Error occurred when modify the configuration */
	public static final int MODIFY_CFG_FAILED = 50504;
}
