/*
 * Holds the fixed values that the SNMP alarm code shares: SQL text for tbl_snmp_alarm_nms,
 * tbl_alarm_report_filter, tbl_alarm_field and tbl_alarm_field_oid, upper-case column keys that
 * match what those SELECT statements return, SNMP object identifiers, and field names for alarm
 * records. The INSERT and UPDATE statements use named placeholders such as :iNmsName, so callers
 * must bind a value under each exact name, while the lookup and delete statements take a single
 * positional ? argument. The only state built at run time is SYN_PARAM_MAP, filled once by the
 * static block during class initialization. It turns each OID listed in SYN_PARAMS and
 * SYN_EXT_PARAMS into the alarm field name that the OID's value belongs to.
 */
package com.welrivex.fm.util;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Final and without a declared constructor, so Java supplies a public no-argument one; every
 * member is static, so an instance would carry no state of its own.
 */
public final class SnmpConstant
{
    /**
     * 查询
     */
    public final static String QUERY_SNMP_ALARM_NMS = "SELECT i_nms_index, sv_nms_name, ip, i_port1, i_port2," +
    		"local_ip, local_port1," +
    		"local_port2, i_snmp_version, i_security_level, i_auth_protocol," +
    		"i_priv_protocol, sv_read, sv_write, sv_v3_user, sv_auth_password," +
    		"sv_priv_password, i_alarm_filter_index, i_alarm_param_index," +
    		"i_heart_beat_period, i_alarm_trans_mode, i_serialno_type, i_reserved5, " +
    		"i_reserved6, i_reserved7, i_reserved8, i_reserved9, sv_reserved11 " +
    		"FROM tbl_snmp_alarm_nms";

    /**
     * 增加
     */
    public final static String ADD_SNMP_ALARM_NMS =
                    "INSERT INTO tbl_snmp_alarm_nms(sv_nms_name, ip, i_port2, local_ip, " +
                    "local_port2, i_snmp_version, i_heart_beat_period,sv_v3_user,sv_auth_password,sv_priv_password," +
                    "i_security_level,i_auth_protocol,i_priv_protocol,sv_read,sv_write,i_reserved5,i_reserved6,i_reserved7," +
                    "i_reserved8,i_reserved9,sv_reserved11)" +
                    "VALUES (:iNmsName, :ip, :iPort2, :localIp, :localPort2, :iSnmpVersion," +
                    ":iHeartBeatPeriod,:svV3User,:svAuthPassWord,:svPrivPassWord," +
                    ":iSecurityLevel,:iAuthProtocol,:iPrivProtocol,:readCommunity," +
                    ":writeCommunity,:iReserved5,:iReserved6,:iReserved7," +
                    ":iReserved8,:iReserved9,:strReserved11)";

    /**
     * 更新
     */
    public final static String UPDATE_SNMP_ALARM_NMS =
        "UPDATE tbl_snmp_alarm_nms SET " +
        "sv_nms_name = :iNmsName, " +
        "ip =:ip, " +
        "i_port2 =:iPort2, " +
        "local_ip =:localIp, " +
        "local_port2 =:localPort2, " +
        "i_snmp_version =:iSnmpVersion, " +
        "i_heart_beat_period=:iHeartBeatPeriod ," +
        "sv_v3_user=:svV3User," +
        "sv_auth_password=:svAuthPassWord," +
        "sv_priv_password=:svPrivPassWord," +
        "i_security_level=:iSecurityLevel," +
        "i_auth_protocol=:iAuthProtocol," +
        "i_priv_protocol=:iPrivProtocol," +
        "sv_read=:readCommunity," +
        "sv_write=:writeCommunity," +
        "i_reserved5=:iReserved5," +
        "i_reserved6=:iReserved6," +
        "i_reserved7=:iReserved7," +
        "i_reserved8=:iReserved8," +
        "i_reserved9=:iReserved9," +
        "sv_reserved11=:strReserved11 " +
        " WHERE sv_nms_name = :iNmsName";

    /**
     * 查询
     */

    public final static String QUERY_SNMP_ALARM_NMS_FOR_NAME =
        "SELECT i_nms_index, sv_nms_name, ip, i_port1, i_port2," +
        "local_ip, local_port1," +
        "local_port2, i_snmp_version, i_security_level, i_auth_protocol," +
        "i_priv_protocol, sv_read, sv_write, sv_v3_user, sv_auth_password," +
        "sv_priv_password, i_alarm_filter_index, i_alarm_param_index," +
        "i_heart_beat_period, i_alarm_trans_mode, i_serialno_type," +
        "i_reserved5 ,i_reserved6, i_reserved7, i_reserved8, i_reserved9, sv_reserved11 " +
        "FROM tbl_snmp_alarm_nms where sv_nms_name = ?";

    /**
     * 查询
     */

    public final static String QUERY_SNMP_M2000 =
        "SELECT i_nms_index, sv_nms_name, ip, i_port1, i_port2," +
        "local_ip, local_port1," +
        "local_port2, i_snmp_version, i_security_level, i_auth_protocol," +
        "i_priv_protocol, sv_read, sv_write, sv_v3_user, sv_auth_password," +
        "sv_priv_password, i_alarm_filter_index, i_alarm_param_index," +
        "i_heart_beat_period, i_alarm_trans_mode, i_serialno_type," +
        "i_reserved5 ,i_reserved6, i_reserved7, i_reserved8, i_reserved9, sv_reserved11 " +
        "FROM tbl_snmp_alarm_nms where i_reserved5 = ?";

    /**
     * 删除
     */
    public final static String DELETE_SNMP_ALARM_NMS_FOR_NAME =
        "DELETE FROM tbl_snmp_alarm_nms WHERE sv_nms_name = ?";

    // SNMP
    public final static String SV_NMS_NAME = "SV_NMS_NAME";
    /**
     * Each key is the matching tbl_snmp_alarm_nms column name from QUERY_SNMP_ALARM_NMS spelled in
     * capitals, so a lookup by these keys only succeeds where row keys come back in exactly this
     * case.
     */
    public final static String IP = "IP";
    /**
     * Only the second port columns have keys here; i_port1 and local_port1 are selected by the
     * queries, but neither the INSERT nor the UPDATE writes them.
     */
    public final static String I_PORT2 = "I_PORT2";
    public final static String LOCAL_IP = "LOCAL_IP";
    public final static String LOCAL_PORT2 = "LOCAL_PORT2";
    public final static String I_SNMP_VERSION = "I_SNMP_VERSION";
    public final static String I_HEART_BEAT_PERIOD = "I_HEART_BEAT_PERIOD";
    /**
     * SV_READ and SV_WRITE name columns that the write statements fill from :readCommunity and
     * :writeCommunity, so for these two the key spelling and the bind name differ.
     */
    public final static String SV_READ = "SV_READ";
    public final static String SV_WRITE = "SV_WRITE";
    /**
     * QUERY_SNMP_M2000 filters on i_reserved5 with its single ? argument, so this column serves
     * both as a stored value and as a lookup criterion.
     */
    public final static String I_RESERVED5 = "I_RESERVED5";
    public final static String I_RESERVED6 = "I_RESERVED6";
    public final static String I_RESERVED7 = "I_RESERVED7";
    public final static String I_RESERVED8 = "I_RESERVED8";
    public final static String I_RESERVED9 = "I_RESERVED9";
    /**
     * The INSERT and UPDATE bind sv_reserved11 from :strReserved11, not from a name matching this
     * key.
     */
    public final static String SV_RESERVED11 = "SV_RESERVED11";

    /**
     * 时延
     */
    public final static int TIME_DELAY = 5000;

    /**
     * 本地端口
     */
    public final static int LOCAL_PORT = 12301;

    // SNMP3
    public final static String SV_V3_USER = "SV_V3_USER";
    /**
     * The constant name is shortened, but its value spells out the full column name
     * sv_auth_password, as does SV_PRIV_PWD on the next line.
     */
    public final static String SV_AUTH_PWD = "SV_AUTH_PASSWORD";
    public final static String SV_PRIV_PWD = "SV_PRIV_PASSWORD";
    public final static String I_SECURITY_LEVEL = "I_SECURITY_LEVEL";
    public final static String I_AUTH_PROTOCOL = "I_AUTH_PROTOCOL";
    /**
     * With SV_V3_USER, these six keys cover the security columns that the INSERT and UPDATE bind
     * from :svV3User, :svAuthPassWord, :svPrivPassWord, :iSecurityLevel, :iAuthProtocol and
     * :iPrivProtocol; note the capital W in the two password placeholders.
     */
    public final static String I_PRIV_PROTOCOL = "I_PRIV_PROTOCOL";

    /**
     * IP 默认地址
     */
    public final static String I_DEFAULT_IP = "255.255.255.255";

    /**
     * 端口 默认取值
     */
    public final static String I_DEFAULT_PORT = "0";

    /**
     * SNMPＴＡＢＬＥ弹出告警操作信息索引表
     */

    /**
     * 告警序列号
     */

    public final static String STR_ISERIALNO = "iserialNo";

    /**
     * 告警级别 1：严重 2：重大 3：次要 4：警告
     */

    public final static String STR_IALARMLEVEL = "ialarmLevel";

    /**
     * 告警ID
     */

    public final static String STR_IALARMID = "ialarmId";

    /**
     * 发生时间
     */

    public final static String STR_DTGENTIME = "dtGenTime";

    /**
     * 位置信息. 告警关键名称
     */

    public final static String STR_LOCATIONINFO = "svParamDataDisplay";

    /**
     * SNMPＴＡＢＬＥ活动告警操作信息表索引号
     */

    /**
     * 告警序列号
     */

    public final static String STR_EXT_ISERIALNO = "iserialNo";

    /**
     * 告警级别 1：严重 2：重大 3：次要 4：警告
     */

    public final static String STR_EXT_IALARMLEVEL = "ialarmLevel";

    /**
     * 告警发生次数
     */

    public final static String STR_EXT_COUNT = "alarmCount";

    /**
     * 被监控设备的类型
     */

    public final static String STR_EXT_ALARMSUBTYPE = "MonitorType";

    /**
     * 发生告警的对象
     */

    public final static String STR_EXT_OBJECT = "object";

    /**
     * 告警类型
     */

    public final static String STR_EXT_ALARMTYPE = "iEventType";

    /**
     * 告警ID
     */

    public final static String STR_EXT_IALARMID = "ialarmId";

    /**
     * 告警名称
     */

    public final static String STR_EXT_ALARMNAME = "svalarmName";

    /**
     * 相关对象总数
     */

    public final static String STR_EXT_TOTALUSERS = "totalUsers";

    /**
     * 受影响用户数
     */

    public final static String STR_EXT_EFFECTUSERS = "effectUsers";

    /**
     * 发生时间
     */

    public final static String STR_EXT_DTGENTIME = "dtGenTime";

    /**
     * 最后修改日期
     */

    public final static String STR_EXT_LASTUPDATED = "lastUpdated";

    /**
     * 设备位置信息,告警关键参数名称
     */

    public final static String STR_EXT_LOCATIONINFO = "svParamDataDisplay";

    /**
     * 恢复时间
     */

    public final static String STR_EXT_CLEAREDTIME = "dtClearTime";

    /**
     * 恢复类型
     */

    public final static String STR_EXT_CLEAREDTYPE = "iclearedType";

    /**
     * 确认日期
     */

    public final static String STR_EXT_CONFIRMEDTIME = "dtAffirmTime";

    /**
     * 确认人
     */

    public final static String STR_EXT_USERIDENTITY = "svAffirmuser";

    /**
     * 告警种类
     */

    public final static String STR_EXT_CATEGORY = "category";

    /**
     * 警告描述
     */

    public final static String STR_EXT_DEMARCATIONINFO = "demarcationInfo";

    /**
     * 修改建议
     */

    public final static String STR_EXT_HANDLINGSUGGESTION = "handlingSuggestion";

    /**
     * 告警
     */
    public final static String QUERY_ALARM_REPORT_FILTER =
        "SELECT i_index, sv_config_name, b_critical, b_major, b_minor, b_warning," +
        "b_event, b_fault, b_recover, b_acknowledge, b_unacknowledge, b_change, " +
        "vb_ne_appl_filter FROM tbl_alarm_report_filter";

    /**
     * Writes only eight of the columns QUERY_ALARM_REPORT_FILTER reads; i_index, sv_config_name,
     * b_acknowledge, b_unacknowledge and b_change get whatever the table supplies when a row is
     * inserted.
     */
    public final static String ADD_ALARM_REPORT_FILTER =
                    "INSERT INTO tbl_alarm_report_filter(b_critical, b_major, b_minor," +
                    " b_warning, b_event, b_fault, b_recover, vb_ne_appl_filter)" +
                    "VALUES (:bCritical, :bMajor, :bMinor," +
                    " :bWarning, :bEvent, :bFault," +
                    " :bRecover, :vbNeApplFilter)";

    /**
     * Has no WHERE clause, so one execution writes the same eight values into every row of
     * tbl_alarm_report_filter; like the INSERT, it leaves b_acknowledge, b_unacknowledge and
     * b_change untouched.
     */
    public final static String UPDATE_ALARM_REPORT_FILTER =
        "UPDATE  tbl_alarm_report_filter  SET " +
        "b_critical =:bCritical, b_major=:bMajor, b_minor=:bMinor, b_warning=:bWarning," +
        "b_event=:bEvent, b_fault=:bFault, b_recover=:bRecover, vb_ne_appl_filter=:vbNeApplFilter";

    /**
     * Upper-case keys for the columns QUERY_ALARM_REPORT_FILTER returns; this value is the same
     * string as SV_CONFIG_NAME1, so either constant finds the same entry.
     */
    public final static String SV_CONFIG_NAME = "SV_CONFIG_NAME";

    /**
     * Each B_ key is the upper-case form of one b_ flag column in the filter SELECT.
     */
    public final static String B_CRITICAL = "B_CRITICAL";

    public final static String B_MAJOR = "B_MAJOR";

    public final static String B_MINOR = "B_MINOR";

    public final static String B_WARNING = "B_WARNING";

    public final static String B_EVENT = "B_EVENT";

    public final static String B_FAULT = "B_FAULT";

    public final static String B_RECOVER = "B_RECOVER";

    /**
     * B_ACKNOWLEDGE, B_UNACKNOWLEDGE and B_CHANGE key columns that the SELECT returns but that
     * neither the INSERT nor the UPDATE sets.
     */
    public final static String B_ACKNOWLEDGE = "B_ACKNOWLEDGE";

    public final static String B_UNACKNOWLEDGE = "B_UNACKNOWLEDGE";

    public final static String B_CHANGE = "B_CHANGE";

    /**
     * A plain text label rather than a column key, though it sits among the filter keys; a String
     * equality test against it is sensitive to case and spaces.
     */
    public final static String SEQ = "HUAWEI SEQ Analyst";

    /**
     * The same kind of literal text label as SEQ, with no matching column in
     * tbl_alarm_report_filter.
     */
    public final static String PRP_900 = "HUAWEI NetProbe9000";

    /**
     * Keys vb_ne_appl_filter, the only filter column that is not a b_ flag, and one that the
     * SELECT, INSERT and UPDATE all handle.
     */
    public final static String VB_NE_APPL_FILTER = "VB_NE_APPL_FILTER";

    /**
     * 功能定义
     */

    public static final int FUNCTION0 = 0;

    /**
     * FUNCTION0 through FUNCTION6 are plain integer codes, each equal to the digit in its name, 0
     * to 6, with no two sharing a value.
     */
    public static final int FUNCTION1 = 1;

    public static final int FUNCTION2 = 2;

    public static final int FUNCTION3 = 3;

    public static final int FUNCTION4 = 4;

    public static final int FUNCTION5 = 5;

    public static final int FUNCTION6 = 6;

    /**
     * 查询
     */
    public final static String QUERY_ALARM_FIELD =
        "SELECT i_index, sv_config_name, serialno, severity, count, applicationname," +
        "alarmtype, alarmid, alarmname, totalusers, effectusers, firstoccurence," +
        "lastupdated, locationinformation, clearedtime, clearedtype, confirmedtime," +
        "useridentity, category FROM tbl_alarm_field where  serialno = ?";


    /**
     * The same string as SV_CONFIG_NAME; here it keys the sv_config_name column of tbl_alarm_field
     * that QUERY_ALARM_FIELD returns.
     */
    public final static String SV_CONFIG_NAME1 = "SV_CONFIG_NAME";

    /**
     * Keys the serialno column, which QUERY_ALARM_FIELD also uses as its only ? filter, so that
     * query returns only rows for one serial number.
     */
    public final static String SERIALNO = "SERIALNO";
    /**
     * 增加
     */
    public final static String ADD_ALARM_FIELD =
                    "INSERT INTO tbl_alarm_field(i_index, sv_config_name, serialno, severity, count, applicationname," +
                    "alarmtype, alarmid, alarmname, totalusers, effectusers, firstoccurence," +
                    "lastupdated, locationinformation, clearedtime, clearedtype, confirmedtime," +
                    "useridentity, category ) " +
                    "VALUES (:iIndex, :svConfigName, :serialNo, :severity, :count, :applicationName," +
                    " :alarmType, :alarmID, :alarmName, :totalUsers, :effectUsers, :firstOccurence," +
                    " :lastUpdated, :locationInformation, :clearedTime, :clearedType, :confirmedTime," +
                    " :userIdentity, :category)";

    /**
     * Equals NUM_NU500. If passed as a HashMap initial capacity, the map rounds 500 up to a
     * 512-slot table, which at the default 0.75 load factor resizes after 384 entries.
     */
    public static final int HASH_INIT_NUMBER = 500;

    /**
     * CONST_ZERO and CONST_ONE repeat the values of NUM_ZERO and NUM_ONE.
     */
    public static final int CONST_ZERO = 0;

    public static final int CONST_ONE = 1;

    /**
     * The only negative value among the numeric constants in this class.
     */
    public static final int CONST_NNINE = -9;

    /**
     * NUM_ZERO through NUM_ELEVEN each hold the integer spelled out in its name.
     */
    public static final int NUM_ZERO = 0;

    public static final int NUM_ONE = 1;

    public static final int NUM_TWO = 2;

    public static final int NUM_THREE = 3;

    public static final int NUM_FOUR = 4;

    public static final int NUM_FIVE = 5;

    public static final int NUM_SIX = 6;

    public static final int NUM_SEVEN = 7;

    public static final int NUM_EIGHT = 8;

    public static final int NUM_NINE = 9;

    public static final int NUM_TEN = 10;

    public static final int NUM_ELEVEN = 11;

    /**
     * NUM_NU12, NUM_NU300 and NUM_NU500 hold the number that follows NU in each name; NUM_NU500
     * and HASH_INIT_NUMBER share the value 500.
     */
    public static final int NUM_NU12 = 12;

    public static final int NUM_NU300 = 300;

    public static final int NUM_NU500 = 500;

    /**
     * tbl_alarm_field_oid 查询该字段是否需要做告警补偿
     */
    public static final String QUERY_ALARM_FIELD_OID =
            "SELECT sv_alarm_field_name, sv_alarm_field_oid " +
            "FROM tbl_alarm_field_oid where sv_alarm_field_flag = 0" ;

    /**
     * tbl_alarm_field_oid 查询所有的字段
     */
    public static final String QUERY_ALL_ALARM_FIELD_OID =
            "SELECT sv_alarm_field_name, sv_alarm_field_flag " +
            "FROM tbl_alarm_field_oid" ;
    /**
     * Binds :svAlarmFieldFlg and :svAlarmFieldName, and the flag placeholder ends in Flg, so a
     * value bound as svAlarmFieldFlag would not fill it. Because QUERY_ALARM_FIELD_OID keeps only
     * rows whose sv_alarm_field_flag is 0, a nonzero flag removes that field from its result,
     * while QUERY_ALL_ALARM_FIELD_OID still lists it.
     */
    public final static String UPDATE_ALARM_FIELD_OID =
                    "UPDATE  tbl_alarm_field_oid  SET " +
                    "sv_alarm_field_flag = :svAlarmFieldFlg where " +
                    "sv_alarm_field_name =:svAlarmFieldName ";


    /**
     * Keys for the tbl_alarm_field_oid columns that the two field OID queries return;
     * QUERY_ALARM_FIELD_OID returns this name together with SV_ALARM_FIELD_OID.
     */
    public final static String SV_ALARM_FIELD_NAME = "SV_ALARM_FIELD_NAME";

    public final static String SV_ALARM_FIELD_OID = "SV_ALARM_FIELD_OID";

    /**
     * The constant ends in FLG, but its value spells the full column name SV_ALARM_FIELD_FLAG,
     * which only QUERY_ALL_ALARM_FIELD_OID returns.
     */
    public final static String SV_ALARM_FIELD_FLG = "SV_ALARM_FIELD_FLAG" ;

    /**
     * 告警确认OID
     */
    public final static String SC_ALARM_AFFIRM_OID = "1.3.6.1.4.1.2011.2.255.2.4.4.1.0" ;

    /**
     * The same OID as SC_ALARM_AFFIRM_OID without the trailing .0 instance. An SNMP GETNEXT on
     * this prefix returns the next object in OID order, which for a scalar is its .0 instance, so
     * GETNEXT here and GET on the .0 form reach the same variable.
     */
    public static final String SC_ALARM_AFFIRM_OID_NEXT = "1.3.6.1.4.1.2011.2.255.2.4.4.1" ;

    /**
     * 告警清除OID
     */
    public final static String SC_ALARM_CLEANUP_OID = "1.3.6.1.4.1.2011.2.255.2.4.6.1.0" ;

    /**
     * The GETNEXT form of SC_ALARM_CLEANUP_OID; it differs only by the missing .0 suffix.
     */
    public static final String SC_ALARM_CLEANUP_OID_NEXT = "1.3.6.1.4.1.2011.2.255.2.4.6.1" ;

    /**
     * 心跳OID
     */
    public final static String SC_HEART_BEAT_OID = "1.3.6.1.4.1.2011.2.255.2.1.3.1.1.0" ;

    /**
     * A GETNEXT on this prefix answers with the variable named by SC_HEART_BEAT_OID, provided the
     * agent holds that scalar.
     */
    public static final String SC_HEART_BEAT_OID_NEXT = "1.3.6.1.4.1.2011.2.255.2.1.3.1.1" ;

    /**
     * 订阅信息读取OID
     */
    public final static String SC_SUBSCRIBE_READ_OID = "1.3.6.1.4.1.2011.2.255.2.1.4." ;

    /**
     * 软件版本
     */
    public final static String SC_SUBSCRIBE_VERSION_OID = "1.3.6.1.4.1.2011.2.255.2.1.1.2.0" ;

    /**
     * The GETNEXT prefix for SC_SUBSCRIBE_VERSION_OID. Unlike these pairs, SC_SUBSCRIBE_READ_OID
     * ends in a dot, so it only forms a valid OID once more arcs are appended to it.
     */
    public static final String SC_SUBSCRIBE_VERSION_OID_NEXT = "1.3.6.1.4.1.2011.2.255.2.1.1.2" ;

    /**
     * 在服务状态
     */
    public final static String SC_SUBSCRIBE_INTERVICE_OID = "1.3.6.1.4.1.2011.2.255.2.1.1.3.0" ;

    /**
     * The GETNEXT prefix for SC_SUBSCRIBE_INTERVICE_OID, built the same way by dropping the .0
     * instance.
     */
    public static final String SC_SUBSCRIBE_INTERVICE_OID_NEXT = "1.3.6.1.4.1.2011.2.255.2.1.1.3" ;

    /**
     * License状态
     */
    public final static String SC_LICENSE_OID = "1.3.6.1.4.1.2011.2.255.2.1.1.6.0" ;

    /**
     * The GETNEXT prefix for SC_LICENSE_OID, built the same way by dropping the .0 instance.
     */
    public static final String SC_LICENSE_OID_NEXT = "1.3.6.1.4.1.2011.2.255.2.1.1.6" ;

    /**
     * 在线告警表的总记录数
     */
    public final static String SC_CHECK_ALARM_OID = "1.3.6.1.4.1.2011.2.255.2.4.1.11" ;

    /**
     * 历史告警表的总记录数new
     */
    public final static String SC_CHECK_ALARM_OID_NEW = "1.3.6.1.4.1.2011.2.255.2.4.6.2" ;

    /**
     *告警种类OID
     */
    public final static String SC_CATEGORY_OID = "1.3.6.1.4.1.2011.2.255.2.4.3.3.18" ;

    /**
     * 位置信息OID
     */
    public final static String SC_LOCATION_INFO_OID = "1.3.6.1.4.1.2011.2.255.2.4.3.3.13" ;

    /**
     * 系统描述 .1.3.6.1.2.1.1.1
     */
    public final static String SYSDESCR = "1.3.6.1.2.1.1.1.0";

    /**
     * The prefix of the standard MIB-II sysDescr object; a GETNEXT on it returns the instance
     * named by SYSDESCR.
     */
    public static final String SYSDESCRGETNEXT = "1.3.6.1.2.1.1.1";

    /**
     * 系统标识 .1.3.6.1.2.1.1.2
     */
    public final static String SYSOBJECTID = "1.3.6.1.2.1.1.2.0";

    /**
     * The sysObjectID prefix; the value returned for SYSOBJECTID is itself an OID rather than
     * text.
     */
    public final static String SYSOBJECTIDGETNEXT = "1.3.6.1.2.1.1.2";

    /**
     * 系统启动时间 .1.3.6.1.2.1.1.3
     */
    public final static String SYSUPTIME = "1.3.6.1.2.1.1.3.0";

    /**
     * The sysUpTime prefix; the returned value is in TimeTicks, hundredths of a second, so 360000
     * ticks make one hour.
     */
    public static final String SYSUPTIMEGETNEXT = "1.3.6.1.2.1.1.3";

    /**
     * 系统联系人 .1.3.6.1.2.1.1.4
     */
    public final static String SYSCONTACT = "1.3.6.1.2.1.1.4.0";

    /**
     * The sysContact prefix; a GETNEXT on it returns the SYSCONTACT instance.
     */
    public static final String SYSCONTACTGETNEXT = "1.3.6.1.2.1.1.4";

    /**
     * 系统名称 .1.3.6.1.2.1.1.5
     */
    public final static String SYSNAME = "1.3.6.1.2.1.1.5.0";

    /**
     * The sysName prefix; a GETNEXT on it returns the SYSNAME instance.
     */
    public static final String SYSNAMEGETNEXT = "1.3.6.1.2.1.1.5";

    /**
     * 系统位置 .1.3.6.1.2.1.1.6
     */
    public final static String SYSLOCATION = "1.3.6.1.2.1.1.6.0";

    /**
     * The sysLocation prefix; a GETNEXT on it returns the SYSLOCATION instance.
     */
    public final static String SYSLOCATIONGETNEXT = "1.3.6.1.2.1.1.6";

    /**
     * 系统提供的服务 .1.3.6.1.2.1.1.7
     */
    public final static String SYSSERVICES = "1.3.6.1.2.1.1.7.0";

    /**
     * The sysServices prefix; the value is a sum of 2 to the power of (layer minus 1), so an agent
     * reporting 72 offers layers 4 and 7 (8 + 64).
     */
    public final static String SYSSERVICESGETNEXT = "1.3.6.1.2.1.1.7";

    /**
     * 系统对象表项 .1.3.6.1.2.1.1.9.1
     */
    public final static String SYSORENTRY = "1.3.6.1.2.1.1.9.1";

    /**
     * 接口描述 .1.3.6.1.2.1.2.2.1.2
     */
    public final static String IFDESCR = "1.3.6.1.2.1.2.2.1.2";

    /**
     * IP地址表 .1.3.6.1.2.1.4.20.1.1
     */
    public final static String IPADENTADDR = "1.3.6.1.2.1.4.20.1.1";

    /**
     * 告警字典同步
     */
    // 告警序列号
    public final static String SYN_SERIAL_NO = "1.3.6.1.4.1.2011.2.255.2.4.1.1";

    // 告警级别 1：严重 2：重大 3：次要 4：警告
    public final static String SYN_SEVERITY = "1.3.6.1.4.1.2011.2.255.2.4.1.2";

    // 告警ID
    public final static String SYN_ALARM_ID = "1.3.6.1.4.1.2011.2.255.2.4.1.7";

    // 发生时间
    public final static String SYN_FIRST_OCCURENCE = "1.3.6.1.4.1.2011.2.255.2.4.1.11";

    // 设备位置信息
    public final static String SYN_LOCATION_INFO = "1.3.6.1.4.1.2011.2.255.2.4.1.13";

    /**
     * 同步需要同步的oid
     */
    public final static List<String> SYN_PARAMS =
            Arrays.asList(new String[]{SYN_SERIAL_NO, SYN_SEVERITY, SYN_ALARM_ID,
                    SYN_FIRST_OCCURENCE, SYN_LOCATION_INFO});

    /**
     * 其它用set
     */
    public final static String SYN_OTHER = "1.3.6.1.4.1.2011.2.255.2.4.3";

    /**
     * 告警扩展字典同步
     */
    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.1告警字典表项序列号
    public final static String SYN_EXT_SERIAL_NO = "1.3.6.1.4.1.2011.2.255.2.4.2.1.1";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.2告警级别 1： 严重 2：重大 3： 次要 4： 警告
    public final static String SYN_EXT_SEVERITY = "1.3.6.1.4.1.2011.2.255.2.4.2.1.2";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.3告警发生次数
    public final static String SYN_EXT_COUNT = "1.3.6.1.4.1.2011.2.255.2.4.2.1.3";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.4告警的子任务类型
    public final static String SYN_EXT_ALARMSUBTYPE = "1.3.6.1.4.1.2011.2.255.2.4.2.1.4";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.5发生告警的对象
    public final static String SYN_EXT_OBJECT = "1.3.6.1.4.1.2011.2.255.2.4.2.1.5";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.6告警类型
    public final static String SYN_EXT_ALARMTYPE = "1.3.6.1.4.1.2011.2.255.2.4.2.1.6";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.7告警ID
    public final static String SYN_EXT_ALARM_ID = "1.3.6.1.4.1.2011.2.255.2.4.2.1.7";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.8告警名称
    public final static String SYN_EXT_ALARMNAME = "1.3.6.1.4.1.2011.2.255.2.4.2.1.8";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.9相关对象总数
    public final static String SYN_EXT_TOTALUSERS = "1.3.6.1.4.1.2011.2.255.2.4.2.1.9";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.10受影响用户数
    public final static String SYN_EXT_EFFECTUSERS = "1.3.6.1.4.1.2011.2.255.2.4.2.1.10";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.11发生时间
    public final static String SYN_EXT_FIRST_OCCURENCE = "1.3.6.1.4.1.2011.2.255.2.4.2.1.11";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.12最后更新时间
    public final static String SYN_EXT_LASTUPDATED = "1.3.6.1.4.1.2011.2.255.2.4.2.1.12";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.13设备位置信息
    public final static String SYN_EXT_LOCATION_INFO = "1.3.6.1.4.1.2011.2.255.2.4.2.1.13";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.14恢复时间
    public final static String SYN_EXT_CLEAREDTIME = "1.3.6.1.4.1.2011.2.255.2.4.2.1.14";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.15恢复类型
    public final static String SYN_EXT_CLEAREDTYPE = "1.3.6.1.4.1.2011.2.255.2.4.2.1.15";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.16确认时间
    public final static String SYN_EXT_CONFIRMEDTIME = "1.3.6.1.4.1.2011.2.255.2.4.2.1.16";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.17确认用户信息
    public final static String SYN_EXT_USERIDENTITY = "1.3.6.1.4.1.2011.2.255.2.4.2.1.17";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.18告警种类
    public final static String SYN_EXT_CATEGORY = "1.3.6.1.4.1.2011.2.255.2.4.2.1.18";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.19警告描述
    public final static String SYN_EXT_DEMARCATIONINFO = "1.3.6.1.4.1.2011.2.255.2.4.2.1.19";

    // 1.3.6.1.4.1.2011.2.255.2.4.2.1.20修改建议
    public final static String SYN_EXT_HANDLINGSUGGESTION = "1.3.6.1.4.1.2011.2.255.2.4.2.1.20";

    /**
     * 同步具体字段
     */
    public final static List<String> SYN_EXT_PARAMS =
            Arrays.asList(new String[]{SYN_EXT_SERIAL_NO, SYN_EXT_SEVERITY, SYN_EXT_COUNT,
                    SYN_EXT_ALARMSUBTYPE, SYN_EXT_OBJECT, SYN_EXT_ALARMTYPE,
                    SYN_EXT_ALARM_ID, SYN_EXT_ALARMNAME, SYN_EXT_TOTALUSERS,
                    SYN_EXT_EFFECTUSERS, SYN_EXT_FIRST_OCCURENCE, SYN_EXT_LASTUPDATED,
                    SYN_EXT_LOCATION_INFO, SYN_EXT_CLEAREDTIME, SYN_EXT_CLEAREDTYPE,
                    SYN_EXT_CONFIRMEDTIME, SYN_EXT_USERIDENTITY, SYN_EXT_CATEGORY,
                    SYN_EXT_DEMARCATIONINFO, SYN_EXT_HANDLINGSUGGESTION});

    /**
     * 告警字典对应关系
     */
    public final static Map<String, String> SYN_PARAM_MAP =
            new HashMap<String, String>();

    /**
     * 初始化告警字典对应关系
     */
    static
    {
        // 弹出告警
        SYN_PARAM_MAP.put(SYN_SERIAL_NO, STR_ISERIALNO);
        // This block runs once during class initialization, after SYN_PARAM_MAP has been assigned
        // above it; placed before that declaration, these put calls would meet a null field and
        // class initialization would fail.
        SYN_PARAM_MAP.put(SYN_SEVERITY, STR_IALARMLEVEL);
        SYN_PARAM_MAP.put(SYN_ALARM_ID, STR_IALARMID);
        // SYN_FIRST_OCCURENCE holds the same OID string as SC_CHECK_ALARM_OID, so a lookup with
        // either constant finds the "dtGenTime" entry.
        SYN_PARAM_MAP.put(SYN_FIRST_OCCURENCE, STR_DTGENTIME);
        // Maps to "svParamDataDisplay", the same field name that the extended location OID gets
        // below.
        SYN_PARAM_MAP.put(SYN_LOCATION_INFO, STR_LOCATIONINFO);

        //活动告警
        SYN_PARAM_MAP.put(SYN_EXT_SERIAL_NO, STR_EXT_ISERIALNO);
        // The extended keys sit under a different OID branch from the five above, so no put here
        // replaces an earlier entry. The values do repeat: both serial number OIDs map to
        // "iserialNo", so the field name alone does not show which OID group a value came from.
        SYN_PARAM_MAP.put(SYN_EXT_SEVERITY, STR_EXT_IALARMLEVEL);
        SYN_PARAM_MAP.put(SYN_EXT_COUNT, STR_EXT_COUNT);
        // Maps to "MonitorType", the only field name in this map that starts with a capital
        // letter.
        SYN_PARAM_MAP.put(SYN_EXT_ALARMSUBTYPE, STR_EXT_ALARMSUBTYPE);
        SYN_PARAM_MAP.put(SYN_EXT_OBJECT, STR_EXT_OBJECT);
        // The alarm type OID maps to "iEventType", not to a name containing "type" in lower case.
        SYN_PARAM_MAP.put(SYN_EXT_ALARMTYPE, STR_EXT_ALARMTYPE);
        SYN_PARAM_MAP.put(SYN_EXT_ALARM_ID, STR_EXT_IALARMID);
        SYN_PARAM_MAP.put(SYN_EXT_ALARMNAME, STR_EXT_ALARMNAME);
        SYN_PARAM_MAP.put(SYN_EXT_TOTALUSERS, STR_EXT_TOTALUSERS);
        SYN_PARAM_MAP.put(SYN_EXT_EFFECTUSERS, STR_EXT_EFFECTUSERS);
        // Both occurrence-time OIDs map to "dtGenTime", so values from either group land in the
        // same field.
        SYN_PARAM_MAP.put(SYN_EXT_FIRST_OCCURENCE, STR_EXT_DTGENTIME);
        SYN_PARAM_MAP.put(SYN_EXT_LASTUPDATED, STR_EXT_LASTUPDATED);
        SYN_PARAM_MAP.put(SYN_EXT_LOCATION_INFO, STR_EXT_LOCATIONINFO);
        SYN_PARAM_MAP.put(SYN_EXT_CLEAREDTIME, STR_EXT_CLEAREDTIME);
        // "iclearedType" is also the value of STR_ICLEAREDTYPE, so that key reads the same field
        // this OID fills.
        SYN_PARAM_MAP.put(SYN_EXT_CLEAREDTYPE, STR_EXT_CLEAREDTYPE);
        SYN_PARAM_MAP.put(SYN_EXT_CONFIRMEDTIME, STR_EXT_CONFIRMEDTIME);
        // The confirming-user OID maps to "svAffirmuser", with a lower-case u.
        SYN_PARAM_MAP.put(SYN_EXT_USERIDENTITY, STR_EXT_USERIDENTITY);
        SYN_PARAM_MAP.put(SYN_EXT_CATEGORY, STR_EXT_CATEGORY);
        SYN_PARAM_MAP.put(SYN_EXT_DEMARCATIONINFO, STR_EXT_DEMARCATIONINFO);
        // After this last put the map holds 25 entries, one for each OID in SYN_PARAMS (5) and
        // SYN_EXT_PARAMS (20); a lookup with any other OID, such as SYN_OTHER, returns null. It is
        // a plain HashMap held in a public field, so any later put changes it for every user.
        SYN_PARAM_MAP.put(SYN_EXT_HANDLINGSUGGESTION, STR_EXT_HANDLINGSUGGESTION);
    }

    /**
     * 成功
     */
    public final static int SUCCESS = 0;

    /**
     * 失败
     */
    public final static int FAILURE = 1;

    /**
     * 确认url
     */
    public final static String STR_AFFIRMURL = "/fm-s/alarm/affirm";

    /**
     * 清除url
     */
    public final static String STR_CLEARURL = "/fm-s/alarm/clear";

    /**
     * 毫秒与秒的换算
     */
    public static final int TO_SECOND = 1000;

    /**
     * 告警恢复类型
     */
    public final static String STR_ICLEAREDTYPE = "iclearedType";

    /**
     * 告警next流水号
     */
    public final static String NEXT_SERIAL_NO = "serilNoNext";

    /**
     * next
     */
    public final static String NEXT = "next";

    /**
     * start
     */
    public final static String START = "start";

    /**
     * limit
     */
    public final static String LIMIT = "limit";

    /**
     * dtGenTimeEnd
     */
    public final static String DTGENTIMEEND = "dtGenTimeEnd";
    /**
     * 版本号常量
     */
    public final static String VESION = "vesion";
    /**
     * 版本号传入
     */
    public final static String VESIONIN = "vesionIn";

    /**
     * 查询校验结果为null字符串
     */
    public final static String CHECK_RESULT_NULL = "Null";
}
