/*
 * Runs the data access for manually clearing alarms on Spring's SimpleJdbcTemplate, over
 * tbl_fm_alarm_active, tbl_fm_alarm_log and tbl_fm_sys_config. Reads take no lock. Each write
 * holds the ReentrantLock for its table (active, log or sys) only for the length of its statement.
 * Every method except queryLogAlarm catches DataAccessException, logs it and returns a fallback:
 * null for a single-row lookup, -1 for a sync-number lookup, and 0 rows for a write.
 * updateAlarmLog and removeActiveAlarm also match on i_sync_no, so a sync number that differs from
 * the stored one touches no row and returns 0.
 */
package com.welrivex.fm.command;

import com.welrivex.fm.manager.AlarmLockManger;
import com.welrivex.fm.model.AlarmActiveModel;
import com.welrivex.fm.model.AlarmLogModel;
import com.welrivex.fm.util.SafeText;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

public class AlarmManualClearDAOImpl extends SimpleJdbcDaoSupport implements
        IAlarmManualClearDAO
{
    private static final Logger logger = Logger.getLogger(AlarmManualClearDAOImpl.class);
    
    /**
     * Held by removeActiveAlarm around its DELETE; taken from AlarmLockManger.getInstance() when
     * each DAO instance is built.
     */
    ReentrantLock activeLock = AlarmLockManger.getInstance().getActiveTblLock();
    /**
     * Held by both addClearedAlarm and updateAlarmLog around their writes to tbl_fm_alarm_log, so
     * those two statements never run at the same time through this lock.
     */
    ReentrantLock logLock = AlarmLockManger.getInstance().getLogTblLock();
    /**
     * Held by updateSyncNo around its UPDATE of tbl_fm_sys_config; querySyncNo reads that table
     * without it.
     */
    ReentrantLock sysLock = AlarmLockManger.getInstance().getsysTblLock();

    /**
     * 查询tbl_fm_alarm_active表中的数据
     * 
     * @param iappId 告警源ID
     * @param iserialNo 告警流水号
     * @return 返回AlarmActiveModel的实体
     */
    @Override
    public AlarmActiveModel queryActiveAlarm(int iappId, int iserialNo)
    {
        logger.debug(SafeText.safeLog("[websvrfm-s]enter method:queryActiveAlarm,iappId="
        											  + iappId
        											  + ",iserialNo="
        											  + iserialNo));
        // Copies one tbl_fm_alarm_active row into an AlarmActiveModel by column label; JDBC
        // matches labels case-insensitively, so these upper-case names find the lower-case columns
        // of the SELECT.
        RowMapper<AlarmActiveModel> rowMapper = new RowMapper<AlarmActiveModel>()
        {

            @Override
            public AlarmActiveModel mapRow(ResultSet res, int rowNum)
                    throws SQLException
            {
                AlarmActiveModel activeModel = new AlarmActiveModel();
                activeModel.setDtAffirmTime(res.getTimestamp("DT_AFFIRM_TIME"));
                activeModel.setDtClearTime(res.getTimestamp("DT_CLEAR_TIME"));
                activeModel.setDtGenTime(res.getTimestamp("DT_GEN_TIME"));
                // getInt yields 0, and getString and getTimestamp yield null, when a column is SQL
                // NULL, so absent values reach the model as 0 or null.
                activeModel.setIalarmId(res.getInt("I_ALARM_ID"));
                activeModel.setIalarmLevel(res.getInt("I_ALARM_LEVEL"));
                activeModel.setIalarmType(res.getInt("I_ALARM_TYPE"));
                activeModel.setIappId(res.getInt("I_APP_ID"));
                activeModel.setIautoClear(res.getInt("I_AUTOCLEAR"));
                activeModel.setIclearedType(res.getInt("I_CLEARED_TYPE"));
                activeModel.setIeventType(res.getInt("I_EVENT_TYPE"));
                activeModel.setIgenePid(res.getInt("I_GENE_PID"));
                activeModel.setIglobalSn(res.getInt("I_GLOBAL_SN"));
                activeModel.setImoduleNo(res.getInt("I_MODULE_NO"));
                activeModel.setIrepeatTimes(res.getInt("I_REPEAT_TIMES"));
                activeModel.setIserialNo(res.getInt("I_SERIAL_NO"));
                activeModel.setIsyncNo(res.getInt("I_SYNC_NO"));
                activeModel.setStrAffirmUser(res.getString("SV_AFFIRM_USER"));
                activeModel.setStrAlarmName(res.getString("SV_ALARM_NAME"));
                // The sv_param_key column lands in strParamData; addClearedAlarm writes the same
                // column from the log model's paramData.
                activeModel.setStrParamData(res.getString("SV_PARAM_KEY"));
                activeModel.setStrParamDataDisplay(res.getString("SV_PARAM_DATA_DISPLAY"));
                return activeModel;
            }

        };
        AlarmActiveModel activeModel = null;
        try
        {
            // queryForObject needs exactly one row for the (i_app_id, i_serial_no) pair; zero or
            // several rows raise an IncorrectResultSizeDataAccessException subtype, which is a
            // DataAccessException.
            activeModel = getSimpleJdbcTemplate()
                    .queryForObject("SELECT i_serial_no, i_global_sn, i_sync_no, "
                                                + "i_app_id, i_alarm_id, sv_alarm_name,"
                                                + "i_alarm_type, i_alarm_level, i_cleared_type, "
                                                + "dt_gen_time, dt_clear_time,"
                                                + "i_repeat_times, i_module_no, sv_param_key, "
                                                + "sv_param_data_display,"
                                                + "sv_param_buffer, i_param_buffer_len, i_gene_pid, "
                                                + "sv_affirm_user,"
                                                + "dt_affirm_time, i_event_type, i_autoclear FROM "
                                                + "tbl_fm_alarm_active WHERE i_app_id=? AND i_serial_no=?",
                                    rowMapper, iappId, iserialNo);
        }
        catch (DataAccessException e)
        {
            // Any DataAccessException, including the no-row case, ends here and leaves activeModel
            // null for the caller.
            logger.error("[websvrfm-s]query Active Alarm error :  "
                                               + SafeText.safeExceptionLog(e));
        }
        return activeModel;
    }

    /**
     * 查询配置表中的告警同步号
     * 
     * @return 返回系统的同步号
     */
    @Override
    public int querySyncNo()
    {
        logger.debug("[websvrfm-s]enter method:querySyncNo");
        // -1 is the value returned when the query below throws.
        int newSyncNo = -1;
        try
        {
            // There is no WHERE clause, so exactly one config row must exist: no row or several
            // rows throw and leave -1, and a NULL i_sync_no comes back as 0.
            newSyncNo = getSimpleJdbcTemplate()
                    .queryForInt("SELECT i_sync_no FROM tbl_fm_sys_config");
        }
        catch (DataAccessException e)
        {
            logger.error("[websvrfm-s]query SyncNo error : "
                                             + SafeText.safeExceptionLog(e));
        }
        return newSyncNo;
    }

    /**
     * 更新同步号
     * 
     * @param isyncNo 同步号
     * @return 受影响的行
     */
    @Override
    public int updateSyncNo(int isyncNo)
    {
        logger.debug(SafeText.safeLog("[websvrfm-s]enter method:updateSyncNo,isyncNo="
                 + isyncNo));
        // Stays 0 if the update throws, the same result as an update that matched no row.
        int count = 0;
        try
        {
            sysLock.lock();
            // Sets i_sync_no on every row of tbl_fm_sys_config; with the single config row,
            // calling with 42 returns 1. The finally block releases sysLock on success and on
            // failure alike.
            count = getSimpleJdbcTemplate()
                    .update("UPDATE tbl_fm_sys_config SET i_sync_no=?", isyncNo);
        }
        catch (DataAccessException e)
        {
            logger.error("[websvrfm-s]update SyncNo error :   "
                                             + SafeText.safeExceptionLog(e));
        }
        finally
        {
            sysLock.unlock();
        }

        return count;
    }

    /**
     * 增加一条已手工消除告警的实体对象
     * 
     * @param alarmLogModel 告警实体对象
     * @return 受影响的行
     */
    @Override
    public int addClearedAlarm(AlarmLogModel alarmLogModel)
    {
        logger.debug(SafeText.safeLog("[websvrfm-s]enter method:addClearedAlarm,alarmLogModel="
                                + alarmLogModel));
        int count = 0;
        try
        {
            logLock.lock();
            // Binds each :name placeholder to the bean property of that name, e.g. :serialNo from
            // getSerialNo() and :paramData from getParamData() into sv_param_key. A placeholder
            // with no readable property makes the update throw, and the method then returns 0.
            SqlParameterSource parameterSource = new BeanPropertySqlParameterSource(
                    alarmLogModel);
            // Writes twenty fields of the model into one new tbl_fm_alarm_log row, so a successful
            // call returns 1.
            count = getSimpleJdbcTemplate()
                    .update("INSERT INTO tbl_fm_alarm_log(i_serial_no, i_global_sn, i_sync_no, "
                                    + "i_app_id, i_alarm_id, sv_alarm_name,"
                                    + "i_alarm_type, i_alarm_level, i_cleared_type, "
                                    + "dt_gen_time, dt_clear_time,"
                                    + "i_repeat_times, i_module_no, sv_param_key, "
                                    + "sv_param_data_display,"
                                    + "i_gene_pid, sv_affirm_user, dt_affirm_time, i_event_type, "
                                    + "i_autoclear) VALUES (:serialNo, :globalSn, :syncNo, "
                                    + ":appId, :alarmId, :alarmName,"
                                    + ":alarmType, :alarmLevel, :clearedType, "
                                    + ":genTime, :clearTime,"
                                    + ":repeatTimes,:moduleNo,:paramData,:paramDataDisplay,"
                                    + ":genePid,:affirmUser,:affirmTime,:eventType,:autoClear)", parameterSource);
        }
        catch (DataAccessException e)
        {
            logger.error("[websvrfm-s]add Cleared Alarm error : "
                                              + SafeText.safeExceptionLog(e));
        }
        finally
        {
            // 在库中插入了一条记录之后，再去解锁
            logLock.unlock();
        }

        return count;
    }

    /**
     * 告警手工消除后更新表一条告警日志记录，
     * 只更新日志表中清除时间和清除方式，其它的字段不需要更新。
     * 
     * @param alarmLogModel 更新的关键字值
     * @return 受影响的行
     */
    @Override
    public int updateAlarmLog(AlarmLogModel alarmLogModel)
    {
        logger.debug(SafeText.safeLog("[websvrfm-s]enter method:updateAlarmLog,alarmLogModel="
                                + alarmLogModel));
        int count = 0;

        try
        {
            // The lock is taken before building the parameter source and released in finally
            // whether or not the update throws.
            logLock.lock();
            SqlParameterSource parameterSource = new BeanPropertySqlParameterSource(
                    alarmLogModel);
            // Changes only dt_clear_time and i_cleared_type. A row must match all four keys
            // alarmId, appId, syncNo and serialNo, so a model with serialNo 7 but a different
            // syncNo updates nothing and returns 0.
            count = getSimpleJdbcTemplate()
                    .update("UPDATE tbl_fm_alarm_log SET dt_clear_time=:clearTime, i_cleared_type=:clearedType "
                                       + "WHERE i_alarm_id=:alarmId AND i_app_id=:appId AND i_sync_no=:syncNo AND i_serial_no=:serialNo",
                            parameterSource);

        }
        catch (DataAccessException e)
        {
            logger.error("[websvrfm-s]update AlarmLog error : "
                                             + SafeText.safeExceptionLog(e));
        }
        finally
        {
            logLock.unlock();
        }
        return count;
    }

    /**
     * 手工消除后，从活动告警表删除一条告警
     * 
     * @param iappId 告警源ID
     * @param isyncNo 同步号
     * @param iserialNo 告警流水号
     * @return 影响行数
     */
    @Override
    public int removeActiveAlarm(int iappId, int isyncNo, int iserialNo)
    {
        logger.debug(SafeText.safeLog("[websvrfm-s]enter method:removeActiveAlarm,iappId="
                                + iappId
                                + ",isyncNo="
                                + isyncNo
                                + ",iserialNo=" + iserialNo));
        int count = 0;
        try
        {
            activeLock.lock();
            // Unlike queryActiveAlarm, this also requires i_sync_no to match. Deleting a known
            // (app, serial) pair with the wrong sync number removes nothing and returns 0.
            count = getSimpleJdbcTemplate()
                    .update("DELETE FROM tbl_fm_alarm_active "
                             + "WHERE i_app_id=?"
                             + " AND i_sync_no=?"
                             + " AND i_serial_no=?",
                             iappId, isyncNo, iserialNo);
        }
        catch (DataAccessException e)
        {
            logger.error("[websvrfm-s]remove Active Alarm error : "
                                            + SafeText.safeExceptionLog(e));
        }
        finally
        {
            activeLock.unlock();
        }
        return count;
    }

    /**
     * 查询tbl_fm_alarm_log表
     * 
     * @param iserialNo 告警流水号
     * @return 返回AlarmLogModel的实体
     */
    @Override
    public AlarmLogModel queryAlarmLog(int iserialNo)
    {
        logger.debug(SafeText.safeLog("[websvrfm-s]enter method: queryaAlarmLog,iserialNo"
                                + iserialNo));
        // Fills only affirm time, affirm user, clear time and cleared type. Every other field
        // stays as a new AlarmLogModel sets it, although the SELECT returns more columns.
        RowMapper<AlarmLogModel> rowMapper = new RowMapper<AlarmLogModel>()
        {

            @Override
            public AlarmLogModel mapRow(ResultSet res, int rowNum)
                    throws SQLException
            {
                AlarmLogModel alarmLogModel = new AlarmLogModel();
                alarmLogModel.setAffirmTime(res.getTimestamp("DT_AFFIRM_TIME"));
                alarmLogModel.setAffirmUser(res.getString("SV_AFFIRM_USER"));
                alarmLogModel.setClearTime(res.getTimestamp("DT_CLEAR_TIME"));
                alarmLogModel.setClearedType(res.getInt("I_CLEARED_TYPE"));
                return alarmLogModel;
            }
        };
        AlarmLogModel alarmLogModel = null;
        try
        {
            // Only rows with i_alarm_type 0 for this serial number qualify. No such row, or more
            // than one, makes queryForObject throw, and the method returns null.
            alarmLogModel = getSimpleJdbcTemplate()
                    .queryForObject("SELECT i_serial_no, i_global_sn, i_sync_no, "
                                            + "i_app_id, i_alarm_id, sv_alarm_name, "
                                            + "i_alarm_type, i_alarm_level, i_cleared_type, "
                                            + "dt_gen_time, dt_clear_time, i_repeat_times, "
                                            + "i_module_no, sv_param_key, sv_param_data_display, "
                                            + "i_gene_pid, sv_affirm_user, dt_affirm_time, i_event_type, i_autoclear "
                                            + "FROM tbl_fm_alarm_log where i_alarm_type =0 and i_serial_no=?",
                                    rowMapper, iserialNo);
        }
        catch (DataAccessException e)
        {
            logger.error("[websvrfm-s]query Active Alarm error : "
                                               + SafeText.safeExceptionLog(e));
        }
        return alarmLogModel;
    }

    /**
     * 查询tbl_fm_alarm_log表中已清除的syncNo
     * 
     * @param iserialNo 告警流水号
     * @return 返回新的SyncNo
     */
    @Override
    public int queryClearedSyncNo(int iserialNo)
    {
        logger.debug(SafeText.safeLog("[websvrfm-s]enter method:queryActiveAlarm,iserialNo="
                                + iserialNo));
        int newSyncNo = -1;
        try
        {
            // Filters on i_alarm_type other than 0, the complement of queryAlarmLog's filter.
            // Exactly one such row must exist for the serial number, otherwise the catch leaves
            // -1.
            newSyncNo = getSimpleJdbcTemplate()
                    .queryForInt("SELECT i_sync_no FROM tbl_fm_alarm_log where i_alarm_type !=0 and i_serial_no=?",
                                    iserialNo);
        }
        catch (DataAccessException e)
        {
            logger.error("[websvrfm-s]query SyncNo error : "
                                             + SafeText.safeExceptionLog(e));
        }
        return newSyncNo;
    }

    /**
     * 查询已清除的告警
     * 
     * @param paramsMap 查询参数
     * @return 返回已清除的告警列表
     */
    @Override
    public List<AlarmLogModel> queryLogAlarm(Map<String, Object> paramsMap)
    {
        // Copies the serial, app and alarm ids, name, type, level, generation, clear and affirm
        // times, parameter key and display text, cleared type and affirm user into a new
        // AlarmLogModel per row.
        RowMapper<AlarmLogModel> rowMapper = new RowMapper<AlarmLogModel>()
        {

            @Override
            public AlarmLogModel mapRow(ResultSet res, int row)
                    throws SQLException
            {
                AlarmLogModel alarmModel = new AlarmLogModel();
                alarmModel.setSerialNo(res.getInt("I_SERIAL_NO"));
                alarmModel.setAppId(res.getInt("I_APP_ID"));
                alarmModel.setAlarmId(res.getInt("I_ALARM_ID"));
                alarmModel.setAlarmName(res.getString("SV_ALARM_NAME"));
                alarmModel.setAlarmType(res.getInt("I_ALARM_TYPE"));
                alarmModel.setAlarmLevel(res.getInt("I_ALARM_LEVEL"));
                alarmModel.setGenTime(res.getTimestamp("DT_GEN_TIME"));
                alarmModel.setClearTime(res.getTimestamp("DT_CLEAR_TIME"));
                alarmModel.setParamData(res.getString("SV_PARAM_KEY"));
                alarmModel.setParamDataDisplay(res.getString("SV_PARAM_DATA_DISPLAY"));
                alarmModel.setAffirmTime(res.getTimestamp("DT_AFFIRM_TIME"));
                alarmModel.setClearedType(res.getInt("I_CLEARED_TYPE"));
                alarmModel.setAffirmUser(res.getString("SV_AFFIRM_USER"));
                return alarmModel;
            }

        };

        // The serial number comes from paramsMap under the key "iserialNo", and only
        // I_ALARM_TYPE=1 rows match. A missing key binds NULL, which matches no row and gives an
        // empty list. With no catch here, a DataAccessException reaches the caller.
        return getSimpleJdbcTemplate().query("SELECT I_SERIAL_NO, I_GLOBAL_SN, "
                                                          + "I_SYNC_NO, I_APP_ID, "
                                                          + "I_ALARM_ID, SV_ALARM_NAME, "
                                                          + "I_ALARM_TYPE, I_ALARM_LEVEL, "
                                                          + "I_CLEARED_TYPE, DT_GEN_TIME, "
                                                          + "DT_CLEAR_TIME, I_REPEAT_TIMES, "
                                                          + "I_MODULE_NO, SV_PARAM_KEY, "
                                                          + "SV_PARAM_DATA_DISPLAY, I_GENE_PID, "
                                                          + "SV_AFFIRM_USER, DT_AFFIRM_TIME, "
                                                          + "I_EVENT_TYPE, I_AUTOCLEAR "
                                                          + "FROM TBL_FM_ALARM_LOG WHERE I_ALARM_TYPE=1 AND I_SERIAL_NO=?",
                                        rowMapper, paramsMap.get("iserialNo"));
    }
}
