/*
 * Holds the send module's shared constants and three static helpers. The constants cover result
 * codes, numeric literals, operation keys, the 140-character SMS limit, timer delays and intervals
 * in milliseconds, and the send URLs. They also hold positional SQL for the SMS gateway, mailbox,
 * mail server and recipient-number tables: every update, delete and single-row select keys on
 * OPID, and every insert and update binds OPID as its last parameter. The two SEACH_BY_SQL bases
 * end in WHERE 1 = 1, so conditions can be appended as AND clauses. getProperties, closeObj and
 * printParams throw no checked exceptions and log their own failures through the class logger.
 */
package com.welrivex.fm.send.utils;

import com.welrivex.fm.util.SafeText;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * SendConstant.java
 * 发送功能常量类
 *
 */
public final class SendConstant {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 失败
     */
    public static final int FAILURE = 1;

    /**
     * 数字0
     */
    public static final int NUM_ZERO = 0;

    /**
     * 数字1
     */
    public static final int NUM_ONE = 1;

    /**
     * 数字2
     */
    public static final int NUM_TWO = 2;

    /**
     * 数字3
     */
    public static final int NUM_THREE = 3;

    /**
     * 数字4
     */
    public static final int NUM_FOUR = 4;

    /**
     * 数字5
     */
    public static final int NUM_FIVE = 5;

    /**
     * 数字6
     */
    public static final int NUM_SEX = 6;

    /**
     * 短信最大长度
     */
    public static final int SMS_MAX_LENGTH = 140;

    /**
     * 增加
     */
    public static final String ADD = "add";

    /**
     * 修改
     */
    public static final String MOD = "mod";

    /**
     * 删除
     */
    public static final String RMV = "rmv";

    /**
     * 批量删除
     */
    public static final String RMV_BATCH = "rmvBatch";

    /**
     * 查询
     */
    public static final String SEACH = "seach";

    /**
     * 列表查询
     */
    public static final String SEACH_LIST = "seachList";

    /**
     * 短信网关增加Sql
     */
    public static final String SMS_ADD = "INSERT INTO TBL_SMS_CONF_INFO"
            + "(SMSGW_URL, CLIENT_NAME, CLIENT_PWD, CLIENT_CHANNEL, OPID) VALUES (?, ?, ?, ?, ?) ";

    /**
     * 短信网关修改Sql
     */
    public static final String SMS_MOD = "UPDATE TBL_SMS_CONF_INFO SET "
            + "SMSGW_URL=?, CLIENT_NAME=?, CLIENT_PWD=?, CLIENT_CHANNEL=? " + "WHERE OPID=? ";

    /**
     * 短信网关删除Sql
     */
    public static final String SMS_RMV = "DELETE FROM TBL_SMS_CONF_INFO WHERE OPID = ?";

    /**
     * 短信网关批量删除Sql
     */
    public static final String SMS_RMV_BATCH = "DELETE FROM TBL_SMS_CONF_INFO WHERE OPID IN (?)";

    /**
     * 短信网关查询Sql
     */
    public static final String SMS_SEACH = "SELECT RECID, SMSGW_URL, CLIENT_NAME, CLIENT_PWD, CLIENT_CHANNEL, OPID "
            + "FROM TBL_SMS_CONF_INFO WHERE OPID = ?";

    /**
     * 短信网关模糊查询Sql
     */
    public static final String SMS_SEACH_BY_SQL = "SELECT RECID, SMSGW_URL, CLIENT_NAME, CLIENT_PWD, "
            + "CLIENT_CHANNEL, OPID FROM TBL_SMS_CONF_INFO WHERE 1 = 1 ";

    /**
     * 短信网关列表查询Sql
     */
    public static final String SMS_SEACH_LIST = "SELECT RECID, SMSGW_URL, CLIENT_NAME, CLIENT_PWD, CLIENT_CHANNEL, OPID"
            + " FROM TBL_SMS_CONF_INFO ORDER BY OPID";

    /**
     * 邮箱增加Sql
     */
    public static final String EMAIL_ADD = "INSERT INTO TBL_EMAIL_CONF_INFO"
            + "(NAME, ACCOUNT, PASSWORD, EMAILADDR, SMTPADDR, OPID) VALUES (?, ?, ?, ?, ?, ?) ";

    /**
     * 邮箱修改Sql
     */
    public static final String EMAIL_MOD = "UPDATE TBL_EMAIL_CONF_INFO SET "
            + "NAME=?, ACCOUNT=?, PASSWORD=?, EMAILADDR=?, SMTPADDR=? WHERE OPID=? ";

    /**
     * 邮箱删除Sql
     */
    public static final String EMAIL_RMV = "DELETE FROM TBL_EMAIL_CONF_INFO WHERE OPID = ?";

    /**
     * 邮箱查询Sql
     */
    public static final String EMAIL_SEACH = "SELECT RECID, NAME, ACCOUNT, PASSWORD, EMAILADDR, SMTPADDR, OPID "
            + "FROM TBL_EMAIL_CONF_INFO WHERE OPID = ?";

    /**
     * 邮箱列表查询Sql
     */
    public static final String EMAIL_SEACH_LIST = "SELECT RECID, NAME, ACCOUNT, PASSWORD, EMAILADDR, SMTPADDR, OPID"
            + " FROM TBL_EMAIL_CONF_INFO ORDER BY OPID";

    /**
     * 邮箱服务增加Sql
     */
    public static final String EMAIL_SERVER_ADD = "INSERT INTO TBL_EMAIL_SERVER_CONF_INFO"
            + "(EMAILSP, PROT, SERVICEADDR, OPID) VALUES (?, ?, ?, ?) ";

    /**
     * 邮箱服务修改Sql
     */
    public static final String EMAIL_SERVER_MOD = "UPDATE TBL_EMAIL_SERVER_CONF_INFO SET "
            + "EMAILSP=?, PROT=?, SERVICEADDR=? WHERE OPID=? ";

    /**
     * 邮箱服务删除Sql
     */
    public static final String EMAIL_SERVER_RMV = "DELETE FROM TBL_EMAIL_SERVER_CONF_INFO WHERE OPID = ?";

    /**
     * 邮箱服务批量删除Sql
     */
    public static final String EMAIL_SERVER_RMV_BATCH = "DELETE FROM TBL_EMAIL_SERVER_CONF_INFO WHERE OPID IN (?)";

    /**
     * 邮箱服务查询Sql
     */
    public static final String EMAIL_SERVER_SEACH = "SELECT RECID, EMAILSP, PROT, SERVICEADDR "
            + "FROM TBL_EMAIL_SERVER_CONF_INFO WHERE OPID = ?";

    /**
     * 邮箱服务列表查询Sql
     */
    public static final String EMAIL_SERVER_SEACH_LIST = "SELECT RECID, EMAILSP, PROT, SERVICEADDR, OPID "
            + "FROM TBL_EMAIL_SERVER_CONF_INFO ORDER BY OPID";

    /**
     * 收件人号码增加Sql
     */
    public static final String NUM_ADD = "INSERT INTO TBL_NUMBER_INFO"
            + "(TASK, ALARMID, PHONENUM, EMAILADDR, OPID) VALUES (?, ?, ?, ?, ?) ";

    /**
     * 收件人号码修改Sql
     */
    public static final String NUM_MOD = "UPDATE TBL_NUMBER_INFO SET "
            + "TASK=?, ALARMID=?, PHONENUM=?, EMAILADDR=? WHERE OPID=? ";

    /**
     * 收件人号码删除Sql
     */
    public static final String NUM_RMV = "DELETE FROM TBL_NUMBER_INFO WHERE OPID = ?";

    /**
     * 收件人号码批量删除Sql
     */
    public static final String NUM_RMV_BATCH = "DELETE FROM TBL_NUMBER_INFO WHERE OPID IN (?)";

    /**
     * 收件人号码查询Sql
     */
    public static final String NUM_SEACH = "SELECT RECID, TASK, ALARMID, PHONENUM, EMAILADDR, OPID "
            + "FROM TBL_NUMBER_INFO WHERE OPID = ?";

    /**
     * 收件人号码模糊查询Sql
     */
    public static final String NUM_SEACH_BY_SQL = "SELECT RECID, TASK, ALARMID, PHONENUM, EMAILADDR, OPID "
            + "FROM TBL_NUMBER_INFO WHERE 1 = 1 ";

    /**
     * 收件人号码列表查询Sql
     */
    public static final String NUM_SEACH_LIST = "SELECT RECID, TASK, ALARMID, PHONENUM, EMAILADDR, OPID"
            + " FROM TBL_NUMBER_INFO ORDER BY OPID";

    /**
     * 发送控制
     */
    public static final String SEND_FLAG = "SendControl";

    /**
     * snmp服务
     */
    public static final String SNMP_FLAG = "1";

    /**
     * 短信服务
     */
    public static final String SMS_FLAG = "1";

    /**
     * 邮件服务
     */
    public static final String EMAIL_FLAG = "1";

    /**
     * 定时发邮件启动延迟(单位：毫秒)
     */
    public static final int TIME_START_DELAY_EMAIL = 1000;

    /**
     * 定时发邮件轮循间隔(单位：毫秒)
     */
    public static final int TIME_WHEEL_EMAIL = 5000;

    /**
     * 定时发短信启动延迟(单位：毫秒)
     */
    public static final int TIME_START_DELAY_SMS = 1000;

    /**
     * 定时发短信轮循间隔(单位：毫秒)
     */
    public static final int TIME_WHEEL_SMS = 5000;

    /**
     * email字符串
     */
    public static final String EMAIL = "email";

    /**
     * sms字符串
     */
    public static final String SMS = "sms";

    /**
     * snmp字符串
     */
    public static final String SNMP = "snmp";

    /**
     * 发送字符串
     */
    public static final String SEND = "send";

    /**
     * 发邮件URL
     */
    public static final String EMAIL_SEND_URL = "/fm-s/emailInfo/emailSend";

    /**
     * 发短信URL
     */
    public static final String SMS_SEND_URL = "/fm-s/smsInfo/smsSend";

    /**
     * 发snmp URL
     */
    public static final String SNMP_SEND_URL = "/fm-s/snmp/sendNMPS";

    /**
     * 日志类
     */
    private static final Logger logger = Logger.getLogger(SendConstant.class);

    /**
     * Private, so the final class, which has only static members, cannot be instantiated from
     * outside.
     */
    private SendConstant() {

    }

    /**
     * 描述：获取配置文件信息
     * 
     * @param filePath String
     * @return Properties Properties类
     */
    public static Properties getProperties(String filePath) {

        // Created before the path check, so every call returns a non-null object: it is empty when
        // the path is null or empty, or when opening the file fails.
        Properties properties = new Properties();

        // A null or empty path skips all file access, and nothing is logged for it.
        if ((null != filePath) && (!"".equals(filePath))) {

            // Declared outside the try so the finally block can reach it; it stays null if the
            // FileInputStream constructor throws, for example because the file is missing.
            InputStream in = null;

            try {
                in = new FileInputStream(filePath);
                // Properties.load reads key=value lines in ISO 8859-1; if it fails partway, the
                // keys read before the failure stay in the returned object.
                properties.load(in);
            } catch (Exception e) {
                // Any Exception, such as a missing file or a malformed unicode escape, is logged
                // and not rethrown, so a caller cannot tell a failed load from an empty file.
                logger.error("[websvrfm-s]Init properties from file error : " + SafeText.safeExceptionLog(e));
            } finally {

                // The stream is null when the open itself failed, so there is nothing to close.
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // A close failure is logged only as a warning and does not change what is
                        // returned.
                        logger.warn("[websvrfm-s]Close InputStream has Exception : " + SafeText.safeExceptionLog(e));
                    }
                }
            }

        }

        return properties;

    }

    /**
     * 描述：关闭资源
     * 
     * @param obj 需要关闭的资源
     */
    public static void closeObj(Closeable obj) {
        // A null resource is ignored, so a caller may pass a stream that was never opened.
        if (null != obj) {
            try {
                obj.close();
            } catch (IOException e) {
                // Only IOException from close is logged and swallowed; unchecked exceptions from
                // close still reach the caller.
                logger.error("[websvrfm-s]SendConstant---closeObj---IOException : " + SafeText.safeExceptionLog(e));
            }
        }
    }

    /**
     * 根据Map打印参数数据
     * 
     * @param paramMap 传递参数Map
     */
    public static void printParams(Map<String, String> paramMap) {
        // paramMap must not be null, or this line throws NullPointerException. Entries are logged
        // in the map's own iteration order.
        Set<Map.Entry<String, String>> paramSet = paramMap.entrySet();
        Iterator<Map.Entry<String, String>> paramIterator = paramSet.iterator();
        // Example: a map that iterates a=1 then b=2 gives "params = [ a=1 b=2]", with a space
        // before each entry; an empty map gives "params = []".
        StringBuffer paramString = new StringBuffer("params = [");

        while (paramIterator.hasNext()) {
            Map.Entry<String, String> paramEntry = paramIterator.next();

            // A null key or value is appended as the text null.
            paramString.append(" ").append(paramEntry.getKey()).append("=").append(paramEntry.getValue());
        }

        paramString.append("]");

        // The whole string passes through SafeText.safeLog before logging, and it is built even
        // when debug logging is off.
        logger.debug("[websvrfm-s]paramString = " + SafeText.safeLog(paramString.toString()));
    }
}
