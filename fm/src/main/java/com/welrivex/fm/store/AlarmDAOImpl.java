/*
 * Spring SimpleJdbcTemplate data access for the alarm tables. storAlarm batch-inserts messages
 * into tbl_fm_alarm_msg, and executeCallMessgeInfo runs the SP_HW_FM_ALARMREPORT stored procedure
 * over a connection it opens and closes itself. Two queries read tbl_fm_alarm_info and
 * tbl_fm_alarm_error into models, and getAlarmCount with batchDeleteAlarm lets a caller trim
 * tbl_fm_alarm_active in batches. The insert and the delete each run under a ReentrantLock taken
 * from AlarmLockManger. Insert and delete failures are logged and swallowed, while the read
 * queries let DataAccessException propagate.
 */
package com.welrivex.fm.store;

import com.welrivex.fm.manager.AlarmLockManger;
import com.welrivex.fm.model.AlarmErrorLogModel;
import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.model.AlarmMsgModel;
import com.welrivex.fm.util.SafeText;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * <p>描述：二级告警数据的访问操作类</p>
 */
public class AlarmDAOImpl extends SimpleJdbcDaoSupport implements IAlarmDAO {

    /**
     * 日志写入对象
     */
    private static final Log logger = LogFactory.getLog(AlarmDAOImpl.class);

	/**
	 * 数据库连接
	 */
	private Connection conn = null;

	/**
	 * 存储过程操作句柄
	 */
	private CallableStatement cs = null;

	/**
	 * 当前告警操作锁
	 */
	private ReentrantLock bufferLock = AlarmLockManger.getInstance().getbufferLock();

	/**
	 * 当前告警表操作锁
	 */
	private ReentrantLock alarmTblLock = AlarmLockManger.getInstance().getActiveTblLock();

	@Override
	public void storAlarm(List<AlarmMsgModel> list) {
	    logger.debug("[websvrfm-s]enter method:storAlarm");

		try {
			// The buffer lock is held through both the conversion and the insert, and the finally
			// block releases it even when batchUpdate fails.
			this.bufferLock.lock();

			List<Object[]> arrList = new ArrayList<Object[]>();

			Iterator<AlarmMsgModel> it = list.iterator();
			while (it.hasNext()) {
				AlarmMsgModel alarmMsgModel = it.next();
				// Each message becomes 13 positional values whose order must match the column list
				// in the INSERT below. Index 8 fills sv_param_data_display, index 10
				// (getParamData) fills sv_param_key, and index 11 fills I_REPEAT_TIMES. Adding a
				// column means changing the array size, this mapping and the placeholders
				// together.
				Object[] objs = new Object[13];
				objs[0] = alarmMsgModel.getAppId();
				objs[1] = alarmMsgModel.getAlarmId();
				objs[2] = alarmMsgModel.getAlarmName();
				objs[3] = alarmMsgModel.getAlarmType();
				objs[4] = alarmMsgModel.getAlarmLevel();
				objs[5] = alarmMsgModel.getClearedType();
				objs[6] = alarmMsgModel.getGenTimeDate();
				objs[7] = alarmMsgModel.getModuleNo();
				objs[8] = alarmMsgModel.getParamDataDisplay();
				objs[9] = alarmMsgModel.getGenePid();
				objs[10] = alarmMsgModel.getParamData();
				objs[11] = alarmMsgModel.getRepeatTimes();
				objs[12] = alarmMsgModel.getIndex();
				arrList.add(objs);
			}

			String sql = "INSERT INTO tbl_fm_alarm_msg(i_app_id, i_alarm_id, sv_alarm_name, i_alarm_type, i_alarm_level,i_cleared_type, dt_gen_time, i_module_no, sv_param_data_display, i_gene_pid,sv_param_key, I_REPEAT_TIMES, i_index)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			logger.debug("[websvrfm-s]stor alarm sql=" + sql);
			logger.debug("[websvrfm-s]stor alarm size=" + arrList.size());
			// batchUpdate runs the statement once per array in arrList, so an empty input list
			// inserts nothing.
			this.getSimpleJdbcTemplate().batchUpdate(sql, arrList);
		} catch (Exception e) {
			// Any failure is only logged, so the caller cannot tell whether the messages were
			// stored.
			logger.error("[websvrfm-s]batchUpdate alarm error : " + SafeText.safeExceptionLog(e));
		} finally {
			this.bufferLock.unlock();
		}

	}

	/**
	 * <p>执行告警信息转储存储过程</p>
	 * @return 存储过程的输出结果，出现SQL异常时返回-1
	 */
	@Override
    public int executeCallMessgeInfo() {
	    logger.debug("[websvrfm-s]enter method:executeCallMessgeInfo");

	    try {
	        // The connection and statement are kept in fields and closed in the finally block,
	        // statement first.
	        this.conn = this.getConnection();
	        this.cs = conn.prepareCall("{call SP_HW_FM_ALARMREPORT(?,?)}"); //存储过程执行
	        // Input parameter 1 is fixed at 80000. Parameter 2 is registered as an INTEGER output
	        // and read back after execute as the method's result.
	        this.cs.setInt(1, 80000);
	        this.cs.registerOutParameter(2, Types.INTEGER);
	        this.cs.execute();
	        return this.cs.getInt(2);
	    } catch (SQLException e) {
	        logger.error("[websvrfm-s]SQLException : " + SafeText.safeExceptionLog(e));
	        // -1 signals a SQL failure to the caller. Exceptions other than SQLException are not
	        // caught and propagate.
	        return -1;
	    }  finally {
            try {
                // A failure while closing is logged as a warning and does not change the value
                // already being returned.
                if(null != cs) {
                    cs.close();
                }
                if(null != conn) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.warn("[websvrfm-s]SQLException : " + SafeText.safeExceptionLog(e));
            }
	    }

	}

	/**
	 * 查询二级事件库
	 * @return 二级事件库
	 */
	@Override
    public List<AlarmInfoModel> queryAlarmInfo() {
	    logger.debug("[websvrfm-s]enter method:queryAlarmInfo");

	    RowMapper<AlarmInfoModel> rowmapper = new RowMapper<AlarmInfoModel>() {
	        @Override
	        public AlarmInfoModel mapRow(ResultSet rs, int rowNumber) {
	            AlarmInfoModel alarmInfoModel = new AlarmInfoModel();
	            // A SQLException on any column is logged and the partly filled model is still
	            // returned, so the list can hold models with unset fields.
	            try {
	                alarmInfoModel.setIserialNo(rs.getInt("I_SERIAL_NO"));
	                alarmInfoModel.setIsyncNo(rs.getInt("I_SYNC_NO"));
	                alarmInfoModel.setIappId(rs.getInt("I_APP_ID"));
	                alarmInfoModel.setIalarmId(rs.getInt("I_ALARM_ID"));
	                alarmInfoModel.setStrAlarmName(rs.getString("SV_ALARM_NAME"));
	                alarmInfoModel.setIalarmType(rs.getInt("I_ALARM_TYPE"));
	                alarmInfoModel.setIalarmLevel(rs.getInt("I_ALARM_LEVEL"));
	                alarmInfoModel.setIclearedType(rs.getInt("I_CLEARED_TYPE"));
	                alarmInfoModel.setDtGenTimeDate(rs.getTimestamp("DT_GEN_TIME"));
	                alarmInfoModel.setImoduleNo(rs.getInt("I_MODULE_NO"));
	                alarmInfoModel.setStrParamDataDisplay(rs.getString("SV_PARAM_DATA_DISPLAY"));
	                // Column sv_param_key goes into strParamData, the same column storAlarm fills
	                // from getParamData.
	                alarmInfoModel.setStrParamData(rs.getString("SV_PARAM_KEY"));
	                alarmInfoModel.setIndex(rs.getInt("i_index"));
	                alarmInfoModel.setIeventType(rs.getInt("I_EVENT_TYPE")); 
	                alarmInfoModel.setIautoClear(rs.getInt("I_AUTOCLEAR")); 
                } catch (SQLException e) {
	                logger.error("[websvrfm-s]SQLException : " + SafeText.safeExceptionLog(e));
                }

	            return alarmInfoModel;
	        }
	    };

        String strSql= "SELECT i_serial_no, i_sync_no, i_app_id, i_alarm_id, sv_alarm_name,"
        		+ "i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, i_module_no, sv_param_key, i_index, i_event_type, i_autoclear, sv_param_data_display FROM tbl_fm_alarm_info";
        // Produces one model per row of tbl_fm_alarm_info, in whatever order the database returns
        // them since there is no ORDER BY. A failure of the query itself propagates as
        // DataAccessException.
        List<AlarmInfoModel> listAlarmInfoModel = getSimpleJdbcTemplate().query(strSql, rowmapper);

	    return listAlarmInfoModel;
	}

	/**
	 * 查询告警消息错误日志
	 * @return 原始错误日志
	 */
	@Override
    public List<AlarmErrorLogModel> queryAlarmErrorLog() {
	    logger.debug("[websvrfm-s]enter method:queryAlarmErrorLog");

	    RowMapper<AlarmErrorLogModel> rowmapper = new RowMapper<AlarmErrorLogModel>(){

	        @Override
	        public AlarmErrorLogModel mapRow(ResultSet rs, int rowNum)
	                throws SQLException {
	            AlarmErrorLogModel alarmErrorLogModel = new AlarmErrorLogModel();
                // As in queryAlarmInfo, a column error leaves a partly filled model in the result
                // instead of failing the query.
                try {
                    alarmErrorLogModel.setIappId(rs.getInt("I_APP_ID"));
                    alarmErrorLogModel.setIalarmId(rs.getInt("I_ALARM_ID"));
                    alarmErrorLogModel.setIalarmType(rs.getInt("I_ALARM_TYPE"));
                    alarmErrorLogModel.setIalarmLevel(rs.getInt("I_ALARM_LEVEL"));
                    alarmErrorLogModel.setIclearedType(rs.getInt("I_CLEARED_TYPE"));
                    alarmErrorLogModel.setDtGenTimeDate(rs.getTimestamp("DT_GEN_TIME"));
                    alarmErrorLogModel.setImoduleNo(rs.getInt("I_MODULE_NO"));
                    alarmErrorLogModel.setStrParamDataDisplay(rs.getString("SV_PARAM_DATA_DISPLAY"));
                    alarmErrorLogModel.setIgenePid(rs.getInt("I_GENE_PID"));
                    // Column i_error is read as a string into strErrorCode.
                    alarmErrorLogModel.setStrErrorCode(rs.getString("i_error"));
                    alarmErrorLogModel.setIndex(rs.getInt("i_index"));
	            } catch (SQLException e) {
	                logger.error("[websvrfm-s]SQLException : " + SafeText.safeExceptionLog(e));
	            }

	            return alarmErrorLogModel;
	        }
	    };

        String strSql= "SELECT i_app_id, i_alarm_id, i_alarm_type, i_alarm_level, i_cleared_type,"
        		+ "dt_gen_time, i_module_no, I_GENE_PID,SV_PARAM_DATA_DISPLAY,i_error, i_index FROM tbl_fm_alarm_error";
        List<AlarmErrorLogModel> listAlarmErrorLogModel = getSimpleJdbcTemplate().query(strSql, rowmapper);

	    return listAlarmErrorLogModel;
	}

	/**
	 * 获取当前告警数
	 * @return 当前告警数
	 */
	@Override
    public int getAlarmCount() {
	    // COUNT(i_serial_no) counts rows with a non-null serial number, and WHERE 1=1 selects
	    // every row.
	    int count = getSimpleJdbcTemplate().queryForInt("SELECT COUNT(i_serial_no) FROM tbl_fm_alarm_active WHERE 1=1");

	    return count;
	}

	/**
	 * 按生成时间删除最早的一批当前告警
	 * @return 删除条数
	 */
	@Override
    public int batchDeleteAlarm() {
	    logger.debug("[websvrfm-s]enter batchDeleteAlarm method");

	    // The lock is taken before the try, so the finally block unlocks only a lock this thread
	    // actually holds.
	    this.alarmTblLock.lock();

	    try {
	    	//分批次删除数据，每次最多删除2500条
	        return getSimpleJdbcTemplate().update("delete from tbl_fm_alarm_active where i_serial_no in " +
                " (select i_serial_no from tbl_fm_alarm_active order by dt_gen_time limit 2500 )");

        } catch (DataAccessException e) {
            logger.error("[websvrfm-s]delete alarm fail : " + SafeText.safeExceptionLog(e));
            // 0 is returned both on failure and when the table is empty, so the caller sees the
            // two cases alike.
            return 0;
        } finally {
            this.alarmTblLock.unlock();
        }
	}

}
