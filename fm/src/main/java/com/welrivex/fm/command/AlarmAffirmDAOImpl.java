/*
 * Records who acknowledged an alarm and reads alarm rows back by serial number, using Spring's
 * JDBC template. The two update methods write the affirm user and time for one serial number, one
 * into the active-alarm table and one into the alarm-log table. Both hold a lock taken from
 * AlarmLockManger while their statement runs, while the three query methods run without it.
 * Callers pass named parameters in a map under the keys affirmUser, affirmTime and serialNo.
 * Update failures are logged and returned as zero rows rather than thrown.
 */
package com.welrivex.fm.command;

import com.welrivex.fm.manager.AlarmLockManger;
import com.welrivex.fm.model.AlarmLogModel;
import com.welrivex.fm.model.AlarmModel;
import com.welrivex.fm.util.SafeText;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

public class AlarmAffirmDAOImpl extends SimpleJdbcDaoSupport implements IAlarmAffirmDAO {

	private static final Logger logger = Logger.getLogger(AlarmAffirmDAOImpl.class);
	
	/**
	 * Fetched from the AlarmLockManger instance when the DAO is built, so both update methods lock
	 * the same object even though they write different tables.
	 */
	private ReentrantLock alarmTblLock = AlarmLockManger.getInstance().getActiveTblLock();
	
	@Override
	public int updateAlarmActive(Map<String, Object> paramsMap) {
		logger.debug("[websvrfm-s]enter updateAlarmActive method");

		int result = 0;
		// The lock is taken before the try, so the finally block only unlocks a lock this thread
		// actually holds.
		alarmTblLock.lock();
		try{
			// The 1=1 term is always true, so only the serial number selects the row; the result
			// is the affected row count, 0 when no row has that serial number.
			result = getSimpleJdbcTemplate().update("UPDATE TBL_FM_ALARM_ACTIVE T " +
					"SET SV_AFFIRM_USER=:affirmUser , " + 
					"DT_AFFIRM_TIME=:affirmTime WHERE 1=1 AND T.I_SERIAL_NO=:serialNo", paramsMap);

		} catch (DataAccessException e) {
			// After a failure result is still 0, so a caller cannot tell a database error from a
			// serial number that matched nothing.
			logger.error("[websvrfm-s]update alarm error : "
					+ SafeText.safeExceptionLog(e));
		}finally{
			alarmTblLock.unlock();
		}

		logger.debug("[websvrfm-s]success updateAlarmActive method");
		return result;
	}

	@Override
	public int updateAlarmActiveLog(Map<String, Object> paramsMap) {
		logger.debug("[websvrfm-s]enter updateAlarmActiveLog method");
		int result = 0;
		alarmTblLock.lock();
		try{
			// Same statement and lock as updateAlarmActive, applied to the log table with the same
			// three map keys.
			result = getSimpleJdbcTemplate().update("UPDATE TBL_FM_ALARM_LOG T " +
					"SET SV_AFFIRM_USER=:affirmUser , " + 
					"DT_AFFIRM_TIME=:affirmTime WHERE 1=1 AND T.I_SERIAL_NO=:serialNo", paramsMap);

		} catch (DataAccessException e) {
			logger.error("[websvrfm-s]update alarmLog error : "
					+ SafeText.safeExceptionLog(e));
		}finally{
			alarmTblLock.unlock();
		}
		logger.debug("[websvrfm-s]success updateAlarmActiveLog method");
		return result;
	}

	@Override
	public List<AlarmModel> queryAlarm(Map<String, Object> paramsMap) {
		logger.debug("[websvrfm-s]enter queryAlarm method");
		
		// Fills only five fields, matching the five selected columns; every other AlarmModel field
		// keeps its default.
		RowMapper<AlarmModel> rowMapper = new RowMapper<AlarmModel>(){

			@Override
			public AlarmModel mapRow(ResultSet res, int row)
					throws SQLException {
				AlarmModel alarmModel = new AlarmModel();
				alarmModel.setAppId(res.getInt("I_APP_ID"));
				alarmModel.setAffirmTime(res.getTimestamp("DT_AFFIRM_TIME"));

				// getInt yields 0 for a SQL NULL, while getTimestamp and getString yield null, so
				// an unset cleared type reads as 0.
				alarmModel.setClearedType(res.getInt("I_CLEARED_TYPE"));
				alarmModel.setDtClearTime(res.getTimestamp("DT_CLEAR_TIME"));
				alarmModel.setAffirmUser(res.getString("SV_AFFIRM_USER"));
				return alarmModel;
			}
			
		};
		
		// No try here, so a DataAccessException reaches the caller; a serial number with no row
		// gives an empty list.
		return getSimpleJdbcTemplate().query("SELECT SV_AFFIRM_USER,I_APP_ID,I_CLEARED_TYPE,DT_AFFIRM_TIME,DT_CLEAR_TIME " +
					"FROM TBL_FM_ALARM_ACTIVE " + 
					"WHERE  I_SERIAL_NO=:serialNo", rowMapper, paramsMap);
		
	}

	@Override
	public List<AlarmLogModel> queryLogAlarm(final Map<String, Object> paramsMap) {
		// Reads thirteen of the twenty selected columns; the rest, such as I_GLOBAL_SN, are
		// fetched but not stored.
		RowMapper<AlarmLogModel> rowMapper=new RowMapper<AlarmLogModel>(){
			@Override
			public AlarmLogModel mapRow(ResultSet res,int roNum)throws SQLException{
				AlarmLogModel alarmModel = new AlarmLogModel();
				alarmModel.setSerialNo(res.getInt("I_SERIAL_NO"));			//流水号
				alarmModel.setAppId(res.getInt("I_APP_ID"));//MC设备ID
				alarmModel.setAlarmId(res.getInt("I_ALARM_ID"));			//告警编号
				alarmModel.setAlarmName(res.getString("SV_ALARM_NAME"));	//告警名称
				alarmModel.setAlarmType(res.getInt("I_ALARM_TYPE"));//告警类型
				alarmModel.setAlarmLevel(res.getInt("I_ALARM_LEVEL"));	//告警级别
				alarmModel.setGenTime(res.getTimestamp("DT_GEN_TIME"));//告警发生时间
				alarmModel.setClearTime(res.getTimestamp("DT_CLEAR_TIME"));
				alarmModel.setParamData(res.getString("SV_PARAM_KEY"));
				alarmModel.setParamDataDisplay(res.getString("SV_PARAM_DATA_DISPLAY"));
				alarmModel.setAffirmTime(res.getTimestamp("DT_AFFIRM_TIME"));
				alarmModel.setClearedType(res.getInt("I_CLEARED_TYPE"));
				alarmModel.setAffirmUser(res.getString("SV_AFFIRM_USER"));
				return alarmModel;
			}
		};
		// Binds serialNo from the map positionally; a missing key binds null, and I_SERIAL_NO=NULL
		// matches no row, giving an empty list.
		return getSimpleJdbcTemplate().query("SELECT I_SERIAL_NO, I_GLOBAL_SN, I_SYNC_NO, I_APP_ID, I_ALARM_ID, SV_ALARM_NAME, I_ALARM_TYPE, I_ALARM_LEVEL, I_CLEARED_TYPE, DT_GEN_TIME, DT_CLEAR_TIME, I_REPEAT_TIMES, I_MODULE_NO, SV_PARAM_KEY, SV_PARAM_DATA_DISPLAY, I_GENE_PID, SV_AFFIRM_USER, DT_AFFIRM_TIME, I_EVENT_TYPE, I_AUTOCLEAR FROM TBL_FM_ALARM_LOG "+
		"WHERE I_SERIAL_NO=?", rowMapper,paramsMap.get("serialNo"));
	}

	@Override
	public AlarmLogModel queryAlarmLogModel(int serialNo) {
		logger.debug("[websvrfm-s]enter queryAlarmLogModel method");
		// Unlike the mapper in queryLogAlarm, this one copies all twenty selected columns.
		RowMapper<AlarmLogModel> rowMapper = new RowMapper<AlarmLogModel>() {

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
				alarmLogModel.setParamDataDisplay(res
						.getString("SV_PARAM_DATA_DISPLAY"));
				alarmLogModel.setGenePid(res.getInt("I_GENE_PID"));
				alarmLogModel.setAffirmUser(res.getString("SV_AFFIRM_USER"));
				alarmLogModel.setAffirmTime(res.getTimestamp("DT_AFFIRM_TIME"));
				alarmLogModel.setEventType(res.getInt("I_EVENT_TYPE"));
				alarmLogModel.setAutoClear(res.getInt("I_AUTOCLEAR"));
				return alarmLogModel;
			}
		};

		AlarmLogModel alarmLogModel = null;
		try {
			// queryForObject needs exactly one row, and the i_alarm_type = 0 filter means a log
			// row of any other type counts as not found.
			alarmLogModel = getSimpleJdbcTemplate()
					.queryForObject(
							"SELECT i_serial_no, i_global_sn, i_sync_no, i_app_id, i_alarm_id, sv_alarm_name, i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, dt_clear_time, i_repeat_times, i_module_no, sv_param_key, sv_param_data_display, i_gene_pid, sv_affirm_user, dt_affirm_time, i_event_type, i_autoclear "
									+ "FROM tbl_fm_alarm_log where i_alarm_type =0 and i_serial_no=?",
							rowMapper, new Object[] { serialNo });
		} catch (DataAccessException e) {
			// Zero or several matching rows raise a DataAccessException subtype, so not found,
			// ambiguous and failed all come back as null.
			alarmLogModel = null;
			logger.error("[websvrfm-s]query Alarm Log error : "
					+ SafeText.safeExceptionLog(e));
		}
		return alarmLogModel;
	}
}
