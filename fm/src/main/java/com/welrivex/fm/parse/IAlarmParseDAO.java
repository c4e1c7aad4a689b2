/*
 * Declares the three lookups that AlarmParseDAOImpl performs, each returning alarm config, enum or
 * parameter rows with names in the requested language.
 */
package com.welrivex.fm.parse;

import com.welrivex.fm.model.AlarmConfigModel;
import com.welrivex.fm.model.AlarmEnumModel;
import com.welrivex.fm.model.AlarmParamModel;

import java.util.List;

public interface IAlarmParseDAO
{

    public List<AlarmConfigModel> queryaAlarmConfigModels(String language);

    public List<AlarmEnumModel> queryAlarmEnumModels(String language);

    public List<AlarmParamModel> queryAlarmParamModels(String language);

}
