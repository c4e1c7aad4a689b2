/*
 * Loads alarm definition tables through Spring's SimpleJdbcTemplate and turns each row into a
 * model object. Each of the three query methods picks one of two SQL strings by language, aliases
 * the language-specific name column to a fixed name, and hands the result set to an anonymous
 * RowMapper that copies columns into setters. The template comes from the DataSource that
 * SimpleJdbcDaoSupport must be given before any query runs, and query errors surface as Spring's
 * unchecked DataAccessException.
 */
package com.welrivex.fm.parse;

import com.welrivex.fm.model.AlarmConfigModel;
import com.welrivex.fm.model.AlarmEnumModel;
import com.welrivex.fm.model.AlarmParamModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

public class AlarmParseDAOImpl extends SimpleJdbcDaoSupport implements IAlarmParseDAO
{

    private final static Logger logger = Logger.getLogger(AlarmParseDAOImpl.class);

    /**
     * Returns one AlarmConfigModel per row of tbl_fm_alarm_config, in whatever order the database
     * returns since there is no ORDER BY; an empty table gives an empty list.
     */
    public List<AlarmConfigModel> queryaAlarmConfigModels(String language)
    {
        logger.debug("[websvrfm-s]enter method:queryaAlarmConfigModels");
        String sql = "SELECT i_alarm_id, SV_ALARM_NAME_ZH as sv_alarm_name,i_param_key_count,i_alarm_level,"
                + "i_reserved1,i_reserved9,i_reserved10 FROM tbl_fm_alarm_config";

        // Only the exact string en_US selects the English name column; null, en, zh_CN or any
        // other value keeps the Chinese query, and the literal on the left means a null language
        // causes no exception.
        if ("en_US".equals(language))
        {
            // Aliased to sv_alarm_name like the Chinese version, so the shared row mapper reads
            // one column name whichever query ran.
            sql = "SELECT i_alarm_id, SV_ALARM_NAME_EN as sv_alarm_name,i_param_key_count,i_alarm_level,"
                    + "i_reserved1,i_reserved9,i_reserved10 FROM tbl_fm_alarm_config";

        }

        RowMapper<AlarmConfigModel> rowMapper = new RowMapper<AlarmConfigModel>()
        {

            public AlarmConfigModel mapRow(ResultSet res, int row) throws SQLException
            {
                AlarmConfigModel alarmConfigModel = new AlarmConfigModel();
                alarmConfigModel.setIalarmId(res.getInt("i_alarm_id"));
                alarmConfigModel.setStrAlarmName(res.getString("sv_alarm_name"));
                alarmConfigModel.setIalarmLevel(res.getInt("i_alarm_level"));
                alarmConfigModel.setIparamKeyCount(res.getInt("i_param_key_count"));
                // The three reserved columns feed setInmsFlag, setIemailFlag and setIsmsFlag; a
                // NULL in any of them, or in the other int columns, is read as 0.
                alarmConfigModel.setInmsFlag(res.getInt("i_reserved1"));
                alarmConfigModel.setIemailFlag(res.getInt("i_reserved9"));
                alarmConfigModel.setIsmsFlag(res.getInt("i_reserved10"));
                return alarmConfigModel;
            }
        };

        return this.getSimpleJdbcTemplate().query(sql, rowMapper);
    }

    /**
     * Returns one AlarmEnumModel per row of tbl_fm_enum_define, mapping a type id and enum value
     * to the display text in the chosen language.
     */
    public List<AlarmEnumModel> queryAlarmEnumModels(String language)
    {
        logger.debug("[websvrfm-s]enter method:queryAlarmEnumModels");
        String sql = "SELECT i_type_id, i_enum_value, SV_STRING_VALUE_ZH as sv_string_value  " + " FROM tbl_fm_enum_define";

        if ("en_US".equals(language))
        {
            sql = "SELECT i_type_id, i_enum_value, SV_STRING_VALUE_EN as sv_string_value   " + " FROM tbl_fm_enum_define";

        }
        RowMapper<AlarmEnumModel> rowMapper = new RowMapper<AlarmEnumModel>()
        {

            public AlarmEnumModel mapRow(ResultSet res, int row) throws SQLException
            {

                AlarmEnumModel alarmEnumModel = new AlarmEnumModel();
                alarmEnumModel.setItypeId(res.getInt("i_type_id"));
                alarmEnumModel.setIenumValue(res.getInt("i_enum_value"));
                alarmEnumModel.setStrValue(res.getString("sv_string_value"));
                return alarmEnumModel;
            }
        };

        return this.getSimpleJdbcTemplate().query(sql, rowMapper);
    }

    public List<AlarmParamModel> queryAlarmParamModels(String language)
    {
        logger.debug("[websvrfm-s]enter method:queryAlarmParamModels");
        String sql = "SELECT i_alarm_id, i_param_type, i_enum_type_id, sv_param_name,  "
                + "SV_DISPLAY_PARAM_NAME_ZH as sv_display_param_name, i_param_index, i_param_class FROM tbl_fm_param_attribute";

        if ("en_US".equals(language))
        {
            sql = "SELECT i_alarm_id, i_param_type, i_enum_type_id, sv_param_name,  "
                    + "SV_DISPLAY_PARAM_NAME_EN as sv_display_param_name, i_param_index, i_param_class FROM tbl_fm_param_attribute";

        }

        RowMapper<AlarmParamModel> rowMapper = new RowMapper<AlarmParamModel>()
        {

            public AlarmParamModel mapRow(ResultSet res, int row) throws SQLException
            {
                AlarmParamModel alarmParamModel = new AlarmParamModel();
                alarmParamModel.setParamIndex(res.getInt("i_param_index"));
                alarmParamModel.setParamClass(res.getInt("i_param_class"));
                alarmParamModel.setAlarmId(res.getInt("i_alarm_id"));
                alarmParamModel.setParamType(res.getInt("i_param_type"));
                // getInt turns a NULL enum type into 0, so the model's Integer field never stays
                // null here; paramLength is not read and keeps its default 0.
                alarmParamModel.setEnumTypeId(res.getInt("i_enum_type_id"));
                alarmParamModel.setParamName(res.getString("sv_param_name"));
                alarmParamModel.setDisplayParamName(res.getString("sv_display_param_name"));

                return alarmParamModel;
            }
        };

        return this.getSimpleJdbcTemplate().query(sql, rowMapper);
    }

}
