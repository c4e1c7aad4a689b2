/*
 * Runs the check-out job's three queries against tbl_fm_alarm_log through Spring's
 * SimpleJdbcTemplate. They return the sync number range, the numbers missing inside that range,
 * and the full alarm rows for a comma-separated list of sync numbers. Each method catches
 * DataAccessException, logs it and returns null, so callers must tell null (an error) apart from
 * empty (no rows).
 */
package com.welrivex.fm.checkout;

import com.welrivex.fm.model.AlarmInfoModel;
import com.welrivex.fm.util.SafeText;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

public class CheckAlarmDAOImpl extends SimpleJdbcDaoSupport implements ICheckAlarmDAO {

    private static final Logger logger = Logger.getLogger(CheckAlarmDAOImpl.class);

    @Override
    public Map<String, Integer> queryMinAndMaxSyncNo() {
        logger.debug("[websvrfm-s]queryMinAndMaxSyncNo");
        // Reads the aggregates by the labels min and max. getInt returns 0 for SQL NULL, so an
        // empty table gives min=0 and max=0.
        RowMapper<Map<String, Integer>> rowMapper = new RowMapper<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> mapRow(ResultSet res, int rowNum) throws SQLException {
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("min", res.getInt("min"));
                map.put("max", res.getInt("max"));
                return map;
            }
        };
        Map<String, Integer> map = null;
        try {
            // An aggregate query without GROUP BY returns exactly one row even on an empty table,
            // so queryForObject gets the single row it requires.
            map = getSimpleJdbcTemplate().queryForObject(
                    "select min(i_sync_no),max(i_sync_no) from tbl_fm_alarm_log", rowMapper);
        } catch (DataAccessException e) {
            logger.error("[websvrfm-s]query Min And Max SyncNo failed : "
                    + SafeText.safeExceptionLog(e));
        }
        return map;
    }

    @Override
    public List<Integer> queryVacancySyncNo(int minSyncNo, int maxSyncNo) {
        logger.debug(SafeText.safeLog("[websvrfm-s]queryVacancySyncNo: minSyncNo=" + minSyncNo
                + ",maxSyncNo=" + maxSyncNo));
        RowMapper<Integer> rowMapper = new RowMapper<Integer>() {
            @Override
            public Integer mapRow(ResultSet res, int rowNum) throws SQLException {
                // generate_series is the column label produced by the set-returning function in
                // the select below.
                Integer syncNo = res.getInt("generate_series");
                return syncNo;
            }
        };
        List<Integer> syncNoList = null;
        try {
            // Generates every integer from min to max inclusive and removes those present in the
            // log, so sync numbers 3, 4 and 7 give 5 and 6. EXCEPT also removes duplicates, and
            // the order of the result is not fixed.
            syncNoList = getSimpleJdbcTemplate().query(
                    "(select * from generate_series(?,?))"
                            + "except (select i_sync_no from tbl_fm_alarm_log)", rowMapper,
                    minSyncNo, maxSyncNo);
        } catch (DataAccessException e) {
            logger.error("[websvrfm-s]query Vacancy SyncNo failed : "
                    + SafeText.safeExceptionLog(e));
        }
        return syncNoList;
    }

    // 需要补传的dao信息
    @Override
    public List<AlarmInfoModel> queryAlarmLogModels(String syncNos) {
        logger.debug("[websvrfm-s]queryVacancySyncNo: syncNos=" + syncNos);
        // 将逗号分隔的syncNo转为绑定参数
        List<Object> params = new ArrayList<Object>();
        StringBuilder placeholders = new StringBuilder();
        // String.valueOf turns a null argument into "null". The skip below then accepts nothing,
        // and the method returns an empty list.
        for (String syncNo : String.valueOf(syncNos).split(",")) {
            String trimmed = syncNo.trim();
            if ("null".equals(trimmed)) {
                // NULL在IN列表中不匹配任何记录
                continue;
            }
            // Any other non-integer token, including the empty one in "5,,6", aborts the whole
            // call with null instead of querying a partial set.
            try {
                params.add(Integer.valueOf(trimmed));
            } catch (NumberFormatException e) {
                logger.error("[websvrfm-s]query AlarmLog failed : invalid syncNo");
                return null;
            }
            // Adds one placeholder per accepted number, so "5, null, 6" gives "?,?" with
            // parameters 5 and 6. The values are bound rather than pasted into the SQL text.
            placeholders.append(placeholders.length() == 0 ? "?" : ",?");
        }
        // An empty IN () list would be invalid SQL, so no query runs when no number was accepted.
        if (params.isEmpty()) {
            return new ArrayList<AlarmInfoModel>();
        }
        String querysql = "SELECT i_serial_no, i_global_sn, i_sync_no, i_app_id, i_alarm_id, sv_alarm_name,"
                + "i_alarm_type, i_alarm_level, i_cleared_type, dt_gen_time, dt_clear_time,"
                + "i_repeat_times, i_module_no, sv_param_key, sv_param_data_display,"
                + "i_gene_pid, sv_affirm_user, dt_affirm_time, i_event_type, i_autoclear "
                + "FROM tbl_fm_alarm_log  where i_sync_no in (" + placeholders + ")";

        RowMapper<AlarmInfoModel> rowMapper = new RowMapper<AlarmInfoModel>() {

            @Override
            public AlarmInfoModel mapRow(ResultSet res, int rowNum) throws SQLException {
                AlarmInfoModel alarmInfoModel = new AlarmInfoModel();
                // ResultSet label lookups ignore case, so these upper-case names match the
                // lower-case select list. getInt reads SQL NULL as 0 for every integer column.
                alarmInfoModel.setIserialNo(res.getInt("I_SERIAL_NO"));
                alarmInfoModel.setIglobalSn(res.getInt("I_GLOBAL_SN"));
                alarmInfoModel.setIsyncNo(res.getInt("I_SYNC_NO"));
                alarmInfoModel.setIappId(res.getInt("I_APP_ID"));
                alarmInfoModel.setIalarmId(res.getInt("I_ALARM_ID"));
                alarmInfoModel.setStrAlarmName(res.getString("SV_ALARM_NAME"));
                alarmInfoModel.setIalarmType(res.getInt("I_ALARM_TYPE"));
                alarmInfoModel.setIalarmLevel(res.getInt("I_ALARM_LEVEL"));
                alarmInfoModel.setIclearedType(res.getInt("I_CLEARED_TYPE"));
                alarmInfoModel.setDtGenTimeDate(res.getTimestamp("DT_GEN_TIME"));
                alarmInfoModel.setClearTime(res.getTimestamp("DT_CLEAR_TIME"));
                alarmInfoModel.setIrepeatTimes(res.getInt("I_REPEAT_TIMES"));
                alarmInfoModel.setImoduleNo(res.getInt("I_MODULE_NO"));
                alarmInfoModel.setStrParamData(res.getString("SV_PARAM_KEY"));
                alarmInfoModel.setStrParamDataDisplay(res.getString("SV_PARAM_DATA_DISPLAY"));
                alarmInfoModel.setStrAffirmUser(res.getString("SV_AFFIRM_USER"));
                alarmInfoModel.setDtAffirmTime(res.getTimestamp("DT_AFFIRM_TIME"));
                alarmInfoModel.setIeventType(res.getInt("I_EVENT_TYPE"));
                alarmInfoModel.setIautoClear(res.getInt("I_AUTOCLEAR"));
                return alarmInfoModel;
            }
        };
        List<AlarmInfoModel> alarmInfoList = null;
        try {
            alarmInfoList = getSimpleJdbcTemplate().query(querysql, rowMapper, params.toArray());
        } catch (DataAccessException e) {
            logger.error("[websvrfm-s]query AlarmLog failed : " + SafeText.safeExceptionLog(e));
        }
        return alarmInfoList;
    }
}
