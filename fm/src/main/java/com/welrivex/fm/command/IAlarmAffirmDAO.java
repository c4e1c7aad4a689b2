/*
 * Declares the data access for alarm affirmation: updates to active alarms and their log rows
 * driven by parameter maps, lookups of alarms, a log entry by serial number, and log lists.
 */
package com.welrivex.fm.command;

import com.welrivex.fm.model.AlarmLogModel;
import com.welrivex.fm.model.AlarmModel;

import java.util.List;
import java.util.Map;

public interface IAlarmAffirmDAO
{

    int updateAlarmActive(Map<String, Object> paramsMap);

    int updateAlarmActiveLog(Map<String, Object> paramsMap);

    List<AlarmModel> queryAlarm(Map<String, Object> paramsMap);

    AlarmLogModel queryAlarmLogModel(int iserialNo);

    List<AlarmLogModel> queryLogAlarm(Map<String, Object> paramsMap);

}
