package com.welrivex.fm.util;

/**
 * constants of the email and sms sending.
 */
public final class SendUtil {

    /**
     * emailConfig
     */
    public static final String EMAIL_CONFIG_URL = "/fm-s/emailInfo/emailConfig";

    /**
     * emailSend
     */
    public static final String EMAIL_SEND_URL = "/fm-s/emailInfo/emailSend";

    /**
     * smsConfig
     */
    public static final String SMS_CONFIG_URL = "/fm-s/smsInfo/smsConfig";

    /**
     * smsSend
     */
    public static final String SMS_SEND_URL = "/fm-s/smsInfo/smsSend";

    /**
     * emailServerConfig
     */
    public static final String EMAIL_SERVER_CONFIG_URL = "/fm-s/emailServerInfo/emailServerConfig";

    /**
     * numberConfig
     */
    public static final String NUMBER_CONFIG_URL = "/fm-s/numberInfo/numberConfig";

    /**
     * email
     */
    public static final String EMAIL = "email";

    /**
     * sms
     */
    public static final String SMS = "sms";

    /**
     * emailServer
     */
    public static final String EMAIL_SERVER = "emailServer";

    /**
     * number
     */
    public static final String NUMBER = "number";

    /**
     * config
     */
    public static final String CONFIG = "config";

    /**
     * send
     */
    public static final String SEND = "send";

    /**
     * add
     */
    public static final String ADD = "add";

    /**
     * mod
     */
    public static final String MOD = "mod";

    /**
     * rmv
     */
    public static final String RMV = "rmv";

    /**
     * seach
     */
    public static final String SEACH = "seach";

    /**
     * seachList
     */
    public static final String SEACH_LIST = "seachList";

    /**
     * Result code:Success.
     */
    public static final int OPERATION_SUCCESS = 0;

    /**
     * Result code:Failed.
     */
    public static final int OPERATION_FAILED = 1;

    /**
     * The Constructor.
     */
    private SendUtil() {

    }
}
