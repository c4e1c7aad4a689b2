/*
 * Spring JDBC access to tbl_fm_alarm_log offering three operations. It returns a row count,
 * deletes the oldest rows in batches of up to 3000, and queries the earliest type-1 log record for
 * each listed display value. The delete runs under a ReentrantLock obtained with the same
 * getActiveTblLock call that AlarmDAOImpl uses for its table lock. Failures of the delete and the
 * query are logged and turned into 0 and null respectively.
 */
package com.welrivex.fm.store;

import com.welrivex.fm.manager.AlarmLockManger;
import com.welrivex.fm.model.AlarmLogModel;
import com.welrivex.fm.util.SafeText;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * 告警日志数据操作类
 *
 */
public class AlarmLogDAOImpl extends SimpleJdbcDaoSupport implements IAlarmLogDAO {

    /**
     * 日志对象
     */
    private static final Logger logger = Logger.getLogger(AlarmLogDAOImpl.class);

	/**
	 * 当前告警表操作锁
	 */
	private ReentrantLock alarmLogTblLock = AlarmLockManger.getInstance().getActiveTblLock();

    /**
     * 查询告警日志总数
     * @return 告警日志总数
     */
	@Override
    public int getAlarmLogCount() {
        // COUNT(i_serial_no) skips null serial numbers, and WHERE 1=1 matches all rows.
        int count = getSimpleJdbcTemplate().queryForInt("SELECT COUNT(i_serial_no) FROM tbl_fm_alarm_log WHERE 1=1");

		return count;
    }

	/**
	 * 删除告警日志
	 * @return 删除条数
	 */
	@Override
    public int batchDeleteAlarmLog() {
	    logger.debug("[websvrfm-s]enter batchDeleteAlarmLog method");

	    // The lock is taken before the try so the finally block unlocks only a lock this thread
	    // holds.
	    this.alarmLogTblLock.lock();

	    try {
	    	//分批次删除数据，每次最多删除3000条
	        return getSimpleJdbcTemplate().update("delete from tbl_fm_alarm_log where i_serial_no in " +
                " (select  i_serial_no from tbl_fm_alarm_log order by dt_gen_time limit 3000 )");

        } catch (DataAccessException e) {
            logger.error("[websvrfm-s]delete alarm log fail : " + SafeText.safeExceptionLog(e));
            // 0 also means the table was empty, so the caller cannot tell that case from a
            // failure.
            return 0;
        } finally {
            this.alarmLogTblLock.unlock();
        }
    }

    /**
     * <p>满足条件的第一条记录信息</p>
     * @param strParam 查询参数
     * @return 查询告警日志的结果，查询失败时为null
     */
	@Override
    public List<AlarmLogModel> queryAlarmLog(final String strParam) {
	    RowMapper<AlarmLogModel> rowMapper = new RowMapper<AlarmLogModel>(){

            @Override
            public AlarmLogModel mapRow(ResultSet res, int rowNum)
                    throws SQLException {
                AlarmLogModel alarmLogModel = new AlarmLogModel();
                alarmLogModel.setSerialNo(res.getInt("I_SERIAL_NO"));
                alarmLogModel.setGlobalSn(res.getInt("I_GLOBAL_SN"));
                alarmLogModel.setSyncNo(res.getInt("I_SYNC_NO"));
                alarmLogModel.setAppId(res.getInt("I_APP_ID"));
                alarmLogModel.setAlarmId(res.getInt("I_ALARM_ID"));
                alarmLogModel.setAlarmName(res.getString("SV_ALARM_NAME"));
                alarmLogModel.setAlarmType(res.getInt("I_ALARM_TYPE"));
                alarmLogModel.setAlarmLevel(res.getInt("I_ALARM_LEVEL"));
                alarmLogModel.setClearedType(res.getInt("I_CLEARED_TYPE"));
                alarmLogModel.setGenTime(res.getTimestamp("DT_GEN_TIME"));
                alarmLogModel.setClearTime(res.getTimestamp("DT_CLEAR_TIME"));
                alarmLogModel.setRepeatTimes(res.getInt("I_REPEAT_TIMES"));
                alarmLogModel.setModuleNo(res.getInt("I_MODULE_NO"));
                alarmLogModel.setParamData(res.getString("SV_PARAM_KEY"));
                alarmLogModel.setParamDataDisplay(res.getString("SV_PARAM_DATA_DISPLAY"));
                alarmLogModel.setGenePid(res.getInt("I_GENE_PID"));
                alarmLogModel.setAffirmUser(res.getString("SV_AFFIRM_USER"));
                alarmLogModel.setAffirmTime(res.getTimestamp("DT_AFFIRM_TIME"));
                alarmLogModel.setEventType(res.getInt("I_EVENT_TYPE"));
                alarmLogModel.setAutoClear(res.getInt("I_AUTOCLEAR"));
                return alarmLogModel;
            }
	    };

	    List<AlarmLogModel> alarmLogModels =null;
        // strParam is placed into the SQL text exactly as given after "in", so it must already be
        // a parenthesized list such as ('a','b'). For each listed display value, the subquery
        // finds the minimum dt_gen_time among rows with i_alarm_type 1, and the outer query
        // returns the rows matching that pair. For example, three type-1 rows for 'a' at times t1
        // < t2 < t3 give only the t1 row, while two rows sharing the earliest time are both
        // returned.
        String querySql= "SELECT i_serial_no, i_global_sn, i_sync_no,i_app_id, i_alarm_id, "
				        + "sv_alarm_name, i_alarm_type, i_alarm_level, i_cleared_type, "
				        + "dt_gen_time, dt_clear_time, i_repeat_times, i_module_no, sv_param_key, "
						+ "sv_param_data_display, i_gene_pid, sv_affirm_user, dt_affirm_time, "
						+ "i_event_type, i_autoclear from tbl_fm_alarm_log "
						+ "where i_alarm_type = 1 and (dt_gen_time, sv_param_data_display) in (select min(dt_gen_time),"
						+ " sv_param_data_display from tbl_fm_alarm_log where i_alarm_type=1 and sv_param_data_display in "+ strParam+""
						+ " group by sv_param_data_display)";

        try {
            // The row mapper does not catch SQLException, and Spring translates it into a
            // DataAccessException. That exception is caught below, so the method returns null
            // rather than throwing.
            alarmLogModels = getSimpleJdbcTemplate().query(querySql, rowMapper);
        } catch (DataAccessException e) {
            logger.error("[websvrfm-s]query table <tbl_fm_alarm_log> failed : " + SafeText.safeExceptionLog(e));
        }

		return alarmLogModels;
    }
}
