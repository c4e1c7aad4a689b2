/*
 * Builds and runs SQL against the alarm configuration table through Spring's SimpleJdbcTemplate,
 * with named parameters taken from a caller-supplied map. Updates are built by getSqlString from
 * whitelisted keys and run under a shared ReentrantLock. Filtered list and count queries share one
 * chain: getQuerySqlString calls getAlarmCfgSql, which calls setAlarmId, and each step appends a
 * WHERE fragment. Those steps also rewrite the caller's map in place, turning string values into
 * Integers and adding generated keys, so the map passed in is changed by every query. Database
 * failures are logged and turned into 0, null or an empty result rather than rethrown, except in
 * getMaskAlarm.
 */
package com.welrivex.fm.command;

import com.welrivex.fm.manager.AlarmLockManger;
import com.welrivex.fm.model.AlarmConfigModel;
import com.welrivex.fm.util.CommonHelp;
import com.welrivex.fm.util.SafeText;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * Database operate implements. <br>
 *
 */
public class AlarmCfgDaoImpl extends SimpleJdbcDaoSupport implements IAlarmCfgDao
{
    /**
     * Returns the ids of every row whose i_mask_flag is 1; getMaskAlarm runs it with no
     * parameters.
     */
    public static final String QUERY_MASK_ALARMCFG = "SELECT i_alarm_id FROM TBL_FM_ALARM_CONFIG WHERE i_mask_flag = 1";

    private static final Logger logger = Logger.getLogger(AlarmCfgDaoImpl.class);

    /**
     * Obtained from the AlarmLockManger singleton, so any code holding the same lock is serialized
     * with the update in modifyAlarmCfg; no query in this class takes it.
     */
    private ReentrantLock alarmTblLock;

    public AlarmCfgDaoImpl()
    {
        alarmTblLock = AlarmLockManger.getInstance().getCfgTblLock();
    }

    /**
     * Modify alarmConfig.
     *
     * @param paramsMap the value of alarmConfig of mapkey.
     * @return iresult the number of update successful :true.
     */
    @SuppressWarnings("deprecation")
    @Override
    public int modifyAlarmCfg(Map<String, Object> paramsMap)
    {
        logger.debug("[websvrfm-s]enter method:modifyAlarmCfg");
        // number of update successful :true.
        int iresult = 0;
        // strSql string
        String strSql = getSqlString(paramsMap);
        // A null SQL string means the map had fewer than two entries, so the method returns 0
        // without touching the lock or the database.
        if (null == strSql)
        {
            logger.error("[websvrfm-s]method modifyAlarmCfg() strSql is null");
            return iresult;
        }
        // The lock is taken only after the SQL is built, so a failure while building never leaves
        // it held; the finally block releases it on every path after this point.
        this.alarmTblLock.lock();
        try
        {
            iresult = this.getSimpleJdbcTemplate().update(strSql, paramsMap);
        }
        catch (DataAccessException e)
        {
            // Every key/value pair is dumped tab-separated into the error log so the failed update
            // can be reproduced; iresult stays 0 in this case.
            StringBuilder strErrParamInfos = new StringBuilder();
            for (Map.Entry<String, Object> paramObj : paramsMap.entrySet())
            {
                strErrParamInfos.append(paramObj.getKey()).append(":")
                        .append(paramObj.getValue()).append("\t");
            }
            logger.error("[websvrfm-s]DB PgAdmin Connect time Out! errParamInfos: "
                    + SafeText.safeLog(strErrParamInfos.toString()) + " : " + SafeText.safeExceptionLog(e));
        }
        finally
        {
            this.alarmTblLock.unlock();
        }
        return iresult;
    }

    /**
     * Query AlarmConfig.
     *
     * @param parasMap alarmCfg params map.
     * @return alarmCfgs alarmCfg alarmCfg list.
     */
    @Override
    public List<AlarmConfigModel> queryAlarmCfg(Map<String, Object> parasMap)
    {
        logger.debug("[websvrfm-s]enter method:queryAlarmCfg");
        // The "WHERE 1=1" tail lets later steps append each filter as " AND ..." without checking
        // whether a condition came before it.
        StringBuilder strQuerySqlInit = new StringBuilder(
                "SELECT i_alarm_id, sv_alarm_name_en, sv_alarm_name_zh,"
                        + "sv_alarm_name_def_en, sv_alarm_name_def_zh, i_alarm_level,"
                        + "i_alarm_level_def, i_modify_flag, i_event_type, i_mask_flag,"
                        + "i_verify_flag, i_autoclear, i_param_count, i_param_length, i_reserved1,"
                        + "i_reserved2, i_reserved3, i_reserved4, i_reserved5, i_reserved6,"
                        + "i_reserved7, i_reserved8, i_reserved9, i_reserved10, i_reserved11,"
                        + "i_reserved12, sv_reserved13, sv_reserved14, sv_reserved15 "
                        + "FROM TBL_FM_ALARM_CONFIG WHERE 1=1 ");
        // This call both builds the SQL and rewrites parasMap: it converts values to Integers and
        // adds i_alarm_levelN keys. The template must therefore receive the same map object
        // afterwards.
        String strQuerySql = getQuerySqlString(parasMap, strQuerySqlInit);
        RowMapper<AlarmConfigModel> rowMapper = getRowMapper();
        // The result is null when the query fails and an empty list when no row matches, so
        // callers must handle both.
        List<AlarmConfigModel> alarmCfgs = null;
        try
        {
            alarmCfgs = this.getSimpleJdbcTemplate()
                    .query(strQuerySql, rowMapper, parasMap);
        }
        catch (DataAccessException e)
        {
            alarmCfgs = null;
            logger.error("[websvrfm-s]" + SafeText.safeLog(getParam(parasMap)) + " : " + SafeText.safeExceptionLog(e));
        }
        // Logged on success and failure alike, after parasMap has been rewritten, so the
        // parameters shown are the converted values.
        logger.debug("[websvrfm-s]query tbl_fm_alarm_config SQL:" + SafeText.safeLog(strQuerySql)
                + "  paramInfos: " + SafeText.safeLog(getParam(parasMap)));
        return alarmCfgs;
    }

    /**
     * Concatenates entries as "key: value" with no separator between entries, e.g. {a=1, b=2}
     * gives "a: 1b: 2" (order follows the map's iteration). It is used only for log text.
     */
    private String getParam(Map<String, Object> parasMap)
    {
        logger.debug("[websvrfm-s]enter method:getParam");
        StringBuilder strErrLogString = new StringBuilder();
        Set<Map.Entry<String, Object>> alarmCfgs = parasMap.entrySet();
        for (Map.Entry<String, Object> alarmCfg : alarmCfgs)
        {
            strErrLogString.append(alarmCfg.getKey() + ": " + alarmCfg.getValue());
        }
        return strErrLogString.toString();
    }

    /**
     * 根据传入的sql条件获取sql语句<br>
     * 1.获取Sql语句中满足条件的部分用逗号隔开 <br>
     * 2.拼接SQL语句中满足条件的部分 <br>
     * 3.返回最终修改用SQL语句<br>
     * 
     * @return sql sql String.
     */
    private String getSqlString(Map<String, Object> paramsValues)
    {
        logger.debug("[websvrfm-s]enter method:getSqlString");
        // The map must hold i_alarm_id plus at least one column to change, so sizes 0 and 1 are
        // rejected early.
        int iparamCount = paramsValues.size();
        if (0 == iparamCount || 1 == iparamCount)
        {
            logger.error("[websvrfm-s]AlarmCfgDaoImpl.modifyAlarmCfg() has no param "
                    + "can modify");
            return null;
        }

        String strParamAlarmId = null;
        String strLocal = CommonHelp.getLanguage();
        StringBuilder paramAlarmCfgSqlBuilder = new StringBuilder();

        // Only keys in the chain below become SET clauses; any other key adds nothing to the
        // statement. Each fragment starts with a comma, and the first comma is cut off after the
        // loop.
        for (Map.Entry<String, Object> obj : paramsValues.entrySet())
        {
            if ("i_alarm_id".equals(obj.getKey()))
            {
                // Only the key name is kept: it becomes both the column and the placeholder in the
                // WHERE clause, and its value is bound from the map by Spring.
                strParamAlarmId = obj.getKey();
                logger.debug(SafeText.safeLog("[websvrfm-s]param i_alarm_id is " + obj.getValue().toString()));
                continue;
            }
            else if ("sv_alarm_name".equals(obj.getKey()))
            {
                // The single logical key sv_alarm_name is written to the English or the Chinese
                // column, depending on the current language, but is always bound under the
                // placeholder :sv_alarm_name.
                if ("en_US".equals(strLocal))
                {
                    paramAlarmCfgSqlBuilder.append(",sv_alarm_name_en=:" + obj.getKey());
                }
                else
                {
                    paramAlarmCfgSqlBuilder.append(",sv_alarm_name_zh=:" + obj.getKey());
                }
                logger.debug("[websvrfm-s]param sv_alarm_name is "
                        + SafeText.safeLog(obj.getValue().toString()));
            }
            else if ("i_alarm_level".equals(obj.getKey()))
            {
                paramAlarmCfgSqlBuilder.append("," + obj.getKey() + "=:" + obj.getKey());
                // Integer.parseInt runs even when only logging, so a non-numeric value throws
                // NumberFormatException here, before the lock is taken.
                logger.debug(
                        "[websvrfm-s]param i_alarm_level is " + Integer.parseInt(obj.getValue().toString()));
            }
            else if ("i_modify_flag".equals(obj.getKey()))
            {
                paramAlarmCfgSqlBuilder.append("," + obj.getKey() + "=:" + obj.getKey());
                logger.debug(
                        "[websvrfm-s]param i_modify_flag is " + Integer.parseInt(obj.getValue().toString()));
            }
            else if ("i_reserved1".equals(obj.getKey()))
            {
                paramAlarmCfgSqlBuilder.append("," + obj.getKey() + "=:" + obj.getKey());
                logger.debug("[websvrfm-s]param i_reserved1 is "
                        + Integer.parseInt(obj.getValue().toString()));
            }
            else if ("i_mask_flag".equals(obj.getKey()))
            {
                paramAlarmCfgSqlBuilder.append("," + obj.getKey() + "=:" + obj.getKey());
                logger.debug(
                        "[websvrfm-s]param i_alarm_id is " + SafeText.safeLog(obj.getValue().toString()));
            }
            else if ("i_reserved9".equals(obj.getKey()))
            {
                paramAlarmCfgSqlBuilder.append("," + obj.getKey() + "=:" + obj.getKey());
                logger.debug("[websvrfm-s]param i_reserved9 is "
                        + Integer.parseInt(obj.getValue().toString()));
            }
            else if ("i_reserved10".equals(obj.getKey()))
            {
                paramAlarmCfgSqlBuilder.append("," + obj.getKey() + "=:" + obj.getKey());
                logger.debug("[websvrfm-s]param i_reserved10 is "
                        + Integer.parseInt(obj.getValue().toString()));
            }
        }
        // Example: {i_alarm_id=5, i_alarm_level=2, i_mask_flag=1} builds
        // ",i_alarm_level=:i_alarm_level,i_mask_flag=:i_mask_flag", and this line drops the
        // leading comma. At least one recognised column key is therefore expected.
        String strParamAlarmCfgSql = paramAlarmCfgSqlBuilder.toString().substring(1);
        StringBuilder udateAlarmCfgSqlBuilder = new StringBuilder(
                "UPDATE tbl_fm_alarm_config SET ");
        udateAlarmCfgSqlBuilder
                .append(strParamAlarmCfgSql)
                .append(" WHERE " + strParamAlarmId + "=:" + strParamAlarmId);
        return udateAlarmCfgSqlBuilder.toString();
    }

    /**
     * get RowMapper.
     *
     * @return RowMapper.
     */
    private RowMapper<AlarmConfigModel> getRowMapper()
    {
        // Builds a full model from one row of the SELECT in queryAlarmCfg. The English columns
        // feed the plain name setters and the Chinese columns feed the Chn setters. i_reserved1,
        // i_reserved9 and i_reserved10 feed the nms, email and sms flag setters. The other
        // reserved columns are selected but not mapped.
        return new RowMapper<AlarmConfigModel>()
        {
            @Override
            public AlarmConfigModel mapRow(ResultSet rs, int rowNum)
                    throws SQLException
            {
                AlarmConfigModel alarmCfg = new AlarmConfigModel();
                alarmCfg.setIalarmId(rs.getInt("i_alarm_id"));
                alarmCfg.setStrAlarmName(rs.getString("sv_alarm_name_en"));
                alarmCfg.setStrAlarmNameDef(rs.getString("sv_alarm_name_def_en"));
                alarmCfg.setStrAlarmChnName(rs.getString("sv_alarm_name_zh"));
                alarmCfg.setStrAlarmChnNameDef(rs.getString("sv_alarm_name_def_zh"));
                alarmCfg.setIalarmLevel(rs.getInt("i_alarm_level"));
                alarmCfg.setIalarmLevelDef(rs.getInt("i_alarm_level_def"));
                alarmCfg.setImodifyFlag(rs.getInt("i_modify_flag"));
                alarmCfg.setIeventType(rs.getInt("i_event_type"));
                alarmCfg.setImaskFlag(rs.getInt("i_mask_flag"));
                alarmCfg.setIverifyFlag(rs.getInt("i_verify_flag"));
                alarmCfg.setIautoClear(rs.getInt("i_autoclear"));
                alarmCfg.setIparamCount(rs.getInt("i_param_count"));
                alarmCfg.setIparamLength(rs.getInt("i_param_length"));
                alarmCfg.setInmsFlag(rs.getInt("i_reserved1"));
                alarmCfg.setIemailFlag(rs.getInt("i_reserved9"));
                alarmCfg.setIsmsFlag(rs.getInt("i_reserved10"));
                return alarmCfg;
            }
        };
    }

    /**
     * 根据传入的sql条件获取sql语句<br>
     * 1.开始获取数据的当前行数和获取行数不为空时，设置SQL语句的部分 <br>
     * 2.进行条件的拼接，返回拼接好的SQL。<br>
     * 
     * @param paramsMap limit and start get value to SQL.
     * @param cfgSqlString SQL String.
     * @return cfgsql The SQL string.
     */
    private String getQuerySqlString(Map<String, Object> paramsMap,
            StringBuilder cfgSqlString)
    {// SQL连接的部分
        // The caller's builder is passed down and appended to in place, then copied here so paging
        // can be added last, after every WHERE condition.
        logger.debug("[websvrfm-s]enter method:getQuerySqlString");
        StringBuilder cfgQuerySqlBuilder = new StringBuilder(
                getAlarmCfgSql(paramsMap, cfgSqlString));
        // Paging is applied only when both keys are present. For example, limit=20 and start=40
        // adds "ORDER BY i_alarm_id LIMIT :limit OFFSET :start", which returns rows 41 to 60 of
        // the ordered result. The ORDER BY keeps page contents stable between calls.
        if (null != paramsMap.get("limit") && null != paramsMap.get("start"))
        {
            cfgQuerySqlBuilder.append(" ORDER BY i_alarm_id ");
            cfgQuerySqlBuilder.append(" LIMIT :limit OFFSET :start");
            // The values are replaced with Integers so they bind as numbers. A non-numeric value
            // throws NumberFormatException, which the DataAccessException handlers in the callers
            // do not catch.
            paramsMap.put("limit", this.getInt(paramsMap, "limit"));
            paramsMap.put("start", this.getInt(paramsMap, "start"));
        }
        return cfgQuerySqlBuilder.toString();
    }

    /**
     * get value.
     *
     * @param paramsMap param of map.
     * @param key key of the value.
     * @return value of the key as int.
     */
    private int getInt(Map<String, Object> paramsMap, String key)
    {
        // Works for both String and Integer values, since it parses toString(). It is run again on
        // a value already converted by an earlier call, which is harmless because a value like 20
        // simply parses to 20. A missing key throws NullPointerException.
        return Integer.parseInt(paramsMap.get(key).toString());
    }

    /**
     * get alarmCfg sql for translate.
     *
     * @param paramsMap param of map.
     * @param cfgSqlString sql string for query AlarmCfg.
     * @return sql of alarmCfg translate.
     */
    private String getAlarmCfgSql(Map<String, Object> paramsMap,
            StringBuilder cfgSqlString)
    {
        // A null, "ALL" or empty i_modify_flag means no filter on that column; any other value
        // must parse as an int.
        if (null != paramsMap.get("i_modify_flag")
                && !"ALL".equals(paramsMap.get("i_modify_flag"))
                && !"".equals(paramsMap.get("i_modify_flag")))
        {// 当获取的SQL语句里的i_modify_flag条件不为空且不为ALL时
            cfgSqlString.append(" AND i_modify_flag=:i_modify_flag");// modify_flag拼接
            paramsMap.put("i_modify_flag", getInt(paramsMap, "i_modify_flag"));
        }

        setAlarmId(paramsMap, cfgSqlString);
        if (null != paramsMap.get("i_alarm_level"))
        {
            // String.valueOf lets the value arrive as a String or as a number.
            String alarmLevel = String.valueOf(paramsMap.get("i_alarm_level"));
            if ("".equals(alarmLevel))
            {
                // An empty string selects the four levels 0 to 3 explicitly instead of leaving the
                // level unfiltered.
                cfgSqlString.append(" AND i_alarm_level in (0,1,2,3)");
            }
            else
            {
                // A comma list becomes one placeholder per item, e.g. "1,3" gives "in
                // (:i_alarm_level0,:i_alarm_level1)", with i_alarm_level0=1 and i_alarm_level1=3
                // added to the map.
                String[] tmp = alarmLevel.split(",");
                cfgSqlString.append(" AND i_alarm_level in (");
                for (int i = 0; i < tmp.length; i++)
                {
                    if (i > 0)
                    {
                        cfgSqlString.append(",");
                    }
                    cfgSqlString.append(":i_alarm_level").append(i);
                    Integer iValue = null;
                    try
                    {
                        // Integer.valueOf does not trim, so " 3" fails just like "x". The
                        // placeholder is then bound to null, and the IN list still keeps its slot.
                        iValue = Integer.valueOf(tmp[i]);
                    }
                    catch (NumberFormatException e)
                    {
                        logger.warn(
                                "[websvrfm-s]Invalid number : " + SafeText.safeLog(tmp[i]));
                    }
                    paramsMap.put("i_alarm_level" + i, iValue);
                }
                cfgSqlString.append(")");
            }
        }
        return cfgSqlString.toString();
    }

    /**
     * set AlarmId.
     *
     * @param paramsMap get beginAlarmId and endAlarmId.
     * @param sb Append for beginAlarmId and endAlarmId.
     */
    private void setAlarmId(Map<String, Object> paramsMap, StringBuilder sb)
    {
        Object beginAlarmId = paramsMap.get("beginAlarmId");
        Object endAlarmId = paramsMap.get("endAlarmId");
        // Values that are blank after trimming count as absent. With begin 100 and end 200 this
        // adds BETWEEN, an inclusive range. With only begin 100 it adds ">= :beginAlarmId", and
        // with only end 200 it adds "<= :endAlarmId". With neither, no id filter is added.
        if (null != beginAlarmId
                && !"".equals((beginAlarmId.toString().trim()))
                && null != endAlarmId
                && !"".equals((endAlarmId.toString().trim())))
        {
            sb.append(" AND i_alarm_id BETWEEN :beginAlarmId AND :endAlarmId");
            // Each used bound is replaced in the map with its parsed Integer so the placeholder
            // binds as a number.
            paramsMap.put("beginAlarmId", this.getInt(paramsMap, "beginAlarmId"));
            paramsMap.put("endAlarmId", this.getInt(paramsMap, "endAlarmId"));
        }
        else if (null != beginAlarmId && !"".equals(beginAlarmId.toString().trim()))
        {
            sb.append(" AND i_alarm_id >= :beginAlarmId");
            paramsMap.put("beginAlarmId", this.getInt(paramsMap, "beginAlarmId"));
        }
        else if (null != endAlarmId && !"".equals(endAlarmId.toString().trim()))
        {
            sb.append(" AND i_alarm_id <= :endAlarmId");
            paramsMap.put("endAlarmId", this.getInt(paramsMap, "endAlarmId"));
        }
    }

    /**
     * get query AlarmConfig count.
     *
     * @param paramsMap alarm param(map).
     * @return ialarmCfgCount count the alarmCfg number.
     */
    @Override
    public int getQueryCount(Map<String, Object> paramsMap)
    {
        logger.debug("[websvrfm-s]enter method:getQueryCount");
        // Uses the same filter chain as queryAlarmCfg, so the count matches the unpaged list for
        // the same filters.
        StringBuilder cfgSqlString = new StringBuilder(
                "SELECT count(i_alarm_id) FROM TBL_FM_ALARM_CONFIG WHERE 1=1 ");// 拼出具体的基本SQL
        int ialarmCfgCount = 0;
        // Paging keys are stripped first so the count covers all matching rows, not one page. The
        // removal happens on the caller's map, so a later queryAlarmCfg with the same map runs
        // unpaged.
        if (!setParamsMap(paramsMap))
        {
            String errLogString = this.getParam(paramsMap);
            logger.error("[websvrfm-s]limit\u3001start removed failed,and params:"
                    + SafeText.safeLog(errLogString));
            return ialarmCfgCount;
        }
        String strQueryAlarmCfgString = getQuerySqlString(paramsMap, cfgSqlString);
        try
        {
            // The count is 0 if the query fails, so an error cannot be told apart from an empty
            // result by the return value.
            ialarmCfgCount = this.getSimpleJdbcTemplate().queryForInt(
                    strQueryAlarmCfgString, paramsMap);
        }
        catch (DataAccessException e)
        {
            String strErrLogString = this.getParam(paramsMap);
            logger.error("[websvrfm-s]DB PgAdmin Connect time Out! params : "
                    + SafeText.safeLog(strErrLogString));
        }
        return ialarmCfgCount;
    }

    /**
     * set the paramsMap for query AlarmCfg count.
     *
     * @param paramsMap alarm param(map).
     * @return true set successful;false set failed.
     */
    private boolean setParamsMap(Map<String, Object> paramsMap)
    {
        logger.debug("[websvrfm-s]enter method:setParamsMap");
        // A null map skips all removal and returns true.
        if (null != paramsMap)
        {
            // "LIMIT ".toLowerCase(Locale.US).trim() evaluates to "limit". Locale.US keeps the
            // lowercasing the same whatever the default locale.
            if (paramsMap.containsKey("LIMIT ".toLowerCase(Locale.US).trim()))
            {
                logger.debug("[websvrfm-s]param limit was removed");
                paramsMap.remove("LIMIT ".toLowerCase(Locale.US).trim());
            }
            if (paramsMap.containsKey("start"))
            {
                logger.debug("[websvrfm-s]param start was removed");
                paramsMap.remove("start");
            }
            // After both remove calls, this check finds both keys still set only if the map
            // ignored the removals.
            if (null != paramsMap.get("LIMIT ".toLowerCase(Locale.US).trim())
                    && null != paramsMap.get("start"))
            {
                logger.error("[websvrfm-s]params limit and start removed failed");
                return false;
            }
        }
        return true;
    }

    /**
     * according to alarmId to get AlarmConfig.
     *
     * @param alarmId ialarmId.
     * @return alarmCfg value of the AlarmConfig
     */
    @Override
    public AlarmConfigModel getAlarmCfg(int alarmId)
    {
        logger.debug("[websvrfm-s]enter method:getAlarmCfg");
        // Reads only the default names, the default level and the flag columns for a single id,
        // bound positionally through "?".
        String strGetAlarmCfgString = "SELECT sv_alarm_name_def_en,sv_alarm_name_def_zh,"
                + "i_alarm_level_def,i_reserved1,i_mask_flag,i_reserved9,i_reserved10 "
                + "FROM tbl_fm_alarm_config WHERE i_alarm_id=?";
        RowMapper<AlarmConfigModel> rowMapper = new RowMapper<AlarmConfigModel>()
        {
            @Override
            public AlarmConfigModel mapRow(ResultSet rs, int rowNum)
                    throws SQLException
            {
                AlarmConfigModel alarmCfg = new AlarmConfigModel();
                alarmCfg.setStrAlarmNameDef(rs.getString("sv_alarm_name_def_en"));
                alarmCfg.setStrAlarmChnNameDef(rs.getString("sv_alarm_name_def_zh"));
                alarmCfg.setIalarmLevelDef(rs.getInt("i_alarm_level_def"));
                alarmCfg.setInmsFlag(rs.getInt("i_reserved1"));
                alarmCfg.setImaskFlag(rs.getInt("i_mask_flag"));
                alarmCfg.setIemailFlag(rs.getInt("i_reserved9"));
                alarmCfg.setIsmsFlag(rs.getInt("i_reserved10"));
                return alarmCfg;
            }
        };
        AlarmConfigModel alarmCfg = null;
        try
        {
            // queryForObject throws a DataAccessException subtype when no row or more than one row
            // matches. The catch below handles that, so a missing id yields null just as a
            // connection failure does.
            alarmCfg = this.getSimpleJdbcTemplate().queryForObject(
                    strGetAlarmCfgString, rowMapper, new Object[] { alarmId });
            logger.debug(
                    "[websvrfm-s]strGetAlarmCfgString " + SafeText.safeLog(strGetAlarmCfgString)
                    + " param i_alarm_id=" + alarmId);
        }
        catch (DataAccessException e)
        {
            alarmCfg = null;
            logger.error("[websvrfm-s]DB PgAdmin Connect time Out! and strGetAlarmCfgString="
                    + SafeText.safeLog(strGetAlarmCfgString) + " and param:alarmId : "
                    + SafeText.safeExceptionLog(e));
        }
        return alarmCfg;
    }

    /**
     * foundation Get All Mask.
     * @return AlarmId Set.
     */
    @Override
    public Set<String> getMaskAlarm()
    {
        // No exception is caught here, so a DataAccessException reaches the caller. Each row map
        // is keyed by column name, and i_alarm_id is read from it.
        List<Map<String, Object>> maskList = this.getSimpleJdbcTemplate()
                .queryForList(QUERY_MASK_ALARMCFG);
        Set<String> maskSet = new HashSet<String>();
        for (Map<String, Object> maskMap : maskList)
        {
            // Ids are stored as text, e.g. 7 becomes "7". The set also collapses repeated ids.
            maskSet.add(String.valueOf(maskMap.get("i_alarm_id")));
        }
        return maskSet;
    }
}
