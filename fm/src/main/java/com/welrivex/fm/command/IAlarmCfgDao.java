/*
 * Declares alarm configuration access: modify, query and count driven by parameter maps, one
 * configuration looked up by alarm id, and the masked alarms as a string set.
 */
package com.welrivex.fm.command;

import com.welrivex.fm.model.AlarmConfigModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IAlarmCfgDao
{

    int modifyAlarmCfg(Map<String, Object> paramsMap);

    List<AlarmConfigModel> queryAlarmCfg(Map<String, Object> paramsMap);

    int getQueryCount(Map<String, Object> paramsMap);

    AlarmConfigModel getAlarmCfg(int iAlarmId);

    Set<String> getMaskAlarm();

}
