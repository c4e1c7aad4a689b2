package com.welrivex.fm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * Public variables constants, functions.
 */
public final class AlarmUtil
{
    /**
     * url receiving the web app alarms
     */
    public static final String STR_ALARM_RECEIVE_URL = "/fm-s/alarm/receiveWebAppAlarm";

    /**
     * standard length of alarm configuration parameter (SIMPLE1~5)
     */
    public static final int PARAM_SIMPLE_MAX_LENGTH = 20;

    /**
     * Result code:Success.
     */
    public static final int OPERATION_SUCCESS = 0;

    /**
     * Result code:Failed.
     */
    public static final int OPERATION_FAILED = -1;

    /**
     * ErrorCode definition: configuration parameters size is too big, limited.
     */
    public static final int PARAM_CONFIG_LENGTH_ERROR = 1000;

    /**
     * ErrorCode definition: internal alarm error
     */
    public static final int ALARM_INTERNAL_ERROR = 1001;

    /**
     * ErrorCode definition: alarm type is error
     */
    public static final int ALARM_TYPE_ERROR = 1002;

    /**
     * ErrorCode definition: alarm severity is error
     */
    public static final int ALARM_SEVERITY_ERROR = 1003;

    /**
     * alarm timer interval: 2000 ms
     */
    public static final int ALARM_TIMER_INTERVAL = 2000;

    /**
     * alarm timer delay: 10000 ms
     */
    public static final int ALARM_TIMER_DELAY = 10000;

    /**
     * queue's max length for cache
     */
    public static final int ALARM_QUEUE_MAX_LENGTH = 1024;

    /**
     * alarm delete element per time
     */
    public static final int ALARM_QUEUE_DELETE_ELEMENT = 128;

    /**
     * Webserver's PID default value.
     */
    public static final int ALARM_WEBSVR_PID_DEFAULT = -1;

    /**
     * WebAPP's modno default value.
     */
    public static final int ALARM_WEBSVR_MODNO_DEFAULT = -1;

    /**
     * ECM appid.
     */
    public static final int ALARM_ECM_APPID = 0;

    /**
     * ECM webappid.
     */
    public static final String ALARM_ECM_WEBAPPID = "omecm";

    /**
     * standard length of alarm configuration buffer
     */
    public static final int SB_LENGTH = 128;

    /**
     * per-thread date format of the alarm time.
     */
    private static final ThreadLocal<SimpleDateFormat> DATEFORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue()
        {
            // SimpleDateFormat is not thread-safe, so each thread gets its own instance. The
            // pattern always gives 23 characters: 10 for the date, a space, then 12 for time with
            // milliseconds.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
    };

    /**
     * UTC time zone.
     */
    private static final TimeZone UTC_TMZONE = TimeZone.getTimeZone("GMT-0");

    /**
     * The Constructor.
     */
    private AlarmUtil()
    {

    }

    /**
     * get current time
     * 
     * @return current time formatted in UTC
     */
    public static String getTime()
    {
        // One instant is taken and formatted, so the string is that moment to the millisecond.
        Date date = new Date();
        // The per-thread formatter is created without a zone and would use the JVM default, so UTC
        // is set here before every format to keep output independent of the host zone.
        DATEFORMAT.get().setTimeZone(UTC_TMZONE);
        String strDate = DATEFORMAT.get().format(date);
        return strDate;
    }
}
